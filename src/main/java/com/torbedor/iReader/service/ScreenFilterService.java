/*
 * Service that draws an eye-protection color mask over the screen with ScreenMaskView, using
 * colour, intensity and dim values from the settings store. The start methods send intents whose
 * "update" extra chooses between creating the mask, refreshing it or concealing it. An inner
 * receiver hides the mask when the screen turns off and shows it again on unlock when this app is
 * in front. It stops itself whenever APP reports it is not started.
 */
package com.torbedor.iReader.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torbedor.iReader.View.box.ScreenMaskView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.util.List;

public class ScreenFilterService extends Service {

	/**
	 * Shared with the receiver, which hides and shows the same view.
	 */
	ScreenMaskView filterView;

	/**
	 * onCreate can stop early without registering, so onDestroy checks this before unregistering.
	 */
	private boolean receiverRegistered = false;
	private ScreenFitlerReceiver screenReceiver;
	private KeyguardManager keyguardManager;

	public static void start(Context context) {
		Intent intent = new Intent(context, ScreenFilterService.class);
		context.startService(intent);
	}

	/**
	 * Does nothing unless protect-eyes mode is on; updateMask true asks for reveal and refresh,
	 * and false asks for conceal.
	 */
	public static void startWithUpdate(Context paramContext, boolean updateMask) {
		if (!SettingsHub.getInstance().getStore().protectEyesMode) {
			return;
		}
		Intent localIntent = new Intent(paramContext, ScreenFilterService.class);
		localIntent.putExtra("update", updateMask);
		paramContext.startService(localIntent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, ScreenFilterService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (!(APP.isStarted())) {
			stopSelf();
		} else {

			this.screenReceiver = new ScreenFitlerReceiver(this);
			this.keyguardManager = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE));

			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
			localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

			registerReceiver(this.screenReceiver, localIntentFilter);
			receiverRegistered = true;
			super.onCreate();
		}
	}

	@Override
	public void onDestroy() {
		// The mask view is hidden and dropped on destroy so it does not stay on screen after the
		// service ends.
		if (filterView != null && filterView.isShown()) {
			filterView.hide();
			filterView = null;
		}
		if (receiverRegistered) {
			unregisterReceiver(screenReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent paramIntent, int paramInt) {
		super.onStart(paramIntent, paramInt);
		try {
			if (!APP.isStarted()) {
				stopSelf();
				return;
			}

			// No intent or no "update" extra creates the mask on first start and refreshes it with
			// the current settings afterwards.
			if (paramIntent == null || !paramIntent.hasExtra("update")) {
				if (filterView == null) {
					this.filterView = new ScreenMaskView(getApplicationContext(), SettingsHub.getInstance().getStore().protectEyesColor, SettingsHub.getInstance().getStore().protectEyesIntensity, SettingsHub.getInstance().getStore().protectEyesDim);
					this.filterView.show();
				} else {
					this.filterView.update(SettingsHub.getInstance().getStore().protectEyesColor, SettingsHub.getInstance().getStore().protectEyesIntensity, SettingsHub.getInstance().getStore().protectEyesDim);
				}
			} else if (paramIntent.getBooleanExtra("update", false)) {
				// Reveals only while the device is unlocked, a mask exists and the mode is still
				// on.
				if (!this.keyguardManager.inKeyguardRestrictedInputMode() && this.filterView != null && SettingsHub.getInstance().getStore().protectEyesMode) {
					this.filterView.reveal();
					this.filterView.update(SettingsHub.getInstance().getStore().protectEyesColor, SettingsHub.getInstance().getStore().protectEyesIntensity, SettingsHub.getInstance().getStore().protectEyesDim);
				}
			} else {
				// keep the mask while this app is on top and the screen is unlocked
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Takes the most recent task; if the list is empty, the get throws, the catch
				// below handles it, and the mask stays as it is.
				List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
				if ((taskInfos.get(0).topActivity.getPackageName().equals(getPackageName()))
						&& !this.keyguardManager.inKeyguardRestrictedInputMode()) {
					return;
				}
				if(filterView != null && filterView.isShowing()){
					this.filterView.conceal();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static receiver that reaches the service through its field.
	 */
	static class ScreenFitlerReceiver extends BroadcastReceiver {
		final ScreenFilterService service;

		ScreenFitlerReceiver(ScreenFilterService screenFilterService) {
			super();
			this.service = screenFilterService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (this.service.filterView != null && this.service.filterView.isShown()) {
						this.service.filterView.hide();
					}
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					// Shows the mask again on unlock only when the top task belongs to this app
					// and the mask is not already shown.
					List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
					if (!taskInfos.isEmpty() && (taskInfos.get(0).topActivity.getPackageName().equals(this.service.getPackageName()))
							&& this.service.filterView != null && !this.service.filterView.isShown()) {
						this.service.filterView.show();
					}
				}
			}
		}
	}
}

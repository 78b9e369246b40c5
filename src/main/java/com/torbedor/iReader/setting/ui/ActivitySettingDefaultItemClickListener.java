/*
 * Handles taps on the settings screen's action rows by comparing the tapped view with the row
 * fields of ActivitySettingDefault. Each row either acts at once or opens a follow-up step: a
 * confirmation for restore or backup, a cache clean that reports to the activity's handler, an
 * option menu whose choice ActivitySettingDefaultMenuListener applies, the skin plugin, or the
 * protect-eyes activity.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.setting.storage.CacheCleaner;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

/**
 * The rows of the settings screen that open something: reset, restore and backup (after a
 * confirmation), clearing the cache, the option dialogs, the skin store and the protect-eyes
 * screen.
 */
final class ActivitySettingDefaultItemClickListener implements AliquotItemListener {
	private final ActivitySettingDefault activity;

	ActivitySettingDefaultItemClickListener(ActivitySettingDefault activity) {
		this.activity = activity;
	}

	/**
	 * Builds menu items from a string array: each BoxItem carries the shared value, which tells
	 * the menu listener which setting to change, and its own index as position, which becomes the
	 * chosen mode. For example, the third name of ui_pageturn_effects gives position 2 and value
	 * 25, so the listener calls setBookEffectMode(2).
	 */
	private static ArrayList items(int arrayRes, int value) {
		String[] names = APP.getAppResources().getStringArray(arrayRes);
		ArrayList list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			BoxItem item = new BoxItem(names[i], 0, value);
			item.position = i;
			list.add(item);
		}
		return list;
	}

	@Override
	public final void onItemClick(View view) {
		// Rows are matched by view identity against the activity's fields, so a view that matches
		// no field is ignored.
		if (view == activity.resetSetting) {
			ActivitySettingDefault.resetAllSettings(activity);
		} else if (view == activity.recoverySetting) {
			APP.showDialog(APP.getString(R.string.setting_soft_recovery),
					APP.getString(R.string.setting_restore_confirm), activity, "restore");
		} else if (view == activity.backupSetting) {
			APP.showDialog(APP.getString(R.string.setting_soft_backUp),
					APP.getString(R.string.setting_backup_confirm), activity, "bak");
		} else if (view == activity.cleanCacheSetting) {
			// No new clean starts while activity.cacheManager is still set, so a repeated tap does
			// not start a second cleaner or open a second progress dialog.
			if (activity.cacheManager == null) {
				activity.showProgressDialog(APP.getString(R.string.setting_cache_clean), null, null);
				activity.cacheManager = new CacheCleaner(activity.handler, PATH.getCacheDir());
				activity.cacheManager.startClean();
			}
		} else if (view == activity.autoScrollSetting) {
			ActivitySettingDefault.showMenuDialog(activity,
					items(R.array.ui_autoscroll_effects, ActivitySettingDefaultMenuListener.AUTO_SCROLL));
		} else if (view == activity.pageTurnSetting) {
			ActivitySettingDefault.showMenuDialog(activity,
					items(R.array.ui_pageturn_effects, ActivitySettingDefaultMenuListener.PAGE_TURN));
		} else if (view == activity.skinSetting) {
			PluginNavigator.openPluginSfForResult("");
		} else if (view == activity.protectEyesSetting) {
			activity.startActivity(new Intent(activity, ActivitySettingProtectEyes.class));
			CommonUtil.overridePendingTransitionCompat(activity, R.anim.push_left_in, R.anim.push_left_out);
		} else if (view == activity.sleepSetting) {
			ActivitySettingDefault.showMenuDialog(activity, UiConfig.getSleepItems());
		} else if (view == activity.lightSetting) {
			ActivitySettingDefault.showMenuDialog(activity, UiConfig.getScreenCloseItems());
		}
	}
}

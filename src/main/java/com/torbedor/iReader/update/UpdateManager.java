/*
 * Runs the app's self-update flow and keeps nearly all its state in AppPrefs rather than in the
 * object. checkUpdate requests update info over HTTP, and the result reaches saveUpdateInfo and
 * handleUpdate. handleUpdate either posts an install prompt (message 9002) for an already
 * downloaded package, or calls dispatchUpdate, which queues the download or posts a download
 * prompt (message 9001). onTaskUpdated posts the install prompt when the tracked download
 * finishes, restorePendingUpdate rebuilds a same-day update from prefs, and clearPendingUpdates
 * wipes the prefs and cancels update downloads.
 */
package com.torbedor.iReader.update;

import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.PackageUtil;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;

public class UpdateManager {
	/**
	 * Only one update request is kept; checkUpdate cancels the previous one before starting
	 * another.
	 */
	private HttpClient2 downloader;
	private static UpdateManager instance = null;

	private UpdateManager() {
	}

	/**
	 * Lazily creates the singleton under a class lock. Most callers call it only for this side
	 * effect before using the static methods.
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stamps today as the last check date, which restorePendingUpdate requires. It then saves the
	 * info and handles it with tip false.
	 */
	public static void startInstall(PluginInfo update) {
		try {
			if(update != null && update.info != null) {
				AppPrefs.getInstance().putInt("SYS_CHECK_AUTO_DATE2", CommonUtil.getTodayDate());
				UpdateInfoParser.saveUpdateInfo(update);

				handleUpdate(update,false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * tip marks a check the user asked for: it shows the install prompt even if it was already
	 * shown today, and re-dispatches a finished download whose file is gone. If the plugin is
	 * tracked and finished with its file present, this shows the install prompt or clears state.
	 * If it is tracked but unfinished, the tracked plugin is dispatched. If it is untracked, the
	 * given one is dispatched.
	 */
	public static void handleUpdate(PluginInfo update,boolean tip) {
		if (update == null || update.info == null) {
			return;
		}
		
		String fileName = update.getPath();
		PluginInfo plugin = PluginManager.getInstance().getPlugin(fileName);
		if (plugin != null) {
			// status 4: download finished
			if (plugin.info.status == 4) {
				if (FileUtil.exists(fileName)) {
					// A finished file that PackageUtil cannot read as a package clears all pending
					// update state.
					if (PackageUtil.getPackageInfo(fileName) == null) {
						clearPendingUpdates();
						return;
					}

					// The prompt is posted when the update is forced, when the install prompt date
					// is not today, or when the user asked.
					if (AppPrefs.getInstance().getBoolean("UPDATE_FORCE", false) || !CommonUtil.isToday(AppPrefs.getInstance().getInt("NEW_APP_INSTALL_PFE_KEY", 0)) || tip) {
						showInstallDialog(plugin);
					}
				} else {
					if(tip) {
						dispatchUpdate(plugin,tip);
					}
				}
			} else {
				dispatchUpdate(plugin,tip);
			}
		} else {
			dispatchUpdate(update,tip);
		}
	}

	/**
	 * Reacts only to DownloadInfo events whose path equals the stored update key. Other downloads
	 * and other statuses are ignored.
	 */
	public static void onTaskUpdated(Object obj) {
		try {
			if (obj != null && obj instanceof DownloadInfo) {
				DownloadInfo info = (DownloadInfo) obj;

				String fileName = AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
				if(StringUtil.isBlank(fileName)) {
					return;
				}

				if(fileName.equals(info.path)) {
					switch (info.status) {
						case 4:
							PluginInfo plugin = PluginManager.getInstance().getPlugin(fileName);
							// The extension.update check keeps a plugin at the same path that is
							// not marked as an update from opening the install prompt.
							if (plugin != null && plugin.extension != null && plugin.extension.update) {
								showInstallDialog(plugin);
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only on the same day as the last stamped check, so a pending update from an earlier day
	 * is not resumed.
	 */
	public static void restorePendingUpdate() {
		boolean todayUpdate = false;
		
		try {
			todayUpdate = AppPrefs.getInstance().getInt("SYS_CHECK_AUTO_DATE2", 0) == (CommonUtil.getTodayDate());
			if(!todayUpdate) {
				return;
			}
			
			// checkDataVersion may clear everything first, which leaves the key blank so the
			// method stops below.
			checkDataVersion();
			
			String fileName = AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
			String url = AppPrefs.getInstance().getString("DOWNLOAD_URK_PFE_KEY", "");
			String description = AppPrefs.getInstance().getString("UPDATE_DES_PFE_KEY", "");
			String version = AppPrefs.getInstance().getString("VERSION_NAME_PFE_KEY", "");
			String name = AppPrefs.getInstance().getString("UPDATE_NAME_PFE_KEY", "");
			String updateFileName = AppPrefs.getInstance().getString("UPDATE_FILE_NAME_KEY", "");
			
			if (StringUtil.isBlank(fileName)) {
				return;
			}
			
			PluginInfo plugin = PluginManager.getInstance().getPlugin(fileName);
			if (plugin != null) {
				handleUpdate(plugin,false);
			} else {
				// Rebuilt from prefs with the same fields parse sets, using the stored introduce
				// text and name.
				plugin = new PluginInfo();
				plugin.type = 4;
				plugin.fileName = updateFileName;
				plugin.extension = new DownloadExtra();
				plugin.extension.versionId = version;
				plugin.extension.update = true;	
				plugin.downloadUrl = url;
				plugin.introduce = description;
				plugin.name = name;
				
				plugin.init(plugin.downloadUrl,plugin.getPath() ,0, true);
				
				handleUpdate(plugin,false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing any queued 9002 first leaves at most one install prompt pending.
	 */
	private static void showInstallDialog(PluginInfo plugin) {
		APP.removeMessage(9002);
		if (plugin != null) {
			Message msg = new Message();
			msg.what = 9002;
			msg.obj = plugin;
			APP.sendMessage(msg);
		}
	}

	/**
	 * A null plugin or info is ignored. When silent is true, a toast appears: the start message if
	 * no plugin is tracked at the path, or the downloading message if one is.
	 */
	public static void queueDownload(PluginInfo plugin,boolean silent) {
		if(plugin == null || plugin.info == null) {
			return;
		} 
		
		String fileName = plugin.getPath();
		PluginInfo plugin0 = PluginManager.getInstance().getPlugin(fileName);
		if(plugin0 == null) {
			PluginManager.getInstance().addPlugin(plugin);
			PluginManager.getInstance().removePlugin(plugin.getPath());
			
			if(silent) {
				APP.showToast(APP.getString(R.string.update_start_msg));
			}			
		} else {
			if(silent) {
				APP.showToast(APP.getString(R.string.update_downloading_msg));
			}
			
			PluginManager.getInstance().removePlugin(fileName);
		}
	}
	
	/**
	 * Unless P2_FFE_KEY and P3_FFE_KEY already hold 109324 and 701003, this writes those values
	 * and clears pending updates, so the clear happens once and later calls return early. On a
	 * fresh install both keys read 0, so this clears once.
	 */
	public static void checkDataVersion() {
		String p2 = AppPrefs.getInstance().getString("P2_FFE_KEY","0");
		String p3 = AppPrefs.getInstance().getString("P3_FFE_KEY","0");
		
		boolean fixed = "701003".equals(p3) && "109324".equals(p2);
		if(fixed) {
			return;
		}
		
		AppPrefs.getInstance().putString("P2_FFE_KEY", "109324");
		AppPrefs.getInstance().putString("P3_FFE_KEY", "701003");
		
		clearPendingUpdates();
	}
	
	/**
	 * A forced update queues directly once the user has agreed, and otherwise shows the force
	 * prompt. Other updates download without a prompt when Wi-Fi-only is set and the device is on
	 * Wi-Fi; otherwise they go through showUpdateDialog.
	 */
	private static void dispatchUpdate(PluginInfo update,boolean updateNow) {
		boolean updateForce = AppPrefs.getInstance().getBoolean("UPDATE_FORCE", false);
		boolean updateWiFi = AppPrefs.getInstance().getBoolean("UPDATE_WIFI", false);
		if (updateForce) {
			boolean updateFouseSure = AppPrefs.getInstance().getBoolean("UPDATE_FORCE_PFE_KEY", false);
			if (updateFouseSure) {
				queueDownload(update,updateNow);
			} else {
				showForceDialog(update,updateNow);
			}
		} else {		
			if (updateWiFi) {
				// network type 3: Wi-Fi
				if (Device.getNetType() == 3) {
					queueDownload(update,updateNow);
				} else {
					showUpdateDialog(update,updateNow);
				}
			} else {
				showUpdateDialog(update,updateNow);
			}	
		}
	}
	
	/**
	 * Resets every update pref, then forgets and cancels each type-4 plugin marked as an update.
	 * Exceptions are only printed, so a failure partway through leaves the earlier prefs already
	 * reset.
	 */
	public static void clearPendingUpdates() {
		try {
			AppPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", false);
			AppPrefs.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
			AppPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", 0);
			AppPrefs.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", 0);
			AppPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
			AppPrefs.getInstance().putBoolean("UPDATE_FORCE", false);
			AppPrefs.getInstance().putBoolean("UPDATE_WIFI", false);
			AppPrefs.getInstance().putString("UPDATE_DES_PFE_KEY", "");
			AppPrefs.getInstance().putString("DOWNLOAD_URK_PFE_KEY", "");
			AppPrefs.getInstance().putString("VERSION_NAME_PFE_KEY", "");
			AppPrefs.getInstance().putString("UPDATE_FILENAME_PFE_KEY", "");			
			AppPrefs.getInstance().putString("UPDATE_NAME_PFE_KEY", "");
			AppPrefs.getInstance().putString("UPDATE_FILE_NAME_KEY", "");		
			
			ArrayList<PluginInfo> list = PluginManager.getInstance().getPluginsByType(4);
			if(list != null && list.size() > 0) {
				for(PluginInfo plugin:list) {
					if(plugin.extension != null && plugin.extension.update) {
						String fileName = plugin.getPath();
						PluginManager.getInstance().forgetPlugin(fileName);
						DownloadUtil.cancelDownload(fileName);
					}				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Posts message 9001 with the plugin and replaces any queued one. arg1 is 0 when silent and 1
	 * otherwise. showUpdateDialog posts this same message.
	 */
	private static void showForceDialog(PluginInfo update,boolean silent) {
			APP.removeMessage(9001);
			if (update != null) {
				Message msg = new Message();
				msg.what = 9001;
				msg.obj = update;
				msg.arg1 = silent ? 0 : 1;
				APP.sendMessage(msg);
			}
	}
	
	/**
	 * With earlier consent this queues at once. Otherwise it prompts only if the update prompt
	 * date is not today or the check was requested.
	 */
	private static void showUpdateDialog(PluginInfo update,boolean silent) {
		boolean sure = AppPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", false);
		if (sure) {
			queueDownload(update,silent);
		} else {
			if (!CommonUtil.isToday(AppPrefs.getInstance().getInt("NEW_APP_UPDATE_PFE_KEY", 0)) || silent) {
				showForceDialog(update,silent);
			}
		}
	}
	
	/**
	 * Reports 3 and stops when there is no network. Otherwise it reports 1 and starts a GET on the
	 * update URL, whose reply DownloadCallback passes to the listener. A null listener is allowed.
	 */
	public final void checkUpdate(final UpdateListener list) {	
		try {
			checkDataVersion();
						
			// network type -1: no network
			if (Device.getNetType() == -1) {
				if(list != null) {
					list.onResult(3,null);
				}
				
				return;
			}
							
			if(list != null) {
				list.onResult(1,null);
			}
			
			if(downloader != null) {
				downloader.cancel();
				downloader = null;
			}
			
			downloader = new HttpClient2();
			downloader.setListener(new DownloadCallback(this,list));
			
			downloader.get(UrlBuilder.build(UrlBuilder.getUpdateUrl()));
		} catch (Exception e) {	
			e.printStackTrace();
		} 
	}
}

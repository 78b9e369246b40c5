/*
 * Fetches a remote configuration at most once a day, turns the actions it names into a queue and
 * runs them one at a time. fetchRemoteConfig sends the request, and ActionCallbackListener passes
 * the response to parseActions, which queues each known action with its data object and then calls
 * processNextAction. processNextAction handles the head entry and usually calls itself for the
 * next one. The ShelfSlide and Splash branches start a download instead, and
 * BackupCallbackListener or SplashDownloadListener call it again when that download reports. The
 * downloader field is shared by these downloads and by the config request, and ShelfPop and Plus
 * cancel it.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.message.MsgHeadView;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.http.FileUploader;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.local.filebrowser.BookRemover;
import com.torbedor.iReader.read.settings.GeneralSetting;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.NotificationQueue;
import com.torbedor.iReader.statistics.BookshelfUploader;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.thirdplatform.PlatformConfig;
import com.torbedor.iReader.update.UpdateManager;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;
import com.torbedor.iReader.util.ZipUtils;
import com.torbedor.iReaderFree15.Recommend.ShelfRecommendManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * manage remote actions from update server
 */
public class RemoteActionManager{
	/**
	 * Created on first use inside getInstance, under the class lock.
	 */
	private static RemoteActionManager mInstance = null;
	/**
	 * Archive path for the ShelfSlide download. The data is first written to this path plus
	 * ".tmp", and BackupCallbackListener renames, unpacks and deletes it, which is why the field
	 * is package-visible.
	 */
	final static String backupFilePath = PATH.getBackupOPDir() + "i.iz";
	/**
	 * Current HTTP client for the config request, the ShelfSlide archive or the splash image. Each
	 * new download replaces it, and stopDownload cancels whatever it holds.
	 */
	private HttpClient2 downloader;
	/**
	 * Hash of the last feedback text that was sent, 0 before the first send. Text with a matching
	 * hash is not sent again.
	 */
	private int lastFeedbackHash = 0;
	
	/**
	 * Pending actions, each a JSONObject with an "Action" name and a "Data" object. parseActions
	 * appends them in the server's order, and processNextAction removes them from the head.
	 */
	LinkedList actionQueue = new LinkedList();
	/**
	 * The null check and the creation both run inside the class lock, so two threads cannot build
	 * two instances.
	 */
	public static RemoteActionManager getInstance() {
		synchronized (RemoteActionManager.class) {
			if(mInstance == null)
			mInstance = new RemoteActionManager();
		}
		
		return mInstance;
	}
	
	private RemoteActionManager() {
	}

	/**
	 * Lists the log files of the last allowed days that exist on disk, newest first. For allowed 3
	 * the days checked are today, yesterday and the day before; 0 or a negative value gives an
	 * empty list.
	 */
	private static ArrayList getRecentDataCollectFiles(int allowed) {
		ArrayList ret = new ArrayList();
		Date today = new Date();
		// save setting data in logfile
		SettingsHub xh =SettingsHub.getInstance();
		ReadSettings xs = xh.getStore();
		GeneralSetting xg = xh.getGeneral();
		
		// Flushing first writes the buffered log, so today's file is complete before it is picked.
		DataCollector.getInstance().flush();// save log to file
		for (int i = 0; i < allowed; i++) {
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			// Each pass starts again from today and steps back i days, so Calendar handles month
			// and year boundaries.
			c.add(Calendar.DATE, -i);
			Date day = c.getTime();
			String logPath = DataCollector.getLogFileName(day);
			File file = new File(logPath);
			if (file.exists()) {
				ret.add(file);
			}
		}
		return ret;
	}
	
	// 上传使用日志
	private void uploadDataCollect(int allowed, long maxSize, String uploadUrl) {
		// Uploads the recent logs one at a time and then clears the log directory. This call
		// blocks: after each upload starts, the thread waits on lock until
		// DataCollectUploadListener reports code 0 or 5.
		final Object lock = new Object();
		ArrayList files = getRecentDataCollectFiles(allowed);
		int size = files.size();
		for (int i = 0; i < size; i++) {
			try {
				File file = (File) files.get(i);
				if (!file.exists()) continue;
				// Each log is zipped next to itself as its name plus ".zip"; if zipping fails,
				// that file is skipped.
				String zipPath = file.getAbsolutePath() + ".zip";
				try {
					ZipUtils.zipFolder(file.getAbsolutePath(), zipPath);
				} catch (Exception e) {
					continue;
				}
				File zip = new File(zipPath);
				// Zips that are empty or larger than maxSize are skipped without an upload. With
				// maxSize 0, the optLong default when the key is missing, every file is skipped.
				if (zip.length() > (int) maxSize || zip.length() == 0)
					continue;
				FileUploader uploader = new FileUploader();
				uploader.setup(zipPath, uploadUrl, "operation_log");
				uploader.setListener(new DataCollectUploadListener(this, lock, zipPath));
				// Because the upload starts while this thread holds lock, a listener on another
				// thread cannot enter its synchronized block until wait releases it.
				synchronized (lock) {
					uploader.buildPayload();
					 lock.wait();
				}
			} catch (Exception ex) {
				// A failure on one file is printed, and the loop moves on to the next file.
				ex.printStackTrace();
			}
		}

		// clear usage log
		BookRemover rm = new BookRemover();
		// This runs after all files, uploaded or skipped, so skipped logs are cleared as well.
		rm.deleteFiles(PATH.getDataCollectDir(), false);
		Log.e("LOG", "upload dataCollect");
	}

	/**
	 * "Actions" lists action names in order, and "Data" holds one object per name. Known names
	 * whose data object is present are queued, AutoExp and Platforms are applied here at once, and
	 * unknown names are ignored.
	 */
	void parseActions(String responseText) {
		if (TextUtils.isEmpty(responseText))
			return;
		try {
			JSONObject data = new JSONObject(responseText);
			/*------- go through actions list ---------*/
			JSONArray actions = data.optJSONArray("Actions");
			// A missing "Actions" array means no actions, yet processNextAction still runs at the
			// end.
			int numActions = actions == null ? 0 : actions.length();
			// getJSONObject throws when "Data" is absent, so the catch below skips the whole loop.
			JSONObject data_container = data.getJSONObject("Data");
			// For example, Actions ["Msg","Splash"] with both objects in Data queues Msg and then
			// Splash, and they run in that order.
			for (int i = 0; i < numActions; i++) {
				String action = (String)actions.get(i);
				if (TextUtils.isEmpty(action))
					continue;
				/*-------handles single type action----------------------------*/
				if (action.equals("Plus")) {
					JSONObject plus = data_container.optJSONObject("Plus");
					if (plus != null) {
						// process this action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "Plus");
						pending_action.put("Data", plus);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("SoftUpdate")) {
					JSONObject ota = data_container.optJSONObject("SoftUpdate");
					if (ota != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "SoftUpdate");
						pending_action.put("Data", ota);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("Msg")) {
					JSONObject msg = data_container.optJSONObject("Msg");
					if (msg != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "Msg");
						pending_action.put("Data", msg);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("ShelfSlide")) {
					JSONObject slideshare = data_container.optJSONObject("ShelfSlide");
					if (slideshare != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "ShelfSlide");
						pending_action.put("Data", slideshare);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("CheckBookUpdateOnline")) {//在线获取书籍更新信息
					JSONObject slideshare = data_container.optJSONObject("CheckBookUpdateOnline");
					if (slideshare != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "CheckBookUpdateOnline");
						pending_action.put("Data", slideshare);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("ShelfPop")) {
					JSONObject pop = data_container.optJSONObject("ShelfPop");
					if (pop != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "ShelfPop");
						pending_action.put("Data", pop);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("Splash")) {
					JSONObject splash = data_container.optJSONObject("Splash");
					if (splash != null) {
						// process this await action
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "Splash");
						pending_action.put("Data", splash);
						actionQueue.addLast(pending_action);
					}
				}else if (action.equals("ShelfCollect")) {
					JSONObject shelfCollect = data_container.optJSONObject("ShelfCollect");
					if (shelfCollect != null) {
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "ShelfCollect");
						pending_action.put("Data", shelfCollect);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("DataCollect")) {
					JSONObject dataCollect = data_container.optJSONObject("DataCollect");
					if (dataCollect != null) {
						JSONObject pending_action = new JSONObject();
						pending_action.put("Action", "DataCollect");
						pending_action.put("Data", dataCollect);
						actionQueue.addLast(pending_action);
					}
				} else if (action.equals("AutoExp")) {
					// AutoExpTime, default 0, is passed to ReadExpManager right away; no queue
					// entry is made.
					JSONObject splash = data_container.optJSONObject("AutoExp");
					if (splash != null)
						ReadExpManager.getInstance().setAutoExpTime(splash.optInt("AutoExpTime", 0));
				} else if (action.equals("Platforms")) {
					JSONObject splash = data_container.optJSONObject("Platforms");
					if (splash != null) {
						// A missing Push or Lbs key falls back to the fixed default name given
						// here.
						String pushPlatformName = splash.optString("Push", "igexin");
						String lbsPlatformName = splash.optString("Lbs", "baidu");
						PlatformConfig.getInstance().setLbsPlatform(lbsPlatformName);
						PlatformConfig.getInstance().setPushPlatform(pushPlatformName);
					}
				}
			}
		} catch (JSONException je) {

		}
		// Runs even after a parse error, so actions queued before the error, or still queued from
		// earlier, are processed.
		processNextAction();
	}
	/**
	 * Checks today's date from CommonUtil against the start and end stored by the Splash action;
	 * both are 0 until a splash is stored.
	 */
	public static boolean isSplashInTime() {
		int startTime = AppPrefs.getInstance().getInt("Splash.StartTime", 0);
		int endTime = AppPrefs.getInstance().getInt("Splash.EndTime", 0);
		int todayDate = CommonUtil.getTodayDate();
		return CommonUtil.isInRange(startTime, endTime, todayDate);
	}
	public static String getSplashPath() {
		return PATH.getSkinDir() + "splash.jpg";
	}
	/**
	 * Sends the request only when the stored date is not today and Device.getNetType() is not -1.
	 * Today's date is saved before the request, so a failed request is not retried that day.
	 */
	public final synchronized void fetchRemoteConfig(final String uri) {
		NotificationQueue.getInstance().ensureServiceRunning(APP.getAppContext());

		if (!CommonUtil.isToday(TempPrefs.getInstance().getInt("SYS_INIT_DATE", 0)) && Device.getNetType()!=-1) {
			TempPrefs.getInstance().putInt("SYS_INIT_DATE", CommonUtil.getTodayDate());
			// An earlier request that is still running is cancelled before the new client replaces
			// it.
			if (downloader != null) downloader.cancel();
			downloader = null;
			downloader = new HttpClient2();
			downloader.setListener(new ActionCallbackListener(this));
			// The package id is added after the built URL as an extra "package" query parameter.
			downloader.get(UrlBuilder.build(uri) + "&"+ ("package") +"=" + Device.getPackageId());
			
			String url = UrlBuilder.build(uri) + "&"+ ("package") +"=" + Device.getPackageId();
		}
	}
	/**
	 * Posts non-empty feedback as UTF-8 bytes, and FeedbackCallbackListener shows the outcome.
	 * Empty or null text does nothing.
	 */
	public final void uploadFeedback(String uri, String feedback) {
		if (!TextUtils.isEmpty(feedback)) {

			// The hash is stored before the post, so sending the same text again, even after a
			// failed post, only shows the success toast.
			if (feedback.hashCode() == lastFeedbackHash) {
				APP.showToast(R.string.feedback_ok);
			} else {
				lastFeedbackHash = feedback.hashCode();
				HttpClient2 texter = new HttpClient2();
				texter.setListener(new FeedbackCallbackListener(this));
				try {
					texter.postText(UrlBuilder.build(uri),
							feedback.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
	}
	/**
	 * Takes the head of the queue and handles it; an empty queue ends the chain. Most branches end
	 * by calling this method again, so actions run in order. The ShelfSlide and Splash branches
	 * return after starting a download, and their listeners call this method when it ends.
	 */
	public final synchronized void processNextAction() {
		JSONObject act = (JSONObject) actionQueue.poll();
		if (act == null)
			return;
		try {

			String actionType = act.getString("Action");
			// Both keys are set by parseActions; an entry without them throws here, and the outer
			// catch moves on to the next action.
			JSONObject data_container = act.getJSONObject("Data");

			/*----- dispatch by action type ------*/
			if (actionType.equalsIgnoreCase("Msg")) {
				JSONArray ms = data_container.optJSONArray("Items");
				if (ms != null && ms.length() > 0) {
					// An empty or missing Items array leaves the message view untouched.
					MsgHeadView.getInstance().parser.parse(ms);
				}
				processNextAction();
			} else if (actionType.equalsIgnoreCase("SoftUpdate")) {
				// The data version check runs for every SoftUpdate action, even when no install
				// follows.
				UpdateManager.getInstance().checkDataVersion();
				if (data_container != null) {
					String flag = data_container.optString("Flag", "N");
					JSONObject info = data_container.optJSONObject("Info");
					// An install is prepared only for Flag "Y" in any case together with an Info
					// object.
					if ("Y".equalsIgnoreCase(flag) && info != null) {
						PluginInfo plugin = new PluginInfo();
						plugin.type = 4;
						plugin.extension = new  DownloadExtra();
						plugin.extension.versionId = info.optString("VesionId");
						plugin.extension.update = true;

						String filename = info.optString("FileName");
						// Without FileName the name is built from the version id; for example,
						// VesionId "5" gives "ireader_5.apk".
						if (TextUtils.isEmpty(filename))
							filename = "ireader_" + plugin.extension.versionId + ".apk";
						plugin.fileName = filename;
						plugin.name = "ExampleBooks";
						plugin.downloadUrl = info.optString("UpdateUrl");
						
						JSONArray introduce = info.optJSONArray("Updateinfo");
						if (introduce != null) {
							// Each Updateinfo entry becomes one line ending in a newline, so
							// ["a","b"] gives "a\nb\n".
							StringBuilder builder = new StringBuilder("");
							for (int i = 0; i < introduce.length(); i++) {
								builder.append(introduce.opt(i));
								builder.append('\n');
							}
							plugin.introduce = builder.toString();
						}
						plugin.init(plugin.downloadUrl, plugin.getPath(), 0, true);
						// The Force and IsWIFIAuth flags, both false by default, are stored only
						// when an install actually starts.
						if(!StringUtil.isBlank(plugin.downloadUrl) && !StringUtil.isBlank(plugin.fileName)){
							boolean force = info.optBoolean("Force",false);
							AppPrefs.getInstance().putBoolean("UPDATE_FORCE",force);
							boolean isauth = info.optBoolean("IsWIFIAuth",false);
							AppPrefs.getInstance().putBoolean("UPDATE_WIFI",isauth);
							UpdateManager.getInstance().startInstall(plugin);
						}
					}
				}
				processNextAction();
			} else if (actionType.equalsIgnoreCase("ShelfSlide")) {
				// The archive is downloaded only for Flag "Y" with a non-empty Url; otherwise the
				// chain continues at once.
				String slideshow = data_container.optString("Url", "");
				boolean needUpdate = "Y".equalsIgnoreCase(data_container.optString("Flag", ""));
				if (needUpdate && !TextUtils.isEmpty(slideshow)) {
					String sv = OpVersionStore.getInstance().getOpVersion();
					downloader = new HttpClient2();
					downloader.setListener(new BackupCallbackListener(this));
					if(TextUtils.isEmpty(slideshow)){
						slideshow = "http://ah2.books.example/r/sidebar/dl_sidebar?type=10";
					}
					// Adds the stored op version as sv, joined with "&" when a '?' appears after
					// index 0 and with "?" otherwise. For example, ".../dl?type=10" with no stored
					// version becomes ".../dl?type=10&sv=0".
					if(slideshow.indexOf("?")>0){
						slideshow += "&sv="+ (sv.equals("") ?"0":sv) ;
					}else{
						slideshow += "?sv="+ (sv.equals("") ?"0":sv) ;
					}
					// processNextAction is not called here; BackupCallbackListener continues the
					// chain when the download reports.
					downloader.download(UrlBuilder.build(slideshow),
							backupFilePath + ".tmp");
					String url = UrlBuilder.build(slideshow);
				} else {
					processNextAction();
				}
			} else if (actionType.equalsIgnoreCase("CheckBookUpdateOnline")) {//在线获取书籍更新信息
				String url = data_container.optString("Url", "");
				String flag = data_container.optString("Flag", "");
				int maxBook = data_container.optInt("MaxBook");
				String checkBy = data_container.optString("CheckBy","");
				// Any Flag other than "Y" stores an empty URL, a book limit of 0 and an empty
				// CheckBy, overwriting values from an earlier response.
				if(!flag.equalsIgnoreCase("Y")){
					maxBook=0;
					checkBy="";
					url="";
				}
				String logMsg = "onStartCheckBookUpdateOnline URL:"+url+" maxBook:"+maxBook+" CheckBy:"+checkBy;
				// The values are saved before checkOnline is called.
				TempPrefs.getInstance().putString("CheckUpdateOnlineURL", url);
				TempPrefs.getInstance().putInt("CheckUpdateOnlineMaxBook", maxBook);
				TempPrefs.getInstance().putString("CheckUpdateOnlineCheckBy", checkBy);
				
				OnlineUpdateChecker.getInstance().checkOnline(false);
				
				processNextAction();
			} else if (actionType.equalsIgnoreCase("ShelfPop")) {
				boolean needUpdate = "Y".equalsIgnoreCase(data_container.optString("Flag"));
				String url = data_container.optString("Url", "");
				// Cancels any download held in the downloader field before the fetch, whatever the
				// Flag is.
				stopDownload();
				if (needUpdate) {
					if (TextUtils.isEmpty(url))
						url = "http://desk.books.example/ebook/u/p/api.php?Act=shelfRecommend&pk=ps";
					ShelfRecommendManager.getInstance().fetch(url);
				}
				processNextAction();
			} else if (actionType.equalsIgnoreCase("Splash")) {
				try {
					// All five keys are read with strict getters, so a missing or mistyped key
					// throws, and the catch below moves on to the next action.
					boolean needUpdate = "Y".equalsIgnoreCase(data_container.getString("flag"));
					String url = data_container.getString("SplashUrl");
					int startTime = data_container.getInt("beginTime");
					int endTime = data_container.getInt("endTime");
					String version = data_container.getString("version");
					if (!AppPrefs.getInstance().getString("Splash.Version", "").equals(version)
							|| !isSplashInTime()) {
						// Reached when the server version differs from the stored one or today is
						// outside the stored range; the splash file and its prefs are reset.
						try {
							FileUtil.deleteFile(getSplashPath());
							AppPrefs.getInstance().putString("Splash.Version", "");
							AppPrefs.getInstance().putInt("Splash.StartTime", 0);
							AppPrefs.getInstance().putInt("Splash.EndTime", 0);
						} catch (Exception ex) {

						}
					}
					// A Flag other than "Y" or an empty SplashUrl leaves no new splash, and the
					// chain continues.
					if (!needUpdate || TextUtils.isEmpty(url)) {
						processNextAction();
					} else {
						// The new version and date range are stored before the image is fetched.
						AppPrefs.getInstance().putString("Splash.Version", version);
						AppPrefs.getInstance().putInt("Splash.StartTime", startTime);
						AppPrefs.getInstance().putInt("Splash.EndTime", endTime);

						try {
							String file = getSplashPath();
							// An existing splash file is kept and is not downloaded again.
							if (!FileUtil.exists(file)) {
								String tmpFile = getSplashPath() + ".tmp";
								// A temporary file left by an earlier attempt is removed first.
								FileUtil.deleteFile(tmpFile);
								// download only over wifi or 3gnet
								NetworkInfo networkInfo = ((ConnectivityManager) APP.getAppContext()
										.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
								// cmode marks the connection: 3 for wifi, 5 for a connection whose
								// extra info is "3gnet" in any case, and -1 for no connection or
								// anything else.
								int cmode;
								if (networkInfo == null) {
									cmode = -1;
								} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
									cmode = 3;
								} else {
									String extraInfo = networkInfo.getExtraInfo();
									if (extraInfo != null && extraInfo.equalsIgnoreCase("3gnet"))
										cmode = 5;
									else
										cmode = -1;
								}

								// Only modes 3 and 5 download. SplashDownloadListener renames the
								// temporary file to the splash path and resumes the chain.
								if (cmode == 3 || cmode == 5) {
									downloader = new HttpClient2();
									downloader.setListener(new SplashDownloadListener(this, tmpFile, file));
									downloader.download(UrlBuilder.build(url), tmpFile);
								} else {
									processNextAction();
								}
							} else {
								processNextAction();
							}

						} catch (Exception e) {
							processNextAction();
						}
					}
				} catch (Exception ex) {
					processNextAction();
				}
			} else if (actionType.equalsIgnoreCase("ShelfCollect")) {
				// The bookshelf is uploaded only for Flag "Y", a non-empty UploadUrl and
				// MaxBookCount above 0. The next action starts without waiting for the result, and
				// errors are dropped.
				boolean isAllow = "Y".equalsIgnoreCase(data_container.optString("Flag", ""));
				String uploadUrl = data_container.optString("UploadUrl", "");
				int maxBookCount = data_container.optInt("MaxBookCount", 0);
				
				if (isAllow && !TextUtils.isEmpty(uploadUrl) && maxBookCount > 0) {
					try {
						BookshelfUploader uploader = new BookshelfUploader(uploadUrl, maxBookCount);
						uploader.setCallback(new ShelfCollectListener(this));
						uploader.uploadBookshelf();
					} catch (Exception e) {
					}
				}
				processNextAction();
			} else if (actionType.equalsIgnoreCase("DataCollect")) {
				// Missing keys give false, 0 and an empty URL, which leads to the disable branch.
				boolean isAllow = "Y".equalsIgnoreCase(data_container.optString("Flag"));
				long maxSize = data_container.optLong("MaxSize");
				int allowed = data_container.optInt("Allowed");
				String uploadUrl = data_container.optString("UploadUrl");

				// Disabling turns collection off, records the current month and day, and empties
				// the log directory by deleting and recreating it.
				if (!isAllow || TextUtils.isEmpty(uploadUrl)) {
					DataCollector.setEnabled(false);
					Date today = new Date();
					// Date.getMonth is zero-based, so January is stored as 0; getDate returns the
					// day of the month starting at 1.
					int month = today.getMonth();
					int day = today.getDate();
					AppPrefs.getInstance().putInt("ActionDateManager.1000.update_month", month);
					AppPrefs.getInstance().putInt("ActionDateManager.1000.update_day", day);
					FileUtil.deleteFile(PATH.getDataCollectDir());
					FileUtil.createDir(PATH.getDataCollectDir());
				} else {
					DataCollector.setEnabled(true);
					// Blocks until every selected log has been handled; the next action starts
					// only afterwards.
					uploadDataCollect(allowed, maxSize, uploadUrl);
				}
				processNextAction();
			} else if (actionType.equalsIgnoreCase("Plus")) {
				// Plus only cancels any running download; its data is not read.
				stopDownload();
				processNextAction();
			}

		} catch (Exception e) {
			// A failure in any branch is printed and the next action is tried, so one bad entry
			// does not stop the queue.
			e.printStackTrace();
			processNextAction();
		}

	}
	/**
	 * Cancels the current download, if there is one, and clears the field so a later call does
	 * nothing.
	 */
	private void stopDownload() {
		if (downloader != null)
			downloader.cancel();
		downloader = null;
	}
}

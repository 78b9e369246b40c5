/*
 * Handles pushes centrally. PushReceiver and the sync callbacks pass parsed PushMessage objects to
 * handlePush, which filters by network type and builds an intent from the aim type. It then either
 * schedules a delayed fetch or posts a notification, sometimes after downloading an icon. Client
 * id registration goes through uploadCid and CidSaveCallback, which share the cached values in
 * AppPrefs. buildMessage turns the action/data bundle that handlePush puts into launch intents
 * into a Message code, and syncBooks imports or queues pushed books.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.igexin.sdk.aidl.Tag;
import com.igexin.slavesdk.MessageManager;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.http.HttpLoader;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.UserAccountManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class PushManager {
	public NotificationManager notificationManager;
	/**
	 * Request code for each PendingIntent; incrementing it gives every notification its own
	 * PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier one.
	 */
	public static int notificationId;
    public static PushManager instance;

    /**
     * Lazily creates the single instance; the private constructor creates the resource download
     * directory that push icons are saved into.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        
        return instance;
    }

    private PushManager() {
    	FileUtil.createDir(PATH.getResDownloadDir());
    }
    
    /**
     * Registers the two fixed tag names with the push SDK. The setTag result is mapped to a status
     * text: 0 is success, 20001 to 20004 are specific failures, and any other value is a generic
     * failure. Exceptions are printed, not thrown.
     */
    public static void setTag2(Context context){
    	String tag = "";
        try {
	    	String aryWatermark[] = {"109324", "701003"};
	    	Tag[] tags = new Tag[aryWatermark.length];
	    	
	    	for (int i = 0; i < aryWatermark.length; i++) {
	    		Tag pushTag = new Tag();
	    		pushTag.setName(aryWatermark[i]);
	    		tags[i] = pushTag;
			}
	    	
        	int result = MessageManager.getInstance().setTag(context, tags);
        	
			switch (result) {
			case 0:
				tag = "设置标签成功";
				break;
			case 20001:
				tag = "设置标签失败，tag数量过大";
				break;
			case 20002:
				tag = "设置标签失败，频率过快";
				break;
			case 20003:
				tag = "设置标签失败，标签重复";
				break;
			case 20004:
				tag = "设置标签失败，aidl服务未绑定";

				break;
			default:
				tag = "设置标签失败，setTag异常";
			}
			// Diagnostic text; not used further
			String tagText = "setTag:" + tag;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
	/**
	 * Uploads only when a network is available (net type not -1) and at least one of the four
	 * cached values differs. For example, with cached cid "a" and user "u1", a call with "a" and
	 * "u1" sends nothing, while user "u2" sends a request. The cache changes only after
	 * CidSaveCallback sees a successful reply.
	 */
	public final void uploadCid(Context context, String appId, String cid, String userName) {
		if (Device.getNetType(context) != -1) {
			String cacheCid = AppPrefs.getInstance().getString("PUSH_CID_KEY", "");
			String cacheUser = AppPrefs.getInstance().getString("PUSH_USER_KEY", "");
			String cacheP2 = AppPrefs.getInstance().getString("PUSH_P2", "");
			String cacheP3 = AppPrefs.getInstance().getString("PUSH_P3", "");
			if (!cid.equals(cacheCid) || !userName.equals(cacheUser) || !"109324".equals(cacheP2) || !"701003".equals(cacheP3)) {
				String url = PushMessageParser.buildGidInfoUrl(appId, cid);
				HttpLoader hLoader = new HttpLoader();
				// Diagnostic text; not used further
				String requestText = "geTuiRequest2S:"
						+ UserAccountManager.loadFromLegacyFiles().buildUrl(context, url);
				hLoader.loadAsync(context, UserAccountManager.loadFromLegacyFiles().buildUrl(context, url),
						new CidSaveCallback(this, cid, userName));
			}
		}
	}
    /**
     * Re-uploads using the cached client id and the current account's user name, so a user change
     * triggers a new upload. It does nothing until a successful upload has cached a client id.
     */
    public final void checkAndUpload(Context context){
    	String cid = AppPrefs.getInstance().getString("PUSH_CID_KEY", "");
		String appId = PushMessageParser.getAppId(context);
		String userName = UserAccount.getInstance().userName;
		String cacheUserName = AppPrefs.getInstance().getString("PUSH_USER_KEY", "");
		// Diagnostic text; not used further
		String cidText = "cid:" + cid;
		String appIdText = "appid:" + appId;
		String newUserText = "userNameNew:" + userName;
		String oldUserText = "userNameOld:" + cacheUserName;
		if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(appId)
				&& !TextUtils.isEmpty(userName)) {
			uploadCid(context, appId, cid, userName);
		}
    }

    /**
     * Maps an action/data bundle to a Message. Action 2 gives what 4 with the advice status in
     * arg1 and the content in obj. Action 3 maps book-list types 3, 2, 4 and 5 to what 1, 2, 7 and
     * 8, and only what 7 carries the list. Action 4 gives what 6 with the download info and arg1
     * 7, and action 5 gives what 6 with a link and arg1 6. A null bundle, an unparsable action or
     * any other action returns an empty Message with what 0.
     */
    public static Message buildMessage(Bundle data) {
        Message message = new Message();
        if (data != null) {
            String sAction = data.getString("action");
            String sData = data.getString("data");
            int nAction = 0;
            try {
                nAction = Integer.valueOf(sAction);
            } catch (Exception ex) {
                ex.printStackTrace();
                nAction = -1;
            }
            switch (nAction) {
            case 2:
                PushPayload payload = PushMessageParser.parseAdvice(sData);
                if (payload != null) {
                    int status = 0;
                    // A non-numeric code leaves the status at 0, but the message is still
                    // produced.
                    try {
                        status = Integer.valueOf(payload.code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    message.arg1 = status;
                    message.obj = payload.content;
                    message.what = 4;
                }
                break;
            case 3:
                PushBookList plist = PushMessageParser.parseBookList(sData);
                if (plist != null) {
                    try {
                        // A type that is not numeric or not listed leaves what at 0.
                        switch (Integer.valueOf(plist.type)) {
                        case 3:
                            message.what = 1;
                            break;
                        case 2:
                            message.what = 2;
                            break;
                        case 4:
                            message.what = 7;
                            message.obj = plist;
                            break;
                        case 5:
                            message.what = 8;
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 4:
                PluginInfo info = PushMessageParser.parseDownloadInfo(sData);
                if (info != null) {
                    message.what = 6;
                    message.obj = info;
                    message.arg1 = 7;
                }
                break;
            case 5:
                String url = PushMessageParser.parseLinkUrl(sData);

                message.what = 6;
                // An empty or missing link falls back to the fixed default address.
                message.obj = TextUtils.isEmpty(url) ? "http://ah2.example/book/u/p/api.php?Act=sideApp" : url;
                message.arg1 = 6;
                break;
            }
        }
        return message;
    }


	/**
	 * Returns without a notification when the network filter rejects the message or the aim type
	 * is not numeric or lies outside 1 to 6. For aim types other than 6, it also returns when
	 * style or id is not numeric.
	 */
	public final void handlePush(Context context, PushMessage msg) {
		// netType 2: skip on Wi-Fi (3); netType 1: skip when not on Wi-Fi
		if (msg.netType == 2 && Device.getNetType(context) == 3) {
			return;
		}
		if (msg.netType == 1 && Device.getNetType(context) != 3) {
			return;
		}
		int nAimType = 0;
		try {
			nAimType = Integer.valueOf(msg.aimType);
		} catch (Exception ex) {
			return;
		}
		Intent intent = null;
		switch (nAimType) {
		case 1:
			Uri uri = Uri
					.parse(PushMessageParser.parseUrl(msg.data));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			break;
		// Aim types 2 to 6 reopen WelcomeActivity, passing the raw aim type and data under the
		// same keys that buildMessage reads.
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			intent = new Intent(context, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("action", msg.aimType);
			bundle.putString("data", msg.data);
			intent.putExtras(bundle);
			intent.setData(Uri.parse("three://push/getui"));
			break;
		}

		// Aim type 6 posts nothing now; after a random delay of 0 to 299999 ms, DelayedPushTask
		// fetches a follow-up message and runs it through this method again.
		if (nAimType == 6) {
			int delay = new Random().nextInt(300000);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new DelayedPushTask(this, context, msg, mHandler), delay);
		} else if (intent != null) {
			// Kept in a field because showNotification, reached later from IconLoadCallback, uses
			// it; it is set only here, so showNotification needs an earlier handlePush call.
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int nStyle = 0;
			int id = 0;
			try {
				nStyle = Integer.valueOf(msg.style);
				id = Integer.valueOf(msg.id);
			} catch (Exception e) {
				return;
			}
			// Style 4 and every value other than 5 post the same plain notification; style 5 uses
			// the custom layout in showNotification.
			switch (nStyle) {
			case 4: {
				PendingIntent pi = PendingIntent.getActivity(context,
						notificationId++, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				Notification n = new Notification();
				n.icon = R.drawable.ic_dlg;
				n.tickerText = msg.title;
				n.when = System.currentTimeMillis();
				n.flags |= Notification.FLAG_AUTO_CANCEL;

				// The default sound is added only when isPushEnabled returns false.
				if (!isPushEnabled(context)) {
					n.defaults |= Notification.DEFAULT_SOUND;
				}
				n.setLatestEventInfo(context, msg.title, msg.content, pi);

				// Posting with the message id replaces any visible notification that has the same
				// id.
				notificationManager.notify(id, n);
			}
				break;
			case 5:
				if (TextUtils.isEmpty(msg.iconUrl)) {
					showNotification(context, msg, intent, null);
				} else {
					// The icon is saved under the MD5 of its URL, so the same URL always maps to
					// the same file.
					String sPath = PATH.getResDownloadDir()
							+ Md5Util.md5(msg.iconUrl);
					HttpLoader hLoader = new HttpLoader();
					hLoader.downloadTo(
							context,
							UserAccountManager.loadFromLegacyFiles().buildUrl(
									context, msg.iconUrl), sPath,
							new IconLoadCallback(this, context, msg, intent));
				}
				break;
			default:

				PendingIntent pi = PendingIntent.getActivity(context,
						notificationId++, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				Notification n = new Notification();
				n.icon = R.drawable.ic_dlg;
				n.tickerText = msg.title;
				n.when = System.currentTimeMillis();
				n.flags |= Notification.FLAG_AUTO_CANCEL;

				if (!isPushEnabled(context)) {
					n.defaults |= Notification.DEFAULT_SOUND;
				}
				n.setLatestEventInfo(context, msg.title, msg.content, pi);

				notificationManager.notify(id, n);
				break;
			}
		}
	}

	/**
	 * Builds the custom-layout notification. Title, content and the current time fill the text
	 * views, and colors apply only when all three color strings are present. The image is the
	 * given bitmap or the default icon. A non-numeric id returns without posting.
	 */
	void showNotification(Context context, PushMessage msg, Intent intent,
			Bitmap bitmap) {
		int id = 0;
		try {
			id = Integer.valueOf(msg.id);
		} catch (Exception e) {
			return;
		}
		PendingIntent pi = PendingIntent.getActivity(context,
				notificationId++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
		rv.setTextViewText(R.id.tvTitlePush, msg.title);
		rv.setTextViewText(R.id.tvContentPush, msg.content);
		rv.setTextViewText(R.id.tvTimePush, PushMessageParser.formatTime(System.currentTimeMillis()));
		if (!TextUtils.isEmpty(msg.titleColor)
				&& !TextUtils.isEmpty(msg.contentColor)
				&& !TextUtils.isEmpty(msg.bgColor)) {
			// If Color.parseColor rejects a string, the colors after that one keep their layout
			// defaults.
			try {
				rv.setTextColor(R.id.tvTitlePush, Color.parseColor(msg.titleColor));
				rv.setTextColor(R.id.tvContentPush, Color.parseColor(msg.contentColor));
				rv.setTextColor(R.id.tvTimePush, Color.parseColor(msg.contentColor));
				rv.setInt(R.id.llbgPush, "setBackgroundColor", Color.parseColor(msg.bgColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			rv.setImageViewBitmap(R.id.ivIcon, bitmap);
		} else {
			rv.setImageViewResource(R.id.ivIcon, R.drawable.ic_dlg);
		}
		Notification n = new Notification();
		n.icon = R.drawable.ic_dlg;
		n.tickerText = msg.title;
		n.when = System.currentTimeMillis();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		if (!isPushEnabled(context)) {
			n.defaults |= Notification.DEFAULT_SOUND;
		}
		n.contentView = rv;
		n.contentIntent = pi;
		notificationManager.notify(id, n);
	}

    /**
     * auto 1 turns the download flag on; auto 0 sets it only when the current network type is 3;
     * other values leave it off. Each book that lies inside the book directory and is not yet in
     * the database is inserted if its file exists, or queued for download otherwise. Message 3004
     * is then sent even when nothing changed.
     */
    public static void syncBooks(PushBookList plist) {
        if (plist == null || plist.books == null) {
            return;
        }

		int nStautus = 0;
		if (plist.auto == 1) {
			nStautus = 3;
		} else if (plist.auto == 0) {
			nStautus = Device.getNetType();
		}
        
		boolean flag = nStautus == 3;
		for (PushBookFile file : (ArrayList<PushBookFile>) plist.books) {
			if (!isInBookDir(file.getFilePath())) {
				continue;
			}
			if (BookDatabase.getInstance().findBookByPath(file.getFilePath()) != null) {
				continue;
			}
			if (FileUtil.exists(file.getFilePath())) {
				// A failed insert is ignored, and the loop moves on to the next book.
				try {
					insertBook(file);
				} catch (Exception e) {
				}
			} else {
				OfflineDownloadManager.getInstance().addTaskWithFlag(file.type, file.getFilePath(),	file.author, flag);
			}
		}
		Message msg = new Message();
		msg.what = 3004;
		APP.sendMessage(msg);
	}

	/**
	 * Compares canonical paths with a trailing separator so that only real children match. With
	 * book dir /sd/books, /sd/books/a.ebk3 passes, while /sd/books2/a.ebk3 and /sd/books/../x.ebk3
	 * fail. An IOException counts as outside.
	 */
	private static boolean isInBookDir(String path) {
		try {
			String base = new File(PATH.getBookDir()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Records a book file already on disk, starting at page 0 and chapter 0 with the current
	 * general layout; the record's book id is the pushed type.
	 */
	private static void insertBook(PushBookFile file) {
		BookRecord r = new BookRecord();
		r.path = file.getFilePath();
		r.name = FileUtil.getFileName(r.path);
		r.coverPath = PATH.getCoverPathName(r.path);
		r.bookId = file.type;
		r.pageNumber = 0;
		r.chapterNumber = 0;
		r.createdTime = System.currentTimeMillis();
		String currentLayout = SettingsHub.getInstance().getGeneral().className;
		r.layout = currentLayout;
		r.type = 9;
		BookDatabase.getInstance().insertBook(r);
	}
	
	/**
	 * True for HOUR_OF_DAY values 22 to 23 and 0 to 7 by the device clock; false otherwise or if
	 * the calendar throws.
	 */
	private static boolean isNightQuietTime() {
		try {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour >= 22 && hour <= 24) {
				return true;
			}
			if (hour >= 0 && hour < 8) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the quiet-hour result when EnablePush is true or absent, false when it is false, and
	 * true when reading the preferences throws.
	 */
	private static boolean isPushEnabled(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
			boolean isAllow = sp.getBoolean("EnablePush", true);
			if (isAllow) {
				return isNightQuietTime();
			}
			return isAllow;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}

/*
 * Routes messages to the single service instance from SdkMainService.t(), which is read once on
 * entry, by their what-code. 11000 passes the Intent to the service's a(intent, false). 11001
 * handles broadcast actions: package added and removed, bind and unbind by appID, notification
 * taps, install prompts, opening messaging, and execute requests. 11002 reacts to a connectivity
 * change, and 11003 runs c() on a new b built around the service. Install and execute records are
 * stored in table_message2 under keys such as APPINSTALL_<package> and EXEC_<taskid>, and bind and
 * unbind check table_appinfo.
 */
package com.igexin.sdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.b.a.a.b.n;
import sdk.b.a.a.e.b_2;
import sdk.b.a.a.e.d_2;

class m extends Handler {
	@Override
	public void handleMessage(Message msg)
	{
		SdkMainService service = SdkMainService.t();
		// The cast runs before the what-code is checked, so every message must carry an Intent or
		// null in obj, even though 11002 and 11003 never read it.
		Intent intent = (Intent)msg.obj;
		if(msg.what == 11000) {
			SdkMainService.t().a(intent, false);
		} else if(msg.what == 11001) {
			String action = intent.getAction();
			sdk.c.a.c.a.e("GexinMainService", "receive action.");
			//新应用安装
			if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				sdk.c.a.c.a.c("GexinMainService","a new apk installed " + intent.getDataString());
				String data = intent.getDataString();
				// Package broadcasts carry data such as package:com.example.app. Everything after
				// the first colon is taken as the package name, and data with no colon is ignored.
				int i = data.indexOf(":");
				if(i != -1) {
					String packageName = data.substring(i + 1);

					Cursor c = null;

					boolean auto = false;
					// set once a stored install record was found; the record is then removed
					boolean found = false;

					String appid = null;
					String messageId = null;
					String taskId = null;

					try {
						// The stored install record is looked up under the key APPINSTALL_ plus
						// the package name, for example APPINSTALL_com.example.app, and only the
						// first row is read.
						c = service.y.a("table_message2",   new String[] {"key" }, new String[] { new StringBuilder().append("APPINSTALL_").append(packageName).toString() }, null, null);
						if ((c != null) && (c.moveToFirst())) {
							found = true;
							String info = c.getString(c.getColumnIndex("info"));
							// A malformed info string or a missing is_autostart field throws
							// JSONException, which is only printed. auto then stays false, and the
							// bean below is still built and passed on.
							try {
								JSONObject jsonBeanObject = new JSONObject(info);
								String  autoStart = jsonBeanObject.getString("is_autostart");
								auto =  "true".equalsIgnoreCase(autoStart);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							appid = c.getString(c.getColumnIndex("appid"));
							messageId = c.getString(c.getColumnIndex("messageid"));
							taskId = c.getString(c.getColumnIndex("taskid"));

							n bean = new n();

							bean.a(appid);
							bean.f(sdk.b.a.a.c.d.m);
							bean.c(messageId);
							bean.d(taskId);
							bean.e("17258000");

							// The same bean goes to service.a with 10080 for every found record.
							// When auto-start is on it goes again with 10090 before the app is
							// launched.
							service.a(bean, "10080");

							if(auto) {
								Intent intent2 = service.getPackageManager().getLaunchIntentForPackage(packageName);
								service.a(bean, "10090");

								// service.c(packageName) picks the launch path: true sends the
								// launch intent through a PendingIntent, false starts it directly
								// from the service.
								if(service.c(packageName)) {
									PendingIntent pi = PendingIntent.getActivity(service, 0,
											intent2, PendingIntent.FLAG_UPDATE_CURRENT);
									try {
										pi.send();
									} catch (PendingIntent.CanceledException e) {
										e.printStackTrace();
									}
								} else {
									service.startActivity(intent2);
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();

					}finally{
						if (c != null)
							c.close();
					}

					// The removal runs with the same key only after the cursor is closed, and only
					// when a row was seen.
					if(found) {
						service.y.a("table_message2",   new String[] {"key" }, new String[] { new StringBuilder().append("APPINSTALL_").append(packageName).toString() });
					}
				}
			}else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {//应用删除
				String data = intent.getDataString();
				int i = data.indexOf(":");
				if(i != -1) {
					String packageName = data.substring(i + 1);
					// service.j maps the removed package name to the value handed to service.i,
					// which the log treats as an appid. A null or empty result is only logged.
					packageName = service.j(packageName);
					if (packageName == null || "".equals(packageName)) {
						sdk.c.a.c.a.e("GexinMainService", "appid is null when unbind");
					} else {
						service.i(packageName);
						sdk.c.a.c.a.c("GexinMainService","------- an app unbind ------" + packageName);
					}
				}
				sdk.c.a.c.a.c("GexinMainService","an apk uninstalled " + intent.getDataString());
			} else if ("com.gexin.action.bind".equals(action)) {
				String appId = intent.getExtras().getString("appID");
				Cursor c =null;
				try{
					// service.h runs only when the table_appinfo lookup for this appID returns at
					// least one row. A null cursor or an exception skips it.
					c = service.y.a("table_appinfo",    new String[] { "appid" }, new String[] { appId }, null, null);

					if ((c != null) && (c.getCount() > 0)) {
						service.h(appId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(c != null)
						c.close();
				}
			} else if ("com.gexin.action.unbind".equals(action)) {
				String appId = intent.getExtras().getString("appID");	
				Cursor c=null;
				try{
					// Mirrors the bind branch, but calls service.i instead of service.h.
					c = service.y.a("table_appinfo",    new String[] { "appid" }, new String[] { appId }, null, null);
					if ((c != null) && (c.getCount() > 0)) {
						service.i(appId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(c != null)
						c.close();
				}
			} else if(service.getPackageName().equals(action)) {
				Bundle extra = intent.getExtras();
				String msgId = extra.getString("msgId");
				String actionId = extra.getString("groupId");
				int nActionId	= extra.getInt("nextActionId");
				int notifID		= extra.getInt("notifID");
				String jsonObjectStr = extra.getString("jsonobjstr");
				NotificationManager notifyManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
				notifyManager.cancel(notifID);
				try {
					service.a(actionId, msgId, String.valueOf(nActionId), jsonObjectStr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if("com.igexin.sdk.action.INSTALL".equals(action)) {
				Bundle extra = intent.getExtras();
				String appId = extra.getString("appId");
				// Only proceeds when the appId extra equals sdk.b.a.a.c.d.l. Here bean.e takes the
				// msgAddress extra, where the install branch puts a fixed code.
				if(sdk.b.a.a.c.d.l.equals(appId)) {
					String appKey = extra.getString("appKey");
					String messageId = extra.getString("messageId");
					String taskId = extra.getString("taskId");
					String actionId = extra.getString("msgAddress");
					n bean = new n();

					bean.a(appId);
					bean.f(appKey);
					bean.c(messageId);
					bean.d(taskId);
					bean.e(actionId);

					service.a(bean, "10070");

					String uri = extra.getString("uri");
					Uri uri2 = Uri.parse(uri);
					// The uri extra is opened with the APK MIME type so the system installer
					// handles it. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
					// from a service context.
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.setDataAndType(uri2, "application/vnd.android.package-archive");
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(intent2);
				}
			} else if("com.igexin.sdk.action.mmssms".equals(action)) {
				Bundle extra = intent.getExtras();
				int notifID		= extra.getInt("notifID");
				NotificationManager notifyManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
				notifyManager.cancel(notifID);
				// After notifID is cancelled, the messaging app is opened by the mms-sms MIME
				// type. The flags start it in a new task and clear anything above an existing
				// instance.
				Intent i2 = new Intent(Intent.ACTION_MAIN);
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i2.setType("vnd.android-dir/mms-sms");
				service.startActivity(i2);
			} else if("com.igexin.sdk.action.execute".equals(action)) {
				Bundle extras = intent.getExtras();
				String taskid	= extras.getString("taskid");
				String msgId	= extras.getString("messageid");
				String appId	= extras.getString("appid");
				String pkgName	= extras.getString("pkgname");
				String jsonObjectStr = extras.getString("jsonobjstr");

				sdk.c.a.c.a.b("GexinSdk", "ActionReceiver action:com.igexin.sdk.action.execute taskid:" + taskid + " msgid:" + msgId + " pkgname:" + pkgName);

				if (null == service) 
					return;

				Cursor c = null;

				// The EXEC_<taskid> key prevents repeats: a row is inserted, and the service
				// started, only when no row with this key exists yet, so a repeated broadcast for
				// the same task does nothing.
				String key = "EXEC_" + taskid;

				ContentValues values = new ContentValues();

				values.put("taskid", taskid);
				values.put("appid", appId);
				values.put("key", key);

				Time time = new Time();

				time.setToNow();

				// format2445 yields the form yyyyMMddTHHmmss, and the first eight characters keep
				// only the year, month and day digits.
				values.put("createtime", time.format2445().substring(0, 8));

				try {
					c = service.y.a("table_message2",    new String[] {"key" }, new String[] { key }, null, null);
					if ((c != null) && (c.getCount() == 0)) {
						service.y.a("table_message2", values);

						// Only when pkgName is this app, and msgId and taskid are both non-null,
						// is SdkMainService restarted with the execute action. Otherwise the row
						// is only recorded.
						if (pkgName.equals(service.getPackageName())) {
							if (null != msgId && null != taskid) {
								Intent i = new Intent(service.getApplicationContext(), SdkMainService.class);
								i.putExtra("action", "com.igexin.sdk.action.execute");
								i.putExtra("taskid", taskid);
								i.putExtra("messageid", msgId);
								i.putExtra("jsonobjstr", jsonObjectStr);

								service.getApplicationContext().startService(i);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
				}
			}
		} else if(msg.what == 11002) {
			// The network handling runs only when sdk.c.a.b.d.c() is non-null, and it first passes
			// NETWORK_SWITCH to sdk.b.a.a.e.d.a.a().
			if(sdk.c.a.b.d.c() != null) {
				sdk.b.a.a.e.d.a.a().a(sdk.b.a.a.e.d.c.NETWORK_SWITCH);

				sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive");

				// On the path the log calls not online, sdk.b.a.a.a.b.c_3 is reset to 0. d_2 is
				// then handed over only if the service, its b_3 and SdkMainService.e() all exist.
				if(!sdk.b.a.a.c.h.y) {
					sdk.b.a.a.a.b.c_3 = 0;

					sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive is not Online");

					if(SdkMainService.t() != null && SdkMainService.t().b_3 != null && SdkMainService.e() != null) {
						sdk.c.a.b.d.c().a(new d_2());
						sdk.c.a.b.d.c().d();
						sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive ReconnectNotifyType");
					}
				} else {
					// Otherwise the call is throttled through the shared timestamp h.E to once per
					// 5000 ms. For example, with E at 1000, an event at 4000 is skipped, while one
					// at 7000 runs and sets E to 7000.
					if(System.currentTimeMillis() - sdk.b.a.a.c.h.E > 5 * 1000) {//5s
						sdk.b.a.a.c.h.E = System.currentTimeMillis();
						if(SdkMainService.t() != null && SdkMainService.t().b_3 != null && SdkMainService.e() != null) {
							sdk.c.a.b.d.c().a(sdk.b.a.a.c.d.d, 3, SdkMainService.e(), new sdk.a.a.a.a.a.c(), false, 15, new b_2(SdkMainService.t()));
						}
					}
				}
			}
		} else if(msg.what == 11003) {
			new b(service).c();
		}
	}
}

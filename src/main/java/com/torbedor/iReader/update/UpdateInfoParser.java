/*
 * Turns the server's update reply into a PluginInfo and saves it in AppPrefs so a pending update
 * can be rebuilt later. It also checks a downloaded APK before installation. parse writes the
 * force and Wi-Fi flags that UpdateManager and UpdateDialog read, and saveUpdateInfo writes the
 * keys that UpdateManager.restorePendingUpdate reads back. isNewerVersion first compares
 * signatures with the installed app, then reads a version string from the archive's own code.
 */
package com.torbedor.iReader.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.StringUtil;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfoParser {
	/**
	 * Returns null for blank input, for a reply of ok in any letter case, for JSON with a blank
	 * UpdateUrl, and for any exception. The ok reply also clears pending update state.
	 */
	public static PluginInfo parse(String result) {
		PluginInfo updateInfo = null;	
		
		if(StringUtil.isBlank(result)) {
			return updateInfo;
		}
		
		if(result.equalsIgnoreCase("ok") == false) {
			try {
				JSONObject jo = new JSONObject(result);
				updateInfo = new PluginInfo();

				String vid = jo.optString("VesionId", "");
				String fn0 = jo.optString("FileName","");
				// Without a FileName, the name is built from the version id, so VesionId 12 gives
				// ireader_12.apk.
				if(TextUtils.isEmpty(fn0)) {
					fn0 = "ireader_" + vid + ".apk";
				}
				
				String link0 = jo.optString("UpdateUrl","");
				updateInfo.type = 4;
				updateInfo.fileName = fn0;
				updateInfo.name = "SampleReader";
				updateInfo.extension = new DownloadExtra();
				updateInfo.extension.versionId = vid;
				updateInfo.extension.update = true;	
				updateInfo.downloadUrl = link0;
				// After the fallback above, fileName cannot be blank, so in practice this rejects
				// a blank UpdateUrl, and it does so before any prefs are written.
				if (StringUtil.isBlank(updateInfo.downloadUrl) || StringUtil.isBlank(updateInfo.fileName)) {
					return null;
				}
				JSONArray jArray = jo.optJSONArray("Updateinfo");
				if (jArray != null) {
					// Every entry, including the last, is followed by a newline, so ["a","b"]
					// becomes a, newline, b, newline.
					StringBuilder sb = new StringBuilder("");
					for (int j = 0; j < jArray.length(); j++) {
						sb.append(jArray.opt(j)).append('\n');
					}
					updateInfo.introduce = sb.toString();
				}
				
				// init runs before the flags are saved, so if it throws, the previous Force and
				// IsWIFIAuth values stay in prefs.
				updateInfo.init(updateInfo.downloadUrl, updateInfo.getPath(), 0, true);
				
				boolean force = jo.optBoolean("Force",false);
				// These flags steer dispatchUpdate's choice between the force prompt, a Wi-Fi
				// download without a prompt, and the normal prompt.
				AppPrefs.getInstance().putBoolean("UPDATE_FORCE", force);
				
				boolean wifi = jo.optBoolean("IsWIFIAuth",false);
				AppPrefs.getInstance().putBoolean("UPDATE_WIFI", wifi);
			} catch (JSONException e) {
				updateInfo = null;
				e.printStackTrace();
			} catch (Exception ex) {
				updateInfo = null;
				ex.printStackTrace();
			}
		} else if(result.equalsIgnoreCase("OK")) {
			UpdateManager.getInstance();
			UpdateManager.clearPendingUpdates();
		}
		
		return updateInfo;
	}
	
	/**
	 * Does nothing unless plugin, its info and its extension are all set.
	 */
	public static void saveUpdateInfo(PluginInfo plugin) {			
		if(plugin == null || plugin.info == null || plugin.extension == null) {
			return;
		}
		
		String fileName = plugin.info.path;
		String temp = AppPrefs.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
		// When a different package path replaces the stored one, both consent flags are reset, so
		// agreeing to one package does not start another without asking. If either path is blank,
		// the flags are kept.
		if(!StringUtil.isBlank(temp) && !StringUtil.isBlank(fileName) && !temp.equals(fileName)) {
			AppPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", false);
			AppPrefs.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
		}
		
		String durl = plugin.info.url;
		String des = plugin.introduce;
		String ver =  plugin.extension.versionId;
		String fname = plugin.name;
		String fname0 = plugin.fileName;
		// info.path is the key that onTaskUpdated and restorePendingUpdate use to find this
		// download again.
		AppPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", fileName);
		AppPrefs.getInstance().putString("DOWNLOAD_URK_PFE_KEY", durl);
		AppPrefs.getInstance().putString("UPDATE_DES_PFE_KEY", des);
		AppPrefs.getInstance().putString("VERSION_NAME_PFE_KEY", ver);
		AppPrefs.getInstance().putString("UPDATE_NAME_PFE_KEY", fname);
		AppPrefs.getInstance().putString("UPDATE_FILE_NAME_KEY", fname0);
	}
	
	/**
	 * Compares the archive's signatures with the installed app's as sets, so order and duplicates
	 * do not matter. A missing or empty set on either side, or any exception, gives false.
	 */
	private static boolean isSignedLikeApp(String archivePath) {
		try {
			Context context = APP.getAppContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns false only when the signatures differ, or when the archive's APP_UPDATE_VERSION
	 * parses to a number not above currentVersion. For example, 701003 against 701003 gives false,
	 * and 701004 against 701003 gives true.
	 */
	public static boolean isNewerVersion(String fileName,String currentVersion) {
		if (!isSignedLikeApp(fileName)) {
			return false;
		}
		try {				
				String dex = fileName;
				String path = APP.getAppContext().getApplicationInfo().dataDir;
				// The archive's dex is loaded with the app data directory as the optimized-output
				// directory and the system class loader as parent, so Device is resolved from the
				// archive rather than from the running app.
				DexClassLoader classLoader = new DexClassLoader(dex, path, null, ClassLoader.getSystemClassLoader());	
				Class<?> device = classLoader.loadClass("com.torbedor.iReader.app.Device");
				Object obj = device.newInstance();
				
				// getField finds only public fields; reading through a fresh instance also works
				// if the field is static.
				Field field = device.getField("APP_UPDATE_VERSION");		
				String p3 = (String)field.get(obj);
				String v = "p3:" + p3;
				int np3 = Integer.parseInt(p3);
				int cp3 = Integer.parseInt(currentVersion);
				
				if(np3 <= cp3) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		
		return true;
	}
}

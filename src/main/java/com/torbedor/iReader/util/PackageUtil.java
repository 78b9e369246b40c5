package com.torbedor.iReader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

import java.io.File;

/** Installed apps and APK files. */
public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the installed app's launcher activity; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Hands the APK file to the system installer. */
    public static void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.getAppContext().startActivity(intent);
    }

    /** The package an APK file holds, or null when the file is no readable APK. */
    public static PackageInfo getPackageInfo(String apkPath) {
        return APP.getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}

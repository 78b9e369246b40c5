/*
 * Offers a share action for a piece of text. On platforms older than FROYO, the text goes straight
 * to the system chooser and no menu appears. Otherwise, a constructor stores the share fields and
 * opens a MenuDialog. The menu's items depend on whether any installed text/plain ACTION_SEND
 * handler looks like an MMS app. ShareMenuListener reads the package-private fields when an item
 * is tapped, and each constructor fills a different subset of them, leaving the rest at null or 0.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

public final class ShareMenu
{
    /**
     * Host activity; hasMmsApp queries its package manager, and the listener starts intents from
     * it.
     */
    Activity   activity;
    MenuDialog dialog;

    /**
     * Main share text, which is also the text handed to the chooser on old platforms.
     */
    String     shareContent;
    String     sharePath;

    /**
     * Book details that the listener forwards to ShareActivity; only the constructors that receive
     * them set them.
     */
    String     linkURL;
    String     coverPath;
    String     bookName;
    String     author;
    int        fileType;
    String     picDes;
    String     content;
    String     shareType;

    /**
     * Builds the menu for a link share; coverPath, bookName, author, picDes and content stay null
     * and fileType stays 0.
     */
    public ShareMenu(Activity activity, String shareContent, String sharePath,
            String linkURL, String shareType)
    {
        if (shareWithChooser(shareContent, activity))
        {
            this.activity     = activity;
            this.shareContent = shareContent;
            this.sharePath    = sharePath;
            this.linkURL      = linkURL;
            this.shareType    = shareType;
            dialog            = new MenuDialog(activity);
            ArrayList<BoxItem> lstVer = null;
            // hasMmsApp reads this.activity, so the assignment above must come first or the call
            // throws NullPointerException.
            lstVer = hasMmsApp() ? UiConfig.getShareMenuWithMms()
                    : UiConfig.getShareMenu();
            dialog.showMenu(lstVer, 115, new ShareMenuListener(this));
            dialog.show();
        }
    }

    /**
     * Builds the menu for a book share with cover, title, author, file type and description;
     * linkURL stays null.
     */
    public ShareMenu(Activity activity,String shareContent, String shareType,
            String coverPath, String bookname, String author, int filetype, 
            String picdes, String content)
    {
        if (shareWithChooser(shareContent, activity))
        {
            this.activity     = activity;
            this.shareContent = shareContent;
            this.shareType = shareType;
            this.coverPath = coverPath;
            this.bookName = bookname;
            this.author = author;
            this.fileType = filetype;
            // This variant has no share path, so the listener sends a null sharePath extra.
            this.sharePath = null;
            this.picDes = picdes;
            this.content = content;
            dialog            = new MenuDialog(activity);
            ArrayList<BoxItem> lstVer = null;
            lstVer = hasMmsApp() ? UiConfig.getShareMenuWithMms()
                    : UiConfig.getShareMenu();
            dialog.showMenu(lstVer, 115, new ShareMenuListener(this));
            dialog.show();
        }
    }

    /**
     * Builds the menu for text plus an image description; only shareContent, shareType, sharePath
     * and picDes are set.
     */
    public ShareMenu(String shareContent, String picdes, Activity activity,
            String sharePath, String shareType)
    {
        if (shareWithChooser(shareContent, activity))
        {
            this.activity = activity;
            this.shareContent = shareContent;
            this.shareType = shareType;
            this.sharePath = sharePath;
            this.picDes = picdes;

            dialog = new MenuDialog(activity);
            ArrayList<BoxItem> lstVer = null;
            lstVer = hasMmsApp() ? UiConfig.getShareMenuWithMms() : UiConfig.getShareMenu();
            dialog.showMenu(lstVer, 115, new ShareMenuListener(this));
            dialog.show();
        }
    }

    /**
     * Returns true at the first text/plain ACTION_SEND handler whose package name, class name or
     * task affinity contains mms; a null taskAffinity is checked before use, and an empty result
     * list gives false.
     */
    private boolean hasMmsApp()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> mLstInfo = activity.getPackageManager().queryIntentActivities(
                intent, 0);

        if (!mLstInfo.isEmpty())
        {
            for (ResolveInfo info : mLstInfo)
            {
                ActivityInfo aInfo = info.activityInfo;
                
                if(aInfo.packageName.contains("mms") || aInfo.name.contains("mms")
                        || (aInfo.taskAffinity != null && aInfo.taskAffinity.contains("mms")))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * On old platforms the text is shared directly through the system chooser;
     * returns true when the share menu should be shown instead.
     */
    @SuppressWarnings("unchecked")
    private static boolean shareWithChooser(String content, Activity activity)
    {
        // Below FROYO the chooser is started here; from FROYO on, the method returns true at the
        // end and starts nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            List<ResolveInfo> mLstInfo = activity.getPackageManager().queryIntentActivities(
                    intent, 0);
            if (!mLstInfo.isEmpty())
            {
                List<Intent> targetIntents = new ArrayList<Intent>();
                for (ResolveInfo info : mLstInfo)
                {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("text/plain");
                    ActivityInfo activityInfo = info.activityInfo;
                    targeted.putExtra(Intent.EXTRA_SUBJECT,
                            APP.getString(R.string.share_title));

                    // Handlers with bluetooth in their package or class name get no target intent,
                    // so they never appear in the chooser.
                    if (!activityInfo.packageName.contains("bluetooth")
                            && !activityInfo.name.contains("bluetooth"))
                    {
                        targeted.putExtra(Intent.EXTRA_TEXT, content);
                        targeted.setPackage(activityInfo.packageName);
                        targetIntents.add(targeted);
                    }
                }
                if (targetIntents.isEmpty())
                {
                    return false;
                }
                // The first target becomes the chooser's main intent and the rest go in as
                // EXTRA_INITIAL_INTENTS; with three targets, one is removed and two become initial
                // intents.
                Intent chooserIntent = Intent.createChooser(targetIntents.remove(0),
                        APP.getString(R.string.choose_title));
                if (chooserIntent == null)
                {
                    return false;
                }

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetIntents.toArray(new Parcelable[] {}));
                // A failure to start the chooser is caught, so the constructor still returns
                // normally.
                try
                {
                    activity.startActivity(chooserIntent);
                }
                catch (ActivityNotFoundException anfe)
                {

                }
                catch (Exception e)
                {

                }
            }
            // Returns false on old platforms whether or not the chooser started, so the
            // constructor never shows the menu there.
            return false;
        }
        return true;
    }
}

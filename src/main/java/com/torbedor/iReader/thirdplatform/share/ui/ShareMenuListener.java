/*
 * Handles a tap on the menu built by ShareMenu: it closes the dialog, reads the tapped BoxItem's
 * value and acts on it. Value 1 forwards every share field to ShareActivity with thirdPlatform set
 * to weibo. Value 2 sends the text to the first MMS-like text/plain handler through a chooser.
 * Value 3 opens a chooser over all text/plain handlers except Bluetooth and MMS-like ones. In
 * cases 2 and 3 the text is shareContent, content and picDes joined in that order, with null parts
 * as empty strings.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

final class ShareMenuListener implements AliquotItemListener
{
    /**
     * Menu whose fields supply the dialog, the activity and the data to share.
     */
    final ShareMenu share;

    ShareMenuListener(ShareMenu paramShareMenu)
    {
        this.share = paramShareMenu;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(View paramView)
    {
        // Dismissing before dispatch closes the dialog even when nothing is started.
        this.share.dialog.dismiss();
        // The tapped view's tag must be a BoxItem, or the cast throws.
        int i = ((BoxItem) paramView.getTag()).value;
        
        switch (i)
        {
            // Passes every field even when null, so ShareActivity receives whatever subset the
            // chosen ShareMenu constructor set, with filetype 0 when unset.
            case 1:
            {
                Intent shareIntent = new Intent(this.share.activity, ShareActivity.class);
                shareIntent.putExtra("shareContent", this.share.shareContent);
                shareIntent.putExtra("shareType", this.share.shareType);
                shareIntent.putExtra("thirdPlatform", "weibo");
                shareIntent.putExtra("sharePath", this.share.sharePath);
                
                shareIntent.putExtra("linkURL", this.share.linkURL);	
                shareIntent.putExtra("coverPath", this.share.coverPath);
                shareIntent.putExtra("bookname", this.share.bookName);
                shareIntent.putExtra("author", this.share.author);
                shareIntent.putExtra("filetype", this.share.fileType);
                shareIntent.putExtra("picdes", this.share.picDes);
                shareIntent.putExtra("content", this.share.content);
                APP.launchActivity(shareIntent);
                break;
            }
            case 2:
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                List<ResolveInfo> mLstInfo = this.share.activity
                        .getPackageManager().queryIntentActivities(intent, 0);

                if (!mLstInfo.isEmpty())
                {
                    List<Intent> targetIntents = new ArrayList<Intent>();
                    // Only handlers passing the same mms test as ShareMenu.hasMmsApp qualify; with
                    // none, the case ends without starting anything.
                    for (ResolveInfo info : mLstInfo)
                    {
                        ActivityInfo activityInfo = info.activityInfo;

                        if (activityInfo.packageName.contains("mms")
                                || activityInfo.name.contains("mms")
                                || (activityInfo.taskAffinity != null && activityInfo.taskAffinity
                                        .contains("mms")))
                        {
                            Intent targeted = new Intent(Intent.ACTION_SEND);
                            targeted.setType("text/plain");

                            // Example: shareContent "Read this ", content null and picDes "cover"
                            // give "Read this cover".
                            targeted.putExtra(
                                    Intent.EXTRA_TEXT,
                                    (this.share.shareContent == null ? ""
                                            : this.share.shareContent)
                                                    + (this.share.content == null ? ""
                                                            : this.share.content)
                                                    + (this.share.picDes == null ? ""
                                                            : this.share.picDes));

                            targeted.setPackage(activityInfo.packageName);
                            targetIntents.add(targeted);
                            // The list holds only this intent, so removing it leaves the
                            // initial-intents array empty and the chooser offers just this app.
                            Intent chooserIntent = Intent.createChooser(
                                    targetIntents.remove(0),
                                    APP.getString(R.string.choose_title));
                            if (chooserIntent == null)
                            {
                                // Returns without starting anything if no chooser intent was
                                // produced.
                                return;
                            }

                            chooserIntent.putExtra(
                                    Intent.EXTRA_INITIAL_INTENTS,
                                    targetIntents.toArray(new Parcelable[] {}));
                            try
                            {
                                this.share.activity.startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException anfe)
                            {

                            }
                            catch (Exception e)
                            {

                            }

                            // Leaves the for loop after the first match, so at most one MMS-like
                            // app is offered.
                            break;
                        }
                    }
                }
                break;
            }
            case 3:
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                List<ResolveInfo> mLstInfo = this.share.activity
                        .getPackageManager().queryIntentActivities(intent, 0);
                if (!mLstInfo.isEmpty())
                {
                    List<Intent> targetIntents = new ArrayList<Intent>();
                    for (ResolveInfo info : mLstInfo)
                    {
                        Intent targeted = new Intent(Intent.ACTION_SEND);
                        targeted.setType("text/plain");
                        ActivityInfo activityInfo = info.activityInfo;

                        // Every target gets the share title as subject, but only those passing the
                        // filter below are kept.
                        targeted.putExtra(Intent.EXTRA_SUBJECT,
                                APP.getString(R.string.share_title));

                        // Drops handlers whose package, class name or task affinity contains
                        // bluetooth or mms; a null task affinity counts as no match.
                        if ((!activityInfo.packageName.contains("bluetooth"))
                                && (!activityInfo.name.contains("bluetooth"))
                                && (!(activityInfo.taskAffinity != null && activityInfo.taskAffinity
                                        .contains("bluetooth")))
                                && (!activityInfo.packageName.contains("mms"))
                                && (!activityInfo.name.contains("mms"))
                                && (!(activityInfo.taskAffinity != null && activityInfo.taskAffinity
                                        .contains("mms"))))
                        {
                            targeted.putExtra(
                                    Intent.EXTRA_TEXT,
                                    (this.share.shareContent == null ? ""
                                            : this.share.shareContent)
                                                    + (this.share.content == null ? ""
                                                            : this.share.content)
                                                    + (this.share.picDes == null ? ""
                                                            : this.share.picDes));
                            targeted.setPackage(activityInfo.packageName);
                            targetIntents.add(targeted);
                        }
                    }
                    // With every handler filtered out there is nothing to choose from, so the tap
                    // does nothing further.
                    if (targetIntents.isEmpty())
                    {
                        return;
                    }
                    // As in ShareMenu.shareWithChooser, the first target is the main intent and
                    // the remaining ones become initial intents.
                    Intent chooserIntent = Intent.createChooser(
                            targetIntents.remove(0),
                            APP.getString(R.string.choose_title));
                    if (chooserIntent == null)
                    {
                        return;
                    }

                    chooserIntent.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            targetIntents.toArray(new Parcelable[] {}));
                    // Launch failures are caught, so a tap never propagates an exception from
                    // here.
                    try
                    {
                        this.share.activity.startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException anfe)
                    {

                    }
                    catch (Exception e)
                    {
                        
                    }
                }
                break;
            }
            // Other item values only close the dialog.
            default:
            {
                break;
            }
        }
    }
}

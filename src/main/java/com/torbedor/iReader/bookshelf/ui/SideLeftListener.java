package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemData;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItemListener;
import com.torbedor.iReader.lbs.LocationHelper;
import com.torbedor.iReader.lbs.ui.LBSWelcomeActivity;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.action.DownloadNavigator;
import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.util.CommonUtil;

final class SideLeftListener implements SlideItemListener {
    final ActivityBookShelf shelf;

    SideLeftListener(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final void onItemClick(SlideItemData item) {
        // The scroll reset runs before the null check, so a null item still triggers it.
        this.shelf.resetScrollIfNeeded();
        if (item != null) {
            item.badgeUrl = "";
            if (item != null) {
                item.badgeUrl = "";
                // A null or empty key does nothing beyond the badge and scroll reset.
                if (!(item.key == null || "".equals(item.key))) {
                    String key = item.key.toLowerCase();
                    if (key.startsWith("http://")) {
                        Intent intent = new Intent(APP.getCurrentActivity(), ActivityOnline.class);
                        // The intent carries the original key, not the lowercased one, so the
                        // URL's case is kept.
                        intent.putExtra("url", item.key);
                        intent.putExtra("naviIndex", 0);
                        APP.getCurrentActivity().startActivityForResult(intent, 4098);
                        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    } else if (key.startsWith("local://soft")) {
                        BrowserNavigator.openWebPage(UrlBuilder.build("http://api.reader.example/book/u/p/api.php?Act=sideApp"), true);
                    } else if (key.startsWith("local://plugin")) {
                        PluginNavigator.openPluginMainForResult();
                    } else if (key.startsWith("local://lbs")) {
                        // The location pages open when location is enabled or when no location is
                        // saved. A disabled location with a saved location leads to the GPS
                        // settings dialog instead.
                        if (LocationHelper.getInstance().isLocationEnabled() || TextUtils.isEmpty(LocationHelper.getInstance().getSavedLocation())) {
                            // With no saved location the welcome page opens. Otherwise the book
                            // page opens.
                            if (TextUtils.isEmpty(LocationHelper.getInstance().getSavedLocation())) {
                                APP.getCurrentActivity().startActivity(new Intent(APP.getAppContext(), LBSWelcomeActivity.class));
                            } else {
                                APP.getCurrentActivity().startActivity(new Intent(APP.getAppContext(), LBS_BookPage_Activity.class));
                            }
                            CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            APP.showDialog(APP.getString(R.string.gps_settings), APP.getString(R.string.gps_open_setting), R.array.gps_setting_btn_d, new LocationSettingsCallback());
                        }
                    } else if (key.startsWith("local://barcode")) {
                        Intent intent = new Intent(APP.getCurrentActivity(), CaptureActivity.class);
                        APP.getCurrentActivity().startActivity(intent);
                        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    } else if (key.startsWith("local://experience")) {
                        Intent intent = new Intent(APP.getCurrentActivity(), AccountExperienceActivity.class);
                        APP.getCurrentActivity().startActivity(intent);
                        CommonUtil.overridePendingTransitionCompat(APP.getCurrentActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    } else if (key.startsWith("local://download")) {
                        DownloadNavigator.openDownloadTab(0);
                    }
                }
            }
        }
    }
}

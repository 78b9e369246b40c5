/*
 * Shows one of two update prompts and holds the state its button listeners read: the PluginInfo,
 * the forced flag and the silent flag. The one-argument constructor asks to install an already
 * downloaded package and answers through UpdateClickListener. The two-argument constructor asks to
 * download and answers through InstallClickListener. Each constructor records today's date in its
 * own pref, which UpdateManager checks with isToday before showing that prompt again.
 */
package com.torbedor.iReader.update;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.CommonUtil;

public final class UpdateDialog {
    /**
     * These fields are package-private so the click listeners can read them directly.
     */
    PluginInfo updateInfo;
    boolean forceUpdate;
    boolean silent;
    private String title,installTitle,description;
    private ResultCallback installListener = new InstallClickListener(this);
    private ResultCallback updateListener = new UpdateClickListener(this);

    public UpdateDialog(PluginInfo plugin) {
        this.updateInfo =plugin;
        AppPrefs.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", CommonUtil.getTodayDate());

        this.forceUpdate = AppPrefs.getInstance().getBoolean("UPDATE_FORCE", false);

        String des = plugin.getPath();
        String p3 = "701003";
        
        // A forced install is checked first: the downloaded APK must be signed like the running
        // app and carry a version above 701003. If it fails, all pending update state is cleared
        // and a toast replaces the dialog.
        if(this.forceUpdate && !UpdateInfoParser.isNewerVersion(des, p3)) {
        	UpdateManager.getInstance();
			UpdateManager.clearPendingUpdates();
        	APP.showToast("更新包解析失败，建议您隔天再尝试");
        } else {
        	this.title = APP.getString(R.string.ask_tital);
            this.installTitle = APP.getString(R.string.update_install_title);
            // Forced mode uses its own button set, and clicks go to UpdateClickListener.
            APP.showDialog(this.title, this.installTitle, this.forceUpdate ? R.array.version_update_force_btn : R.array.alert_btn_d, this.updateListener);
        }
    }

    public UpdateDialog(PluginInfo plugin, boolean silent2) {
        this.title = APP.getString(R.string.update_title);
        this.description = AppPrefs.getInstance().getString("UPDATE_DES_PFE_KEY", "");
        AppPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", CommonUtil.getTodayDate());
        this.silent = silent2;

        // UPDATE_FORCE holds the Force value that UpdateInfoParser.parse last stored from the
        // server reply.
        this.forceUpdate = AppPrefs.getInstance().getBoolean("UPDATE_FORCE", false);

        this.updateInfo = plugin;
        APP.showDialog(this.title, this.description, this.forceUpdate ? R.array.alert_btn_update_force : R.array.alert_btn_update, this.installListener);
    }
}

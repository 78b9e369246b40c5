/*
 * Builds the main settings screen with reading style, display, effect, protect-eyes, backup and
 * restore, cache and reset rows, all filled from SettingsHub and UiConfig. onCreate finds and
 * decorates each row and attaches one shared item listener to the picker and action rows and one
 * shared switch listener to the toggles. Both are separate classes that hold this activity and
 * reach its package-private fields. refreshSettings and refreshEffectSettings copy stored values
 * into the rows on every resume. handleMessage and resetAllSettings reload stored values and
 * resync the screen filter service, and onResult starts a backup or restore thread.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.storage.BackupRestoreThread;
import com.torbedor.iReader.setting.storage.CacheCleaner;
import com.torbedor.iReader.ui.animation.ScrollAnimCallback;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

public class ActivitySettingDefault extends ActivityBase implements View.OnClickListener,
        ResultCallback
{
    private ThemeRelativeLayout topLayout;
    private ImageView_EX_TH backButton;// 返回按钮
    private TitleTextView titleText;// 标题

    /**
     * Package-private rows, reachable from the item and switch listener classes that receive them
     * as the clicked or toggled view.
     */
    Line_CheckBox fullscreenNextPageCheck;
    Line_CheckBox soundKeyCheck;
    Line_SlideText skinSetting;
    Line_SlideText protectEyesSetting;
    Line_CheckBox openBookEffect;

    Line_CheckBox page3dCheck;

    Line_SlideText autoScrollSetting;
    Line_SlideText pageTurnSetting;

    Line_SlideText backupSetting;
    Line_SlideText recoverySetting;
    Line_SlideText cleanCacheSetting;
    Line_SlideText resetSetting;
    Line_CheckBox pushSwitch;
    /**
     * Display toggles whose checked states are read back from the store in refreshSettings.
     */
    Line_CheckBox showStateCheck, topInfoCheck, bottomInfoCheck, batteryCheck;

    /**
     * Tab strip at the top; hidden together with the scroll view when the screen is opened with
     * SetType 1.
     */
    HLineSwitchAnimation switchAnimation;
    Line_CheckBox firstLineCheck;
    Line_CheckBox coverCheck;
    Line_CheckBox sideBookCheck;

    private GroupLinearLayout styleGroup;
    private GroupLinearLayout showGroup;
    private GroupLinearLayout otherGroup;
    private ScrollView scrollView;

    /**
     * Package-private, created in onCreate before any row listener is attached.
     */
    ReadConfigApplier readSetting;
    /**
     * Value of the SetType extra; stays 0 when the intent is null, which leaves the tab strip
     * shown.
     */
    private int setType;
    /**
     * Horizontal scroller whose scroll events go to scrollListener.
     */
    ScrollerFullScreenHorizontal scroller;
    /**
     * These listener objects are created during construction with this activity, before onCreate
     * has found any views.
     */
    private ScrollAnimCallback scrollListener = new ActivitySettingDefaultScrollListener(this);

    private AliquotItemListener itemListener = new ActivitySettingDefaultItemClickListener(this);

    private CheckLineListener checkListener = new ActivitySettingDefaultSwitchListener(this);
    /**
     * Package-private; handleMessage sets it back to null in the cache-clean branch.
     */
    CacheCleaner cacheManager;// 清楚缓存

    Line_SlideText lightSetting;
    Line_SlideText sleepSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_default_tab);

        scroller = (ScrollerFullScreenHorizontal) findViewById(R.id.setting_scroll_h);
        topLayout = (ThemeRelativeLayout) findViewById(R.id.setting_default_top_id);
        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        // The activity itself handles the back button through onClick.
        backButton.setOnClickListener(this);
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);

        readSetting = new ReadConfigApplier();
        scrollView = (ScrollView) findViewById(R.id.setting_soft);
        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        styleGroup = (GroupLinearLayout) findViewById(R.id.setting_default_style);
        showGroup = (GroupLinearLayout) findViewById(R.id.setting_default_show);
        otherGroup = (GroupLinearLayout) findViewById(R.id.setting_default_o);
        styleGroup.setGroupTitle(R.string.setting_font_pb);
        showGroup.setGroupTitle(R.string.setting_title_group_show);
        otherGroup.setGroupTitle(R.string.setting_title_group_other);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(R.string.setting);
        scroller.setScrollListener(scrollListener);

        Intent intent = getIntent();
        if (intent != null)
        {
            // Defaults to 0 when the extra is absent.
            setType = intent.getIntExtra("SetType", 0);
        }
        switchAnimation = (HLineSwitchAnimation) findViewById(R.id.SwitchAnimation);
        // SetType 1 hides both the tab strip and the scroll view; any other value fills the tabs
        // from UiConfig in the theme's default title color and animates to index 0.
        if (setType == 1)
        {
            switchAnimation.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        } else
        {
            switchAnimation.setItems(UiConfig.getSettingTabNames(), APP.themeManager
                    .getColor(R.color.color_font_default_title));
            switchAnimation.animateTo(0);
        }
        // The tab listener is attached in both cases, even when the strip is gone.
        switchAnimation.setListener(new ActivitySettingDefaultTabListener(this));

        GroupLinearLayout group = (GroupLinearLayout) findViewById(R.id.group_title_id);
        group.setGroupTitle(R.string.setting_title_group_soft_backup_reco);
        pushSwitch = (Line_CheckBox) findViewById(R.id.setting_push_switch);
        backupSetting = (Line_SlideText) findViewById(R.id.setting_soft_backup);
        recoverySetting = (Line_SlideText) findViewById(R.id.setting_soft_recovery);
        resetSetting = (Line_SlideText) findViewById(R.id.setting_resetting);
        cleanCacheSetting = (Line_SlideText) findViewById(R.id.setting_clean_cache_id);// 清除缓存
        pushSwitch.setIconRes(R.drawable.disturb_icon);
        cleanCacheSetting.setLeftIconRes(R.drawable.clean);
        backupSetting.setLeftIconRes(R.drawable.backup);
        recoverySetting.setLeftIconRes(R.drawable.restore);
        resetSetting.setLeftIconRes(R.drawable.restitute);

        pushSwitch.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        // The push switch, like every toggle below, shares checkListener, so one listener instance
        // serves all switch rows.
        pushSwitch.setListener(checkListener);

        resetSetting.setListener(itemListener);
        recoverySetting.setListener(itemListener);
        backupSetting.setListener(itemListener);
        // Backup, recovery, reset and cache rows only get titles here; their taps go to the shared
        // itemListener.
        cleanCacheSetting.setListener(itemListener);

        backupSetting.setLeftText(APP.getString(R.string.setting_soft_backUp));
        recoverySetting.setLeftText(APP.getString(R.string.setting_soft_recovery));
        resetSetting.setLeftText(APP.getString(R.string.setting_data_reset));
        cleanCacheSetting.setLeftText(APP.getString(R.string.setting_cache_clean));
        pushSwitch.setTitleRes(R.string.setting_push_switch);

        soundKeyCheck = (Line_CheckBox) findViewById(R.id.setting_read_sound_key_id);
        // Volume-key paging and full-screen tap paging are switches whose states come from the
        // store in refreshSettings.
        fullscreenNextPageCheck = (Line_CheckBox) findViewById(R.id.setting_fullscreen_nextpage_id);

        soundKeyCheck.setIconRes(R.drawable.trunpage_in_volume_keys);
        fullscreenNextPageCheck.setIconRes(R.drawable.fundisplay_click);
        soundKeyCheck.setListener(checkListener);

        fullscreenNextPageCheck.setListener(checkListener);

        soundKeyCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);

        fullscreenNextPageCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        soundKeyCheck.setTitleRes(R.string.setting_sound_effect);
        fullscreenNextPageCheck.setTitleRes(R.string.setting_fullscreen_nextpage);

        // These three switches show the store's indent, twoPage and realBook flags once
        // refreshSettings runs.
        firstLineCheck = (Line_CheckBox) findViewById(R.id.setting_groupItem_read_sh);
        coverCheck = (Line_CheckBox) findViewById(R.id.setting_groupItem_read_h_book_cover);
        sideBookCheck = (Line_CheckBox) findViewById(R.id.setting_groupItem_read_sb);

        firstLineCheck.setIconRes(R.drawable.first_line);
        coverCheck.setIconRes(R.drawable.view_twopage);
        sideBookCheck.setIconRes(R.drawable.book_side);
        firstLineCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        coverCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        sideBookCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);

        firstLineCheck.setListener(checkListener);
        coverCheck.setListener(checkListener);
        sideBookCheck.setListener(checkListener);
        firstLineCheck.setTitleRes(R.string.setting_frist_sj);
        coverCheck.setTitleRes(R.string.setting_cover_flower);
        sideBookCheck.setTitleRes(R.string.setting_book_bian);

        GroupLinearLayout group4 = (GroupLinearLayout) findViewById(R.id.group_title_id_effect);
        group4.setGroupTitle(R.string.setting_title_effect);
        page3dCheck = (Line_CheckBox) findViewById(R.id.setting_page_3d);
        autoScrollSetting = (Line_SlideText) findViewById(R.id.setting_autoscroll_effect_id);
        pageTurnSetting = (Line_SlideText) findViewById(R.id.setting_pageturn_effect_id);
        autoScrollSetting.setLeftIconRes(R.drawable.auto_reading);
        pageTurnSetting.setLeftIconRes(R.drawable.turn_page);
        page3dCheck.setIconRes(R.drawable.opengl);
        page3dCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        autoScrollSetting.setRightIconRes(R.drawable.arrow_down);
        pageTurnSetting.setRightIconRes(R.drawable.arrow_down);
        // Effect rows get no text here; refreshEffectSettings fills them when the screen resumes.
        page3dCheck.setListener(checkListener);
        autoScrollSetting.setListener(itemListener);
        pageTurnSetting.setListener(itemListener);

        skinSetting = (Line_SlideText) findViewById(R.id.setting_soft_skin_curr);
        skinSetting.setLeftIconRes(R.drawable.module_theme);
        skinSetting.setRightIconRes(R.drawable.arrow_next);
        // The skin row is routed to itemListener, not to this activity's onClick.
        skinSetting.setListener(itemListener);

        protectEyesSetting = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        protectEyesSetting.setLeftIconRes(R.drawable.eyes_protect_icon);
        protectEyesSetting.setRightIconRes(R.drawable.arrow_next);
        protectEyesSetting.setListener(itemListener);

        // The sleep and screen-close pickers sit in the protect-eyes group and show their values
        // only after refreshEffectSettings.
        GroupLinearLayout group5 = (GroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group5.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        sleepSetting = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSetting = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSetting.setLeftIconRes(R.drawable.remind);
        lightSetting.setLeftIconRes(R.drawable.display_switch);
        sleepSetting.setRightIconRes(R.drawable.arrow_down);
        lightSetting.setRightIconRes(R.drawable.arrow_down);
        sleepSetting.setListener(itemListener);
        lightSetting.setListener(itemListener);

        showStateCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_state_id);//显示在顶部状态栏check
        topInfoCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_topinfobar_id);
        bottomInfoCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_bottominfobar_id);
        batteryCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_battarytype_id);
        showStateCheck.setTitleRes(R.string.setting_showState);//显示在顶部状态栏check
        topInfoCheck.setTitleRes(R.string.setting_showtopbar);
        bottomInfoCheck.setTitleRes(R.string.setting_showbottombar);//底部信息栏check
        batteryCheck.setTitleRes(R.string.setting_showpercentBattery);//显示电池百分比check
        showStateCheck.setListener(checkListener);
        topInfoCheck.setListener(checkListener);
        bottomInfoCheck.setListener(checkListener);
        batteryCheck.setListener(checkListener);

        showStateCheck.setIconRes(R.drawable.taskbar);
        bottomInfoCheck.setIconRes(R.drawable.bottom_info);
        topInfoCheck.setIconRes(R.drawable.top_info);
        batteryCheck.setIconRes(R.drawable.bettery);

        bottomInfoCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        showStateCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        topInfoCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        batteryCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);

        // The open-book effect title and state are set later in refreshSettings.
        openBookEffect = (Line_CheckBox) findViewById(R.id.setting_soft_open_book_effect);
        openBookEffect.setListener(checkListener);
        openBookEffect.setIconRes(R.drawable.openbook_effect);
        openBookEffect.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
    }

    @Override
    public void onClick(View v)
    {
        // Handles the header back button, which onCreate registers here; the skin branch opens the
        // skin plugin for a result with an empty argument.
        int id = v.getId();
        if (R.id.public_top_btn_l == id)
        {
            finish();
        } else if (R.id.setting_soft_skin_curr == id)
        {
            PluginNavigator.openPluginSfForResult("");
        }
    }

    /**
     * Writes the 3D switch and the names of the current auto-scroll and page-turn effects, plus
     * the screen-close and sleep values from UiConfig, into their rows; refreshSettings calls it
     * near its end.
     */
    final void refreshEffectSettings()
    {
        page3dCheck.setTitleRes(R.string.setting_soft_3d);
        page3dCheck.setChecked(SettingsHub.getInstance().getStore().openGL);
        autoScrollSetting.setTexts(
                APP.getString(R.string.setting_autoscroll_effect),
                UiConfig.getAutoScrollEffectName());
        pageTurnSetting.setTexts(
                APP.getString(R.string.setting_pageturn_effect),
                UiConfig.getPageTurnEffectName());

        lightSetting.setTexts(APP.getString(R.string.setting_title_group_screenClose),
                UiConfig.getScreenCloseValue());
        sleepSetting.setTexts(APP.getString(R.string.setting_title_group_sleep),
                UiConfig.getSleepValue());
    }

    /**
     * Copies every stored switch and label from SettingsHub's general and store settings into the
     * rows, then refreshes the effect rows and reapplies the header theme; onResume and both
     * reload paths call it so the screen matches storage.
     */
    final void refreshSettings()
    {
        String skinName = SettingsHub.getInstance().getGeneral().readerTheme;
        // The skin row shows only its title; the right-hand text is left empty.
        skinSetting.setTexts(APP.getString(R.string.skin_and_font), "");

        boolean flag = SettingsHub.getInstance().getStore().protectEyesMode;
        protectEyesSetting.setTexts(APP.getString(R.string.setting_protect_eyes_model_text), flag ? APP
                .getString(R.string.setting_protect_eyes_model_on) : APP
                .getString(R.string.setting_protect_eyes_model_off));

        openBookEffect.setTitleRes(R.string.setting_soft_open_effect);
        // The switch shows the effect as on when animationDisabled is false, so the stored flag is
        // inverted here.
        openBookEffect.setChecked(!SettingsHub.getInstance().getGeneral().animationDisabled);
        topInfoCheck.setChecked(SettingsHub.getInstance().getStore().showTopInfoBar);
        bottomInfoCheck.setChecked(SettingsHub.getInstance().getStore().showBottomInfoBar);
        batteryCheck.setChecked(SettingsHub.getInstance().getStore().showBatteryNumber);

        firstLineCheck.setChecked(SettingsHub.getInstance().getStore().indent);
        coverCheck.setChecked(SettingsHub.getInstance().getStore().twoPage);
        sideBookCheck.setChecked(SettingsHub.getInstance().getStore().realBook);
        // Besides the open-book effect, the push switch is the only toggle read from the general
        // settings; the other toggles come from the store.
        pushSwitch.setChecked(SettingsHub.getInstance().getGeneral().pushEnabled);
        showStateCheck.setChecked(SettingsHub.getInstance().getStore().showSysBar);
        soundKeyCheck.setChecked(SettingsHub.getInstance().getStore().volumeKey);
        fullscreenNextPageCheck.setChecked(SettingsHub.getInstance().getStore().fullScreenNextPage);
        refreshEffectSettings();
        // Header views take the theme last, after reloadSettings may already have switched
        // APP.themeManager to the stored reader theme.
        topLayout.setTheme();
        titleText.setTheme();
        backButton.setTheme();
    }

    /**
     * Reacts to two message codes and ignores every other one; unlike the CHM screen it does not
     * pass messages on to the base class.
     */
    @Override
    protected final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2004:
            {
                // Reload must come before refreshSettings, otherwise the rows would show the
                // values from before the reload.
                reloadSettings();
                refreshSettings();
                // Offline downloads are stopped and initialised again after the settings reload.
                OfflineDownloadManager.getInstance().stopAll();
                OfflineDownloadManager.getInstance().init();
                // The screen filter service is started or stopped to match the reloaded
                // protect-eyes flag.
                boolean hasProtectEyes = SettingsHub.getInstance().getStore().protectEyesMode;
                if (hasProtectEyes)
                {
                    ScreenFilterService.start(this);
                } else
                {
                    ScreenFilterService.stop(this);
                }
            }
            break;
            case 900:
            {
                // This branch releases the cleaner reference and hides the progress dialog before
                // showing the clean_cache_succ toast.
                cacheManager = null;
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.clean_cache_succ));
            }
            break;
        }
    }

    @Override
    public void finish()
    {
        // Closes with the push_right animations, the same as the other setting screens.
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Reinitialises SettingsHub and then sets the app theme from the freshly loaded readerTheme;
     * being static, it touches no row, so callers must refresh the screen themselves.
     */
    static void reloadSettings()
    {
        SettingsHub.getInstance().init();
        APP.themeManager.setTheme(SettingsHub.getInstance()
                .getGeneral().readerTheme);
    }

    // 弹出选项菜单，选中项由回调处理
    static void showMenuDialog(ActivitySettingDefault activity, ArrayList list)
    {
        MenuDialog menudlg = new MenuDialog(activity);
        // Each call builds a new MenuDialog, and ActivitySettingDefaultMenuListener receives both
        // the activity and that dialog.
        menudlg.showMenu(list, 19, new ActivitySettingDefaultMenuListener(activity, menudlg));
    }

    // 恢复默认设置并刷新界面与护眼滤镜
    static void resetAllSettings(ActivitySettingDefault activity)
    {
        // Both setting groups are cleared and reset before reloadSettings runs, and the screen is
        // refreshed only after that reload.
        SettingsHub.getInstance().getGeneral().clearAll();
        SettingsHub.getInstance().getStore().resetAll();
        reloadSettings();
        activity.refreshSettings();
        if (SettingsHub.getInstance().getStore().protectEyesMode)
        {
            ScreenFilterService.start(activity);
        } else
        {
            ScreenFilterService.stop(activity);
        }
    }

    /**
     * For any id other than 2, bundle is cast to Boolean and unboxed once obj matches one of the
     * "restore" or "bak" literals by reference. A true flag then starts a BackupRestoreThread over
     * PATH.getBackupDir(), with false as the first argument for restore, true for backup, and obj
     * passed as the last argument.
     */
    @Override
    public final void onResult(int id, Object bundle, Object obj, int resultCode)
    {
        if (id != 2)
        {
            Boolean flag = (Boolean) bundle;
            if ("restore" == obj && flag)
            {
                //恢复数据
                BackupRestoreThread backupRestoreThread = new BackupRestoreThread(false,
                        PATH.getBackupDir(), (String) obj);
                backupRestoreThread.start();
            } else if ("bak" == obj && flag)
            {
                // 备份数据
                BackupRestoreThread backupRestoreThread = new BackupRestoreThread(true,
                        PATH.getBackupDir(), (String) obj);
                backupRestoreThread.start();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so values changed elsewhere while this screen was
        // paused show up.
        refreshSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result handling is left entirely to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

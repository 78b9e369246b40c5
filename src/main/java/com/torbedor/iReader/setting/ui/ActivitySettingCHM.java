/*
 * Builds a short settings screen with a status-bar switch, screen-close and sleep pickers and a
 * protect-eyes entry, and keeps their labels in step with stored settings. onCreate finds and
 * decorates each row and hands it one of three listener classes. Each listener keeps a reference
 * back to this activity and reaches the package-private row and readSetting fields.
 * refreshSettings reads SettingsHub's store and UiConfig, and onResume calls it, so values changed
 * in a menu or in the protect-eyes screen appear on return.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

public class ActivitySettingCHM extends ActivityBase
{
    private ImageView_EX_TH        backButton;                  // 返回按钮
    private TitleTextView          titleText;                  // 标题

    private Line_CheckBox          showStateCheck;
    /**
     * Created during construction with this activity; the listener only stores the reference, so
     * the row fields it compares against may still be null until onCreate fills them.
     */
    private AliquotItemListener    itemListener = new ActivitySettingCHMItemClickListener(this);
    /**
     * Package-private so ActivitySettingCHMSwitchListener can apply the status-bar choice through
     * it; created in onCreate, before any row listener can fire.
     */
    ReadConfigApplier              readSetting;

    /**
     * Package-private rows that the item listener identifies by reference comparison.
     */
    Line_SlideText                 lightSetting;
    Line_SlideText                 sleepSetting;
    Line_SlideText                 protectEyesSetting;
    private ThemeRelativeLayout	   topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_chm);
        readSetting = new ReadConfigApplier();
        topLayout = (ThemeRelativeLayout) findViewById(R.id.setting_default_top_id);
        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(R.string.setting);

        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        // The right header button is made invisible rather than gone, so it still keeps its space
        // in the title bar layout.
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
        GroupLinearLayout group = (GroupLinearLayout) findViewById(R.id.group_title_id_other);
        group.setGroupTitle(R.string.setting_title_group_other);

        group = (GroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSetting = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);

        sleepSetting = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSetting = (Line_SlideText) findViewById(R.id.setting_light_id);
        showStateCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_state_id);
        showStateCheck.setTitleRes(R.string.setting_showState);//显示在顶部状态栏check
        showStateCheck.setIconRes(R.drawable.taskbar);

        showStateCheck.setBackgroundRes(R.drawable.switch_checkbox_selector_0);

        sleepSetting = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSetting = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSetting.setLeftIconRes(R.drawable.remind);
        lightSetting.setLeftIconRes(R.drawable.display_switch);
        sleepSetting.setRightIconRes(R.drawable.arrow_down);
        lightSetting.setRightIconRes(R.drawable.arrow_down);
        sleepSetting.setListener(itemListener);
        lightSetting.setListener(itemListener);
        // 点击返回
        backButton.setOnClickListener(new ActivitySettingCHMBackClickListener(this));

        showStateCheck.setListener(new ActivitySettingCHMSwitchListener(this));

        protectEyesSetting.setLeftIconRes(R.drawable.eyes_protect_icon);
        protectEyesSetting.setRightIconRes(R.drawable.arrow_next);
        protectEyesSetting.setListener(itemListener);

        // The protect-eyes row shows the on or off text chosen from the stored flag;
        // refreshSettings repeats this on every resume.
        boolean flag = SettingsHub.getInstance().getStore().protectEyesMode;
        protectEyesSetting.setTexts(APP.getString(R.string.setting_protect_eyes_model_text), flag ? APP
                .getString(R.string.setting_protect_eyes_model_on) : APP
                .getString(R.string.setting_protect_eyes_model_off));
    }

    /**
     * Adds no handling of its own; every message goes to the base class.
     */
    @Override
    protected final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }

    @Override
    public void finish()
    {
        // The transition is set right after finishing so the closing screen slides out with the
        // push_right animations.
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Rereads the stored protect-eyes flag, status-bar visibility and the UiConfig screen-close
     * and sleep values and writes them into the rows, so each call shows what is currently stored.
     */
    final void refreshSettings()
    {
        boolean flag = SettingsHub.getInstance().getStore().protectEyesMode;
        protectEyesSetting.setTexts(APP.getString(R.string.setting_protect_eyes_model_text), flag ? APP
                .getString(R.string.setting_protect_eyes_model_on) : APP
                .getString(R.string.setting_protect_eyes_model_off));
        showStateCheck.setChecked(SettingsHub.getInstance().getStore().showSysBar);
        lightSetting.setTexts(APP.getString(R.string.setting_title_group_screenClose),
                UiConfig.getScreenCloseValue());
        sleepSetting.setTexts(APP.getString(R.string.setting_title_group_sleep),
                UiConfig.getSleepValue());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
		// Theme is reapplied to the header before the rows are refreshed, so a theme change made
		// elsewhere shows on return.
		topLayout.setTheme();
        titleText.setTheme();
    	refreshSettings();
    }
}

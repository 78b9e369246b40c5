/*
 * Protect-eyes settings screen with an on/off switch, three seek bars bound to the stored colour,
 * intensity and dim values, a restore-defaults row and an introduction image. onCreate reads every
 * initial value once from SettingsHub's store; nothing is reread on resume. Each control goes to a
 * small listener class that keeps a reference back to this activity. The three seek bars share one
 * callback and are package-private, reachable from those listener classes.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Setting_Seekbar;
import com.torbedor.iReader.View.box.SeekCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

public class ActivitySettingProtectEyes extends ActivityBase
{
    private TitleTextView  titleText;
    private ImageView_EX_TH backButton;// 返回按钮

    private ImageView introductionImage;
    Setting_Seekbar colorSeekBar;
    Setting_Seekbar alphaSeekBar;
    Setting_Seekbar brightnessSeekBar;
    Line_CheckBox protectEyesSwitch;
    private Line_SlideText defaultSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_protect_eyes_layout);

        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(R.string.setting_protect_eyes_model_text);

        // The right header button is gone here rather than invisible, so it takes no space, unlike
        // the other setting screens.
        findViewById(R.id.public_top_right).setVisibility(View.GONE);

        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        backButton.setOnClickListener(new ActivitySettingProtectEyesBackClickListener(this));

        protectEyesSwitch = (Line_CheckBox) findViewById(R.id.setting_protect_eyes_switch);
        protectEyesSwitch.setTitleText(APP.getString(R.string.setting_protect_eyes_model_text));

        // The switch starts from the stored protectEyesMode flag; its listener receives later
        // changes.
        boolean protectEyes = SettingsHub.getInstance().getStore().protectEyesMode;
        protectEyesSwitch.setChecked(protectEyes);

        // Uses its own switch selector instead of the switch_checkbox_selector_0 used on the other
        // setting screens.
        protectEyesSwitch.setBackgroundRes(R.drawable.eyes_protect_switch_selector);
        protectEyesSwitch.setListener(new ActivitySettingProtectEyesSwitchListener(this));

        introductionImage = (ImageView) findViewById(R.id.setting_protect_eyes_introduction);
        introductionImage.setOnClickListener(new ActivitySettingProtectEyesIntroClickListener(this));

        colorSeekBar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_color);
        int color = SettingsHub.getInstance().getStore().protectEyesColor;
        // Each bar is bound to a title, two fixed numbers and its stored value, and all three
        // report to the same seekBarListener.
        colorSeekBar.bind(R.string.setting_protect_eyes_color, 3500, 1000, color,
                          seekBarListener);

        alphaSeekBar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_alpha);
        int alpha = SettingsHub.getInstance().getStore().protectEyesIntensity;
        alphaSeekBar.bind(R.string.setting_protect_eyes_alpha, 100, 1, alpha, seekBarListener);

        brightnessSeekBar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_screenBrightness);
        int brightness = SettingsHub.getInstance().getStore().protectEyesDim;
        brightnessSeekBar.bind(R.string.setting_protect_eyes_screenBrightness, 80, 0, brightness,
                               seekBarListener);

        defaultSetting = (Line_SlideText) findViewById(R.id.setting_default);
        defaultSetting.setListener(new ActivitySettingProtectEyesDefaultClickListener(this));
        // The default row is indented by 10 dp converted to pixels for this device.
        defaultSetting.setIndent(CommonUtil.dipToPxInt(getApplicationContext(), 10));
        defaultSetting.setTexts(APP.getString(R.string.eyes_protect_default), "");
    }

    /**
     * Declared after onCreate but, as a field initializer, assigned during construction, so it is
     * already set when onCreate binds the seek bars; assigning it in onCreate after the bind calls
     * would pass null to them.
     */
    private SeekCallback seekBarListener = new ActivitySettingProtectEyesSeekListener(this);

    @Override
    public void finish()
    {
        // Closes with the push_right slide like the other setting screens.
        super.finish();
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }
}

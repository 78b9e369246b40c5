/*
 * Builds the PDF reader's settings screen from the pdf_setting layout and keeps its rows in step
 * with the stored settings. onCreate looks up and configures each row, attaching one shared check
 * listener and one shared slide listener. onResume re-themes the title bar and calls
 * refreshValues, which copies the current store values into the rows. A slide tap opens a menu
 * dialog or another activity. A menu choice is written through settingHelper and then calls
 * refreshValues again, so the rows show the new value at once.
 */
package com.torbedor.iReader.PDF.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.View.box.listener.CheckLineListener;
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

public class ActivitySettingPDF extends ActivityBase {
    /**
     * Set in onCreate and read by finish, which ignores closing during the first second.
     */
    private long            createTime;

    private ThemeRelativeLayout topLayout;
    private TitleTextView   titleText;
    /**
     * Created in onCreate. DialogItemClickListener writes menu choices through it, so it must
     * exist before any row can be tapped.
     */
    ReadConfigApplier    settingHelper;

    /**
     * Package-private so that SettingClickListener can tell which row was tapped by comparing the
     * view it receives against these fields.
     */
    Line_SlideText          sleepSlide;
    Line_SlideText          lightSlide;
    Line_SlideText          protectEyesSlide;
    private ImageView_EX_TH backButton;

    Line_CheckBox           showStateBox;
    Line_CheckBox           soundKeyCheckBox;

    /**
     * 监听Setting元素勾选变化
     */
    private CheckLineListener  checkListener  = new SettingCheckListener(this);
    /**
     * One instance serves the sleep, screen-close and protect-eyes rows. Its handler picks the
     * action by view identity, not by position.
     */
    private AliquotItemListener slideListener = new SettingClickListener(this);

    /**
     * Reads the store on every call rather than caching, so it reflects values changed on other
     * screens. The row fields must already be bound by onCreate, or the first setTexts call throws
     * a NullPointerException.
     */
    final void refreshValues() {
        boolean protectEyesMode = SettingsHub.getInstance().getStore().protectEyesMode;
        // Only the on/off label changes with the mode; the row title text stays the same.
        String protectEyesSilde = protectEyesMode ? APP.getString(R.string.setting_protect_eyes_model_on) :
                APP.getString(R.string.setting_protect_eyes_model_off);
        protectEyesSlide.setTexts(APP.getString(R.string.setting_protect_eyes_model_text), protectEyesSilde);

        showStateBox.setChecked(SettingsHub.getInstance().getStore().showSysBar);
        soundKeyCheckBox.setChecked(SettingsHub.getInstance().getStore().volumeKey);
        lightSlide.setTexts(APP.getString(R.string.setting_title_group_screenClose), UiConfig.getScreenCloseValue());
        sleepSlide.setTexts(APP.getString(R.string.setting_title_group_sleep), UiConfig.getSleepValue());
    }

    @Override
    protected final void handleMessage(Message message) {
        super.handleMessage(message);
    }

    @Override
    public void finish() {
        long curTime = System.currentTimeMillis();
        // Closing is ignored within 1000 ms of onCreate. For example, a back press 400 ms after
        // the screen opened leaves it open, and the user must press again.
        if (curTime - createTime < 1000) {
            return;
        }
        super.finish();
        // Set right after super.finish so that the slide-right transition applies to this exit.
        CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_setting);
        // Recorded after setContentView, so layout inflation time does not count toward the
        // one-second finish guard.
        createTime = System.currentTimeMillis();
        settingHelper = new ReadConfigApplier();

        topLayout = (ThemeRelativeLayout) findViewById(R.id.setting_default_top_id);
        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setText(R.string.setting);

        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        // INVISIBLE hides the right title-bar button but keeps its space in the layout.
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);

        GroupLinearLayout other = (GroupLinearLayout) findViewById(R.id.group_title_id_other);
        other.setGroupTitle(R.string.setting_title_group_other);

        showStateBox = (Line_CheckBox) findViewById(R.id.setting_read_show_state_id);
        showStateBox.setTitleRes(R.string.setting_showState);
        // This listener is shared with soundKeyCheckBox below.
        showStateBox.setListener(checkListener);
        showStateBox.setIconRes(R.drawable.taskbar);
        showStateBox.setBackgroundRes(R.drawable.switch_checkbox_selector_0);

        sleepSlide = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlide = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSlide.setLeftIconRes(R.drawable.remind);
        lightSlide.setLeftIconRes(R.drawable.display_switch);
        sleepSlide.setRightIconRes(R.drawable.arrow_down);
        lightSlide.setRightIconRes(R.drawable.arrow_down);
        sleepSlide.setListener(slideListener);
        lightSlide.setListener(slideListener);

        soundKeyCheckBox = (Line_CheckBox) findViewById(R.id.setting_read_sound_key_id);
        soundKeyCheckBox.setIconRes(R.drawable.trunpage_in_volume_keys);
        soundKeyCheckBox.setListener(checkListener);
        soundKeyCheckBox.setBackgroundRes(R.drawable.switch_checkbox_selector_0);
        soundKeyCheckBox.setTitleRes(R.string.setting_sound_effect);

        backButton.setOnClickListener(new BackClickListener(this));

        GroupLinearLayout protectEyes = (GroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        protectEyes.setGroupTitle(R.string.setting_protect_eyes_model_setting);

        protectEyesSlide = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        // Uses the same label logic as refreshValues. onResume calls refreshValues right after
        // this, which sets the row again from the store.
        boolean protectEyesMode = SettingsHub.getInstance().getStore().protectEyesMode;
        String protectEyesSilde = protectEyesMode ? APP.getString(R.string.setting_protect_eyes_model_on) :
                APP.getString(R.string.setting_protect_eyes_model_off);
        protectEyesSlide.setTexts(APP.getString(R.string.setting_protect_eyes_model_text), protectEyesSilde);
        protectEyesSlide.setLeftIconRes(R.drawable.eyes_protect_icon);
        protectEyesSlide.setRightIconRes(R.drawable.arrow_next);
        protectEyesSlide.setListener(slideListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reapplied on every resume, so a theme change made elsewhere shows when the
        // user returns.
        topLayout.setTheme();
        titleText.setTheme();
        refreshValues();
    }
}

/*
 * Reminder screen started by the reader's rest timer, showing a confirm button and a checkbox.
 * When the general nightMode setting is on, it swaps in night drawables and the night background
 * colour. Volume keys are swallowed while it is shown. A worker thread and a handler, both given
 * this activity, are created with each instance, and the thread starts on the first onResume only.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.SettingsHub;

/**
 *         休息提醒类
 */

public class Activity_RestMinder extends Activity {
    CheckBox noCheckBox;
    private ImageView yesButton;
    boolean dismissed = false;
    /**
     * Created together with the activity and started at most once, in onResume.
     */
    Thread worker = new RestMinderThread(this);
    Handler handler = new RestMinderHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_restminder);

        noCheckBox = (CheckBox) findViewById(R.id.restminder_no_id);
        yesButton = (ImageView) findViewById(R.id.yes_btn_id);
        yesButton.setOnClickListener(new RestMinderYesClickListener(this));
        if (SettingsHub.getInstance().getGeneral().nightMode) {
            yesButton.setImageResource(R.drawable.remind_night_switch_0);
            noCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
            ImageView cup = (ImageView) findViewById(R.id.rest_cup);
            cup.setImageResource(R.drawable.restreminder_cup_night);
            findViewById(R.id.bg_remain).setBackgroundColor(APP.getAppResources().getColor(R.color.color_read_tip_night));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super stops the volume keys from reaching the system
        // while the reminder is up.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 音量键被消费,不做处理
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 音量键被消费,不做处理
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;

        }
        return handled;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A Thread can be started only once, so later resumes skip it once its state has left NEW.
        if (worker.getState() == Thread.State.NEW)
            worker.start();
    }
}

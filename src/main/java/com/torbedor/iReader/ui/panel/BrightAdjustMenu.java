/*
 * Bottom panel for screen brightness, with a seek bar, a night-mode switch line and a light
 * checkbox, each forwarding changes through its own listener class to one BrightListener. Call
 * setBrightParams and setNightMode before buildMenu, because buildMenu reads those fields once to
 * configure the views; setLightChecked and hideNightItem act on the built views. The seek listener
 * writes the bar's value back into currentBright, so a rebuilt panel keeps the latest brightness.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.View.box.listener.SeekListener;

public final class BrightAdjustMenu extends BottomPopup {
    protected int unitStep;
    protected int minStep;//滑块最小状态
    protected int maxBright;//最大亮度
    protected int currentBright;
    private boolean lightChecked;
    private boolean nightMode; // 夜间模式开关
    private Line_CheckBox nightCheckBox; // 夜间模式开关
    private CheckBox lightCheckBox;
    BrightListener listener;
    private Line_SeekBar brightSeekBar; //亮度调节
    private CheckLineListener checkListener;
    private SeekListener seekListener;

    public BrightAdjustMenu(Context context) {
        super(context);
        unitStep = 1;
        // Stays -1 until setBrightParams or a seek event sets it; maxBright and minStep stay 0
        // until setBrightParams.
        currentBright = -1;
        checkListener = new AdjustCheckListener(this);
        seekListener = new AdjustSeekListener(this);
    }

    @Override
    public final void buildMenu(int id) {
        super.buildMenu(id);
        markOpen();

        ViewGroup body = (ViewGroup) inflater.inflate(
                R.layout.pop_adjust_bright, null);

        // 夜间模式开关
        nightCheckBox = (Line_CheckBox) body.findViewById(R.id.read_style_night);
        // 亮度调节
        brightSeekBar = (Line_SeekBar) body
                .findViewById(R.id.read_bright_adjust_group_id);
        BoxItem l_item = new BoxItem(0, R.drawable.icon_adjust_bright_small, 1);
        BoxItem r_item = new BoxItem(0, R.drawable.icon_adjust_bright_large, 0);
        // The end icons carry -unitStep and +unitStep; with setBrightParams' values that is -1 and
        // +1 on a bar with max 100 and min step 10.
        l_item.position = -unitStep;
        r_item.position = unitStep;
        brightSeekBar.setup(maxBright, minStep, currentBright, l_item, r_item, false);
        nightCheckBox.setTitleRes(R.string.read_style_night);
        nightCheckBox.setChecked(nightMode);
        nightCheckBox.setBackgroundRes(R.drawable.switch_round_selector);
        nightCheckBox.setListener(checkListener);
        brightSeekBar.setSeekListener(seekListener);

        lightCheckBox = (CheckBox) body.findViewById(R.id.light_check);
        lightCheckBox.setChecked(lightChecked);
        lightCheckBox
                .setOnCheckedChangeListener(new NightCheckChangeListener(this));

        setContent(body);
    }

    /**
     * Fixes max 100, min step 10 and unit 1 whatever was set before; only the current value and
     * the checkbox state come from the caller.
     */
    public final void setBrightParams(int currentBright, boolean lightChecked) {
        this.maxBright = 100;
        this.currentBright = currentBright;
        this.unitStep = 1;
        this.minStep = 10;
        this.lightChecked = lightChecked;
    }

    public final void setListener(BrightListener listener) {
        this.listener = listener;
    }

    /**
     * Needs buildMenu to have run, since lightCheckBox is only assigned there.
     */
    public final void setLightChecked(boolean flag) {
        lightCheckBox.setChecked(flag);
        lightCheckBox.invalidate();
    }

    public final void setNightMode(boolean flag) {
        // Only stored: the switch shows it at the next buildMenu, and an already built panel is
        // not updated.
        nightMode = flag;
    }

    public final void hideNightItem() {
        View line;
        if (nightCheckBox != null) {
            line = findViewById(R.id.line);
            line.setVisibility(View.GONE);
            nightCheckBox.setVisibility(View.GONE);
        }
    }
}

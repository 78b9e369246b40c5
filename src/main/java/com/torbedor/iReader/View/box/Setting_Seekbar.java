/*
 * Horizontal setting row with a title, a slider and a value label. The slider runs from zero,
 * while callers see values from minValue to maxValue. Call bind only after initView, because it
 * uses the inflated views; it sets the range, installs the listener and then applies the default
 * value. The value label changes only through setValueText.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

public class Setting_Seekbar extends ABSPluginView {
    private TextView titleView;
    private SeekBar seekBar;
    private TextView valueView;

    /**
     * The seek bar listener calls this without a null check, so it must be non-null once bind has
     * run.
     */
    SeekCallback callback;
    int maxValue;   //最大值
    int minValue;

    public Setting_Seekbar(Context context) {
        this(context, null);         //当有两个参数时，进行构造方法重载
    }

    public Setting_Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setProgress(int progress) {
        // Takes a real value: with minValue 10, setProgress(25) moves the bar to 15, and before
        // bind minValue is 0.
        seekBar.setProgress(progress - minValue);
    }

    public final void bind(int titleResId, int maxValue, int minValue, int defaultValue, SeekCallback callback) {
        // An inherited backgroundRes of 0 keeps the current background.
        if (backgroundRes != 0) {
            this.setBackgroundResource(backgroundRes);
        }

        titleView.setText(titleResId);
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.callback = callback;
        // With minValue 10 and maxValue 50, the bar spans 0 to 40.
        seekBar.setMax(maxValue - minValue);    //设置seekBar的进度条的最大值
        //给seekBar添加一个滑动监听器： 滑块值改变时的回调 ； 滑块按下时的回调； 滑块释放时的回调
        seekBar.setOnSeekBarChangeListener(new SettingSeekBarChangeListener(this));
        // This runs after the listener is installed, so the callback hears the default whenever
        // the progress actually changes; a default of 30 gives progress 20.
        seekBar.setProgress(defaultValue - minValue);    //设置seekBar的进度条从哪里开始
    }

    @Override
    protected final void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with attach set to true makes the layout's children part of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(this.getContext())
                .inflate(R.layout.setting_seekbar_layout, this, true);  //第三个参数表示附加到自身

        super.initView(context, attrs, defStyle);
        /* 拿到系统返回的typeArray */
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleAttributes.styleables);    //获取主题设置的属性

        titleView = (TextView) this.findViewById(R.id.setting_seekbar_detail);
        seekBar = (SeekBar) this.findViewById(R.id.setting_seekbar_seek);
        valueView = (TextView) this.findViewById(R.id.setting_seekbar_show);

        // An inherited textColor of 0 leaves the layout's own title color.
        if (this.textColor != 0) {
            titleView.setTextColor(textColor);
        }

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);   //垂直居中

        a.recycle();
    }

    public final void setValueText(String value) {
        this.valueView.setText(value);
    }
}

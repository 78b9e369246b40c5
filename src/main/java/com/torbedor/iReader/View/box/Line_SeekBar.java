package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.SeekChangeListener;
import com.torbedor.iReader.View.box.listener.SeekListener;

/****************************************
 * 带左右步进按钮的进度条: [-] ====o==== [+]
 *
 * The value runs from minValue to maxValue; the bar itself runs from 0 to maxValue - minValue.
 * A step button moves the value by its BoxItem's position, and keeps stepping every 100 ms while
 * it is held down. The listener hears each value while it moves (onSeeking) and the settled
 * value (onSeekChanged) when the finger lifts or 100 ms after the last step.
 ****************************************/
public class Line_SeekBar extends LinearLayout {

	SeekBar seekBar;
	int minValue;
	int maxValue;
	SeekListener seekListener;
	SeekChangeListener seekChangeListener;
	// true: onSeeking's third argument is the maximum; false: the percent of the range.
	private boolean reportMax;

	private TextView leftButton;
	private TextView rightButton;

	final Handler handler = new LineSeekBarHandler(this);

	public Line_SeekBar(Context context) {
		this(context, null);
	}

	public Line_SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		leftButton = newStepButton(context);
		seekBar = new SeekBar(context);
		rightButton = newStepButton(context);

		addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutParams barLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		barLp.weight = 1.0f;
		addView(seekBar, barLp);
		addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		seekBar.setOnSeekBarChangeListener(new LineSeekBarChangeListener(this));
	}

	private TextView newStepButton(Context context) {
		TextView button = new TextView(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		button.setPadding(pad, pad, pad, pad);
		button.setGravity(Gravity.CENTER);
		button.setClickable(true);
		button.setOnClickListener(new LineSeekBarClickListener(this));
		button.setOnLongClickListener(new LineSeekBarLongClickListener(this));
		return button;
	}

	/**
	 * left and right are the step buttons: backgroundRes is the icon (0 shows a "-" or "+"), and
	 * position the step added to the value. reportMax picks what onSeeking gets as its third
	 * argument: the maximum (true) or the percent of the range (false).
	 */
	public final void setup(int max, int min, int current, BoxItem left, BoxItem right,
			boolean reportMax) {
		this.reportMax = reportMax;
		bindButton(leftButton, left);
		bindButton(rightButton, right);
		update(max, min, current);
	}

	private static void bindButton(TextView button, BoxItem item) {
		button.setTag(item);
		if (0 != item.backgroundRes) {
			button.setText(null);
			button.setBackgroundResource(item.backgroundRes);
		} else {
			button.setText(item.position < 0 ? "-" : "+");
		}
	}

	/** New range and value; a value outside the range is shown at the nearer end. */
	public final void update(int max, int min, int current) {
		maxValue = max;
		minValue = min;
		seekBar.setMax(Math.max(0, max - min));
		seekBar.setProgress(Math.max(0, Math.min(current, max) - min));
	}

	public final int getValue() {
		return seekBar.getProgress() + minValue;
	}

	public final void setSeekListener(SeekListener listener) {
		seekListener = listener;
	}

	public final void setSeekChangeListener(SeekChangeListener listener) {
		seekChangeListener = listener;
	}

	/** Reports the value while it moves. */
	void updateProgress() {
		if (null == seekListener)
			return;
		int value = seekBar.getProgress() + minValue;
		int extra;
		if (reportMax) {
			extra = maxValue;
		} else {
			int range = maxValue - minValue;
			extra = range <= 0 ? 0 : seekBar.getProgress() * 100 / range;
		}
		seekListener.onSeeking(this, value, extra);
	}

	/** The finger touched (true) or left (false) the bar. */
	void trackingChanged(boolean tracking) {
		if (null != seekChangeListener)
			seekChangeListener.onSeekTracking(this, tracking);
	}

	/** The finger left the bar: the value is settled now. */
	void commitProgress() {
		trackingChanged(false);
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
	}

	private void step(BoxItem item) {
		seekBar.setProgress(seekBar.getProgress() + item.position);
	}

	/** One step; the value is settled 100 ms after the last step. */
	void onItemClick(BoxItem item) {
		step(item);
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 100);
	}

	/** Steps once, and again every 100 ms while the button stays pressed. */
	void onItemLongPress(View view, BoxItem item) {
		step(item);
		if (view.isPressed() && view.isEnabled()) {
			handler.postDelayed(new LineSeekBarLongPressTask(this, view, item), 100);
		} else {
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 100);
		}
	}
}

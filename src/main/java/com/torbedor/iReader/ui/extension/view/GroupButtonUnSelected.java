package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.ui.base.BaseGroupButton;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

/**
 * A dialog's button row: the buttons keep no selected state, so every tap is reported, also a
 * second tap on the same button. The first button takes the left background and colour, the last
 * the right ones, the others the middle ones.
 */
public class GroupButtonUnSelected extends BaseGroupButton {
	private int textColorRes;
	private int leftBg, rightBg, middleBg;
	private int colorLeft, colorRight, colorMiddle;
	private ButtonChangeListener userListener;

	private final ButtonChangeListener relay = new ButtonChangeListener() {
		public void onChange(int index, Object value) {
			clearSelection();
			if (userListener != null)
				userListener.onChange(index, value);
		}
	};

	public GroupButtonUnSelected(Context context) {
		super(context);
		super.setCompoundChangeListener(relay);
	}

	public GroupButtonUnSelected(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setCompoundChangeListener(relay);
	}

	@Override
	public void setCompoundChangeListener(ButtonChangeListener listener) {
		userListener = listener;
	}

	/** Text colour resource of every button whose own colour is not set. */
	public void setColor(int colorRes) {
		textColorRes = colorRes;
	}

	public void setBackgroundID(int left, int right, int middle) {
		leftBg = left;
		rightBg = right;
		middleBg = middle;
	}

	/** Colour values (not resources); 0 keeps the colour of setColor. */
	public void setColorLeft(int color) {
		colorLeft = color;
	}

	public void setColorRight(int color) {
		colorRight = color;
	}

	public void setColorMiddle(int color) {
		colorMiddle = color;
	}

	/** Builds one button per entry of the string-array resource and styles them. */
	public void show(int stringArrayRes) {
		setItems(getResources().getTextArray(stringArrayRes));
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int bg, color;
			if (i == 0) {
				bg = leftBg;
				color = colorLeft;
			} else if (i == count - 1) {
				bg = rightBg;
				color = colorRight;
			} else {
				bg = middleBg;
				color = colorMiddle;
			}
			if (bg != 0)
				child.setBackgroundResource(bg);
			if (child instanceof TextView) {
				if (color != 0)
					((TextView) child).setTextColor(color);
				else if (textColorRes != 0)
					((TextView) child).setTextColor(getResources().getColor(textColorRes));
			}
		}
	}
}

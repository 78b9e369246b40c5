package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.util.CommonUtil;

/**
 * A text line that marks every occurrence of the search keyword.
 */
public class SearchTextView extends TextView {

	public SearchTextView(Context context) {
		super(context);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** An empty keyword shows the text as it is. */
	public void setSearchKeyWords(String text, String keyword) {
		if (text == null)
			text = "";
		if (TextUtils.isEmpty(keyword))
			setText(text);
		else
			setText(CommonUtil.highlightKeyword(text, keyword));
	}
}

package com.vellelor.iReader.one360;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * The attribute arrays the custom views pass to obtainStyledAttributes; each is the matching
 * R.styleable array (declared in values/attrs_box.xml), read by position.
 */
public final class StyleAttributes {
	/** 0 background, 1 subject colour, 2 value colour, 3 title, 4 title margin. */
	public static final int[] pluginView = R.styleable.PluginView;

	/** 0 background, 1 text colour. */
	public static final int[] styleables = R.styleable.PluginStyle;

	/** SlideMenu_EX: 2 content layout, 5 width base. */
	public static final int[] attrs = R.styleable.SlideMenu;

	/** View_BookShelfList: 3 shelf background. */
	public static final int[] BookShelfList = R.styleable.BookShelfList;

	private StyleAttributes() {
	}
}

/*
 * A bottom popup that shows reading themes and reading styles as two horizontal rows of tappable
 * tiles. setData and setSelection store the entry maps and the selected paths, and show must come
 * after them. show builds one tile per entry and notes the selected tile's child index, then
 * scrolls each row to that tile. An entry whose path starts with "theme_user" goes to its row's
 * more button instead of a tile, and a theme with an empty path is skipped. Taps go to
 * ThemeClickListener and StyleClickListener, which read the ThemeItem from the tapped view's tag,
 * update the highlights and report to the StyleChangeListener. getThemeByName looks up the third
 * map by path.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.read.settings.ThemeConfig;
import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.listener.StyleChangeListener;
import com.torbedor.iReader.util.CommonUtil;

import java.util.Iterator;
import java.util.Map;

public final class ReadStylePanel extends BottomPopup {
	/**
	 * Map values are ThemeItems. mLayoutMap is iterated without a null check, so it must be set
	 * before show or getThemeByName.
	 */
	private Map mStyleMap;
	private Map mThemeMap;
	private Map mLayoutMap;
	LinearLayout themeLayout;
	LinearLayout styleLayout;
	private String selectedTheme;
	private String selectedLayout;
	private String selectedStyle;
	/**
	 * Child index in themeLayout of the selected theme tile. ThemeClickListener also updates it,
	 * and show does not reset it, so with no match it keeps its earlier value, which is 0 at
	 * first.
	 */
	int selectedThemeIndex;
	private int selectedStyleIndex;
	StyleChangeListener styleChangeListener;
	CompoundButton_EX themeMoreButton;
	CompoundButton_EX styleMoreButton;
	private View.OnClickListener themeClickListener = new ThemeClickListener(this);
	private View.OnClickListener styleClickListener = new StyleClickListener(this);

	public ReadStylePanel(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Matches paramString against each item's themePath, not its name, and returns the first hit
	 * in the map's iteration order, or null when none matches.
	 */
	public final ThemeItem getThemeByName(String paramString) {
		Iterator localIterator = this.mLayoutMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			ThemeItem localThemeItem = (ThemeItem) localEntry.getValue();
			if (paramString.equals(localThemeItem.themePath))
				return localThemeItem;
		}
		return null;
	}

	@Override
	public final void show(int paramInt) {
		super.show(paramInt);
		markOpen();
		ViewGroup localRootView = (ViewGroup) this.inflater.inflate(
				R.layout.pop_read_style, null);
		this.themeLayout = ((LinearLayout) localRootView
				.findViewById(R.id.read_Theme));
		this.styleLayout = ((LinearLayout) localRootView
				.findViewById(R.id.read_Style));
		this.themeMoreButton = ((CompoundButton_EX) localRootView
				.findViewById(R.id.read_Theme_more));
		this.styleMoreButton = ((CompoundButton_EX) localRootView
				.findViewById(R.id.read_style_more));
		this.themeLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		// 16 is Gravity.CENTER_VERTICAL. These params, with 10 dp margins on both sides, are
		// shared by every tile wrapper in both rows.
		localLayoutParams.gravity = 16;
		Context localContext = getContext();
		localLayoutParams.leftMargin = CommonUtil.dipToPxInt(localContext, 10);
		localLayoutParams.rightMargin = localLayoutParams.leftMargin;
		if (this.mThemeMap != null) {
			// Counts only the tiles actually added, so it equals each tile's child index in
			// themeLayout; user and empty-path entries do not advance it.
			int i = 0;
			Iterator localIterator2 = this.mThemeMap.entrySet().iterator();
			while (localIterator2.hasNext()) {
				Drawable localDrawable2;
				Map.Entry localEntry2 = (Map.Entry) localIterator2.next();
				ThemeItem localThemeItem2 = (ThemeItem) localEntry2.getValue();
				String str3 = "summary:" + localThemeItem2.themeName + " "
						+ localThemeItem2.themePath;
				// A null selectedTheme simply matches nothing.
				boolean bool = localThemeItem2.themePath
						.equals(this.selectedTheme);
				// The else below belongs to the inner if, so an entry with an empty path gets
				// neither a tile nor the more button.
				if (!TextUtils.isEmpty(localThemeItem2.themePath))
					if (localThemeItem2.themePath.startsWith("theme_user")) {
						// The user theme gets no tile; its item rides on the more button's tag for
						// ThemeClickListener.
						this.themeMoreButton.setTag(localThemeItem2);
						this.themeMoreButton.setSelected(bool);
						this.themeMoreButton
								.setOnClickListener(this.themeClickListener);
					} else {
						ImageViewStyle localImageViewStyle2 = new ImageViewStyle(
								localContext);
						ThemeConfig localThemeConfig4 = ThemeConfig
								.load(localThemeItem2.themePath);
						Bitmap localBitmap4 = BitmapCache.getInstance()
								.loadFile(localThemeItem2.themeThumb);
						localDrawable2 = null;
						// without a thumbnail, fall back to the background image, then to the background colour
						if (localBitmap4 == null)
							if (localThemeConfig4.useBgImg) {
								localBitmap4 = BitmapCache.getInstance()
										.loadFile(localThemeConfig4.bgImgPath);
								if (localBitmap4 == null)
									localDrawable2 = new ColorDrawable(
											localThemeConfig4.bgColor);
							} else {
								localDrawable2 = new ColorDrawable(
										localThemeConfig4.bgColor);
							}
						// A loaded bitmap, whether thumbnail or background image, always wins over
						// the colour chosen above.
						if (localBitmap4 != null)
							localDrawable2 = new BitmapDrawable(localBitmap4);
						localImageViewStyle2.setDrawable(localDrawable2);
						localImageViewStyle2
								.setBackgroundResource(R.drawable.read_theme);
						localImageViewStyle2.isSelected(bool);
						if (bool)
							this.selectedThemeIndex = i;
						int j = i + 1;
						ThemeConfig localThemeConfig5 = ThemeConfig
								.load(localThemeItem2.themePath);
						localImageViewStyle2.init(APP.themeManager
								.getColor(R.color.color_font_Subject_Selector),
								localThemeConfig5.themeName,
								localThemeConfig5.fontColor);
						// The tile is a 50 dp square centred in a wrapper (17 is Gravity.CENTER).
						// The wrapper holds the tag and the click listener, and the click
						// listeners expect the tile as its child 0.
						LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
								CommonUtil.dipToPxInt(getContext(), 50),
								CommonUtil.dipToPxInt(getContext(), 50));
						localLayoutParams4.gravity = 17;
						LinearLayout localLinearLayout6 = new LinearLayout(
								localContext);
						localLinearLayout6.addView(localImageViewStyle2,
								localLayoutParams4);
						localLinearLayout6.setTag(localThemeItem2);
						localLinearLayout6
								.setOnClickListener(this.themeClickListener);
						this.themeLayout.addView(localLinearLayout6,
								localLayoutParams);
						i = j;
					}
			}
		}
		if (this.mStyleMap != null) {
			int j = 0;
			Iterator localIterator1 = this.mStyleMap.entrySet().iterator();
			while (localIterator1.hasNext()) {
				Map.Entry localEntry1 = (Map.Entry) localIterator1.next();
				ThemeItem localThemeItem1 = (ThemeItem) localEntry1.getValue();
				boolean bool2;
				// bool2 is true for an unselected style and becomes the tile's enabled flag, so
				// the selected style's icon is disabled; StyleClickListener keeps the same rule.
				if (localThemeItem1.themePath.equals(this.selectedStyle))
					bool2 = false;
				else
					bool2 = true;
				LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
						CommonUtil.dipToPxInt(getContext(), 45),
						CommonUtil.dipToPxInt(getContext(), 45));
				localLayoutParams3.gravity = 17;
				// The display name, falling back to the default string, picks one of four icons by
				// comparison against localized strings.
				String str2 = APP.resolveString(localThemeItem1.themeName,
						APP.getString(R.string.def));
				if (localThemeItem1.themePath.startsWith("theme_user")) {
					this.styleMoreButton.setTag(localThemeItem1);
					this.styleMoreButton.setSelected(!bool2);
					this.styleMoreButton.setOnClickListener(this.styleClickListener);
				} else {
					ImageViewStyle localImageViewStyle1 = null;
					if (str2.equals(APP.getString(R.string.publish))) {
						localImageViewStyle1 = new ImageViewStyle(getContext());
						localImageViewStyle1
								.setImageResource(R.drawable.read_style_jingpin_selector);
					} else if (str2.equals(APP.getString(R.string.web))) {
						localImageViewStyle1 = new ImageViewStyle(getContext());
						localImageViewStyle1
								.setImageResource(R.drawable.read_style_wangwen_selector);
					} else if (str2.equals(APP.getString(R.string.fresh))) {
						localImageViewStyle1 = new ImageViewStyle(getContext());
						localImageViewStyle1
								.setImageResource(R.drawable.read_style_qingshuang_selector);
					} else if (str2.equals(APP.getString(R.string.def))) {
						localImageViewStyle1 = new ImageViewStyle(getContext());
						localImageViewStyle1
								.setImageResource(R.drawable.read_style_def_selector);
					}
					LinearLayout localLinearLayout5 = new LinearLayout(localContext);
					// A name that matches none of the four still gets an empty wrapper, which is
					// added and counted, so the indices stay aligned with the children.
					if (localImageViewStyle1 != null) {
						localLinearLayout5.addView(localImageViewStyle1,
								localLayoutParams3);
						localImageViewStyle1.setEnabled(bool2);
					}
					if (!bool2)
						this.selectedStyleIndex = j;
					int k = j + 1;
					localLinearLayout5.setOnClickListener(this.styleClickListener);
					localLinearLayout5.setTag(localThemeItem1);
					String str1 = "mStyleMap summary:" + localThemeItem1.themeName
							+ " " + localThemeItem1.themePath + "  " + str2;
					// Wrappers take the shared 10 dp-margin params; the 45 dp params size only the
					// icon.
					this.styleLayout.addView(localLinearLayout5, localLayoutParams);
					j = k;
				}
			}
		}
		Iterator localIterator = this.mLayoutMap.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			String str4 = "mLayoutMap:" + ((ThemeItem) localEntry.getValue()).themeName
					+ " " + ((ThemeItem) localEntry.getValue()).themePath + " "
					+ (String) localEntry.getKey();
		}
		setContent(localRootView);
		LinearLayout localLinearLayout1 = (LinearLayout) this.themeLayout
				.getChildAt(this.selectedThemeIndex);
		((HorizontalScrollView) this.themeLayout.getParent()).requestChildFocus(
				this.themeLayout, localLinearLayout1);
		LinearLayout localLinearLayout2 = (LinearLayout) this.styleLayout
				.getChildAt(this.selectedStyleIndex);
		((HorizontalScrollView) this.styleLayout.getParent()).requestChildFocus(
				this.styleLayout, localLinearLayout2);
	}

	public final void setStyleChangeListener(StyleChangeListener paramStyleChangeListener) {
		this.styleChangeListener = paramStyleChangeListener;
	}

	/**
	 * The arguments are the theme, layout and style paths, in that order.
	 */
	public final void setSelection(String paramString1, String paramString2,
			String paramString3) {
		this.selectedStyle = paramString3;
		this.selectedLayout = paramString2;
		this.selectedTheme = paramString1;
	}

	/**
	 * The argument order is theme, style, layout, which differs from the order of the assignments.
	 */
	public final void setData(Map paramMap1, Map paramMap2, Map paramMap3) {
		this.mStyleMap = paramMap2;
		this.mThemeMap = paramMap1;
		this.mLayoutMap = paramMap3;
	}
}

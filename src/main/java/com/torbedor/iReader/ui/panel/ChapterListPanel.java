/*
 * A full-window panel that lists a book's chapters, bookmarks and notes on swipeable pages beneath
 * a row of tabs with a sliding cursor bar. The setters only store fields and show reads them, so
 * they must all run before show. show inflates the layout, sizes the cursor to one tab's width and
 * paints the background. It then wires AliquotSelectListener, which turns a tab tap into a page,
 * and CursorPageListener, which turns a page change into a cursor slide. pager, cursor,
 * currentPage and the list and listener fields are package-private and shared with the helper
 * classes in this package. refresh reloads the pages after the lists change.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public final class ChapterListPanel extends BaseWindow {
	private LinearLayout headerLayout;
	ZYViewPager pager;
	private PagerAdapter pagerAdapter;
	private String bookName;
	public int backgroundColor;
	public int textColor;
	public String backgroundPath;
	/**
	 * Tab items. They must be set and non-empty before show, which divides the screen width by
	 * their count.
	 */
	private ArrayList aliquots;
	private Line_Aliquots aliquotLine;
	List chapters;
	List bookmarks;
	List notes;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	ImageView cursor;
	private AliquotListener aliquotListener = new AliquotSelectListener(this);
	/**
	 * Index of the page the cursor bar now sits under; CursorPageListener reads it as the start of
	 * each slide and then updates it.
	 */
	int currentPage = 0;
	private OnPageChangeListener pageChangeListener = new CursorPageListener(this);

	public ChapterListPanel(Context paramContext) {
		super(paramContext);
	}

	@Override
	public final void show(int paramInt) {
		super.show(paramInt);
		disableIntercept();
		markOpen();
		ViewGroup localRootView = (ViewGroup) this.inflater.inflate(
				R.layout.pop_read_chap_list2, null);
		this.headerLayout = ((LinearLayout) localRootView
				.findViewById(R.id.chapViewHead));
		this.pager = ((ZYViewPager) localRootView
				.findViewById(R.id.chapViewPager));
		this.pagerAdapter = new ChapterPagerAdapter(this);
		this.pager.setAdapter(this.pagerAdapter);
		this.aliquotLine = ((Line_Aliquots) localRootView
				.findViewById(R.id.aliquot_ex));
		this.aliquotLine.setItems(this.aliquots);
		this.cursor = ((ImageView) localRootView.findViewById(R.id.cursor));
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		APP.getCurrentActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		// The bar is one tab wide and 2 dp high: a 1080 px wide screen with 3 tabs gives a 360 px
		// bar, which CursorPageListener moves by that width per page.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				localDisplayMetrics.widthPixels / this.aliquots.size(),
				CommonUtil.dipToPxInt(getContext(), 2));
		// The negative margin lifts the bar 3 dp up into the view above it.
		localLayoutParams.topMargin = CommonUtil.dipToPxInt(getContext(), -3);
		this.cursor.setLayoutParams(localLayoutParams);
		this.cursor.setBackgroundColor(APP.getAppResources().getColor(
				R.color.color_font_Subject_Selector));
		TextView localTextView = (TextView) this.headerLayout
				.findViewById(R.id.book_name);
		localTextView.setTextColor(this.textColor);
		localTextView.setText(this.bookName);
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		// RGB_565 drops alpha and takes two bytes a pixel instead of four.
		localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		localOptions.inPurgeable = true;
		// A null or empty path uses the plain colour; if the image fails to load, no background is
		// set at all.
		if (TextUtils.isEmpty(this.backgroundPath)) {
			setBackgroundColor(this.backgroundColor);
		} else {
			Bitmap localBitmap = BitmapCache.getInstance().loadFileWith(
					this.backgroundPath, localOptions);
			DisplayMetrics localDisplayMetrics2;
			Bitmap localBitmap2;
			Canvas localCanvas;
			BitmapDrawable localBitmapDrawable;
			if (localBitmap != null) {
				localDisplayMetrics2 = new DisplayMetrics();
				APP.getCurrentActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(localDisplayMetrics2);
				localBitmap2 = Bitmap.createBitmap(localDisplayMetrics2.widthPixels,
						localDisplayMetrics2.heightPixels, Bitmap.Config.RGB_565);
				localCanvas = new Canvas(localBitmap2);
				localBitmapDrawable = new BitmapDrawable(localBitmap);
				// small images are tiled to fill the screen
				if (localBitmap.getWidth() < 400)
					localBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
							Shader.TileMode.REPEAT);
				localBitmapDrawable.setBounds(new Rect(0, 0,
						localDisplayMetrics2.widthPixels,
						localDisplayMetrics2.heightPixels));
				localBitmapDrawable.draw(localCanvas);
				setBackgroundDrawable(localBitmapDrawable);
			}
		}
		this.aliquotLine.setListener(this.aliquotListener);
		localTextView.setOnClickListener(new ChapterListClickListener(this));
		this.pager.setOnPageChangeListener(this.pageChangeListener);
		// -1 by -1 is MATCH_PARENT both ways, so the inflated layout fills the panel.
		addView(localRootView, new LinearLayout.LayoutParams(-1, -1));
	}

	public final void setBackground(int paramInt1, int paramInt2,
			String paramString) {
		this.backgroundColor = paramInt1;
		this.textColor = paramInt2;
		this.backgroundPath = paramString;
	}

	public final void setBookName(String paramString) {
		this.bookName = paramString;
	}

	/**
	 * A null list falls back to the default items UiConfig gives for paramInt.
	 */
	public final void setAliquots(ArrayList paramArrayList, int paramInt) {
		if (paramArrayList == null)
			paramArrayList = UiConfig.getAliquotItems(paramInt);
		this.aliquots = paramArrayList;
	}

	public final void setChapters(List paramList) {
		this.chapters = paramList;
	}

	/** The rows of the bookmark and note pages. */
	public final void setMarks(List bookmarks, List notes) {
		this.bookmarks = bookmarks;
		this.notes = notes;
	}

	/** Hears a tap and a long press on a row of any page; the row's item is the list's item. */
	public final void setItemListener(AdapterView.OnItemClickListener click,
			AdapterView.OnItemLongClickListener longClick) {
		this.itemClickListener = click;
		this.itemLongClickListener = longClick;
	}

	@Override
	protected final boolean hitTest(float paramFloat1, float paramFloat2) {
		return true;
	}

	@Override
	public final void onShow() {
		startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.options_panel_enter));
	}

	@Override
	public final void onHide() {
		// The exit animation runs on the whole panel through animateView, while onShow starts the
		// enter animation directly.
		animateView(
				this,
				AnimationUtils.loadAnimation(getContext(),
						R.anim.options_panel_exit));
	}

	/**
	 * Before show there is no adapter, so this does nothing.
	 */
	public final void refresh() {
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}
}

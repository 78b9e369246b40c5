/*
 * Full-screen search dialog over the bookshelf: typing runs a local database search through
 * SearchTextWatcher and SearchManager, and SearchAdapter lists the results. The first time the
 * TempPrefs flag "QuanPinUpdate" is unset, show starts QuanPinUpdateThread behind a progress
 * dialog; once the flag is set, show focuses the input directly. Views are looked up in onCreate,
 * so view fields stay null until the first show. Helper listeners in this package read and write
 * the package-private fields directly. Rows can be refreshed by book path after a download or a
 * reading-position change.
 */
package com.torbedor.iReader.bookshelf.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.account.ui.DurationUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.model.Geometry;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

public final class SearchDialog extends Dialog {
	/**
	 * Created at most once per dialog instance.
	 */
	private QuanPinUpdateThread	    quanPinTask;

	Context				            context;
	SearchAdapter		            adapter;

	private ThemeRelativeLayout	    rootLayout;

	private ImageView_EX_TH		    backButton;
	ImageView			            scanIcon;
	EditText			            searchInput;

	private ThemeLinearLayout	    titleBar;

	InputMethodManager	            inputManager;

	Button				            dismissButton;

	View				            divider;

	private View				    contentView;
	ListView			            resultList;

	View				            itemView;
	TextView			            promptView;

	private WindowManager		    windowManager;
	private Button				    goCityButton;
	RelativeLayout				    noMatchLayout;
	/**
	 * Maintained by SearchTextWatcher; true while the input holds any character, including spaces.
	 */
	boolean						hasInput;
	/**
	 * On any message it hides the progress dialog and refocuses the input if the dialog is still
	 * showing.
	 */
	Handler				            handler				= new SearchHandler(this);

	private PrepareListener		    prepareListener;
	ItemListener		            itemListener;

	private TextWatcher			    textWatcher			= new SearchTextWatcher(this);
	private View.OnClickListener		    searchClickListener	= new OpenOnlineSearchListener(this);
	private View.OnClickListener		    scanClickListener	= new SearchBarClickListener(this);
	private AdapterView.OnItemClickListener	    itemClickListener	= new ItemClickListener(this);

	public SearchDialog(Context context) {

		super(context, R.style.search_Dialog);

		this.context = context;
		// Inflated at construction; it is attached, and its views are looked up, in onCreate.
		contentView = LayoutInflater.from(context).inflate(R.layout.search_localbook_dialog, null);

	}

	/**
	 * Called by show once pinyin data exists and by SearchHandler; it also assigns inputManager,
	 * which stays null until the first call.
	 */
	final void focusSearchInput() {
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchInput, 0);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 刷新一下搜索
	 */
	public void refreshResults() {

		// Both branches notify the adapter; an empty result additionally swaps the list for the
		// no-data panel.
		if (adapter.getCount() != 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
			promptView.setText(APP.getString(R.string.search_no_data_prompt));
			resultList.setVisibility(View.GONE);
			noMatchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-reads the book's record by its path, writes scrollRatio and url back into fileName and
	 * imageUrl, then redraws the progress text using the same rules as SearchAdapter.getView. A
	 * null itemView argument falls back to the itemView field.
	 */
	public void updateItemProgress(View itemView, CoverHolder book) {
		TextView view = null;
		// Returns early when no search has produced rows.
		if (adapter == null || adapter.getResults() == null || adapter.getResults().size() == 0) {
			return;
		}
		BookRecord br = BookDatabase.getInstance().findBookByPath(book.author);
		// Stored as a string because the display code parses fileName back with
		// DurationUtil.parseFloat.
		book.fileName = br.scrollRatio + "";
		book.imageUrl = br.url;

		if (itemView == null) {
			view = (TextView) ((LinearLayout) this.itemView).findViewById(R.id.tv_book_readpercent);
		} else {
			view = (TextView) ((LinearLayout) itemView).findViewById(R.id.tv_book_readpercent);
		}

		if (book != null && book.layoutInfo.count == 1) {
			view.setText(APP.getString(R.string.search_downloading));
		} else if (book != null && book.layoutInfo.count == 2) {
			view.setText(APP.getString(R.string.search_pausing));
		} else {
			// 按书籍类型显示阅读进度
			switch (book.coverStyle) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				view.setText(APP.getString(R.string.search_read) + ShelfTextUtil.formatPercent(DurationUtil.parseFloat(book.fileName)) + "%");
				break;
			case 3:
				view.setText("");
				break;
			case 10:
				Positon p = Positon.createFromString(book.imageUrl);
				view.setText(APP.getString(R.string.search_read_to) + (p.mChapIndex + 1) + APP.getString(R.string.search_chapter));
				break;
			case 12:
				view.setText(APP.getString(R.string.search_read_to) + ShelfTextUtil.formatInteger(DurationUtil.parseFloat(book.fileName) + 1)
						+ APP.getString(R.string.search_pager));
				break;
			}
			// The itemView field is cleared only after drawing reading progress, not after the
			// downloading or pausing text.
			this.itemView = null;
		}

	}

	/**
	 * 设置准备处理
	 * 
	 * @param listener
	 */
	public void setPrepareListener(PrepareListener listener) {
		prepareListener = listener;
	}

	/**
	 * Item点击
	 * 
	 * @param listener
	 */
	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	/**
	 * Scans only the on-screen children for the row whose book path equals updateBookPath, then
	 * rebuilds that row's download layout and progress text. The first match ends the loop; null
	 * or empty paths do nothing.
	 */
	public void refreshBookItem(String updateBookPath) {
		if (updateBookPath != null && !updateBookPath.equals("")) {
			int itemCount = resultList.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				View itemview = resultList.getChildAt(i);
				if (itemview != null) {

					CoverHolder book = (CoverHolder) itemview.getTag(R.id.search_book_holder_tag);

					// 这里安全一点判断一下book是否为null
					if (book != null && book.author.equals(updateBookPath)) {
						SearchManager.getInstance().getResultCursor();
						Geometry info = SearchCursor.buildBookInfo(book.author);
						// Copies ratio and count into the existing layoutInfo, so the CoverHolder
						// held by the result list sees the change too.
						book.layoutInfo.ratio = info.ratio;
						book.layoutInfo.count = info.count;

						// Uses the same fallback as SearchCursor: a missing cover path is derived
						// from the book path.
						if (TextUtils.isEmpty(book.coverPath)) {
							book.coverPath = PATH.getCoverPathName(updateBookPath);
						}
						updateItemProgress((LinearLayout) itemview, book);
						break;
					}
				}
			}
		}

	}

	public void hideResults() {
		resultList.setVisibility(View.GONE);
		noMatchLayout.setVisibility(View.GONE);
	}

	/**
	 * Clearing the input fires SearchTextWatcher, which for empty text only hides the result
	 * panels and returns without searching; the adapter is then detached from the list.
	 */
	@Override
	public void dismiss() {
		hideResults();
		searchInput.setText("");
		resultList.setAdapter(null);
		super.dismiss();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the pinyin flag is unset, Back is consumed here and calls dismiss directly;
		// otherwise the key goes to the default Dialog handling.
		if (!TempPrefs.getInstance().getBoolean("QuanPinUpdate") && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The window takes the full display width and the display height minus
		// UiConfig.statusBarHeight, and is anchored to the top.
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.width = windowManager.getDefaultDisplay().getWidth();
		windowParams.height = windowManager.getDefaultDisplay().getHeight() - UiConfig.statusBarHeight;
		getWindow().setAttributes(windowParams);
		getWindow().setGravity(Gravity.TOP);

		resultList = (ListView) findViewById(R.id.lv_search_books);
		rootLayout = (ThemeRelativeLayout) findViewById(R.id.search_bg_ID);
		titleBar = (ThemeLinearLayout) findViewById(R.id.search_titlebar);

		searchInput = (EditText) findViewById(R.id.et_search);
		scanIcon = (ImageView) findViewById(R.id.ibtn_scan);

		dismissButton = (Button) findViewById(R.id.bt_dismiss);
		divider = (View) findViewById(R.id.line);
		noMatchLayout = (RelativeLayout) findViewById(R.id.rl_search_nomatch);
		promptView = (TextView) findViewById(R.id.tv_prompt);
		backButton = (ImageView_EX_TH) findViewById(R.id.ibtn_back);
		goCityButton = (Button) findViewById(R.id.bt_search_to_bookcity);
		dismissButton.setBackgroundColor(APP.getAppResources().getColor(R.color.search_harf_transparent_bg));
		// The dismiss button spans the full display height and is shown only while no search is
		// running.
		dismissButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, windowManager.getDefaultDisplay()
				.getHeight()));
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		resultList.setBackgroundColor(APP.getAppResources().getColor(R.color.search_harf_transparent_bg));

		// searchClickListener is shared by this button and the footer button below.
		goCityButton.setOnClickListener(searchClickListener);
		scanIcon.setOnClickListener(scanClickListener);
		searchInput.addTextChangedListener(textWatcher);
		resultList.setOnItemClickListener(itemClickListener);
		backButton.setOnClickListener(new DismissClickListener(this));
		dismissButton.setOnClickListener(new CloseClickListener(this));
		resultList.setOnScrollListener(new HideKeyboardScrollListener(this));
		View footView = (RelativeLayout) View.inflate(context, R.layout.search_localbook_foot, null);
		Button button = (Button) footView.findViewById(R.id.bt_go_city);
		button.setOnClickListener(searchClickListener);
		// The footer is added before SearchTextWatcher ever sets an adapter, as older ListView
		// versions require footers to be added first.
		resultList.addFooterView(footView);
	}

	/**
	 * Re-applies theme colors on every show, then calls prepareListener, which must be set
	 * beforehand or show fails.
	 */
	@Override
	public void show() {
		super.show();
		resultList.setBackgroundColor(APP.getAppResources().getColor(R.color.search_harf_transparent_bg));
		rootLayout.setTheme();
		titleBar.setTheme();
		backButton.setTheme();
		prepareListener.onPrepare();
		// Without pinyin data the update starts once, behind a progress dialog, and input focus is
		// left to the listener passed to the thread; with the data present, the keyboard comes up
		// at once.
		if (!TempPrefs.getInstance().getBoolean("QuanPinUpdate")) {
			if (quanPinTask == null) {
				APP.showProgressDialog(APP.getString(R.string.search_quanpin_init), null, null);
				quanPinTask = new QuanPinUpdateThread();
				quanPinTask.setListener(new DelayedRefreshCallback(this));
				quanPinTask.startIfNeeded();
			}
		} else {
			focusSearchInput();
		}

	}

}

package com.torbedor.iReader.app.ui;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;

import java.util.ArrayList;

/**
 * The menu tables, bar items, labels and sizes the screens build their menus from.
 * BoxItem lists are read by value (menu dialogs, tabs); TextLayoutInfo lists are bar items keyed by
 * startY, multiline marking the items that act on the selection; MenuActionInfo lists are menu
 * grids keyed by actionId. The labels come from resources, so a table is built on each call.
 */
public final class UiConfig {

	/**
	 * Height of the system status bar in pixels, which menus and full-screen layouts leave free.
	 */
	public static int statusBarHeight = readStatusBarHeight();

	private UiConfig() {
	}

	private static int readStatusBarHeight() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : system.getDimensionPixelSize(id);
	}

	private static String text(int resId) {
		return APP.getAppResources().getString(resId);
	}

	private static BoxItem box(int labelRes, int value) {
		return new BoxItem(text(labelRes), 0, value);
	}

	private static BoxItem box(int labelRes, int value, int position) {
		BoxItem item = box(labelRes, value);
		item.position = position;
		return item;
	}

	private static TextLayoutInfo bar(int labelRes, int id, boolean onSelection) {
		TextLayoutInfo item = new TextLayoutInfo();
		item.text = text(labelRes);
		item.startY = id;
		item.multiline = onSelection;
		return item;
	}

	private static MenuActionInfo action(int labelRes, int actionId) {
		return new MenuActionInfo(text(labelRes), 0, View.VISIBLE, actionId);
	}

	/**
	 * A label with a count after it, e.g. "Upload(3)"; the count shows even when it is 0.
	 */
	public static String formatCount(String label, int count) {
		return label + "(" + count + ")";
	}

	/**
	 * A text whose format placeholder (%d) takes the number.
	 */
	public static String formatText(String format, int number) {
		return String.format(format, number);
	}

	/**
	 * Height of the head bar of the reading menus, in pixels.
	 */
	public static int getMenuBarHeight() {
		return APP.getAppResources().getDimensionPixelSize(R.dimen.ui_menu_bar_height);
	}

	// ---- shelf ----

	/** Shelf order: 1 by name (pinyin), 2 most recently read first. */
	public static ArrayList getShelfOptions() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_shelf_sort_name, 1));
		list.add(box(R.string.ui_shelf_sort_recent, 2));
		return list;
	}

	/** The store tile on the shelf: 5 the book source, 6 the store's book page. */
	public static ArrayList getNetBookOptions() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_netbook_source, 5));
		list.add(box(R.string.ui_netbook_store, 6));
		return list;
	}

	/** A serial book: 1 move to a class, 2 cloud backup, 3 delete, 4 share on WeChat. */
	public static ArrayList getSerialBookMenu(boolean cloud) {
		ArrayList list = getLocalBookMenu(cloud);
		list.add(box(R.string.ui_book_weixin, 4));
		return list;
	}

	/**
	 * A local book: 1 move to a class, 2 cloud backup (only when cloud is set: the cloud keeps
	 * the book apart by its book id), 3 delete.
	 */
	public static ArrayList getLocalBookMenu(boolean cloud) {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_book_move, 1));
		if (cloud) {
			list.add(box(R.string.ui_book_cloud, 2));
		}
		list.add(box(R.string.ui_book_delete, 3));
		return list;
	}

	/** A book of the store: 1 move to a class, 3 delete. */
	public static ArrayList getOnlineBookMenu() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_book_move, 1));
		list.add(box(R.string.ui_book_delete, 3));
		return list;
	}

	/** The shelf's menu grid, actions 1 to 9. */
	public static ArrayList getShelfMenuItems() {
		ArrayList list = new ArrayList();
		list.add(action(R.string.ui_shelf_menu_add, 1));
		list.add(action(R.string.ui_shelf_menu_import, 2));
		list.add(action(R.string.ui_shelf_menu_settings, 4));
		list.add(action(R.string.ui_shelf_menu_txt, 5));
		list.add(action(R.string.ui_shelf_menu_cloud, 6));
		list.add(action(R.string.ui_shelf_menu_share_app, 7));
		list.add(action(R.string.ui_shelf_menu_share, 8));
		list.add(action(R.string.ui_shelf_menu_edit, 9));
		list.add(action(R.string.ui_shelf_menu_exit, 3));
		return list;
	}

	/** The shelf's edit bar: 1 delete and 2 move act on the selection, 3 select all. */
	public static ArrayList getEditMenuItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.ui_edit_delete, 1, true));
		list.add(bar(R.string.ui_edit_move, 2, true));
		list.add(bar(R.string.public_select_all, 3, false));
		return list;
	}

	// ---- local files ----

	/** The file browser's bar: 2 delete acts on the selection, 3 select all. */
	public static ArrayList getPopMenuItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.ui_file_delete, 2, true));
		list.add(bar(R.string.public_select_all, 3, false));
		return list;
	}

	/** The file browser's second bar: 4 adds the selection to the shelf. */
	public static ArrayList getAddShelfItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.ui_file_add_shelf, 4, true));
		return list;
	}

	/** One file: 1 open, 2 rename, 3 delete. */
	public static ArrayList getFileMenuItems() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_file_open, 1));
		list.add(box(R.string.ui_file_rename, 2));
		list.add(box(R.string.ui_file_delete, 3));
		return list;
	}

	/** The file browser's menu grid: sort 1 by name, 2 by date, 3 by size. */
	public static ArrayList getMenuItems() {
		ArrayList list = new ArrayList();
		list.add(action(R.string.ui_sort_name, 1));
		list.add(action(R.string.ui_sort_date, 2));
		list.add(action(R.string.ui_sort_size, 3));
		return list;
	}

	// ---- cloud ----

	/** Local books to back up: 1 select all, 2 upload acts on the selection. */
	public static ArrayList getBackupItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.public_select_all, 1, false));
		list.add(bar(R.string.ui_cloud_upload, 2, true));
		return list;
	}

	/** Books in the cloud: 1 select all, 2 delete acts on the selection. */
	public static ArrayList getRestorePopItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.public_select_all, 1, false));
		list.add(bar(R.string.ui_cloud_delete, 2, true));
		return list;
	}

	/** Books in the cloud: 3 restores the selection to the shelf. */
	public static ArrayList getRestoreItems() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.ui_cloud_restore, 3, true));
		return list;
	}

	// ---- sharing ----

	/** 1 Weibo, 3 other apps. */
	public static ArrayList getShareMenu() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_share_weibo, 1));
		list.add(box(R.string.ui_share_more, 3));
		return list;
	}

	/** 1 Weibo, 2 text message, 3 other apps. */
	public static ArrayList getShareMenuWithMms() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_share_weibo, 1));
		list.add(box(R.string.ui_share_sms, 2));
		list.add(box(R.string.ui_share_more, 3));
		return list;
	}

	/** 1 a WeChat friend. */
	public static ArrayList getWeixinMenu() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_weixin_friend, 1));
		return list;
	}

	/** 1 a WeChat friend, 2 the WeChat timeline. */
	public static ArrayList getWeixinMenuWithTimeline() {
		ArrayList list = getWeixinMenu();
		list.add(box(R.string.ui_weixin_timeline, 2));
		return list;
	}

	// ---- reading and settings ----

	/** Tabs of the chapter panel, values 1 to 3: chapters, bookmarks, notes, in textColor. */
	public static ArrayList getAliquotItems(int textColor) {
		ArrayList list = new ArrayList();
		int[] labels = { R.string.ui_tab_chapters, R.string.ui_tab_bookmarks, R.string.ui_tab_notes };
		for (int i = 0; i < labels.length; i++) {
			BoxItem item = box(labels[i], i + 1);
			item.height = textColor;
			list.add(item);
		}
		return list;
	}

	/** The font size buttons: value 1 one step smaller, value 2 one step larger. */
	public static ArrayList getFontSizeStep() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_font_smaller, 1, -1));
		list.add(box(R.string.ui_font_larger, 2, 1));
		return list;
	}

	/** Tabs of the custom colour panel: font colour, background colour. */
	public static ArrayList getSwitchTitles() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_tab_font_color, 1));
		list.add(box(R.string.ui_tab_bg_color, 2));
		return list;
	}

	/** Tabs of the settings screen: reading, general. */
	public static ArrayList getSettingTabNames() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_tab_setting_read, 1));
		list.add(box(R.string.ui_tab_setting_soft, 2));
		return list;
	}

	/** The name of the auto-scroll effect set now. */
	public static String getAutoScrollEffectName() {
		return nameAt(R.array.ui_autoscroll_effects, SettingsHub.getInstance().getStore().autoScrollMode);
	}

	/** The name of the page-turn effect set now. */
	public static String getPageTurnEffectName() {
		return nameAt(R.array.ui_pageturn_effects, SettingsHub.getInstance().getStore().bookEffectMode);
	}

	private static String nameAt(int arrayRes, int index) {
		String[] names = APP.getAppResources().getStringArray(arrayRes);
		return index >= 0 && index < names.length ? names[index] : names[0];
	}

	/**
	 * Screen-off time while reading, values 16 to 19; position is the minutes, 0 leaves the
	 * system's time.
	 */
	public static ArrayList getScreenCloseItems() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_screen_close_system, 16, 0));
		list.add(box(R.string.ui_minutes_5, 17, 5));
		list.add(box(R.string.ui_minutes_10, 18, 10));
		list.add(box(R.string.ui_minutes_30, 19, 30));
		return list;
	}

	/**
	 * The rest reminder, values 20 to 23; position is the minutes of reading before it, 0 is off.
	 */
	public static ArrayList getSleepItems() {
		ArrayList list = new ArrayList();
		list.add(box(R.string.ui_sleep_off, 20, 0));
		list.add(box(R.string.ui_minutes_30, 21, 30));
		list.add(box(R.string.ui_minutes_60, 22, 60));
		list.add(box(R.string.ui_minutes_90, 23, 90));
		return list;
	}

	/** The label of the screen-off time set now. */
	public static String getScreenCloseValue() {
		return labelFor(getScreenCloseItems(), SettingsHub.getInstance().getStore().customLightUpTime);
	}

	/** The label of the rest reminder set now. */
	public static String getSleepValue() {
		return labelFor(getSleepItems(), SettingsHub.getInstance().getStore().restMindTime);
	}

	/**
	 * The label of the item for these minutes; minutes not in the table are shown as a number.
	 */
	private static String labelFor(ArrayList items, int minutes) {
		for (int i = 0; i < items.size(); i++) {
			BoxItem item = (BoxItem) items.get(i);
			if (item.position == minutes) {
				return item.label;
			}
		}
		return formatText(text(R.string.ui_minutes), minutes);
	}

	// ---- PDF ----

	/**
	 * The PDF reading menu: 1 contents, 2 brightness, 3 notes, 4 annotate, 5 share, 6 page jump,
	 * 7 settings, 9 orientation (the ids ActivityPDF's PdfActionListener acts on).
	 */
	public static ArrayList getPdfMenuItems() {
		ArrayList list = new ArrayList();
		list.add(action(R.string.pdf_menu_contents, 1));
		list.add(action(R.string.pdf_menu_brightness, 2));
		list.add(action(R.string.pdf_menu_note, 3));
		list.add(action(R.string.pdf_menu_annotate, 4));
		list.add(action(R.string.pdf_menu_share, 5));
		list.add(action(R.string.pdf_menu_jump, 6));
		list.add(action(R.string.pdf_menu_setting, 7));
		list.add(action(R.string.pdf_menu_orientation, 9));
		return list;
	}

	/**
	 * The text reader's menu: 1 contents, 2 brightness, 3 font, 4 style, 5 spacing, 6 page jump,
	 * 7 colours (the ids Activity_BookBrowser_TXT.onMenuAction acts on).
	 */
	public static ArrayList getReadMenuItems() {
		ArrayList list = new ArrayList();
		list.add(action(R.string.pdf_menu_contents, 1));
		list.add(action(R.string.pdf_menu_brightness, 2));
		list.add(action(R.string.read_menu_font, 3));
		list.add(action(R.string.read_menu_style, 4));
		list.add(action(R.string.read_menu_spacing, 5));
		list.add(action(R.string.pdf_menu_jump, 6));
		list.add(action(R.string.read_menu_colour, 7));
		return list;
	}

	/**
	 * The HTML reader's menu: 1 contents, 2 brightness, 3 style, 4 landscape, 5 next chapter,
	 * 6 settings (the ids HtmlMenuListener acts on).
	 */
	public static ArrayList getHtmlMenuItems() {
		ArrayList list = new ArrayList();
		list.add(action(R.string.pdf_menu_contents, 1));
		list.add(action(R.string.pdf_menu_brightness, 2));
		list.add(action(R.string.read_menu_style, 3));
		list.add(action(R.string.pdf_menu_orientation, 4));
		list.add(action(R.string.read_next_chapter, 5));
		list.add(action(R.string.pdf_menu_setting, 6));
		return list;
	}

	/** Tabs of the page lists: 1 pages, 2 bookmarks. */
	public static ArrayList getChapTabs() {
		ArrayList list = new ArrayList();
		list.add(bar(R.string.ui_tab_pages, 1, false));
		list.add(bar(R.string.ui_tab_bookmarks, 2, false));
		return list;
	}

	/**
	 * The annotation tools: 1 brush/eraser (its icon in width shows which), 2 colour, 3
	 * thickness, 4 delete.
	 */
	public static ArrayList getAnnotationItems() {
		ArrayList list = new ArrayList();
		TextLayoutInfo brush = bar(R.string.ui_anno_brush, 1, false);
		brush.width = R.drawable.icon_brush_annotation;
		brush.height = Gravity.TOP;
		list.add(brush);
		list.add(bar(R.string.ui_anno_color, 2, false));
		list.add(bar(R.string.ui_anno_thickness, 3, false));
		list.add(bar(R.string.ui_anno_delete, 4, false));
		return list;
	}
}

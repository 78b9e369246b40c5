/*
 * A singleton frame view on the bookshelf that shows one message title at a time from a list of
 * MsgItem objects and rotates through them every five seconds. MsgJsonParser delivers items
 * through onDataLoaded, which replaces the list and saves it with Java serialization; loadItems
 * restores the saved list. currentId names the shown item, and currentItem can keep one item
 * findable after the list is replaced. Title changes are posted to the app handler as
 * MsgTitleUpdater, only while the bookshelf activity is current. Taps go through
 * MsgHeadClickListener to the MsgActionListener.
 */
package com.torbedor.iReader.bookshelf.message;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class MsgHeadView extends FrameLayout implements MsgDataCallback {
	TitleTextView			titleView;
	private ThemeRelativeLayout iconArea;
	private ImageView_TH adIcon;
	private EditText		searchEdit;
	/**
	 * findItem checks this item before the list, and nextItem restarts at index 0 when it is the
	 * shown one.
	 */
	MsgItem					currentItem			= null;
	private View.OnClickListener clickListener	= new MsgHeadClickListener(this);

	
	/**
	 * Id of the shown item. Ids are compared case-insensitively everywhere.
	 */
	String					currentId;
	
	/**
	 * MsgRefreshTask reads this to decide whether to post itself again.
	 */
	boolean					refreshing			= false;
	Runnable				refreshTask			= new MsgRefreshTask(this);

	/**
	 * saveItems writes this file as an int count followed by that many serialized items.
	 */
	private static String	dataFilePath		= PATH.getSharePrefsDir() + "msg.data";
	ArrayList				items;
	private static String	PREF_KEY			= "Msg_HeadBookShelf";
	static String			DEFAULT_MSG_ID	= "msg_default_id";

	public MsgJsonParser parser = new MsgJsonParser();
	/**
	 * While true, taps are ignored.
	 */
	boolean locked;
	MsgActionListener listener;
	/**
	 * Each create call replaces this, so getInstance returns the most recently created view.
	 */
	private static MsgHeadView instance = null;

	private MsgHeadView(Context context) {
		super(context);
		parser.setCallback(this);
		items = new ArrayList();
		LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_head_msg,
				this);
		titleView = (TitleTextView) this.findViewById(R.id.bookshelf_head_msg_id);
		iconArea = (ThemeRelativeLayout) findViewById(R.id.icArea);
		adIcon = (ImageView_TH) findViewById(R.id.ad_icon_ID);
		searchEdit = (EditText) findViewById(R.id.search_edit_id);
		this.setOnClickListener(clickListener);
	}

	public static MsgHeadView create(Context context) {
		instance = new MsgHeadView(context);
		return instance;
	}

	public static MsgItem createDefaultItem() {
		MsgItem item = new MsgItem();
		item.setTitle(APP.getString(R.string.msg_default_text));
		item.setViewUrl("");
		item.markNormal();
		item.setItemId( MsgHeadView.DEFAULT_MSG_ID );
		item.setEndTime("2222-08-21 00:00:00");
		return	item;
	}

	public static MsgHeadView getInstance() {
		return instance;
	}

	/**
	 * On any failure the partial file is deleted, so loadItems falls back to the default item
	 * instead of reading a truncated list.
	 */
	private synchronized void saveItems() {
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(dataFilePath);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			int count = items.size();
			oos.writeInt(count);
			for (int i = 0; i < count; i++) {
				oos.writeObject(items.get(i));
			}
			oos.close();
		} catch (Exception e) {
			FileUtil.close(fout);
			new File(dataFilePath).delete();
		}
	}

	/**
	 * The title is set only through the handler and only while the bookshelf activity is current;
	 * otherwise nothing is posted.
	 */
	private void updateTitle() {
		if (APP.getCurrentActivity() instanceof ActivityBookShelf) {
			APP.getHandler().post(new MsgTitleUpdater(this));
		}
	}

	public final void applyTheme() {
		titleView.setColor( R.color.msg_box_color );
		adIcon.setTheme();
		iconArea.setTheme();
	}

	/**
	 * refreshing is cleared first so that a task already running does not reschedule itself. Any
	 * pinned item is then released by advancing.
	 */
	public final void pauseRefresh(Handler shelfHandler) {
		refreshing = false;
		if (shelfHandler != null) {
			shelfHandler.removeCallbacks(refreshTask);
		}
		if (currentItem != null) {
			selectNext();
		}
	}

	public final void setListener(MsgActionListener l) {
		this.listener = l;
	}

	public final void dispatchItemClick(MsgItem item) {
		if (listener != null) {
			listener.onItemClick(item);
		}
	}

	/**
	 * If the removed item is the shown one and others remain, currentId first moves to its
	 * successor, wrapping around. For example, with ids [a,b,c] and c shown, the index is (2+1)%3
	 * = 0, so a is shown next. A list emptied here is saved empty and then reloaded, so it ends
	 * holding the default item.
	 */
	public final synchronized void removeItem(String msgId) {
		if (msgId == null || msgId.length() == 0)
			return;
		for (int i = 0; i < items.size(); i++) {
			MsgItem item = (MsgItem) items.get(i);
			if (item.getItemId().equalsIgnoreCase(msgId)) {
				if (msgId.equalsIgnoreCase(currentId) && items.size() > 1) {
					MsgItem nextItem = nextItem(currentId);
					currentId = nextItem.getItemId();
				}
				items.remove(i);
				saveItems();

				if (items.size() == 0) {
					loadItems();
				}
				return;
			}
		}
	}

	@Override
	public final void onDataLoaded(ArrayList msgItems) {
		// When the new list does not start with the shown item, that item object is kept in
		// currentItem so it still resolves after items is replaced. For example, with a shown and
		// a new list [b,a], a stays pinned.
		if (msgItems == null || msgItems.size() <= 0 ||
				!currentId.equalsIgnoreCase(((MsgItem)msgItems.get(0)).getItemId())) {
			currentItem = findItem(currentId);
		}
		if (msgItems == null || msgItems.size() == 0) {
			items.clear();
			MsgItem item = createDefaultItem();
			items.add(item);
		} else {
			items = msgItems;
		}
		saveItems();
		updateTitle();
	}

	public final void setLocked(boolean l) {
		locked = l;
	}

	/**
	 * Returns null for a null or empty id, or for an id found in neither currentItem nor items.
	 */
	public final MsgItem findItem(String msgId) {
		if (msgId == null || msgId.length() == 0)
			return null;
		if (currentItem != null && currentItem.getItemId().equalsIgnoreCase(msgId)) {
			return currentItem;
		}
		for (int i = 0; i < items.size(); i++) {
			MsgItem item = (MsgItem) items.get(i);
			if (item.getItemId().equalsIgnoreCase(msgId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * With no view URL, the first default URL opens with mode 0. Otherwise the stored values, 0 to
	 * 5, are shifted down by one, so a showFullOnline of 3 is passed as 2, and a backAction of 0
	 * becomes -1.
	 */
	public final void openItem(MsgItem item) {
		if(listener!=null) {
			if(item.getViewUrl()==null || item.getViewUrl().equalsIgnoreCase("")) {
				// 没有链接地址时使用默认地址
				listener.onOpenUrl(UrlBuilder.defaultUrls[0], 0, -1);
			}else {
								
				if(item.getBackAction()==0) {
					listener.onOpenUrl("http://ah2.bookstore.example"+item.getViewUrl(), item.getShowFullOnline()-1, -1);
				}else {
					listener.onOpenUrl("http://ah2.bookstore.example"+item.getViewUrl(), item.getShowFullOnline()-1, item.getBackAction()-1);
				}
			}
		}		
	}

	/**
	 * Returns the item after msgId, wrapping to the start, and returns null only when the list is
	 * empty. A null, empty or unknown id, or the pinned item's id, gives the first item.
	 */
	public final MsgItem nextItem(String msgId) {
		if (items.size() == 0) {
			return null;
		}
		if (currentItem != null && currentItem.getItemId().equalsIgnoreCase(msgId)) {
			return (MsgItem) items.get(0);
		}
		if (msgId == null || msgId.length() ==0) {
			return (MsgItem) items.get(0);
		}
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			MsgItem item = (MsgItem) items.get(i);
			if (item.getItemId().equalsIgnoreCase(msgId)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return (MsgItem) items.get(0);
		}
		index = (index + 1) % items.size();
		return (MsgItem) items.get(index);
	}

	public static boolean isMsgEnabled() {
		return true;
	}

	/**
	 * Saved items are appended to the current list, and any read failure empties it. The list
	 * always ends non-empty, with currentId set to its first item.
	 */
	public final void loadItems() {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(dataFilePath);
			ObjectInputStream ois = new ObjectInputStream(fin);
			int count = ois.readInt();
			for (int i = 0; i < count; i++) {
				new MsgItem();
				MsgItem item = (MsgItem) ois.readObject();
				items.add(item);
			}
			ois.close();
		} catch (Exception e) {
			FileUtil.close(fin);
			items.clear();
		}
		if (items.size() == 0) {
			MsgItem item = createDefaultItem();
			items.add( item );
			currentId = item.getItemId();
			updateTitle();
		} else {
			MsgItem item = (MsgItem)items.get(0);
			currentId = item.getItemId();
			updateTitle();
		}
	}

	/**
	 * Removing the task before posting it keeps only one refresh tick pending, every 5000 ms.
	 */
	public final void refresh() {
		refreshing = true;
		updateTitle();
		if (APP.getCurrentActivity() instanceof ActivityBookShelf) {
			APP.getHandler().removeCallbacks(refreshTask);
			APP.getHandler().postDelayed(refreshTask, 5000L);
		}
	}

	/**
	 * nextItem runs before currentItem is cleared, so moving on from a pinned item restarts at the
	 * first item of the list.
	 */
	public final void selectNext() {
		MsgItem nextItem = nextItem(currentId);
		if (nextItem != null) {
			currentId = nextItem.getItemId();
		} else {
			currentId = null;
		}
		currentItem = null;
		updateTitle();
	}

}

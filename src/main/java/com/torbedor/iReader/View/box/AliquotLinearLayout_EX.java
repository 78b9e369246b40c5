package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.filechooser.listener.EnabledStateReceiver;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

import java.util.ArrayList;
import java.util.List;

/*************************
 * 功能:底部操作条(全选、删除、上传……), 每项一个等宽按钮
 *
 * Items are TextLayoutInfo: text is the label, startY the item id, width an icon drawable shown
 * above the label (0 none), startX the item background (0 none), and multiline marks an item that
 * acts on the selection: registered with PopupManager, the bar disables those items while the
 * selection count is 0 and enables them when it is above 0.
 *************************/
public class AliquotLinearLayout_EX extends ThemeLinearLayout implements EnabledStateReceiver {

	AliquotEventListener listener;

	private final ArrayList<TextLayoutInfo> items = new ArrayList<TextLayoutInfo>();
	private final ArrayList<TextView> itemViews = new ArrayList<TextView>();
	private float textSize;
	private boolean themed;
	private int lastCount = -1;

	public AliquotLinearLayout_EX(Context context) {
		super(context);
	}

	public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(AliquotEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds one button per item, replacing earlier ones. bgRes is the bar background (0 keeps
	 * the layout's); themed takes the label colour from the current skin.
	 */
	public final void setItems(List list, int bgRes, boolean themed) {
		this.themed = themed;
		removeAllViews();
		items.clear();
		itemViews.clear();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (0 != bgRes)
			setBackgroundResource(bgRes);

		int count = null == list ? 0 : list.size();
		for (int i = 0; i < count; ++i) {
			TextLayoutInfo item = (TextLayoutInfo) list.get(i);
			if (null == item)
				continue;
			TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			view.setClickable(true);
			view.setOnClickListener(new AliquotLinearClickListener(this));
			items.add(item);
			itemViews.add(view);
			bindItem(item, view);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0f;
			lp.gravity = Gravity.CENTER;
			addView(view, lp);
		}
		if (lastCount >= 0)
			setEnabledState(Integer.valueOf(lastCount));
	}

	private void bindItem(TextLayoutInfo item, TextView view) {
		view.setTag(item);
		view.setText(item.text);
		if (0 == textSize)
			textSize = getResources().getDimension(R.dimen.font_size_medium);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		int colorRes = R.color.color_font_box_Subject;
		view.setTextColor(themed && null != APP.themeManager ? APP.themeManager.getColor(colorRes)
				: getResources().getColor(colorRes));
		if (0 != item.width) {
			Drawable icon = getResources().getDrawable(item.width);
			view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		} else {
			view.setCompoundDrawables(null, null, null, null);
		}
		if (0 != item.startX)
			view.setBackgroundResource(item.startX);
		else
			view.setBackgroundResource(0);
	}

	/** The item whose id (startY) is id, or null. */
	public final TextLayoutInfo getItem(int id) {
		int index = indexOfItem(id);
		return index < 0 ? null : items.get(index);
	}

	private int indexOfItem(int id) {
		for (int i = 0; i < items.size(); ++i)
			if (items.get(i).startY == id)
				return i;
		return -1;
	}

	private void setItemEnabled(int id, boolean enabled) {
		int index = indexOfItem(id);
		if (index < 0)
			return;
		TextView view = itemViews.get(index);
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1.0f : 0.4f);
	}

	public final void disableItem(int id) {
		setItemEnabled(id, false);
	}

	public final void enableItem(int id) {
		setItemEnabled(id, true);
	}

	/**
	 * Copies text, icon and background of item onto the stored item with the same id and shows
	 * them.
	 */
	public final void updateItem(TextLayoutInfo item) {
		int index = indexOfItem(item.startY);
		if (index < 0)
			return;
		TextLayoutInfo info = items.get(index);
		info.text = item.text;
		info.width = item.width;
		info.startX = item.startX;
		bindItem(info, itemViews.get(index));
	}

	/**
	 * Puts the item back in its resting state after its action ran: not pressed, not selected,
	 * and enabled as the last count says (a selection item stays disabled at count 0).
	 */
	public final void resetItemState(int id) {
		int index = indexOfItem(id);
		if (index < 0)
			return;
		TextView view = itemViews.get(index);
		view.setPressed(false);
		view.setSelected(false);
		setItemEnabled(id, !(items.get(index).multiline && lastCount == 0));
	}

	/** Label size in pixels, for the items built from now on and the ones already shown. */
	public final void setTextSize(float px) {
		textSize = px;
		for (TextView view : itemViews)
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	/** Shows every item again from its TextLayoutInfo. */
	public final void refresh() {
		for (int i = 0; i < items.size(); ++i)
			bindItem(items.get(i), itemViews.get(i));
	}

	/**
	 * The count from PopupManager (an Integer; null is ignored): items with multiline set are
	 * disabled at 0 or below and enabled above 0; other items keep their state.
	 */
	@Override
	public final synchronized void setEnabledState(Object obj) {
		if (null == obj)
			return;
		int count = (Integer) obj;
		lastCount = count < 0 ? 0 : count;
		for (TextLayoutInfo item : items) {
			if (item.multiline)
				setItemEnabled(item.startY, count > 0);
		}
	}
}

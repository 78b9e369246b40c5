/*
 * Shows one BookRecord's name, format and file size, with cover-update and cover-restore rows and
 * a vertical action menu. The constructor sets the title, onCreateContent inflates the layout and
 * finds the views, and onCreate fills those views from the record. Taps on the two cover rows go
 * through ExtensionDialogClickListener to the ShelfVisibilityListener's onShow or onHide.
 * setItemListener and setItems use menuVerticals, so they need onCreateContent to have run.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShelfVisibilityListener;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public final class ExtensionDialog extends BaseDialog {
	private MenuVerticals menuVerticals;
	private TextView nameView; 
	private TextView typeView;
	private TextView sizeView;
	/**
	 * Package-visible so the click listener can tell the rows apart by comparing against these
	 * views' parents.
	 */
	TextView coverUpdateView;
	TextView coverRestoreView;
	private LinearLayout coverUpdateLayout;
	private BookRecord record;
	ShelfVisibilityListener visibilityListener;
	/**
	 * This localized fallback is shown for any null or empty field, an unmatched type code, a
	 * missing charset or a missing file.
	 */
	private String unknownInfo;
	/**
	 * This one listener instance serves both cover rows, which it distinguishes by the clicked
	 * view.
	 */
	private View.OnClickListener clickListener = new ExtensionDialogClickListener(this);
	
	public ExtensionDialog(Context context,BookRecord record) {
		super(context, R.style.DialogYesDimEnabled);
		// This text is loaded before initBookInfo, which needs it when the name is missing.
		this.unknownInfo = context.getResources().getString(R.string.book_detail_unknow_info);
		this.record = record;
		initBookInfo();
	}
	
	/**
	 * The book's name heads the dialog.
	 */
	private void initBookInfo() {
		setTitleText(valueOrUnknown(record.name));
	}

	/**
	 * The action list slides in like the other menus.
	 */
	private void initMenu() {
		setMenuAnimation();
	}

	/**
	 * Null and empty strings become unknownInfo; whitespace-only values pass through unchanged.
	 */
	private String valueOrUnknown(String value) { 
		return ((value == null) || value.equals("")) ? unknownInfo : value;
	}
	@Override
	public final void onCreateContent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.book_detail_view, null);
		nameView = (TextView) layout.findViewById(R.id.bookdetaild_name);
		typeView = (TextView) layout.findViewById(R.id.bookdetaild_type);
		sizeView = (TextView) layout.findViewById(R.id.bookdetaild_filelength);
		coverUpdateView = (TextView) layout.findViewById(R.id.cover_update);
		coverRestoreView = (TextView) layout.findViewById(R.id.cover_restore);
		menuVerticals= (MenuVerticals) layout.findViewById(R.id.alert_group_btn_id);
		menuVerticals.setItemTextSize(CommonUtil.densityToPx(APP.getCurrentActivity(), 20));
		coverUpdateLayout =  (LinearLayout) layout.findViewById(R.id.cover_update_Lay);
		// The menu animation is set here, after menuVerticals has been found.
		initMenu();
		setFullView(layout);
	}
	public final void setItemListener(AliquotItemListener listener) {
		this.menuVerticals.setItemListener(listener);
	}
	public final void setVisibilityListener(ShelfVisibilityListener listener) {
		this.visibilityListener = listener;
	}
	public final void setItems(ArrayList list) {
		this.menuVerticals.populate(list,3);
	}
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.nameView.setText(valueOrUnknown(record.name));
		TextView textview = this.typeView;

		// The type line reads as the label, two spaces, then the format name; type 5, for example,
		// gives the label followed by "  EPUB".
		StringBuilder stringbuilder = new StringBuilder(String.valueOf(getContext().getResources().getString(R.string.book_detail_type)));
		stringbuilder.append("  ");
		int type= record.type;
		String typeName = unknownInfo;
		// Codes 1 to 10 and 12 map to format names. Code 11 and any other code keep unknownInfo.
		switch (type) {
		case 1:
			typeName = "TXT";
			break; 
		case 2: 
			typeName = "UMD";
			break; 
		case 3: 
			typeName = "CHM";
			break; 
		case 4: 
			typeName = "HTM";
			break; 
		case 5: 
			typeName = "EPUB";
			break; 
		case 6: 
			typeName = "IMG";
			break; 
		case 7: 
			typeName = "PDB";
			break; 
		case 8: 
			typeName = "EBK2";
			break; 
		case 9: 
			typeName = "EBK3"; 
			break; 
		case 10:
			typeName = "EBK3"; 
			break; 
		 
		case 12: 
			typeName = "PDF";
			break; 
		}
		textview.setText(stringbuilder.append(valueOrUnknown(typeName)).toString());
		// The fallback is written into the record itself, so the change is visible to anyone else
		// holding that record.
		if(record.title == null){
			record.title = unknownInfo;
		}
		// These are parallel arrays: the keys match the stored value, and the entry at the same
		// index is the text that is displayed.
		int charsetValues = R.array.charset_array;
		int charsetKeys = R.array.charset_value;
		// UMD books use their own charset list
		if (2 == record.type) {
			charsetValues = R.array.umd_charset_array;
			charsetKeys = R.array.umd_charset_value;
		}
		// The cover-update row is hidden whenever pageNumber is non-zero.
		if (record.pageNumber != 0) {
			this.coverUpdateLayout.setVisibility(View.GONE);
		}
		// The charset key is read from chmIndex. A key found in the key array is replaced by the
		// display text at the same index. An unmatched key is shown as it is, and null becomes
		// unknownInfo.
		String charset = record.chmIndex;
		int charset_val = CommonUtil.indexOfArrayItem(getContext(), charsetKeys, charset);
		if (charset_val >= 0)
			charset = CommonUtil.getArrayItem(getContext(), charsetValues, charset_val);
		if (charset == null) {
			charset = unknownInfo;
		}
		String existsString = null;
		String title = new StringBuilder(String.valueOf(getContext().getResources().getString(R.string.book_detail_file_size)))
		.append(" ").toString();
 
		// record.path must be non-null, because new File(null) throws NullPointerException.
		File file = new File(record.path);
		if (file.exists()) {

			// The size in KB is bytes / 1024. Below 1024 KB it shows two decimals in KB; otherwise
			// it shows MB. For example, 512,000 bytes shows 500.00KB and 1,572,864 bytes shows
			// 1.50MB. String.format uses the default locale, so the decimal separator may be a
			// comma.
			double filesize = (double) file.length() / 1024.0;

			if (filesize < 1024.0) {

				String str = String.format("%.2fKB", filesize);

				existsString = new StringBuilder(String.valueOf(title)).append(
						str).toString();
			}
			else {
				String str = String.format("%.2fMB", filesize / 1024.0);
				existsString = new StringBuilder(String.valueOf(title)).append(
						str).toString();
			}
		} else {
			existsString = new StringBuilder(String.valueOf(title)).append(
					getContext().getResources().getString(
							R.string.book_detail_unknow_info)).toString();
		}
		// Click listeners are then set on each cover label's parent group, so the whole row
		// responds to taps; the click listener compares against those same parents.
		this.sizeView.setText(existsString);
		((ViewGroup)this.coverUpdateView.getParent()).setOnClickListener(clickListener);
		((ViewGroup)this.coverRestoreView.getParent()).setOnClickListener(clickListener);
	}
}

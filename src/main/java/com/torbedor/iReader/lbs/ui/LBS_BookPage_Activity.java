package com.torbedor.iReader.lbs.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.lbs.BookInfo;
import com.torbedor.iReader.lbs.LbsListener;
import com.torbedor.iReader.lbs.LbsManager;
import com.torbedor.iReader.lbs.LocationHelper;
import com.torbedor.iReader.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The books for the current place: LbsManager requests them from the store page ("Url" extra,
 * else the store's default page) with the saved location ("lat:lon:accuracy") and cell id as
 * parameters; the answer, an array of book entries, is listed, and a chosen book is downloaded to
 * the shelf.
 */
public class LBS_BookPage_Activity extends ActivityBase implements LbsListener, AdapterView.OnItemClickListener {
	private ArrayList<BookInfo> books = new ArrayList<BookInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		String url = getIntent().getStringExtra("Url");
		if (TextUtils.isEmpty(url)) {
			url = APP.getDefaultUrl();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = url + (url.indexOf('?') >= 0 ? "&" : "?") + "lbs=" + LocationHelper.getInstance().getSavedLocation()
				+ "&cell=" + LocationHelper.getCellId();
		LbsManager.getInstance().setListener(this);
		try {
			LbsManager.getInstance().requestLbs(new JSONObject().put("Url", url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** LbsManager's results, from its request's thread, go to the page's handler. */
	@Override
	public void onResult(int result, String info) {
		handler.obtainMessage(result, info).sendToTarget();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case -1:
			APP.showToast(R.string.tip_net_error);
			break;
		case 5:
			try {
				JSONArray entries = new JSONArray((String) msg.obj);
				for (int i = 0; i < entries.length(); i++) {
					BookInfo book = LbsManager.getInstance().parseBookInfo(entries.get(i).toString());
					if (book != null) {
						books.add(book);
						adapter.add(FileUtil.getNameWithoutExtension(book.fileName) + "  " + book.author);
					}
				}
			} catch (Exception e) {
				APP.showToast(R.string.tip_net_error);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LbsManager.getInstance().downloadBook(books.get(position));
	}

	@Override
	protected void onDestroy() {
		LbsManager.getInstance().setListener(null);
		LbsManager.getInstance().cancel();
		super.onDestroy();
	}
}

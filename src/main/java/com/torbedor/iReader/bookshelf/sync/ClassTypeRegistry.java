/*
 * Holds a process-wide, insertion-ordered map from class name to class type, reached through the
 * lazily created singleton. putClass keeps only entries whose type is 1 and updates the popup
 * badge with the map size, while getClassType reports 2 for any name not kept. Separately, the
 * static saveClassList and loadClassList store a list of ShelfRecord names and file types as a
 * JSON array in the general settings and read it back.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.bookshelf.model.ShelfRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.popup.manager.PopupManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClassTypeRegistry {
	/**
	 * LinkedHashMap keeps insertion order; putClass removes then re-adds a name, so an updated
	 * name moves to the end.
	 */
	private LinkedHashMap classMap;
	private static ClassTypeRegistry instance;

	public static ClassTypeRegistry getInstance() {
		synchronized (ClassTypeRegistry.class) {
			if (instance == null) {
				instance = new ClassTypeRegistry();
			}
			return instance;
		}
	}
	// 将类别数据存储在setting里面
	public static void saveClassList(List<ShelfRecord> list){
		// Records without a name are skipped; the first exception stops the loop but the entries
		// gathered so far are still saved.
		List<ShelfRecord> listBenshelf = list;
		int size = listBenshelf == null ? 0 : listBenshelf.size();
		JSONArray tag = new JSONArray();
		for (int i = 0; i < size; i++) {
			try {
				ShelfRecord sr = listBenshelf.get(i);
				if (TextUtils.isEmpty(sr.name))
					continue;
				JSONObject cate = new JSONObject();
				cate.put("className", sr.name);
				cate.put("classType",  sr.fileType);
				tag.put(cate);
			} catch (Exception e) {
		      break;
		     }
		}
		// 将数据存储到system settings
		SettingsHub.getInstance().getGeneral().setClassList(tag.toString());

	}
	// 将setting取出分类数据，分类对象是ShelfRecord
	public static List<ShelfRecord> loadClassList() {
		List<ShelfRecord> list = new ArrayList<ShelfRecord>();
		// Any parse failure returns the records read before it, or an empty list when the stored
		// string is not a JSON array.
		String sort_order = SettingsHub.getInstance().getGeneral().classList;
		try {
			JSONArray  arr = new JSONArray(sort_order);
			final int len = arr.length();
			for (int i = 0; i < len; i++) {
				ShelfRecord sr = new ShelfRecord();
				JSONObject jsobj = (JSONObject) arr.get(i);
				sr.name = jsobj.getString("className");
				// getString returns the number as text, which is then read as a byte.
				sr.fileType = Byte.parseByte(jsobj.getString("classType"));
				// size holds the name's hash code.
				sr.size = sr.name.hashCode();
				list.add(sr);
			}
		} catch (Exception e) {
		}
		return list;
	}

	private ClassTypeRegistry() {
		this.classMap = new LinkedHashMap();
	}

	public synchronized void removeClass(final String className) {
		if (this.classMap.containsKey(className)) {
			this.classMap.remove(className);
		}
	}

	public synchronized void putClass(final String className,
			final Integer classType) {
		// Removing first means a type other than 1 acts as a removal of the name.
		if (this.classMap.containsKey(className)) {
			this.classMap.remove(className);
		}
		if (classType.intValue() == 1) {
			this.classMap.put(className, classType);
		}
		// The badge shows how many names are held after this change.
		PopupManager.getInstance().setBadgeCount(Integer.valueOf(this.classMap.size()));
	}

	public synchronized int getClassType(final String className) {
		if (!this.classMap.containsKey(className)) {
			// Names not in the map report type 2, never 1.
			return 2;
		}
		return ((Integer) this.classMap.get(className)).intValue();
	}

	public final Set getClassNames() {
		// Returns the map's live key view, or null instead of an empty set.
		return this.classMap.isEmpty() ? null : this.classMap.keySet();
	}

	public synchronized void clearClasses() {
		if (this.classMap != null) {
			this.classMap.clear();
		}
	}

	public synchronized int size() {
		return this.classMap.size();
	}
}

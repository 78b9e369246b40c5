/*
 * Forwards text search to the native page core and remembers the last keyword passed to search.
 * Results are delivered by the core to whatever JNISearchCallback was registered through
 * setSearchCallback.
 */
package com.torbedor.iReader.read.search;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;

public final class SearchManager {
	private core pageCore;
	private String keyword;
	
	public SearchManager(core pageCore){
		this.pageCore = pageCore;
	}
	
	/**
	 * Returns null until search has been called at least once.
	 */
	public final String getKeyword(){
		return keyword;
	}
	
	public final void setSearchCallback(JNISearchCallback callback){
		pageCore.setSearchCallback(callback);
	}
	
	/**
	 * 开始搜索
	 */
	public final void search(String keyword,String filename){
		this.keyword = keyword;
		// The keyword is stored before the core call, so getKeyword reflects the current search
		// even while the core is still working on it.
		pageCore.searchText(keyword,filename,true);
	}
	
	public final void exitSearch() {
		pageCore.exitSearch();
	}
}

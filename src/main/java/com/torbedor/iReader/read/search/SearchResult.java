/*
 * Plain data holder for one search: keyword, match count, an untyped item list and a flag for
 * further results.
 */
package com.torbedor.iReader.read.search;

import java.util.List;

public final class SearchResult {

	public String keyword; // 关键字
	public int matchCount; // 找到的匹配项个数
	public List items; // 结果列表
	public boolean hasMore;

	public SearchResult() {
	}

}

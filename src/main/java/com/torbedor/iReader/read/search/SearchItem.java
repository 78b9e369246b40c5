/*
 * Serializable holder for one search hit: title, location and extracted preview.
 */
package com.torbedor.iReader.read.search;

import java.io.Serializable;

public final class SearchItem implements Serializable {
	public String title;
	public String location;
	public String preview; // 搜索结果提取的预览
}

/*
 * Holds one side-menu entry: its display title, key, icon and badge image names, and introduction
 * text.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import java.io.Serializable;

/**
 * 左边菜单数据
 * 
 */
public final class SlideItemData implements Serializable {
	public String introduction;
	public String badgeUrl;
	/**
	 * The title is also the key used for OpVersionStore badge matching and resets.
	 */
	public String title;
	public String key;
	public String iconUrl;

	public SlideItemData(String name, String key, String iconUrl,
			String introduction, String badgeUrl) {
		this.introduction = introduction;
		this.badgeUrl = badgeUrl;
		this.title = name;
		this.key = key;
		this.iconUrl = iconUrl;
	}
}

package com.torbedor.iReader.read.Core.Class;

/**
 * Where an HTML/CHM book opens: the page url and the scroll fractions saved for it (message 401
 * of the parser).
 */
public class PagePosition {
	public String url;
	public float posX;
	public float posY;
}

/*
 * One row of the path list: name, type code, path and root flag.
 */
package com.torbedor.iReader.ui.extension.filechooser;

public final class PathItem {
	
	public String name;
	
	public int type;
	
	public String path;
	
	public boolean isRoot;
	
}

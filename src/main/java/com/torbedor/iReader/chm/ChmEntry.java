package com.torbedor.iReader.chm;

/**
 * One file in a CHM's directory: its path, the section holding it (0 stored, 1 LZX) and its
 * place and size there.
 */
public final class ChmEntry {
	public String name;
	public int section;
	public long offset;
	public long size;
}

package com.torbedor.iReader.JNI.parser;

/**
 * A reading position parsed from the engine's position string, e.g. "/EBK3_c_3|EBK3_byte_120":
 * the number after "_c_" is the chapter index.
 */
public class Positon {
	public int mChapIndex;

	public static Positon createFromString(String position) {
		Positon p = new Positon();
		if (position != null) {
			int at = position.indexOf("_c_");
			if (at >= 0) {
				int start = at + 3;
				int end = start;
				while (end < position.length() && Character.isDigit(position.charAt(end)))
					end++;
				if (end > start)
					p.mChapIndex = Integer.parseInt(position.substring(start, end));
			}
		}
		return p;
	}
}

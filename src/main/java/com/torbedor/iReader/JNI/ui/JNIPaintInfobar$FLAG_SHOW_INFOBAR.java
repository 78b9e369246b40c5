package com.torbedor.iReader.JNI.ui;

/**
 * The info bar bits of JNIInformationbarArea.mShowBarFlag, tested as 1 << ordinal. They sit where
 * the top and bottom bar bits of the render flags are (16 and 32).
 */
public enum JNIPaintInfobar$FLAG_SHOW_INFOBAR {
	FLAG_SHOW_INFOBAR_ALWAYS, FLAG_SHOW_INFOBAR_REALBOOK, FLAG_SHOW_INFOBAR_TWOPAGE, FLAG_SHOW_INFOBAR_SYSBAR,
	FLAG_SHOW_INFOBAR_TOP, FLAG_SHOW_INFOBAR_BOTTOM
}

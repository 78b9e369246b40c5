/*
 * Reading interaction modes; ReadSettings stores the chosen constant's name string rather than the
 * enum value.
 */
package com.torbedor.iReader.read.settings;

public enum ReadMode {
	Read, Scroll, Select, Edit, AutoScroll
}

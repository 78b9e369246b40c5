package com.torbedor.iReader.JNI.engine;

/**
 * Page and chapter moves of an open book; BaseBook forwards them to the engine.
 */
public interface INavigation {
	boolean onGotoPage(int pageIndex);

	boolean onGotoPosition(String position);

	boolean onNextChap();

	boolean onNextPage(int x, int y);

	boolean onPrevChap();

	boolean onPrevPage(int x, int y);

	boolean hasPrevChap();

	boolean hasNextChap();
}

package com.torbedor.iReader.bookshelf.SideLeft;

/**
 * Open, closed and transitional states of the left menu and the right panel.
 */
public enum SlideState {
	/** 侧边栏展开状态 */
	LeftOpen,
	/** 侧边栏关闭状态 */
	Close,
	/** 右边状态被打开 */
	RightOpen,
	/** 右边开始打开状态 */
	RightBeginOpen,
	/** 右边开始关闭状态 */
	RightBeginClose
}

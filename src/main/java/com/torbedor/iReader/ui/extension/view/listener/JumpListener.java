package com.torbedor.iReader.ui.extension.view.listener;

/** The reader should go to this zero-based page. */
public interface JumpListener {
    void onJump(int page);
}

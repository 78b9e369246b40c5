/*
 * Relays jump bar events to JumpPopup. onSeekChanged stores the chosen page in currentPage and
 * forwards it to the JumpListener. onSeeking refreshes the page counter and the chapter name as
 * the bar moves.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

import com.torbedor.iReader.View.box.listener.SeekListener;

final class SeekCallback implements SeekListener {

    final JumpPopup owner;

    SeekCallback(JumpPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onSeekChanged(int index) {
        owner.currentPage = index;
        if (owner.jumpListener != null) {
            owner.jumpListener.onJump(owner.currentPage);
        }
    }

    @Override
    public final void onSeeking(View view, int pageIndex, int progress) {
        // Ignores negative indices and a progress of 0. The second value is shown as the total
        // after adding 1, so index 4 with progress 119 reads 5/120.
        if (pageIndex >= 0 && progress > 0) {
            if (owner.pageDivided) {
                owner.setPageText(pageIndex + 1,
                        progress + 1);
            }
            // When the lookup returns null, the label is cleared, but the last chapterName field
            // is kept.
            String name = owner.reader.getChapterNameByPageIndex(pageIndex);
            if (name != null) {
                owner.chapterName = name;
                owner.setChapterText(name);
            } else {
                owner.setChapterText("");
            }
        }
    }
}

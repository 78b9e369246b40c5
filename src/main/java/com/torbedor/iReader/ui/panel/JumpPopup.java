/*
 * Bottom popup for jumping through a book. It shows a Line_SeekBar over page indices 0 to page
 * count minus 1, a page counter, the chapter name, and previous, next and reset buttons. All state
 * comes from the core reader, so bindReader must run before show: show calls updateProgress, which
 * queries the reader. Until the reader reports that pages are divided, a disabled plain SeekBar
 * shows a percentage instead. SeekCallback updates the labels while seeking and forwards the
 * chosen page to the JumpListener. The three buttons share the click listener given through
 * setOnClickListener.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.SeekChangeListener;
import com.torbedor.iReader.View.box.listener.SeekListener;
import com.torbedor.iReader.ui.extension.view.listener.JumpListener;

public final class JumpPopup extends BottomPopup {

    private Line_SeekBar jumpSeekBar;
    private TextView pageJumpView;
    private TextView chapNameView;
    private ImageView resetButton;
    private TextView nextChapView;
    private TextView preChapView;

    /**
     * Package-visible so SeekCallback can look up chapter names while the bar moves.
     */
    core reader;
    String chapterName;
    private SeekBar disabledSeekBar;
    /**
     * The two marker items are placed at -triangleSign and +triangleSign. bindReader resets it to
     * 1.
     */
    protected int triangleSign = 1;
    protected int minPage, maxPage;
    private View.OnClickListener clickListener;
    /**
     * Stays -1 until bindReader reads the reader's current page.
     */
    protected int currentPage = -1;
    private SeekChangeListener seekChangeListener;
    private SeekListener seekCallback = new SeekCallback(this);
    JumpListener jumpListener;
    /**
     * Mirrors isDividePageFinished. SeekCallback only updates the page counter while it is true.
     */
    boolean pageDivided = true;

    public JumpPopup(Context context) {
        super(context);
    }

    /**
     * Shows a one-based counter and does nothing until show has found the text view.
     */
    void setPageText(int currPage, int totalPage) {
        if (pageJumpView != null)
            pageJumpView.setText(currPage + "/" + totalPage);
    }

    void setChapterText(String text) {
        if (chapNameView != null)
            chapNameView.setText(text);
    }

    @Override
    public final void show(int title) {
        super.show(title);
        markOpen();

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pop_adjust_jump2, null);
        jumpSeekBar = (Line_SeekBar) root.findViewById(R.id.read_jump_group_id);
        BoxItem tobe1 = new BoxItem(0, R.drawable.icon_schedule_triangle_pressed, 1);
        BoxItem tobe2 = new BoxItem(0, R.drawable.icon_schedule_triangle_normal, 0);
        // With the sign at 1, the pressed triangle sits at -1 and the normal triangle at +1.
        tobe1.position = -triangleSign;
        tobe2.position = triangleSign;
        disabledSeekBar = (SeekBar) root.findViewById(R.id.disable_skbProgress);
        jumpSeekBar.setup(maxPage, minPage, currentPage, tobe1, tobe2, true);
        // The transparent thumb and disabled state leave the plain bar able only to display
        // progress.
        disabledSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        disabledSeekBar.setEnabled(false);

        jumpSeekBar.setSeekListener(seekCallback);
        jumpSeekBar.setSeekChangeListener(seekChangeListener);

        resetButton = (ImageView) root.findViewById(R.id.read_jump_reset);
        // The stored listener must be set before show, because only the reference held at this
        // moment is attached.
        resetButton.setOnClickListener(clickListener);
        nextChapView = (TextView) root.findViewById(R.id.read_next_Chap);
        preChapView = (TextView) root.findViewById(R.id.read_pre_Chap);
        pageJumpView = (TextView) root.findViewById(R.id.read_chap_currJump);
        chapNameView = (TextView) root.findViewById(R.id.read_chap_Name);
        nextChapView.setOnClickListener(clickListener);
        preChapView.setOnClickListener(clickListener);
        // The tags let the single shared click listener tell the three buttons apart.
        preChapView.setTag("Pre");
        nextChapView.setTag("Next");
        resetButton.setTag("Reset");
        // Fills the labels right away. The percent of 0 only shows while pages are still being
        // divided.
        updateProgress(0);
        setContent(root);
    }

    /**
     * maxPage is the last valid index, so a book of 120 pages gives 119. The minimum page is
     * always 0.
     */
    public final void bindReader(core reader) {
        this.reader = reader;
        maxPage = this.reader.getBookPageCount() - 1;
        currentPage = this.reader.getPageIndexCur();
        pageDivided = this.reader.isDividePageFinished();
        triangleSign = 1;
        minPage = 0;
    }

    public final void setSeekChangeListener(SeekChangeListener listener) {
        seekChangeListener = listener;
    }

    public final void setJumpListener(JumpListener listener) {
        jumpListener = listener;
    }

    /**
     * Re-reads the page count, current page and division state from the reader on every call.
     * percent is only used while division is unfinished. While the reader is on a temporary
     * chapter, the bar and both labels are hidden. Otherwise the counter is one-based, so index 4
     * of 120 pages shows 5/120. With no pages, maxPage is -1 and the counter is hidden.
     */
    public final void updateProgress(int percent) {
        maxPage = reader.getBookPageCount() - 1;
        currentPage = reader.getPageIndexCur();
        pageDivided = reader.isDividePageFinished();
        if (pageDivided) {
            jumpSeekBar.setVisibility(View.VISIBLE);
            disabledSeekBar.setVisibility(View.GONE);
            if (reader.isTempChapterCur()) {
                jumpSeekBar.setVisibility(View.INVISIBLE);
                pageJumpView.setVisibility(View.INVISIBLE);
                chapNameView.setVisibility(View.INVISIBLE);
            } else {
                chapterName = reader.getChapterNameCur();
                setPageText(currentPage + 1, maxPage + 1);
                jumpSeekBar.update(maxPage, minPage, currentPage);
                setChapterText(chapterName);
                jumpSeekBar.setVisibility(View.VISIBLE);
                chapNameView.setVisibility(View.VISIBLE);
                if (maxPage >= 0) {
                    pageJumpView.setVisibility(View.VISIBLE);
                } else {
                    pageJumpView.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            // pages are still being laid out: show the disabled progress bar instead
            jumpSeekBar.setVisibility(View.GONE);
            disabledSeekBar.setVisibility(View.VISIBLE);
            pageJumpView.setVisibility(View.VISIBLE);
            pageJumpView.setText("正在分页……");
            // With a maximum of 99, a percent of 99 fills the bar, and larger values are clamped
            // by SeekBar.
            disabledSeekBar.setMax(99);
            disabledSeekBar.setProgress(percent);
        }
    }

    @Override
    public final void setOnClickListener(android.view.View.OnClickListener listener) {
        clickListener = listener;
    }
}

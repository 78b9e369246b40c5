/*
 * Bottom panel that shows PDF page thumbnails in a Gallery, with a progress line and a recover
 * button. Taps and the recover button report a page index to the DocumentLoadCallback, while
 * selectPage and showPage move the highlight and the progress text from outside. buildMenu must
 * run before setAdapter, and setAdapter before selectPage or showPage, since each uses objects the
 * previous step creates.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.ui.PdfThumbAdapter;
import com.torbedor.iReader.PDF.ui.PdfThumbView;
import com.torbedor.iReader.app.APP;

public final class PdfThumbnailMenu extends BottomPopup {

    /**
     * Saved by setCurrentPage and read by PdfRecoverClickListener to jump back.
     */
    int currentPage; // 恢复当前进度时用
    DocumentLoadCallback pageListener;
    private PdfThumbAdapter adapter;
    Gallery gallery;
    private TextView progressText;
    private int highlightColor;
    private PdfThumbView currentItem;

    public PdfThumbnailMenu(Context context) {
        super(context);
    }

    @Override
    public final void buildMenu(int windowID) {
        super.buildMenu(windowID);
        markOpen();

        highlightColor = APP.themeManager.getColor(R.color.color_font_box_Subject);
        ViewGroup content = (ViewGroup) inflater.inflate(
                R.layout.pdf_thumbpagesgallery, null);

        gallery = (Gallery) content.findViewById(R.id.gallery);
        progressText = (TextView) content.findViewById(R.id.tvReadingProcTip);

        gallery.setOnItemClickListener(new PdfThumbClickListener(this));
        gallery.setOnItemSelectedListener(new PdfThumbSelectedListener(this));

        Button recoverButton = (Button) content
                .findViewById(R.id.btnRecoverReadingProc);
        recoverButton.setOnClickListener(new PdfRecoverClickListener(this));
        recoverButton.setTextColor(highlightColor);
        progressText.setTextColor(highlightColor);

        setContent(content);
    }

    public final void setPageListener(DocumentLoadCallback pageListener) {
        this.pageListener = pageListener;
    }

    public final void setAdapter(PdfThumbAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(this.adapter);
    }

    /**
     * 切换缩略图选中条目
     */
    public final void selectPage(int pageIndex) {
        // Drops focus from the previously highlighted thumbnail before the new one is picked.
        if (currentItem != null) {
            currentItem.setFocused(false);
        }

        // The thumbnail view may not be cached yet; then the index is only stored as pending, and
        // the text and gallery stay unchanged.
        currentItem = adapter.getCachedView(pageIndex);
        adapter.setPendingSelect(pageIndex);

        if (currentItem != null) {
            adapter.releaseSelection(currentItem);
            currentItem.setFocused(true);
            // 更新pdf阅读进度描述
            progressText.setText("当前进度：" + (pageIndex + 1) + "/" + adapter.getCount());
            gallery.setSelection(pageIndex);
        }
    }

    /**
     * 更新进度描述并定位缩略图
     */
    public final void showPage(int pageIndex) {
        // Unlike selectPage, this always updates the text, one-based: pageIndex 4 with 20 pages
        // reads 5/20.
        progressText.setText("当前进度：" + (pageIndex + 1) + "/"
                + adapter.getCount());

        adapter.setCurrentPage(pageIndex);
        gallery.setSelection(pageIndex);
    }

    /**
     * 设置恢复当前进度所需的参数
     *
     * @param currentPage 当前页面索引
     */
    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}

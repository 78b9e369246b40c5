/*
 * Bottom popup for font settings: a stepped size slider plus a gallery of font names from
 * FontRegistry, followed by an extra last entry that asks for more fonts. setFontSelection must
 * run before show, because show positions the slider from fontSizeIndex, and the helper listeners
 * read the listener field as events arrive. SizeChangeListener writes slider steps back into
 * fontSizeIndex. FontClickListener and FontLongClickListener handle gallery touches. selectFont
 * relies on fontNames and fontAdapter, which only show creates.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.ViewGroup;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.View.box.listener.AliquotStepListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.ui.extension.filechooser.common.FontListAdapter;
import com.torbedor.iReader.ui.extension.view.GroupGallery;
import com.torbedor.iReader.util.CommonUtil;

import java.util.List;

public final class FontPopup extends BottomPopup {

    private Line_Aliquots_Seek sizeSeek;
    private GroupGallery fontGallery;
    private List fontNames;
    private FontListAdapter fontAdapter;
    /**
     * Package-visible so the helper listeners can read it. It may be null, in which case those
     * listeners ignore events.
     */
    FontSelectListener listener;
    /**
     * A step index on the size slider, not a pixel size.
     */
    int fontSizeIndex;
    private AliquotStepListener sizeListener = new SizeChangeListener(this);

    public FontPopup(Context context) {
        super(context);
    }

    @Override
    public final void show(int title) {
        super.show(title);
        markOpen();

        ViewGroup fontRoot = (ViewGroup) inflater.inflate(R.layout.pop_font_setting, null);
        int maxSize, minSize;
        // Tablets get a larger range. PHONE and any other device type use the same values.
        switch (AppInfo.deviceType) {
            case PHONE:
                minSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.08f);
                maxSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.21f);
                break;
            case PAD:
                minSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.15f);
                maxSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.3f);
                break;
            default:
                minSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.08f);
                maxSize = CommonUtil.dpiToPx(APP.getAppContext(), 0.21f);
        }
        sizeSeek = (Line_Aliquots_Seek) fontRoot.findViewById(R.id.font_size_id);
        fontNames = FontRegistry.getInstance().getFontList();
        // Lowers the minimum by 5 but not below 5. For example, a minimum of 12 becomes 7, while 8
        // becomes 5.
        if (minSize - 5 <= 0) {
            minSize = 5;
        } else {
            minSize = minSize - 5;
        }
        sizeSeek.setRange(UiConfig.getFontSizeStep(), maxSize, minSize, fontSizeIndex);
        sizeSeek.setStepListener(sizeListener);
        fontGallery = (GroupGallery) fontRoot.findViewById(R.id.font_local_down_Id);
        CommonUtil.initGallery(fontGallery);
        fontGallery.setTitle(R.string.read_font_select);
        // The extra string labels the added last entry, which both click listeners treat as the
        // request for more fonts.
        fontAdapter = new FontListAdapter(getContext(),
                fontNames, "更多下载");
        fontGallery.setAdapter(fontAdapter);
        fontGallery.setOnItemListener(new FontClickListener(this, fontAdapter),
                new FontLongClickListener(this, fontAdapter));
        fontGallery.setSpaceWid(0);
        setContent(fontRoot);
    }

    /**
     * Despite the parameter name, the int is stored as the size step index, and the listener is
     * kept for later events.
     */
    public final void setFontSelection(int fontName, FontSelectListener lis) {
        fontSizeIndex = fontName;
        listener = lis;
    }

    /**
     * Searches the font list in order and selects the first matching entry in both the adapter and
     * the gallery. A null or unknown name leaves the selection unchanged.
     */
    public final void selectFont(String fontName) {
        int count = fontNames.size();
        for (int i = 0; i < count; i++) {
            if (fontName != null
                    && fontName.equals(fontNames.get(i))) {
                fontAdapter.setSelected(i);
                fontGallery.setSelection(i);
                return;
            }
        }
    }
}

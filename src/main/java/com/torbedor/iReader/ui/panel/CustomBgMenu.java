/*
 * Bottom panel for custom reading colours, with a font-colour grid and a background-colour grid on
 * two pages of a horizontal scroller under a tab line. The scroller and the tab line drive each
 * other: scrolling moves the tab indicator through ScrollAnimListener, and tapping a tab flips the
 * scroller page through TabSwitchListener. Both grids start from the colours in the stored theme
 * config, and a tap sends the chosen colour to the ReadSettingListener, code 0 for background and
 * 1 for font. setSlideListener works only after buildMenu has created slideText.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.UiConfig;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.read.ui.ReadSettingListener;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.util.CommonUtil;

public final class CustomBgMenu extends BottomPopup {
    private Line_SlideText slideText; // 滑动文字
    private GridView fontGrid;
    private GridView bgGrid;
    ReadSettingListener listener;
    HLineSwitchAnimation lineSwitch;
    ScrollerFullScreenHorizontal scroller;
    ChoiceAdapter fontAdapter;
    ChoiceAdapter bgAdapter;
    /**
     * Last tapped cell, written by both grid listeners, so it is an index into whichever grid was
     * tapped last; -1 means none.
     */
    int selectedIndex;

    public CustomBgMenu(Context context) {
        super(context);
        selectedIndex = -1;
    }

    @Override
    public final void buildMenu(int id) {
        super.buildMenu(id);
        markOpen();

        ViewGroup body = (ViewGroup) inflater
                .inflate(R.layout.pop_read_custom_bg, null);

        // Reset on every build, because the new adapters start with no tap recorded here.
        selectedIndex = -1; //没有选中任何选项
        lineSwitch = (HLineSwitchAnimation) body
                .findViewById(R.id.custom_bg_layout_id);
        lineSwitch.setItems(UiConfig.getSwitchTitles(),
                APP.themeManager.getColor(R.color.color_font_Subject_Selector));

        slideText = (Line_SlideText) body
                .findViewById(R.id.selected_read_custom_bg);
        slideText.setIndent(CommonUtil.dipToPxInt(APP.getAppContext(), 10));
        slideText.setTexts(APP.getString(R.string.custom_read_bg_image), "");
        slideText
                .setRightIconRes(R.drawable.icon_schedule_triangle_normal);

        //左右滑动控制器
        scroller = (ScrollerFullScreenHorizontal) body
                .findViewById(R.id.setting_scroll_h);

        // 切换字体颜色
        int[] fontColors = APP.getAppResources().getIntArray(R.array.custom_color_font_array);
        // The adapter is seeded with the stored font colour, so the grid opens with the colour in
        // use.
        fontAdapter = new ChoiceAdapter(this, fontColors, SettingsHub.getInstance().getStore().themeConfig.fontColor);
        fontGrid = (GridView) body.findViewById(R.id.gridview_label_font);
        fontGrid.setAdapter(fontAdapter);

        // 切换背景颜色
        int[] bgColors = APP.getAppResources().getIntArray(R.array.custom_color_bg_array);
        bgAdapter = new ChoiceAdapter(this, bgColors, SettingsHub.getInstance().getStore().themeConfig.bgColor);
        bgGrid = (GridView) body.findViewById(R.id.gridview_label_bg);
        bgGrid.setAdapter(bgAdapter);

        // Both grids get the same 5dp column gap, converted to pixels for the screen density.
        bgGrid.setHorizontalSpacing(CommonUtil.dipToPxInt(APP.getAppContext(), 5));
        fontGrid.setHorizontalSpacing(CommonUtil.dipToPxInt(APP.getAppContext(), 5));

        scroller.setScrollListener(new ScrollAnimListener(this));
        lineSwitch.setListener(new TabSwitchListener(this));

        //字体颜色选择，背景颜色选择
        fontGrid.setOnItemClickListener(new FontColorClickListener(this));
        bgGrid.setOnItemClickListener(new BgColorClickListener(this));

        setContent(body);
    }

    public final void setSlideListener(AliquotItemListener listener) {
        slideText.setListener(listener);
    }

    public final void setListener(ReadSettingListener listener) {
        this.listener = listener;
    }
}

/*
 * Reading-screen menu built on MenuItemGrid: besides the grid of actions it adds a head bar with
 * back, search, bookmark and more buttons, a floating eye-protection button and, when a
 * SeekListener is set, a 0–100 progress bar. The head buttons and the eye button share one
 * ReadMenuClickListener, which tells them apart by their Integer tags 1 to 5 and reports to the
 * ReadMenuListener; grid cells still go to the inherited MenuActionListener. Call setItems,
 * setSeekListener and setSeekProgress before buildMenu, because onShow, onHide and the hide and
 * refresh helpers act on the views buildMenu creates.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.SeekListener;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.util.CommonUtil;

public final class ReadMenu extends MenuItemGrid {

    private OnClickListener clickListener;
    private ImageView_TH searchButton; //搜索按钮
    private ImageView_TH backButton; //返回按钮
    private ImageView_TH markButton; //书签按钮
    private ImageView eyeModeButton; //护眼模式
    private ImageView_TH moreButton; //更多
    /**
     * Kept apart from MenuItemGrid.listener: setListener(ReadMenuListener) overloads the inherited
     * setListener(MenuActionListener), and the argument type picks which one is set.
     */
    ReadMenuListener listener2; // 阅读界面菜单动作响应接口

    public ReadMenu(Context context) {
        super(context);
        clickListener = new ReadMenuClickListener(this);
    }

    @Override
    public final void buildMenu(int id) {
        // Sets the id and builds the item grid first, so the items must already be set; the head
        // bar and eye button are added afterwards.
        super.buildMenu(id);

        ViewGroup titleContainer = (ViewGroup) inflater.inflate(
                R.layout.read_menu_head, null);

        // 返回按钮
        backButton = (ImageView_TH) titleContainer.findViewById(R.id.read_back);
        // 搜索按钮
        searchButton = (ImageView_TH) titleContainer
                .findViewById(R.id.menu_head_item_search);
        // 添加书签按钮
        markButton = (ImageView_TH) titleContainer.findViewById(R.id.add_mark_id);
        // 更多
        moreButton = (ImageView_TH) titleContainer.findViewById(R.id.read_more);
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        markButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        // These are the action ids that ReadMenuClickListener reads with an Integer cast: 1 back,
        // 2 search, 3 bookmark, 4 more, with 5 given to the eye button below.
        backButton.setTag(Integer.valueOf(1));
        searchButton.setTag(Integer.valueOf(2));
        markButton.setTag(Integer.valueOf(3));
        moreButton.setTag(Integer.valueOf(4));

        // 将顶部按钮区添加到背景上
        addContent(titleContainer, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Pins the eye button near the window's bottom-left, 30dp from the left and 180dp above
        // the bottom edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = CommonUtil.dipToPxInt(getContext(), 30);
        lp.bottomMargin = CommonUtil.dipToPxInt(getContext(), 180);
        //护眼模式
        eyeModeButton = new ImageView(getContext());
        eyeModeButton.setTag(Integer.valueOf(5));
        eyeModeButton.setOnClickListener(clickListener);
        eyeModeButton.setOnLongClickListener(new EyeModeLongClickListener(this));

        // The icon follows the stored eye-protection flag, and refreshEyeMode repeats this choice
        // for an already built menu.
        if (SettingsHub.getInstance().getStore().protectEyesMode) {
            eyeModeButton.setBackgroundResource(R.drawable.icon_item_eye_mode_f);
        } else {
            eyeModeButton.setBackgroundResource(R.drawable.icon_item_eye_mode);
        }
        addView(eyeModeButton, lp);

        // The reading progress bar, 0 to 100 percent, when a listener hears it.
        if (seekListener != null) {
            Line_SeekBar progressBar = new Line_SeekBar(getContext());
            // The end items get positions -1 and +1, as the brightness bar uses -unitStep and
            // +unitStep.
            BoxItem back = new BoxItem(null, 0, 1);
            back.position = -1;
            BoxItem forward = new BoxItem(null, 0, 2);
            forward.position = 1;
            // Max 100 and min 0, starting at seekProgress, so a setSeekProgress after buildMenu
            // does not move this bar.
            progressBar.setup(100, 0, seekProgress, back, forward, false);
            progressBar.setSeekListener(seekListener);
            addRow(progressBar, 0);
        }
    }

    public final void hideSearch() {
        if (searchButton != null) {
            searchButton.setVisibility(GONE);
        }
    }

    public final void hideMore() {
        if (moreButton != null) {
            moreButton.setVisibility(GONE);
        }
    }

    /**
     * Both fields are read only in buildMenu, which decides whether the bar exists and where it
     * starts.
     */
    SeekListener seekListener; // reading progress bar
    private int seekProgress;

    /** Where the progress bar starts, in percent; set before the menu is shown. */
    public final void setSeekProgress(int percent) {
        seekProgress = percent;
    }

    public final void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public final void setListener(ReadMenuListener listener) {
        listener2 = listener;
    }

    public final void setEyeModeBackground(int res) {
        if (eyeModeButton != null)
            eyeModeButton.setBackgroundResource(res);
    }

    public final void setTitlePadding(int paddingTop) {
        titleBar.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * Height of the head bar; like setTitlePadding it works before buildMenu.
     */
    public final void setMenuBarHeight(int height) {
        titleBar.setMinimumHeight(height);
    }

    /**
     * The eye button has no null check here, so onShow needs buildMenu to have run; the button
     * scales in from its centre over 200 ms, and fillAfter keeps it at full size afterwards.
     */
    @Override
    public final void onShow() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_top);
        super.onShow();
        this.runAnimation(anim);

        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(200);
        eyeModeButton.startAnimation(scaleAnim);
    }

    @Override
    public final void onHide() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_out_top);
        super.onHide();
        // The head slide-out reports to the shared animationListener, as the eye button's shrink
        // does through animateView.
        anim.setAnimationListener(animationListener);
        this.runExitAnimation(anim);

        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter holds the button at scale 0 once the shrink ends, so it stays hidden until the
        // next onShow scales it back.
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(200);
        animateView(eyeModeButton, scaleAnim);
    }

    public final void refreshEyeMode() {
        if (eyeModeButton != null) {
            if (SettingsHub.getInstance().getStore().protectEyesMode) {
                eyeModeButton.setBackgroundResource(R.drawable.icon_item_eye_mode_f);
            } else {
                eyeModeButton.setBackgroundResource(R.drawable.icon_item_eye_mode);
            }
        }
    }
}

/*
 * Side menu panel. The constructors read the width base from XML attributes and route touches
 * through SlideMenuTouchListener into SlideGestureDetector. bindMenu must run before the panel is
 * usable. It looks up the head area, user name and login views, sets the user name, starts an
 * asynchronous background load, and fills SlideScrollView with the item groups. setUserName does
 * nothing until bindMenu has found the text views.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one360.StyleAttributes;
import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.sync.SlideConfig;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.util.StringUtil;

import java.util.LinkedHashMap;

/**
 * 侧边栏
 */
public class SlideMenu_EX extends LinearLayout {

    private SlideScrollView scrollView;
    /**
     * Package-visible so that SlideMenuTouchListener can reach it.
     */
    SlideGestureDetector gestureDetector;
    /**
     * Base for the percentage in setMenuWidth. It comes from attribute index 5 or from
     * setScreenWidth, and stays 0 if neither supplies it.
     */
    private int widthBase;
    /**
     * Package-visible so that MenuBackgroundCallback can set its background.
     */
    LinearLayout headLayout;
    /** 头像区域 */
    private ImageHeadView headView;

    private TextView userName;
    private TextView loginText;

    public SlideMenu_EX(Context context) {
        super(context);
        this.readAttributes(context, null);
    }

    public SlideMenu_EX(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {

        // 读取xml属性
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleAttributes.attrs);
        // Attribute indexes refer to positions in StyleAttributes.attrs.
        if (typedArray.hasValue(5)) {
            widthBase = typedArray.getInt(5, 1);
        }
        if (typedArray.hasValue(2)) {
            typedArray.getResourceId(2, 0);
        }

        // The TypedArray must be recycled once its values have been read.
        typedArray.recycle();

        gestureDetector = new SlideGestureDetector(this,
                new GestureDetector.SimpleOnGestureListener());

        this.setOnTouchListener(new SlideMenuTouchListener(this));

        // 开启绘制缓存
        this.setDrawingCacheEnabled(true);
    }

    /**
     * 屏幕宽度，作为 setMenuWidth 百分比的基数
     */
    public final void setScreenWidth(int width) {
        widthBase = width;
    }

    /**
     * 设置侧边栏宽度
     * 
     * @param percent
     *            百分比
     */
    public final void setMenuWidth(int percent) {
        // The multiplication happens before the integer division. For example, 1080 * 80 / 100 =
        // 864 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthBase
                * percent / 100, LayoutParams.MATCH_PARENT);
        super.setLayoutParams(layoutParams);
    }

    /**
     * 设置用户名
     * 
     * @param s
     *            用户名
     */
    public final void setUserName(String s) {
        // userName is null before bindMenu, so early calls are ignored.
        if (userName != null) {
            if (!StringUtil.isBlank(s)) {
                // Guest: a name starting with "i" keeps the rest after the prefix. For example,
                // "i1234" becomes the person_user_tmp text followed by "1234". Any other name
                // shows only the person_user_tmp text.
                if (!UserAccount.getInstance().isLoggedIn()) {

                    String personUserTmp = getContext().getString(R.string.person_user_tmp);
                    if (s.startsWith("i")) {
                        s = personUserTmp + s.substring(1);
                    } else {
                        s = personUserTmp;
                    }
                    userName.setText(s);
                    loginText.setVisibility(View.VISIBLE);
                } else {
                    // Logged in: a non-blank nickname replaces the given name, and the head
                    // picture is loaded only in this branch.
                    String niName = UserAccount.getInstance().getNickName();
                    loginText.setVisibility(View.GONE);
                    if (!StringUtil.isBlank(niName)) {
                        s = niName;
                    }
                    userName.setText(s);
                    headView.loadHeadPic();
                }
            } else {
                // A blank name is treated like a guest with no suffix.
                userName.setText(getContext().getString(R.string.person_user_tmp));
                loginText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定菜单
     * 
     * @param groups
     *            菜单
     * @param listener
     *            点击事件监听器
     */
    public final void bindMenu(LinkedHashMap groups,
            SlideItemListener listener, OnClickListener onUserLoginClickListener) {

        // 头像
        headLayout = (LinearLayout) findViewById(R.id.slideLeft_head);
        // The head view must be the first child of the head layout, or this cast fails.
        headView = (ImageHeadView) headLayout.getChildAt(0);

        userName = (TextView) findViewById(R.id.user);
        loginText = (TextView) findViewById(R.id.person_longin);

        // Tags let the single login listener tell which of the two views was clicked.
        loginText.setTag("Login");
        headView.setTag("HeadPic");

        loginText.setOnClickListener(onUserLoginClickListener);
        headView.setOnClickListener(onUserLoginClickListener);

        // This runs only after the lookups above, because setUserName needs userName, loginText
        // and headView.
        setUserName(UserAccount.getInstance().userName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 240;
        options.inTargetDensity = (int) (160 * APP.getAppResources().getDisplayMetrics().density);
        // Unlike the head picture, the background is decoded with scaling allowed.
        options.inScaled = true;

        String sideMenuBackgroundImagePath = SlideConfig.getInstance().resolveBackupPath(SlideConfig
                .getInstance().getBannerName());

        BitmapCache.getInstance().submitOptionsTask(sideMenuBackgroundImagePath,"",
                options, new MenuBackgroundCallback(this));

        // A ScrollView accepts only one direct child. On a rebind, the old container is removed
        // before SlideScrollView.setItems adds a new one.
        if (scrollView != null) {
            scrollView.removeAllViews();
        } else {
            scrollView = (SlideScrollView) findViewById(R.id.slideLeft_content);
        }

        scrollView.setItems(groups, listener);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}

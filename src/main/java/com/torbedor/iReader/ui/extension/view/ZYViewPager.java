/*
 * A ViewPager that, during construction, replaces the framework's private mScroller field through
 * reflection with a ViewPagerScroller that uses a decelerating interpolator, so page transitions
 * follow that curve. If the lookup or assignment throws, the stack trace is printed and the pager
 * keeps its default scroller.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.lang.reflect.Field;

public class ZYViewPager extends ViewPager
{

    /**
     * Still null if the reflective field lookup threw before the replacement was created.
     */
    private ViewPagerScroller scroller;

    public ZYViewPager(Context context)
    {
        super(context);
        replaceScroller(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        replaceScroller(context);
    }

    private void replaceScroller(Context context)
    {
        try
        {
            Field Scroller = ViewPager.class.getDeclaredField("mScroller");
            Scroller.setAccessible(true);
            scroller = new ViewPagerScroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
            Scroller.set(this, scroller);
            scroller.prepare();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}

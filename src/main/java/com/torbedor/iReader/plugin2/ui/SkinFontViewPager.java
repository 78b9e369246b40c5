/*
 * ViewPager for the skin and font pages that takes over a gesture once it turns clearly
 * horizontal. The slop is 5dp. A move whose horizontal distance exceeds both the slop and the
 * vertical distance is intercepted so the pager can page. All other events are left to the base
 * class's decision.
 */
package com.torbedor.iReader.plugin2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.util.CommonUtil;

public class SkinFontViewPager extends  ZYViewPager
{

    private float downY;
    private float downX;
    private int touchSlop;

    public SkinFontViewPager(Context context)
    {
        super(context);
        
        touchSlop = CommonUtil.dipToPxInt(context, 5);
    }
    
    public SkinFontViewPager(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        
        touchSlop = CommonUtil.dipToPxInt(context, 5);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        
        try
        {
            // Here y is the horizontal coordinate and y2 the vertical one.
            float y = ev.getX();
            float y2 = ev.getY();
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // 保存刚按下的点
                    downX = y;
                    downY = y2;
                    break;
                }
                
                case MotionEvent.ACTION_MOVE:
                {
                    float moveX = Math.abs(y - downX);
                    float moveY = Math.abs(y2 - downY);
                    // With a slop of 10px, a drag of 20px across and 5px down is intercepted. A
                    // drag of 8px across, or of 20px across with 25px down, is not.
                    if (moveX > touchSlop && moveX > moveY)
                    {
                        //接管触摸事件
                        return true;
                    }
                    break;
                }
            }
            
            // An exception here is printed and the event is not intercepted.
            result = super.onInterceptTouchEvent(ev);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
}

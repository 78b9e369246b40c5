/*
 * Frame layout used as a font grid cell. It draws a focus badge over its cover when its font name
 * equals its current-font name, both set by FontListAdapter.getView. The badge bitmap and a 3dp
 * touch slop are loaded once in every constructor. Touch handling returns false for a move that
 * turns mostly vertical beyond the slop, without letting the frame layout handle that event.
 */
package com.torbedor.iReader.plugin2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.util.CommonUtil;

public class GridViewItem_EX extends FrameLayout
{

    private int touchSlop;
    private Rect bitmapRect;
    private FileDownCover coverView;
    private Point anchorPoint;
    private String fontName;
    private String currentFontName;
    private Bitmap focusBitmap;
    private float downY;
    private float downX;

    public GridViewItem_EX(Context context)
    {
        super(context);
        
        initView();
    }
    
    public GridViewItem_EX(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        
        initView();
    }
    
    public GridViewItem_EX(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs,defStyle);
        
        initView();
    }

    private void initView()
    {
        touchSlop = CommonUtil.dipToPxInt(APP.getAppContext(), 3);
        focusBitmap = BitmapCache.getInstance().loadResource(R.drawable.books_management_skinfont_focus);
        // bitmapRect spans the whole badge bitmap, so its right and bottom equal the bitmap's
        // width and height.
        bitmapRect = new Rect(0,0,focusBitmap.getWidth(),focusBitmap.getHeight());
    }
    
    public final void setCurrentFontName(String CurrentFontName) {
       
        this.currentFontName = CurrentFontName;
    }
    
    
    public final void setFontName(String FontName) {
       
        this.fontName = FontName;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        
        if(fontName !=null && currentFontName !=null && fontName.equals(currentFontName))
        {
            // The cover view and its bottom-right corner are captured on the first highlighted
            // draw only and reused after that.
            if(coverView == null)
            {
                coverView = (FileDownCover)this.findViewById(R.id.grid_down_item_image);
                anchorPoint = new Point(coverView.getRight(),coverView.getBottom());
            }
             
            // The badge extends half its size up and left of the corner and a quarter down and
            // right, so it draws at three-quarter scale. A 40x40 badge at corner (100, 120) lands
            // in (80, 100, 110, 130), which is 30x30.
            Rect dstRect = new Rect(anchorPoint.x - (bitmapRect.right>>1),
                    anchorPoint.y - (bitmapRect.bottom>>1),
                    anchorPoint.x + (bitmapRect.right>>2),
                    anchorPoint.y + (bitmapRect.bottom>>2));
            canvas.drawBitmap(focusBitmap, bitmapRect, dstRect, null);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;
        
        try
        {
            float y = event.getY();
            float y2 = event.getX();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // 保存刚按下的点
                    downY = y;
                    downX = y2;
                    break;
                }
                
                case MotionEvent.ACTION_MOVE:
                {
                    // Here y is the vertical coordinate and y2 the horizontal one. A move beyond
                    // the slop in y that is also larger than the x movement returns false before
                    // the frame layout sees the event.
                    if (Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(y2 - downX))
                    {
                        //放弃触摸事件
                        return false;
                    }
                    break;
                }
            }
            
            // If anything above throws, the trace is printed and result stays false.
            result = super.onTouchEvent(event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
}

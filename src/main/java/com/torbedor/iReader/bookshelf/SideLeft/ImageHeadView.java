/*
 * Shows the user's head picture cut to a circle. loadHeadPic asks BitmapCache to decode the
 * picture at the user head-picture path. HeadPicCallback then writes the result into the
 * package-visible bitmap field and invalidates the view. On each draw, if that bitmap is valid, it
 * is painted over the normal ImageView content through a circular clip.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.CommonUtil;

public class ImageHeadView extends ImageView {

    /**
     * This Path is rebuilt on every draw and is never allocated again.
     */
    private Path path;
    private Paint paint;
    /**
     * Written by HeadPicCallback and read only in draw. It stays null until a load succeeds.
     */
    Bitmap bitmap;

    public ImageHeadView(Context context) {
        super(context);
        initView();
    }

    public ImageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        CommonUtil.setSoftwareLayerType(this);
    }

    public final void loadHeadPic() {

        // inDensity is 240, and the target is 160 times the screen density. On a density 2.0
        // screen the target is 320. Because inScaled is false, the decoder is not asked to scale
        // toward that target.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 240;
        options.inTargetDensity = (int) (160 * APP.getAppResources().getDisplayMetrics().density);
        options.inScaled = false;

        BitmapCache.getInstance().submitOptionsTask(PATH.getUsrHeadPicPath(),"", options,
                new HeadPicCallback(this));
    }

    @Override
    public void draw(Canvas canvas) {

        // The ImageView content is drawn first, so the circular head picture ends up on top of it.
        super.draw(canvas);

        if (!CoverUtils.isInvalid(bitmap)) {
            Rect clipBounds = canvas.getClipBounds();
            // save and restore keep the circular clip from leaking into later drawing on the same
            // canvas.
            canvas.save();

            path.reset();
            // For bounds (0,0,120,120) the centre is (60,60) and the radius is (120-0)>>1 = 60.
            // Subtraction binds tighter than the shift.
            path.addCircle((float) (clipBounds.right >> 1),
                    (float) (clipBounds.bottom >> 1),
                    (float) (clipBounds.right - clipBounds.left >> 1),
                    Path.Direction.CCW);
            path.close();
            canvas.clipPath(path, Region.Op.INTERSECT);
            // A null source rect stretches the whole bitmap into the clip bounds.
            canvas.drawBitmap(bitmap, null, clipBounds, null);
            canvas.restore();
        }
    }

}

package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.database.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The freehand drawing view of the annotation panel. Strokes are kept in a transparent bitmap
 * baseSize pixels wide (its height follows the page canvas), which is saved as a PNG at the
 * page's annotation path and shown again by PdfPageView as the page overlay.
 */
public final class PdfRenderConfig extends View {
    /** Stroke widths offered by the thickness picker, in drawing pixels. */
    public static float[] thicknesses = {2.0f, 4.0f, 6.0f, 9.0f, 12.0f};
    /** Width of the drawing bitmap; PdfPageView scales the overlay from it to the page. */
    public static int baseSize = 1024;
    private static Point anchor;
    private static Point canvasSize;

    public int color;
    public float thickness;

    private Bitmap drawing;
    private Canvas drawCanvas;
    private final Paint paint = new Paint();
    private Path path;
    private float lastX;
    private float lastY;
    private boolean eraser;
    private boolean editing;
    private boolean dirty;
    /** Whether the drawing holds any stroke, drawn now or loaded from the saved file. */
    private boolean hasContent;
    private String filePath;
    /** Maps the drawing bitmap onto this view: baseSize to the page width, at the page offset. */
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();

    public PdfRenderConfig(Context context) {
        super(context);
        color = AppPrefs.getInstance().getInt("drawing_anno_pencolor", Color.RED);
        thickness = AppPrefs.getInstance().getFloat("drawing_anno_stroke");
        if (thickness <= 0.0f) {
            thickness = thicknesses[1];
        }
    }

    /** Size of the page canvas the drawing is laid over (the fit-scaled page). */
    public static void setAnchor(Point point) {
        anchor = point;
    }

    public static void setCanvasSize(Point point) {
        canvasSize = point;
    }

    private static Point pageCanvas() {
        Point p = anchor != null ? anchor : canvasSize;
        if (p == null || p.x <= 0 || p.y <= 0) {
            return new Point(baseSize, baseSize);
        }
        return p;
    }

    /** Makes an empty drawing sized for the current page canvas. */
    public final void start() {
        Point p = pageCanvas();
        int h = Math.max(1, (int) ((float) p.y * baseSize / p.x));
        drawing = Bitmap.createBitmap(baseSize, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawing);
        dirty = false;
        hasContent = false;
        editing = true;
        float s = (float) p.x / baseSize;
        viewMatrix.reset();
        viewMatrix.postScale(s, s);
        viewMatrix.invert(inverse);
    }

    /**
     * Loads the drawing saved at path (if any) and places it at the page's offset in matrix.
     */
    public final void addText(String path, Matrix matrix, Point size) {
        if (size != null) {
            anchor = size;
        }
        if (drawing == null) {
            start();
        }
        filePath = path;
        float s = (float) pageCanvas().x / baseSize;
        viewMatrix.reset();
        viewMatrix.postScale(s, s);
        if (matrix != null) {
            float[] v = new float[9];
            matrix.getValues(v);
            viewMatrix.postTranslate(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        }
        viewMatrix.invert(inverse);
        loadSaved();
        invalidate();
    }

    private void loadSaved() {
        drawing.eraseColor(Color.TRANSPARENT);
        hasContent = false;
        if (filePath != null && new File(filePath).isFile()) {
            Bitmap saved = BitmapFactory.decodeFile(filePath);
            if (saved != null) {
                drawCanvas.drawBitmap(saved, 0, 0, null);
                saved.recycle();
                hasContent = true;
            }
        }
        dirty = false;
    }

    /**
     * True while the drawing holds strokes not yet saved: Back asks whether to save them and the
     * Save button confirms the save.
     */
    public final boolean hasUnsavedStrokes() {
        return dirty;
    }

    /**
     * True when the drawing holds no stroke at all, so there is nothing to delete or keep.
     */
    public final boolean hasNoStrokes() {
        return !hasContent;
    }

    /**
     * Writes the drawing to the page's annotation file; a drawing with no stroke removes the file.
     */
    public final void saveDrawing() {
        if (filePath == null || drawing == null) {
            return;
        }
        File file = new File(filePath);
        if (hasNoStrokes()) {
            file.delete();
            dirty = false;
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
            dirty = false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Drops the unsaved strokes and goes back to the saved drawing. */
    public final void discardDrawing() {
        if (drawing != null) {
            loadSaved();
            invalidate();
        }
    }

    public final void dispatchEvent(AnnotationEvent event) {
        switch (event.getAction()) {
            case BeginEdit:
                editing = true;
                break;
            case Eraser:
                eraser = true;
                break;
            case Palette:
                eraser = false;
                color = event.getColor();
                break;
            case Thickness:
                thickness = event.getThickness();
                break;
            case Delete:
                // Deletes the page's whole drawing, the saved one included.
                if (drawing != null) {
                    drawing.eraseColor(Color.TRANSPARENT);
                    invalidate();
                }
                hasContent = false;
                if (filePath != null) {
                    new File(filePath).delete();
                }
                dirty = false;
                break;
            case EndEdit:
                editing = false;
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!editing || drawing == null) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(pt[0], pt[1]);
                lastX = pt[0];
                lastY = pt[1];
                drawCanvas.drawPoint(pt[0], pt[1], strokePaint());
                dirty = true;
                hasContent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.quadTo(lastX, lastY, (pt[0] + lastX) / 2, (pt[1] + lastY) / 2);
                    lastX = pt[0];
                    lastY = pt[1];
                    drawCanvas.drawPath(path, strokePaint());
                    dirty = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (path != null) {
                    path.lineTo(pt[0], pt[1]);
                    drawCanvas.drawPath(path, strokePaint());
                    path = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private Paint strokePaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(thickness);
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(thickness * 3);
        } else {
            paint.setColor(color);
        }
        return paint;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing != null) {
            canvas.drawBitmap(drawing, viewMatrix, null);
        }
    }
}

/*
 * Draws the highlight picture, two drag handles and a magnifier box for text selection over a
 * reading page, and turns touches into handler messages. A press is hit-tested against the
 * handles; moves then send proposed selection points (2002) to the handler. The handles themselves
 * move only when setSelection is called, so a round trip through the handler drives the visible
 * selection. While a finger is down, dragPoint is non-zero and onDraw renders a box showing the
 * page bitmaps near the finger. Release sends either the final selection (2000) or a miss notice
 * (2001).
 */
package com.torbedor.iReader.read.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.highlight.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.read.Core.Class.SelectionPoints;
import com.torbedor.iReader.util.CommonUtil;

/**
 * 文本选择效果
 */
public final class SelectionView extends View {
	private int touchTarget; // -1: none, 0: end handle, 1: start handle
	private SelectionPoints selection;
	/**
	 * (0,0) means no drag in progress; onDraw shows the magnifier only when both coordinates are
	 * non-zero.
	 */
	private Point dragPoint;
	private int magnifierWidth;
	private int magnifierHeight;

	private Bitmap magnifierFrame;
	private Bitmap startHandle;
	private Bitmap endHandle;
	private Rect handleBounds;

	private Handler handler;
	private HighLighter highlighter;
	private core pageCore;
	private boolean enabled;
	/**
	 * 手机屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 手机屏幕高度
	 */
	private int screenHeight;

	private int maxY;// 最大可绘制的y

	public SelectionView(Context context,Handler handler, HighLighter highlighter, core pageCore,int maxY) {
		super(context);
		dragPoint = new Point();
		magnifierFrame = BitmapCache.getInstance().loadResource(R.drawable.magnifier_plus);
		magnifierWidth = CommonUtil.dipToPxInt(context,120);
		// Height of 2h - h/2 = 1.5 times the frame bitmap height; a 40 px frame gives 80 - 20 = 60
		// px.
		magnifierHeight = ((magnifierFrame.getHeight() << 1) - (magnifierFrame.getHeight() >> 1));
		
		
		
		startHandle = BitmapCache.getInstance().loadResource(
				R.drawable.copy_icon_up);
		endHandle = BitmapCache.getInstance().loadResource(
				R.drawable.copy_icon_down);
		// Sized from the start handle only; it serves as drawing offset and hit area for both
		// handles.
		handleBounds = new Rect(0, 0, startHandle.getWidth(),startHandle.getHeight());
		CommonUtil.setSoftwareLayerType(this);
		this.pageCore = pageCore;
		this.handler = handler;
		this.highlighter = highlighter;
		enabled = true;
		
		screenWidth = AppInfo.getScreenWidth(APP.getAppContext());
		screenHeight = AppInfo.getScreenHeight(APP.getAppContext());
		this.maxY = maxY;

	}

	/**
	 * Only proposes new points; the view's own selection is left unchanged here.
	 */
	private void sendSelectionMessage(SelectionPoints points) {
		Message msg = handler.obtainMessage();
		msg.what = 2002;
		msg.obj = points;
		handler.sendMessage(msg);
	}

	/**
	 * 设置选择的点
	 */
	public final void setSelection(SelectionPoints points) {
		// Stores the same PointF objects the caller passed in, not copies, so later changes to
		// them show on the next draw.
		selection = new SelectionPoints();
		PointF a = points.start;
		PointF b = points.end;

		selection.start = a;
		selection.end = b;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw highlight
		Picture pic = highlighter.getPicture();

		if (pic != null) {
			canvas.save();
			pic.draw(canvas);
			canvas.restore();
		}

		// draw selection
		if (selection != null) {
			canvas.save();
			// Centres the start handle horizontally on its point and draws it wholly above; with a
			// 40x50 handle at (200,300) it is drawn from (180,250).
			canvas.translate(selection.start.x - (handleBounds.right >> 1), selection.start.y - handleBounds.bottom);
			canvas.drawBitmap(startHandle, 0, 0, null);
			canvas.restore();

			canvas.save();
			canvas.translate(selection.end.x - (handleBounds.right >> 1), selection.end.y);
			canvas.drawBitmap(endHandle, 0, 0, null);
			canvas.restore();
		}

		// draw magnifier
		if (dragPoint.x != 0 && dragPoint.y != 0) {
			// 计算放大镜的左上角坐标和用于补偿绘制文本的变换的偏移量
			int mX, mY, oY;
			// The box is centred on the finger and placed two box heights above it. Example:
			// finger (100,500), box 240x60, handle height 50 gives mX = -20, mY = 380, oY = -110.
			mX = dragPoint.x - (magnifierWidth >> 1);
			mY = dragPoint.y - (magnifierHeight << 1);
			oY = -(magnifierHeight + handleBounds.bottom); // 变换回原位置仍相差一点偏移量,此为补偿值

			// 放大镜出界处理
			if (mY < 0) { // 放到下方(放大镜没法完全显示)
				mY = dragPoint.y + handleBounds.bottom;
				oY = magnifierHeight;
			}

			if (mX < 0) {
				mX = 0; // 放大镜完全显示
			} else if ((mX + magnifierWidth) > screenWidth) {
				mX = screenWidth - magnifierWidth;
			}

			/* 图像绘制*/
			canvas.save();
			canvas.clipRect(new Rect(mX, mY, mX +
					magnifierWidth, mY + magnifierHeight));
			// No scaling is applied; the page is only shifted by oY inside the clip. In the
			// example, rows 380..440 show page rows 490..550, the area around the finger at 500.
			canvas.translate(0, oY);

			// Background first, then text, then the highlight picture, so highlights sit on top
			// inside the box.
			canvas.drawBitmap(pageCore.getBgBitmap(), 0, 0, null);
			canvas.drawBitmap(pageCore.getFontBitmap(), 0, 0, null);

			// draw selection and text
			if (pic != null) {
				pic.draw(canvas);
			}
			canvas.restore();

			// 计算放大镜轮廓的绘制坐标的x值
			int bitmapX = dragPoint.x - (magnifierWidth >> 1);

			// Same clamping as mX, so the frame lines up with the clipped content.
			if (bitmapX + magnifierWidth > screenWidth) {
				bitmapX = screenWidth - magnifierWidth;
			} else if (bitmapX < 0) {
				bitmapX = 0;
			}

			canvas.save();

			// draw magnifier background
			canvas.translate(bitmapX, mY);
			Rect rectangle = new Rect(0, 0, magnifierWidth, magnifierHeight);
			// The nine-patch frame is stretched to exactly the clipped box size.
			NinePatch dialog9 = new NinePatch(magnifierFrame,magnifierFrame.getNinePatchChunk(), null);
			dialog9.draw(canvas, rectangle);
			canvas.restore();
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Sent on every press, before hit testing.
			handler.sendEmptyMessage(2003);

			// find the touching dot
			int x = (int) event.getX();
			int y = (int) event.getY();
			int target = -1;

			if (selection != null) {
					RectF firDot = new RectF();
					// The hit box is twice the handle's width and height, centred on the point.
					// The start handle is tested first, so it wins where the boxes overlap.
					firDot.left = (selection.start.x - handleBounds.right);
					firDot.right = (selection.start.x + handleBounds.right);
					firDot.top = (selection.start.y - handleBounds.bottom);
					firDot.bottom = (selection.start.y + handleBounds.bottom);

					if (firDot.contains(x, y)) {
						target = 1;
					} else {
						RectF secDot = new RectF();
						secDot.left = (selection.end.x - handleBounds.right);
						secDot.right = (selection.end.x + handleBounds.right);
						secDot.top = (selection.end.y - handleBounds.bottom);
						secDot.bottom = (selection.end.y + handleBounds.bottom);

						if (secDot.contains(x, y)) {
							target = 0;
						}
					}
				
			}

			touchTarget = target;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int y = (int) event.getY();
			dragPoint.x = (int) event.getX();

			// x always follows the finger, but y is updated only inside the open band between one
			// handle height and maxY minus one; outside it the last y is kept. The offset of half
			// a handle height pushes down for the start handle and up for the end handle.
			if (y < (maxY-handleBounds.bottom) && y > handleBounds.bottom) {
				if (touchTarget == 1) {
					dragPoint.y = y + (handleBounds.bottom >> 1);
				} else {
					dragPoint.y = y - (handleBounds.bottom >> 1);
				}
			}

			final int target = touchTarget;

			switch (target) {
			// A press hit a handle only when selection was non-null, so it can be read here. The
			// other end is kept and the moved end is the raw touch position.
			case 0: {
				SelectionPoints message = new SelectionPoints();
				message.start = selection.start;
				message.end = new PointF(event.getX(), event.getY());
				sendSelectionMessage(message);
				break;
			}

			case 1: {
				SelectionPoints message = new SelectionPoints();
				message.end = selection.end;
				message.start = new PointF(event.getX(), event.getY());
				sendSelectionMessage(message);
				break;
			}

			default:
				break;
			}

			break;
		}

		case MotionEvent.ACTION_UP: {
			// Clearing dragPoint hides the magnifier on the redraw.
			dragPoint.x = 0;
			dragPoint.y = 0;
			invalidate();
			final int target = touchTarget;

			// A release after a miss sends 2001; after a handle drag it sends the current
			// selection with 2000.
			if (target == -1) { // 未点中字柄
				handler.sendEmptyMessage(2001);
			} else {
				if (selection != null) {
					Message message = handler.obtainMessage();
					message.what = 2000;
					message.obj = selection;
					handler.sendMessage(message);
				}
			}

			touchTarget = -1;
			break;
		}

		default:
			break;
		}

		// Returning true keeps the move and up events of this gesture coming to the view.
		return true;
	}

}

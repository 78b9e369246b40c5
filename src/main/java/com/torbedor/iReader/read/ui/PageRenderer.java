/*
 * Draws a page by compositing two engine bitmaps as full-surface textured quads with OpenGL ES
 * 1.0. onSurfaceCreated makes the two texture names and the vertex buffer. Each frame then clears
 * the screen, turns on texturing and blending, and draws the background before the text, so the
 * text lands on top. A null bitmap is skipped.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.torbedor.iReader.JNI.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the engine's page on BookView: the background bitmap, then the text bitmap over it, each
 * as a texture stretched over the whole surface.
 */
final class PageRenderer implements GLSurfaceView.Renderer {
	/**
	 * Four interleaved vertices (x, y, u, v) form a triangle strip covering clip space. v is
	 * flipped so the bitmap's top row appears at the top of the surface.
	 */
	private static final float[] QUAD = { -1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0 };
	private final core engine;
	private final int[] textures = new int[2];
	private FloatBuffer quad;

	PageRenderer(core engine) {
		this.engine = engine;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES10.glGenTextures(2, textures, 0);
		// A direct buffer in native byte order, 4 bytes per float, is needed to hand the vertex
		// data to GL.
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD).position(0);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES10.glViewport(0, 0, width, height);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glEnable(GLES10.GL_BLEND);
		// Premultiplied-alpha blending matches Android bitmaps, so the transparent parts of the
		// text bitmap let the background show through.
		GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		draw(engine.getBgBitmap(), textures[0]);
		draw(engine.getFontBitmap(), textures[1]);
	}

	private void draw(Bitmap bitmap, int texture) {
		if (bitmap == null)
			return;
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
		// The bitmap is uploaded again on every frame, so the engine's latest contents are shown.
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
		quad.position(0);
		// A stride of 16 bytes is one vertex of four floats. Reading from float 0 gives x, y, and
		// reading from float 2 gives u, v.
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 16, quad);
		quad.position(2);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 16, quad);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}
}

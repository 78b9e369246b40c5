package com.torbedor.iReader.PDF.cache;

/**
 * How a page is laid out into a bitmap. Layout mode 1 renders into a fixed size (thumbnails),
 * mode 2 renders the whole page fitted to the screen width. The mode picks the renderer.
 */
public final class PageLayoutConfig {
    private int layoutMode = 2;
    private boolean cropping;
    private float scale = 1.0f;
    private int width;
    private int height;

    public final void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public final void setCropping(boolean crop) {
        cropping = crop;
    }

    public final boolean isCropping() {
        return cropping;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    /** A full-page layout with no cropping fills the screen width. */
    public final boolean isFitWidth() {
        return layoutMode == 2 && !cropping;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getRendererType() {
        return layoutMode;
    }
}

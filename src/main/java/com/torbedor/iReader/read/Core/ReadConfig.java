/*
 * Holds the reader's text layout and look as one mutable object: colors, font, spacing, margins,
 * header and footer heights, padding and a chapter index. Each setter stores its argument exactly
 * as given, with no range check and no copy. Each getter returns the stored value. Fields keep the
 * defaults below until a setter runs, and the string fields start as null. No method is
 * synchronized, so an instance shared across threads needs outside coordination.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Color;

public final class ReadConfig {

    /**
     * Colors are packed ARGB ints from android.graphics.Color; by default text is black on an
     * opaque white background.
     */
    private int m_backgroundColor = Color.WHITE;
    private int m_fontSize = 24;
    private int m_textColor = Color.BLACK;

    /**
     * Layout flags start false.
     */
    private boolean m_twoPage;
    private boolean m_verticalLayout;
    private boolean m_showImages;

    /**
     * Margins, header and footer heights, and padding all start at 0; negative values are stored
     * unchanged.
     */
    private int m_leftMargin;
    private int m_rightMargin;
    private int m_topMargin;
    private int m_bottomMargin;
    private int m_headerHeight;
    private int m_footerHeight;

    private int m_paddingTop;
    private int m_paddingBottom;

    /**
     * Spacing values start at 0.2, 0.5 and 2.0 and are kept as floats without scaling or clamping.
     */
    private float m_paragraphSpacing = 0.2F;
    private float m_letterSpacing = 0.5F;
    private float m_lineSpacing = 2.0F;

    /**
     * Title size and spacing are kept apart from the body settings: the title size also starts at
     * 24, but setFontSize does not change it.
     */
    private int m_titleFontSize = 24;
    private float m_titleSpacing = 20.0F;

    /**
     * Both font fields stay null until set, so getFontName and getFontFilePath return null before
     * that.
     */
    private String m_fontName;
    private String m_fontFilePath;

    /**
     * By default text is justified and hyphenated and the cover is shown, with no bold or
     * underline.
     */
    private boolean m_underline = false;
    private boolean m_showCover = true;
    private boolean m_bold = false;
    private boolean m_justify = true;
    private boolean m_hyphenation = true;

    /**
     * Starts at 0; setChapterIndex accepts any int, including negatives.
     */
    private int chapterIndex;

    /**
     * Starts at 0, and real book mode starts false, until their setters run.
     */
    private int m_defaultFontSize;
    private boolean m_realBookMode;

    public final void setDefaultFontSize(int pxSize) {
        this.m_defaultFontSize = pxSize;
    }

    public final void setRealBookMode(boolean flag) {
        this.m_realBookMode = flag;
    }

    public final int getFontSize() {
        return this.m_fontSize;
    }

    public final void setParagraphSpacing(float newSpacing) {
        this.m_paragraphSpacing = newSpacing;
    }

    public final void setFontSize(int pxSize) {
        this.m_fontSize = pxSize;
    }

    public final void setFontName(String fRef) {
        this.m_fontName = fRef;
    }

    public final void setShowImages(boolean flag) {
        this.m_showImages = flag;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final void setLetterSpacing(float newSpacing) {
        this.m_letterSpacing = newSpacing;
    }

    public final void setChapterIndex(int idx) {
        this.chapterIndex = idx;
    }

    public final void setFontFilePath(String path) {
        this.m_fontFilePath = path;
    }

    public final void setBold(boolean flag) {
        this.m_bold = flag;
    }

    public final int getTextColor() {
        return this.m_textColor;
    }

    public final void setLineSpacing(float newSpacing) {
        this.m_lineSpacing = newSpacing;
    }

    public final void setTextColor(int rgba) {
        this.m_textColor = rgba;
    }

    public final void setJustify(boolean flag) {
        this.m_justify = flag;
    }

    public final int getBackgroundColor() {
        return this.m_backgroundColor;
    }

    public final void setTitleSpacing(float newSpacing) {
        this.m_titleSpacing = newSpacing;
    }

    public final void setBackgroundColor(int rgba) {
        this.m_backgroundColor = rgba;
    }

    public final void setHyphenation(boolean flag) {
        this.m_hyphenation = flag;
    }

    public final float getParagraphSpacing() {
        return this.m_paragraphSpacing;
    }

    public final void setTopMargin(int pxSize) {
        this.m_topMargin = pxSize;
    }

    public final void setTwoPage(boolean flag) {
        this.m_twoPage = flag;
    }

    public final float getLetterSpacing() {
        return this.m_letterSpacing;
    }

    public final void setVerticalLayout(boolean flag) {
        this.m_verticalLayout = flag;
    }

    public final void setBottomMargin(int pxSize) {
        this.m_bottomMargin = pxSize;
    }

    public final String getFontName() {
        return this.m_fontName;
    }

    public final void setLeftMargin(int pxSize) {
        this.m_leftMargin = pxSize;
    }

    public final void setRightMargin(int pxSize) {
        this.m_rightMargin = pxSize;
    }

    public final boolean isBold() {
        return this.m_bold;
    }

    public final String getFontFilePath() {
        return this.m_fontFilePath;
    }

    public final void setHeaderHeight(int pxSpacing) {
        this.m_headerHeight = pxSpacing;
    }

    public final void setFooterHeight(int pxSpacing) {
        this.m_footerHeight = pxSpacing;
    }

    public final boolean isJustify() {
        return this.m_justify;
    }

    public final int getTopMargin() {
        return this.m_topMargin;
    }

    public final void setPaddingTop(int pxPadding) {
        this.m_paddingTop = pxPadding;
    }

    public final int getBottomMargin() {
        return this.m_bottomMargin;
    }

    public final void setPaddingBottom(int pxPadding) {
        this.m_paddingBottom = pxPadding;
    }

    public final int getLeftMargin() {
        return this.m_leftMargin;
    }

    public final void setTitleFontSize(int pxSize) {
        this.m_titleFontSize = pxSize;
    }

    public final int getRightMargin() {
        return this.m_rightMargin;
    }

    public final int getHeaderHeight() {
        return this.m_headerHeight;
    }

    public final int getFooterHeight() {
        return this.m_footerHeight;
    }

    public final int getPaddingTop() {
        return this.m_paddingTop;
    }

    public final int getPaddingBottom() {
        return this.m_paddingBottom;
    }

    public final int getTitleFontSize() {
        return this.m_titleFontSize;
    }

    public final float getTitleSpacing() {
        return this.m_titleSpacing;
    }

}

package com.torbedor.iReader.JNI;

/**
 * Stand-in for the native reading engine (JNI.core), which is not rebuilt here. It holds only the
 * configuration calls that read/settings/ReadConfigApplier makes. With no engine behind it there is
 * no page to lay out or draw, so each call is accepted and has no effect.
 */
public class core {
    public void setConfigEnableFlag(int flags) {
    }

    public void setConfigBg(int color, String image, boolean useImage) {
    }

    public void setConfigFontColor(int color) {
    }

    public void setConfigFontSize(int px) {
    }

    public void setConfigFontFamily(String family) {
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
    }

    public void setConfigLineSpacePer(float per) {
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    public void applyConfigChange() {
    }

    public void onRefreshPage(boolean relayout) {
    }

    // Page queries of ui/panel/JumpPopup: with no engine there is no book, so no pages, nothing
    // left to paginate and no chapter names.
    public int getBookPageCount() {
        return 0;
    }

    public int getPageIndexCur() {
        return 0;
    }

    public boolean isDividePageFinished() {
        return true;
    }

    public boolean isTempChapterCur() {
        return false;
    }

    public String getChapterNameCur() {
        return null;
    }

    public String getChapterNameByPageIndex(int pageIndex) {
        return null;
    }
}

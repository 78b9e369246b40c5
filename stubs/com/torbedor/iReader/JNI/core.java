// Stand-in for the native reading engine (JNI.core): a small pure-Java engine for plain text and EPUB (read as text).
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torbedor.iReader.JNI.graphics.TypefaceManager;
import com.torbedor.iReader.JNI.parser.Book_Property;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.JNI.ui.JNIPaintInfobar;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.read.Core.Class.SelectionPoints;
import com.torbedor.iReader.read.search.SearchItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native reading engine (JNI.core), which is not rebuilt here. It is a small
 * pure-Java engine for plain text (TXT): it reads the file (UTF-8/UTF-16 by BOM, else UTF-8,
 * else GBK), splits chapters at lines such as "第3章 ..." or "Chapter 3", lays the text out with
 * StaticLayout in pages of the view size and configured font size, draws the current page into the
 * font bitmap (text and info bars) and background bitmap, keeps positions as
 * "/TXT_c_chapter|TXT_byte_offset" strings, searches the text and keeps highlight items. An EPUB
 * is read as text (see the EPUB part below), one chapter per spine item, and then works as a TXT
 * book does. Other formats (EBK2, EBK3, UMD) are not opened: openBook returns false, the engine's
 * failure path.
 */
public class core {
    private static final Pattern CHAPTER_LINE = Pattern.compile(
            "^[ \\t\\u3000]*(第[0-9零一二三四五六七八九十百千万]+[章节回卷集部篇].*|(?i:chapter)\\s+\\d+.*)$",
            Pattern.MULTILINE);

    private int viewWidth = 480;
    private int viewHeight = 800;
    private int flags = 1;
    private int bgColor = Color.WHITE;
    private String bgImage;
    private boolean useBgImage;
    private int fontColor = Color.BLACK;
    private int fontSizePx = 24;
    private String fontFamily;
    private int padLeft = 16, padTop = 16, padRight = 16, padBottom = 16;
    private float lineSpacePer = 0.2f;
    private float sectSpacePer;

    private String bookPath;
    private String bookName;
    private String bookAuthor;
    private boolean opened;
    private String text;
    private final ArrayList<int[]> chapters = new ArrayList<int[]>(); // {start, end} of each chapter
    private final ArrayList<String> chapterNames = new ArrayList<String>();
    private final ArrayList<int[]> pages = new ArrayList<int[]>(); // {chapter, start, end} in text
    private int pageIndex;

    private JNIPaintInfobar infobarPainter;
    private float powerPercent = 1f;
    private JNISearchCallback searchCallback;
    private volatile boolean searching;

    private int selStart = -1, selEnd = -1;
    private final HashMap<Long, int[]> highlights = new HashMap<Long, int[]>(); // id -> {start, end, type}

    private Bitmap fontBitmap;
    private Bitmap bgBitmap;

    public core() {
    }

    /** Sets the size of the view the pages are laid out on, and lays them out again. */
    public void init(int width, int height) {
        if (width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
        }
        if (opened)
            divide(getCurrentOffset());
    }

    // ---- static queries on a file ----

    public static Book_Property getFileBookProperty(String path) {
        if (path == null || !new File(path).isFile())
            return null;
        Book_Property p = new Book_Property();
        p.mBookName = nameOf(path);
        p.mBookType = typeOf(path);
        if (p.mBookType == 5) {
            try {
                Epub epub = readEpub(path, false);
                p.mBookName = epub.title == null ? p.mBookName : epub.title;
                p.mBookAuthor = epub.creator;
            } catch (IOException e) {
                // an unreadable EPUB keeps its file name; opening it reports the failure
            }
        }
        return p;
    }

    /** Online chapters are never held by this engine. */
    public static boolean hasChap(String book, int chap) {
        return false;
    }

    /** Writes the cover image an EPUB's OPF names to outImg; other books have none. */
    public static boolean extractCover(String book, String outImg) {
        if (book == null || typeOf(book) != 5)
            return false;
        try {
            return writeEpubCover(book, outImg);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean appendChapFile(String book, String chapFile, int bookId) {
        return false;
    }

    private static String nameOf(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static int typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".txt"))
            return 1;
        if (p.endsWith(".epub"))
            return 5;
        return 0;
    }

    // ---- open and close ----

    /** Message sent to the open handler when openBook ends: 401 opened, 402 failed, 403 format not supported. */
    public static final int MSG_OPEN_DONE = 401;
    public static final int MSG_OPEN_FAIL = 402;
    public static final int MSG_OPEN_NOSUPPORT = 403;

    private Handler openHandler;

    /** The handler told when openBook ends (the engine's open-done callback). */
    public void setOpenHandler(Handler handler) {
        openHandler = handler;
    }

    public boolean openBook(String path) {
        int result = open(path);
        if (openHandler != null)
            openHandler.sendEmptyMessage(result);
        return result == MSG_OPEN_DONE;
    }

    private synchronized int open(String path) {
        opened = false;
        int type = path == null ? 0 : typeOf(path);
        if (type != 1 && type != 5)
            return MSG_OPEN_NOSUPPORT;
        bookPath = path;
        bookName = nameOf(path);
        bookAuthor = null;
        try {
            if (type == 5) {
                openEpub(path);
            } else {
                text = decode(readAll(path));
                splitChapters();
            }
        } catch (IOException e) {
            return MSG_OPEN_FAIL;
        }
        opened = true;
        divide(0);
        return MSG_OPEN_DONE;
    }

    public boolean isBookOpened() {
        return opened;
    }

    public void closeBook() {
        opened = false;
        text = null;
        pages.clear();
        chapters.clear();
        chapterNames.clear();
        highlights.clear();
    }

    public Book_Property getBookProperty() {
        if (!opened)
            return null;
        Book_Property p = new Book_Property();
        p.mBookName = bookName;
        p.mBookAuthor = bookAuthor;
        p.mBookType = typeOf(bookPath);
        return p;
    }

    /** A cover page is only put before EPUB/EBK books; a text book has none. */
    public void insertCover(String xhtml) {
    }

    /** The summary page of the document feature plugin is a native page type; not shown here. */
    public void insertTxtSummary(String path) {
    }

    public void insertEpubDownload(String xhtml, String url) {
    }

    private static byte[] readAll(String path) throws IOException {
        File f = new File(path);
        byte[] data = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0)
                    break;
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static String decode(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
            return new String(b, 3, b.length - 3, Charset.forName("UTF-8"));
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16LE"));
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
            return new String(b, 2, b.length - 2, Charset.forName("UTF-16BE"));
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GBK"));
        }
    }

    private void splitChapters() {
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        chapters.clear();
        chapterNames.clear();
        Matcher m = CHAPTER_LINE.matcher(text);
        ArrayList<Integer> starts = new ArrayList<Integer>();
        while (m.find()) {
            starts.add(m.start());
            chapterNames.add(m.group(1).trim());
        }
        if (starts.isEmpty() || starts.get(0) > 0) {
            starts.add(0, 0);
            chapterNames.add(0, bookName);
        }
        for (int i = 0; i < starts.size(); i++) {
            int end = i + 1 < starts.size() ? starts.get(i + 1) : text.length();
            chapters.add(new int[] { starts.get(i), end });
        }
    }

    // ---- layout ----

    private TextPaint makePaint() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSizePx);
        paint.setColor(fontColor);
        String fontFile = fontFamily == null ? null
                : new File(fontFamily).isFile() ? fontFamily : TypefaceManager.getInstance().getFontPath(fontFamily);
        if (fontFile != null) {
            try {
                paint.setTypeface(Typeface.createFromFile(fontFile));
            } catch (RuntimeException e) {
                paint.setTypeface(Typeface.DEFAULT);
            }
        }
        return paint;
    }

    private int textWidth() {
        return Math.max(1, viewWidth - padLeft - padRight);
    }

    private int textHeight() {
        return Math.max(1, viewHeight - padTop - padBottom - barHeight(16) - barHeight(32));
    }

    private int barHeight(int flag) {
        return (flags & flag) != 0 ? fontSizePx : 0;
    }

    private StaticLayout layoutOf(int start, int end, TextPaint paint) {
        android.text.SpannableString part = new android.text.SpannableString(text.substring(start, end));
        // paragraph spacing: the last line of each paragraph is made taller by sectSpacePer of the font size
        final int sectSpace = Math.round(sectSpacePer * fontSizePx);
        if (sectSpace > 0)
            part.setSpan((android.text.style.LineHeightSpan) (t, s, e, v, h, fm) -> {
                if (e > s && t.charAt(e - 1) == '\n') {
                    fm.descent += sectSpace;
                    fm.bottom += sectSpace;
                }
            }, 0, part.length(), android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return new StaticLayout(part, paint, textWidth(), Layout.Alignment.ALIGN_NORMAL,
                1f, lineSpacePer * fontSizePx, false);
    }

    /** Splits every chapter into pages and keeps the page that holds the given text offset. */
    private synchronized void divide(int keepOffset) {
        pages.clear();
        TextPaint paint = makePaint();
        int height = textHeight();
        for (int c = 0; c < chapters.size(); c++) {
            int[] ch = chapters.get(c);
            if (ch[1] <= ch[0]) {
                pages.add(new int[] { c, ch[0], ch[1] });
                continue;
            }
            StaticLayout layout = layoutOf(ch[0], ch[1], paint);
            int line = 0;
            int lines = layout.getLineCount();
            while (line < lines) {
                int top = layout.getLineTop(line);
                int last = line;
                while (last + 1 < lines && layout.getLineBottom(last + 1) - top <= height)
                    last++;
                pages.add(new int[] { c, ch[0] + layout.getLineStart(line), ch[0] + layout.getLineEnd(last) });
                line = last + 1;
            }
        }
        pageIndex = pageOfOffset(keepOffset);
    }

    private int pageOfOffset(int offset) {
        for (int i = 0; i < pages.size(); i++) {
            int[] p = pages.get(i);
            if (offset >= p[1] && offset < p[2])
                return i;
        }
        return pages.isEmpty() ? 0 : (offset <= 0 ? 0 : pages.size() - 1);
    }

    private int getCurrentOffset() {
        return pages.isEmpty() ? 0 : pages.get(pageIndex)[1];
    }

    private int chapterOfOffset(int offset) {
        for (int i = chapters.size() - 1; i >= 0; i--)
            if (offset >= chapters.get(i)[0])
                return i;
        return 0;
    }

    // ---- positions ----

    private String positionOf(int offset) {
        int chap = chapterOfOffset(offset);
        return "/TXT_c_" + chap + "|TXT_byte_" + (offset - chapters.get(chap)[0]);
    }

    private int offsetOf(String position) {
        if (position == null || !position.startsWith("/TXT_c_"))
            return -1;
        try {
            int bar = position.indexOf("|TXT_byte_");
            int chap = Integer.parseInt(position.substring(7, bar));
            int rel = Integer.parseInt(position.substring(bar + 10));
            if (chap < 0 || chap >= chapters.size())
                return -1;
            return Math.min(chapters.get(chap)[0] + rel, text.length());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getPosition() {
        if (!opened || pages.isEmpty())
            return null;
        return positionOf(getCurrentOffset());
    }

    public float getPositionPercent() {
        if (!opened || text.length() == 0)
            return 0f;
        return getCurrentOffset() / (float) text.length();
    }

    /** The first words of the current page, used as a bookmark's text. */
    public String getPositionContent() {
        if (!opened || pages.isEmpty())
            return null;
        int[] p = pages.get(pageIndex);
        return text.substring(p[1], Math.min(p[2], p[1] + 64)).trim();
    }

    /** Opens the saved position when restoreLast is set and it is valid, else the first page. */
    public boolean openPosition(String pos, boolean restoreLast) {
        if (!opened)
            return false;
        int offset = restoreLast ? offsetOf(pos) : -1;
        pageIndex = pageOfOffset(offset < 0 ? 0 : offset);
        return true;
    }

    // ---- catalog ----

    public int getCatalogCount() {
        return opened ? chapters.size() : 0;
    }

    public Object getCatalogItemByPositon(int index) {
        if (!opened || index < 0 || index >= chapters.size())
            return null;
        return new ChapterItem(chapterNames.get(index), positionOf(chapters.get(index)[0]));
    }

    public boolean isMissingChap(int index) {
        return false;
    }

    /** Up to len characters from the start (or the end) of a chapter. */
    public String readStringFromTxt(int chap, int len, boolean fromStart) {
        if (!opened || chap < 0 || chap >= chapters.size())
            return null;
        int[] ch = chapters.get(chap);
        if (fromStart)
            return text.substring(ch[0], Math.min(ch[1], ch[0] + len));
        return text.substring(Math.max(ch[0], ch[1] - len), ch[1]);
    }

    // ---- navigation ----

    public boolean onGotoPage(int index) {
        if (!opened || index < 0 || index >= pages.size())
            return false;
        pageIndex = index;
        return true;
    }

    public boolean onGotoPosition(String position) {
        int offset = opened ? offsetOf(position) : -1;
        if (offset < 0)
            return false;
        pageIndex = pageOfOffset(offset);
        return true;
    }

    public boolean onNextPage(int x, int y) {
        return onGotoPage(pageIndex + 1);
    }

    public boolean onPrevPage(int x, int y) {
        return onGotoPage(pageIndex - 1);
    }

    public boolean onNextChap() {
        if (!hasNextChap())
            return false;
        pageIndex = pageOfOffset(chapters.get(chapterOfOffset(getCurrentOffset()) + 1)[0]);
        return true;
    }

    public boolean onPrevChap() {
        if (!hasPrevChap())
            return false;
        pageIndex = pageOfOffset(chapters.get(chapterOfOffset(getCurrentOffset()) - 1)[0]);
        return true;
    }

    public boolean hasPrevChap() {
        return opened && chapterOfOffset(getCurrentOffset()) > 0;
    }

    public boolean hasNextChap() {
        return opened && chapterOfOffset(getCurrentOffset()) < chapters.size() - 1;
    }

    // ---- page info ----

    public int getBookPageCount() {
        return opened ? pages.size() : 0;
    }

    public int getPageIndexCur() {
        return pageIndex;
    }

    /** Pages are divided at once, when the book opens and when the layout changes. */
    public boolean isDividePageFinished() {
        return true;
    }

    public boolean isTempChapterCur() {
        return false;
    }

    public String getChapterNameCur() {
        if (!opened || pages.isEmpty())
            return null;
        return chapterNames.get(pages.get(pageIndex)[0]);
    }

    public String getChapterNameByPageIndex(int index) {
        if (!opened || index < 0 || index >= pages.size())
            return null;
        return chapterNames.get(pages.get(index)[0]);
    }

    // ---- rendering ----

    public void setInfobarPainter(JNIPaintInfobar painter) {
        infobarPainter = painter;
    }

    public void setPowerPercent(float percent) {
        powerPercent = percent;
    }

    public Bitmap getBgBitmap() {
        if (bgBitmap == null)
            onRefreshPage(false);
        return bgBitmap;
    }

    public Bitmap getFontBitmap() {
        if (fontBitmap == null)
            onRefreshPage(false);
        return fontBitmap;
    }

    /** Redraws the current page; relayout lays the pages out again first, keeping the place. */
    public synchronized void onRefreshPage(boolean relayout) {
        if (relayout && opened)
            divide(getCurrentOffset());
        bgBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas bg = new Canvas(bgBitmap);
        bg.drawColor(bgColor);
        if (useBgImage && bgImage != null) {
            Bitmap img = BitmapFactory.decodeFile(bgImage);
            if (img != null)
                bg.drawBitmap(img, null, new android.graphics.Rect(0, 0, viewWidth, viewHeight), null);
        }
        fontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        if (!opened || pages.isEmpty())
            return;
        Canvas canvas = new Canvas(fontBitmap);
        int[] p = pages.get(pageIndex);
        TextPaint paint = makePaint();
        StaticLayout layout = layoutOf(p[1], p[2], paint);
        canvas.save();
        canvas.translate(padLeft, padTop + barHeight(16));
        // highlights on this page: a translucent band under their text, stronger for a note
        Paint band = new Paint();
        for (int[] h : highlights.values()) {
            int from = Math.max(h[0], p[1]);
            int to = Math.min(h[1], p[2]);
            if (from < to) {
                Path path = new Path();
                layout.getSelectionPath(from - p[1], to - p[1], path);
                band.setColor(h[2] == 0 ? 0x40FFD600 : 0x6000B0FF);
                canvas.drawPath(path, band);
            }
        }
        layout.draw(canvas);
        canvas.restore();
        if (infobarPainter != null) {
            JNIInformation info = new JNIInformation();
            info.mPageColor = bgColor;
            info.mPageIndex = pageIndex + 1;
            info.mPageCount = pages.size();
            info.mBookName = bookName;
            info.mChapName = chapterNames.get(p[0]);
            info.mPowerPercent = powerPercent;
            JNIInformationbarArea area = new JNIInformationbarArea();
            area.mShowBarFlag = flags & (16 | 32);
            area.mLeft = padLeft;
            area.mRight = viewWidth - padRight;
            area.mWidth = area.mRight - area.mLeft;
            area.mTop = padTop;
            area.mBarHeightT = barHeight(16);
            area.mBarHeightB = barHeight(32);
            area.mBottom = viewHeight - padBottom - area.mBarHeightB;
            infobarPainter.setPaintParam(fontColor, fontSizePx);
            infobarPainter.drawToCanvas(info, canvas, area, false);
        }
    }

    // ---- configuration ----

    public void setConfigEnableFlag(int flags) {
        this.flags = flags;
    }

    public void setConfigBg(int color, String image, boolean useImage) {
        bgColor = color;
        bgImage = image;
        useBgImage = useImage;
    }

    public void setConfigFontColor(int color) {
        fontColor = color;
    }

    public void setConfigFontSize(int px) {
        if (px > 0)
            fontSizePx = px;
    }

    public void setConfigFontFamily(String family) {
        fontFamily = family;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    public void setConfigLineSpacePer(float per) {
        lineSpacePer = per;
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
        sectSpacePer = per;
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    /** Lays the pages out again with the configuration set so far, keeping the place. */
    public void applyConfigChange() {
        if (opened)
            divide(getCurrentOffset());
    }

    // ---- selection and highlights ----

    /**
     * Selects the text between two points of the current page and returns the points snapped to
     * the characters' edges, or null when no text is there.
     */
    public synchronized SelectionPoints selectText(float x1, float y1, float x2, float y2) {
        if (!opened || pages.isEmpty())
            return null;
        int[] p = pages.get(pageIndex);
        StaticLayout layout = layoutOf(p[1], p[2], makePaint());
        int a = hit(layout, x1, y1);
        int b = hit(layout, x2, y2);
        if (a > b) {
            int t = a;
            a = b;
            b = t;
        }
        b = Math.min(b + 1, p[2] - p[1]); // the character under the end point is included
        if (b <= a)
            return null;
        selStart = p[1] + a;
        selEnd = p[1] + b;
        SelectionPoints points = new SelectionPoints();
        int la = layout.getLineForOffset(a);
        int lb = layout.getLineForOffset(b);
        points.start = new PointF(padLeft + layout.getPrimaryHorizontal(a), padTop + barHeight(16) + layout.getLineTop(la));
        points.end = new PointF(padLeft + layout.getPrimaryHorizontal(b), padTop + barHeight(16) + layout.getLineBottom(lb));
        return points;
    }

    private int hit(StaticLayout layout, float x, float y) {
        int line = layout.getLineForVertical((int) (y - padTop - barHeight(16)));
        int end = layout.getLineEnd(line);
        for (int i = layout.getLineStart(line); i < end; i++) {
            if (layout.getPrimaryHorizontal(i + 1) > x - padLeft || i + 1 == end)
                return i;
        }
        return end;
    }

    public void clearSelection() {
        selStart = selEnd = -1;
    }

    public String getHighlightPosition(boolean start) {
        if (selStart < 0)
            return null;
        return positionOf(start ? selStart : selEnd);
    }

    /** (-1, 0) gives the selected text. */
    public String getHighlightContent(int from, int to) {
        if (from == -1) {
            return selStart < 0 ? null : text.substring(selStart, selEnd);
        }
        if (!opened || from < 0 || to > text.length() || from >= to)
            return null;
        return text.substring(from, to);
    }

    public void createHighlight(long id, int type) {
        if (selStart >= 0)
            highlights.put(id, new int[] { selStart, selEnd, type });
        clearSelection();
    }

    public void addHighlightItem(long id, int hasRemark, String start, String end) {
        int s = offsetOf(start);
        int e = offsetOf(end);
        if (s >= 0 && e > s)
            highlights.put(id, new int[] { s, e, hasRemark });
    }

    public void deleteHighlightItem(long id, int type) {
        highlights.remove(id);
    }

    public void editHighlightItem(long id, int oldType, int newType) {
        int[] h = highlights.get(id);
        if (h != null)
            h[2] = newType;
    }

    public void clearHighlightItems() {
        highlights.clear();
    }

    // ---- search ----

    public void setSearchCallback(JNISearchCallback callback) {
        searchCallback = callback;
    }

    /**
     * Finds every place of the keyword in the book, case-insensitively, and hands each to the
     * callback with its chapter name, position and a short preview, then reports the count.
     */
    public void searchText(String keyword, String file, boolean fromStart) {
        if (!opened || keyword == null || keyword.length() == 0)
            return;
        searching = true;
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        int count = 0;
        int at = lower.indexOf(key);
        while (at >= 0 && searching) {
            SearchItem item = new SearchItem();
            item.title = chapterNames.get(chapterOfOffset(at));
            item.location = positionOf(at);
            int from = Math.max(0, at - 10);
            int to = Math.min(text.length(), at + key.length() + 20);
            item.preview = text.substring(from, to).replace('\n', ' ');
            count++;
            if (searchCallback != null)
                searchCallback.onSearchItem(item);
            at = lower.indexOf(key, at + key.length());
        }
        searching = false;
        if (searchCallback != null)
            searchCallback.onSearchDone(count);
    }

    public void exitSearch() {
        searching = false;
    }

    // ---- EPUB: META-INF/container.xml names the OPF, whose spine lists the XHTML chapters ----

    private static final Pattern BLOCK_TAG = Pattern.compile(
            "<\\s*/?\\s*(p|div|br|hr|h[1-6]|li|tr|blockquote|section|article|dt|dd|pre|table|ul|ol)\\b[^>]*>",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern HEADING = Pattern.compile("<h[1-6]\\b[^>]*>(.*?)</h[1-6]\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    /** What the OPF says: title, creator, the cover image's entry and the spine's entries in order. */
    private static final class Epub {
        String title;
        String creator;
        String cover;
        final ArrayList<String> spine = new ArrayList<String>();
    }

    /** Reads the book's OPF; the spine is filled only when withSpine is set. */
    private static Epub readEpub(String path, boolean withSpine) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            return readOpf(zip, withSpine);
        } finally {
            zip.close();
        }
    }

    private static Epub readOpf(ZipFile zip, boolean withSpine) throws IOException {
        String opfPath = attr(firstTag(entryText(zip, "META-INF/container.xml"), "rootfile"), "full-path");
        if (opfPath == null)
            throw new IOException("no OPF named in META-INF/container.xml");
        String opf = entryText(zip, opfPath);
        String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
        Epub epub = new Epub();
        epub.title = elementText(opf, "dc:title");
        epub.creator = elementText(opf, "dc:creator");
        // manifest: id -> entry path; the cover is the item named by <meta name="cover"> (EPUB 2)
        // or the item whose properties hold "cover-image" (EPUB 3)
        HashMap<String, String> items = new HashMap<String, String>();
        String coverId = null;
        Matcher m = Pattern.compile("<(item|meta|itemref)\\b[^>]*>").matcher(opf);
        while (m.find()) {
            String tag = m.group();
            if (m.group(1).equals("meta")) {
                if ("cover".equals(attr(tag, "name")))
                    coverId = attr(tag, "content");
            } else if (m.group(1).equals("item")) {
                String href = resolve(base, attr(tag, "href"));
                items.put(attr(tag, "id"), href);
                String props = attr(tag, "properties");
                if (props != null && props.contains("cover-image"))
                    epub.cover = href;
            } else if (withSpine && items.containsKey(attr(tag, "idref"))) {
                epub.spine.add(items.get(attr(tag, "idref")));
            }
        }
        if (epub.cover == null && coverId != null)
            epub.cover = items.get(coverId);
        return epub;
    }

    /**
     * The book's text is the text of its spine items in order, each one chapter named by its first
     * heading (else its title, else the book's name); items without text (a cover picture) give no
     * chapter.
     */
    private void openEpub(String path) throws IOException {
        ZipFile zip = new ZipFile(path);
        StringBuilder all = new StringBuilder();
        chapters.clear();
        chapterNames.clear();
        try {
            Epub epub = readOpf(zip, true);
            if (epub.title != null)
                bookName = epub.title;
            bookAuthor = epub.creator;
            for (String item : epub.spine) {
                String xhtml = entryText(zip, item);
                String chapter = htmlToText(xhtml);
                if (chapter.length() == 0)
                    continue;
                Matcher h = HEADING.matcher(xhtml);
                String name = h.find() ? htmlToText(h.group(1)).trim() : elementText(xhtml, "title");
                chapters.add(new int[] { all.length(), all.length() + chapter.length() });
                chapterNames.add(name == null || name.length() == 0 ? bookName : name);
                all.append(chapter);
            }
        } finally {
            zip.close();
        }
        if (chapters.isEmpty())
            throw new IOException("no text in the spine");
        text = all.toString();
    }

    private static boolean writeEpubCover(String path, String outImg) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            Epub epub = readOpf(zip, false);
            ZipEntry entry = epub.cover == null ? null : zip.getEntry(epub.cover);
            if (entry == null)
                return false;
            new File(outImg).getParentFile().mkdirs();
            java.io.InputStream in = zip.getInputStream(entry);
            try {
                java.nio.file.Files.copy(in, new File(outImg).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return true;
        } finally {
            zip.close();
        }
    }

    private static String entryText(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null)
            throw new IOException("missing entry " + name);
        java.io.InputStream in = zip.getInputStream(entry);
        try {
            return decode(in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /** An entry path relative to the OPF's folder, its "%20"s decoded and "../" resolved. */
    private static String resolve(String base, String href) {
        if (href == null)
            return null;
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : (base + android.net.Uri.decode(href)).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty())
                    parts.remove(parts.size() - 1);
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        return android.text.TextUtils.join("/", parts);
    }

    private static String firstTag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "\\b[^>]*>").matcher(xml);
        return m.find() ? m.group() : null;
    }

    private static String attr(String tag, String name) {
        if (tag == null)
            return null;
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher(tag);
        if (!m.find())
            return null;
        return decodeEntities(m.group(2) != null ? m.group(2) : m.group(3));
    }

    /** The text of the first element of that name (tags inside dropped), or null. */
    private static String elementText(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "\\b[^>]*>(.*?)</" + name + "\\s*>",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(xml);
        if (!m.find())
            return null;
        String s = htmlToText(m.group(1)).trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * XHTML as text: head, scripts and styles dropped, white space folded as a browser does, block
     * tags made line breaks, other tags dropped, entities decoded; one paragraph a line.
     */
    private static String htmlToText(String html) {
        String s = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1\\s*>", "")
                .replaceAll("(?s)<!--.*?-->", "").replaceAll("\\s+", " ");
        s = BLOCK_TAG.matcher(s).replaceAll("\n").replaceAll("<[^>]*>", "");
        StringBuilder out = new StringBuilder();
        for (String line : decodeEntities(s).split("\n")) {
            line = line.replace('\u00A0', ' ').trim();
            if (line.length() > 0)
                out.append(line).append('\n');
        }
        return out.toString();
    }

    private static String decodeEntities(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X"))
                r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            else if (e.startsWith("#"))
                r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            else if (e.equals("amp"))
                r = "&";
            else if (e.equals("lt"))
                r = "<";
            else if (e.equals("gt"))
                r = ">";
            else if (e.equals("quot"))
                r = "\"";
            else if (e.equals("apos"))
                r = "'";
            else if (e.equals("nbsp"))
                r = "\u00A0";
            else
                r = m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }
}

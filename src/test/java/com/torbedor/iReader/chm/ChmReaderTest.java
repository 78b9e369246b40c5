/*
 * Checks ChmReader against a CHM that ChmBuilder makes in a temporary folder before each test. The
 * checks cover LZX decoding across a frame boundary, entry lookup, the #SYSTEM and contents data,
 * page extraction, and refusal of a file that is not a CHM. buildChm also keeps the two pages'
 * bytes in pageA and pageB for comparison.
 */
package com.torbedor.iReader.chm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class ChmReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two contents items; the tests expect &amp; back as & and the backslash in dir\b.htm as a
     * slash in the chapter path.
     */
    static final String HHC = "<html><body><ul>"
            + "<li><object type=\"text/sitemap\"><param name=\"Name\" value=\"第一章 Start\"><param name=\"Local\" value=\"a.htm\"></object>"
            + "<li><object type=\"text/sitemap\"><param name=\"Name\" value=\"Second &amp; last\"><param name=\"Local\" value=\"dir\\b.htm\"></object>"
            + "</ul></body></html>";

    public static byte[] pageA;
    public static byte[] pageB;

    /** Builds a CHM with a stored #SYSTEM and contents file and two LZX-compressed pages. */
    public static String buildChm(File dir) throws Exception {
        pageA = "<html><body>Hellooooo, CHM page A</body></html>".getBytes("UTF-8");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("<html><body>".getBytes("UTF-8"));
        // Paragraphs are added until page B has at least 40000 bytes, more than the 32 KB first
        // frame, so it runs into frame 1.
        for (int i = 0; b.size() < 40000; i++)
            b.write(("<p>Paragraph " + i + " of page B.</p>\n").getBytes("UTF-8"));
        b.write("</body></html>".getBytes("UTF-8"));
        pageB = b.toByteArray();

        ChmBuilder chm = new ChmBuilder();
        chm.addStored("/", new byte[0]);
        chm.addStored("/#SYSTEM", ChmBuilder.system("toc.hhc", "a.htm", 0x0804));
        // Stored as GBK, the encoding the test expects the reader to derive from lcid 0x0804 in
        // #SYSTEM.
        chm.addStored("/toc.hhc", HHC.getBytes("GBK"));
        // three of the o's are a match of length 3 at the last offset (1), copying the 'o' before
        int matchAt = new String(pageA, "UTF-8").indexOf("ooooo") + 1;
        chm.addLzx("/a.htm", pageA, matchAt, "/dir/b.htm", pageB);
        String path = new File(dir, "book.chm").getAbsolutePath();
        chm.write(path);
        return path;
    }

    private ChmReader reader;
    private String cacheDir;

    @Before
    public void open() throws Exception {
        String chm = buildChm(tmp.getRoot());
        // Ends in a slash, so cacheDir + name, as used below, is a path inside the folder.
        cacheDir = tmp.newFolder("cache").getAbsolutePath() + "/";
        reader = new ChmReader();
        reader.open(chm, cacheDir);
    }

    private byte[] read(String path) throws Exception {
        ChmEntry e = reader.findEntry(path);
        assertNotNull(path, e);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader.writeEntry(out, e);
        return out.toByteArray();
    }

    @Test
    public void readsTheDirectoryAndDecodesTheLzxSection() throws Exception {
        assertTrue(reader.isOpened());
        assertTrue(reader.isExtracted());
        // the verbatim block (literals and a repeated-offset match)
        assertArrayEquals(pageA, read("/a.htm"));
        // the stored block that runs over the 32 KB frame boundary
        assertArrayEquals(pageB, read("/dir/b.htm"));
        // Lookup ignores case, a missing leading slash, and a query or fragment.
        assertEquals(pageB.length, reader.findEntry("DIR/B.HTM?x=1#top").size);
        assertNull(reader.findEntry("/missing.htm"));
        assertTrue(new File(cacheDir + "book.chm.cache").isFile());
    }

    @Test
    public void systemFileGivesHomePageEncodingAndContents() throws Exception {
        assertEquals("a.htm", reader.getHomePage());
        assertEquals("GBK", reader.getEncoding());
        assertTrue(reader.hasHhc());
        String hhc = new File(tmp.getRoot(), "book.hhc").getAbsolutePath();
        assertTrue(reader.extractHhc(hhc));

        HhcParser parser = new HhcParser();
        parser.parse(hhc, reader.getEncoding());
        ArrayList chapters = parser.getChapters();
        assertEquals(2, chapters.size());
        // The name is read from a GBK contents file, so this holds only if the encoding from
        // #SYSTEM was applied.
        assertEquals("第一章 Start", ((ChmChapter) chapters.get(0)).mName);
        assertEquals("a.htm", ((ChmChapter) chapters.get(0)).getUrl());
        assertEquals("Second & last", ((ChmChapter) chapters.get(1)).mName);
        assertEquals("dir/b.htm", ((ChmChapter) chapters.get(1)).getPath());
    }

    @Test
    public void pageIsExtractedForDirectLoadingAndChaptersComeFromPagesWithoutContents() throws Exception {
        // The page is written to a file for direct loading; its path is the reader's URL marker
        // followed by the page path.
        String file = reader.getFilePath("dir/b.htm");
        assertArrayEquals(pageB, Files.readAllBytes(new File(file).toPath()));
        assertTrue(file.startsWith(reader.getUrlMarker()));
        assertEquals("dir/b.htm", file.substring(reader.getUrlMarkerLength()));

        ArrayList chapters = new ArrayList();
        reader.fillChapters(chapters);
        assertEquals(2, chapters.size());
        // With no contents file used, each page yields a chapter, and a.htm is named a.
        assertEquals("a", ((ChmChapter) chapters.get(0)).mName);
        assertEquals("dir/b.htm", ((ChmChapter) chapters.get(1)).getUrl());
    }

    @Test
    public void notAChmIsNotOpened() throws Exception {
        File bad = tmp.newFile("bad.chm");
        // Plain text with no CHM header leaves both flags false.
        Files.write(bad.toPath(), "not a chm file at all".getBytes("UTF-8"));
        ChmReader r = new ChmReader();
        r.open(bad.getAbsolutePath(), cacheDir);
        assertFalse(r.isOpened());
        assertFalse(r.isExtracted());
    }
}

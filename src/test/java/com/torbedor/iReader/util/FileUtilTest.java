/*
 * Plain JUnit checks, without Robolectric, of FileUtil's file and path helpers against files in a
 * temporary folder that the rule clears after each test. They cover recursive delete, renaming
 * over an existing target, copying from a path and from a stream along with their failure results,
 * chunked reads by offset, and reading names and extensions from the last path segment.
 */
package com.torbedor.iReader.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates parent folders first, so nested names such as collect/sub/b.log work, and overwrites
     * any existing file. try-with-resources closes the stream even when the write fails.
     */
    private File write(String name, byte[] data) throws IOException {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void deleteFileRemovesAFolderWithEverythingInIt() throws IOException {
        // One file sits at each folder level, so deleteFile has to recurse to remove the folder.
        write("collect/a.log", new byte[] {1});
        write("collect/sub/b.log", new byte[] {2});
        File dir = new File(tmp.getRoot(), "collect");
        assertTrue(FileUtil.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        // FileUtil.exists must agree with File.exists after the delete.
        assertFalse(FileUtil.exists(dir.getPath()));
    }

    @Test
    public void renameFileReplacesTheTargetAndFailsWithoutSource() throws IOException {
        File tmpFile = write("book.ebk3.tmp", "new".getBytes());
        File target = write("book.ebk3", "old".getBytes());
        // The target already holds "old", so the rename has to replace it rather than fail.
        assertTrue(FileUtil.renameFile(tmpFile.getPath(), target.getPath()));
        assertEquals("new", new String(Files.readAllBytes(target.toPath())));
        assertFalse(tmpFile.exists());
        // A finished download whose temp file is gone must not count as moved.
        assertFalse(FileUtil.renameFile(tmpFile.getPath(), target.getPath()));
    }

    @Test
    public void copiesReportSuccessAndFailure() throws IOException {
        byte[] data = new byte[20000];
        // data[i] = (byte) i repeats every 256 bytes across 20000 bytes, so any dropped or shifted
        // bytes break the array comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File src = write("lib.so", data);
        File dst = new File(tmp.getRoot(), "lib2.so");
        // copyFile returns the number of bytes copied, here 20000, and a negative value when the
        // source does not exist.
        assertEquals(data.length, FileUtil.copyFile(src.getPath(), dst.getPath()));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        assertTrue(FileUtil.copyFile(new File(tmp.getRoot(), "none").getPath(), dst.getPath()) < 0);

        File fromStream = new File(tmp.getRoot(), "covers/new/cover.png");
        // The covers/new folders do not exist yet, so copyResource must create them before it can
        // return true with the full content.
        assertTrue(FileUtil.copyResource(new ByteArrayInputStream(data), fromStream.getPath()));
        assertArrayEquals(data, Files.readAllBytes(fromStream.toPath()));
        // A null stream gives false.
        assertFalse(FileUtil.copyResource(null, new File(tmp.getRoot(), "x").getPath()));
    }

    @Test
    public void readBytesReadsAChunkAndRefusesOnePastTheEnd() throws IOException {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            // The pattern repeats every 251 bytes, which does not divide 1024. Chunks read from
            // different offsets therefore hold different bytes, so a read from the wrong place
            // fails the comparison.
            data[i] = (byte) (i % 251);
        }
        File file = write("upload.tmp", data);
        // Ten extra leading bytes check the destination offset: bytes 1024 to 2047 of the file
        // must land in dst from index 10 through 1033.
        byte[] dst = new byte[10 + 1024];
        assertTrue(FileUtil.readBytes(file.getPath(), 1024, 1024, dst, 10));
        for (int i = 0; i < 1024; i++) {
            assertEquals(data[1024 + i], dst[10 + i]);
        }
        // A chunk starting at 2048 would run to 3071, past the 2500-byte end, so readBytes returns
        // false.
        assertFalse(FileUtil.readBytes(file.getPath(), 2048, 1024, dst, 10));
        assertEquals(2500L, FileUtil.getFileSize(file.getPath()));
    }

    @Test
    public void namesComeFromTheLastSegmentOnly() {
        // Only the last segment counts. In a.b.ebk3 the text after the last dot gives ebk3, and
        // the dot in the folder my.books gives no extension for readme.
        assertEquals("b.epub", FileUtil.getFileName("/sd/books/b.epub"));
        assertEquals("ebk3", FileUtil.getExtension("/sd/books/a.b.ebk3"));
        assertEquals("", FileUtil.getExtension("/sd/my.books/readme"));
        assertEquals("theme_user", FileUtil.getNameWithoutExtension("theme_user.xml"));
    }
}

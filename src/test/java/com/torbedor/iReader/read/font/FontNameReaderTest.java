/*
 * Checks FontNameReader.readFontName on three inputs. A real TrueType file on the host must yield
 * its family name. A temporary text file named .ttf and a copy of the same font cut short must
 * each raise FontParseException with its own error code.
 */
package com.torbedor.iReader.read.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FontNameReaderTest {
    @Test
    public void readsFamilyNameOfTrueTypeFile() throws Exception {
        String font = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
        assertEquals("DejaVu Sans", new FontNameReader().readFontName(font));
    }

    @Test
    public void fileThatIsNoFontFailsWithBadVersion() throws Exception {
        File text = File.createTempFile("notafont", ".ttf");
        Files.write(text.toPath(), "hello, this is plain text and no font at all".getBytes(StandardCharsets.UTF_8));
        try {
            new FontNameReader().readFontName(text.getPath());
            fail("a text file was read as a font");
        } catch (FontParseException e) {
            assertEquals(FontParseException.ERROR_BAD_VERSION, e.getCode());
        } finally {
            text.delete();
        }
    }

    @Test
    public void truncatedFontFailsWithIoError() throws Exception {
        File cut = File.createTempFile("cut", ".ttf");
        // Only the first 40 bytes of the font are kept, so the file ends partway through its data.
        // The expected code is therefore ERROR_IO, not the ERROR_BAD_VERSION that the plain text
        // file gets.
        byte[] head = java.util.Arrays.copyOf(Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath()), 40);
        Files.write(cut.toPath(), head);
        try {
            new FontNameReader().readFontName(cut.getPath());
            fail("a truncated font gave a name");
        } catch (FontParseException e) {
            assertEquals(FontParseException.ERROR_IO, e.getCode());
        } finally {
            cut.delete();
        }
    }
}

package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TapRegionsTest {

    /**
     * Once the reader sets the screen size and orientation, taps turn pages by zone: left column
     * and top centre back, right column and bottom centre forward, centre opens the menu.
     */
    @Test
    public void tapZonesFollowTheScreenSize() {
        PdfScreenMetrics.setWidth(600);
        PdfScreenMetrics.setHeight(900);
        PdfScreenMetrics.setPortrait();
        assertEquals(-1, TapRegions.regionAt(10, 450));
        assertEquals(-1, TapRegions.regionAt(300, 100));
        assertEquals(0, TapRegions.regionAt(300, 450));
        assertEquals(1, TapRegions.regionAt(590, 450));
        assertEquals(1, TapRegions.regionAt(300, 800));

        // Turned to landscape the grid follows the new size.
        PdfScreenMetrics.setWidth(900);
        PdfScreenMetrics.setHeight(600);
        PdfScreenMetrics.setLandscape();
        assertEquals(0, TapRegions.regionAt(450, 300));
        assertEquals(1, TapRegions.regionAt(700, 300));
    }
}

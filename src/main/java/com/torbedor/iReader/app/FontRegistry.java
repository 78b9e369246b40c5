package com.torbedor.iReader.app;

import com.torbedor.iReader.read.font.FontNameReader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded fonts, by font name. Filled on first use from the font files in
 * PATH.getFontDir(); a font added later is put in as well.
 */
public final class FontRegistry {
	private static FontRegistry instance;
	private final Map<String, String> fonts = new LinkedHashMap<String, String>();

	private FontRegistry() {
		File[] files = new File(PATH.getFontDir()).listFiles();
		if (files == null) {
			return;
		}
		FontNameReader reader = new FontNameReader();
		for (File file : files) {
			if (!file.isFile() || !file.getName().toLowerCase().endsWith(".ttf")) {
				continue;
			}
			try {
				fonts.put(reader.readFontName(file.getAbsolutePath()), file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized FontRegistry getInstance() {
		if (instance == null) {
			instance = new FontRegistry();
		}
		return instance;
	}

	public final synchronized boolean hasFont(String fontName) {
		return fonts.containsKey(fontName);
	}

	public final synchronized void addFont(String fontName, String fontPath) {
		fonts.put(fontName, fontPath);
	}

	/**
	 * The font names, in the order the fonts were found or added.
	 */
	public final synchronized List<String> getFontList() {
		return new ArrayList<String>(fonts.keySet());
	}
}

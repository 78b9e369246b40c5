/*
 * SAX handler that reads two numbers from a chapter list document: the text of a totalRecord
 * element goes into maxChapterNum and the text of a vs element into totalCount. startElement and
 * endElement set and clear bits in parseState. characters checks that state to decide which field
 * the text belongs to.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class ChapterCountParser extends DefaultHandler2 {
	// state flags: 0x120 inside totalRecord, 0x100 inside vs
	private int parseState;
	
	int maxChapterNum;
	
	int totalCount;
	
	@Override
	public final void characters(char ch[], int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Because 0x120 contains the 0x100 bit, text inside totalRecord matches this first branch.
		// "42" sets maxChapterNum to 42, and empty text sets 0, which UpdateCallback skips.
		// Non-numeric text throws and ends the parse.
		if (parseState == 0x120) {
			String chapterIndex = new String(ch, start, length);
			if (TextUtils.isEmpty(chapterIndex)) {
				maxChapterNum = 0;
			} else {
				maxChapterNum = Integer.parseInt(chapterIndex);
			}
		} else if (parseState == 0x100) {
			totalCount = Integer.parseInt(new String(ch, start, length));
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String tag)
	throws SAXException {
		super.endElement(uri, localName, tag);
		if (localName.compareTo("totalRecord") == 0) {
			parseState &= ~0x120;
		} else if (localName.compareTo("vs") == 0) {
			parseState &= ~0x100;
		}
	}
	
	@Override
	public final void startElement(String uri, String localName, String tag, Attributes paramAttributes)
						throws SAXException {
		super.startElement(uri, localName, tag, paramAttributes);
		if (localName.compareTo("totalRecord") == 0) {
			parseState |= 0x120;
		} else if (localName.compareTo("vs") == 0) {
			parseState |= 0x100;
		}
	}
}

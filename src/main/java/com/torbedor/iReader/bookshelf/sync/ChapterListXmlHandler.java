/*
 * SAX handler that rebuilds a chapter list, version and book state from the XML written by
 * ChapterListCache.saveChapterList or downloaded by it. startElement clears the text buffer and
 * ORs a fixed value for the element into tagFlags; characters accumulates text; endElement uses
 * the whole tagFlags value to pick which field the text fills, then masks that element's value
 * out. A new EBK3ChapterItem is created at each cp start and added to chapters at its end.
 * ChapterListCache and StateListener read chapters, version and bookState after parse returns.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

final class ChapterListXmlHandler extends DefaultHandler2 {
	/**
	 * Created fresh in startDocument, so each parse yields its own list.
	 */
	ArrayList chapters;
	private StringBuilder textBuffer;
	private EBK3ChapterItem currentChapter;
	/**
	 * Inside a cp, the cp value 16 combined with 17 for cn gives 17, so endElement knows the text
	 * is a chapter name.
	 */
	private int tagFlags;
	int version;
	String bookState;
	final ChapterListCache owner;

	ChapterListXmlHandler(ChapterListCache cache) {

		this.owner = cache;
	}

	@Override
	public final void characters(char[] ch, int start, final int length)
			throws SAXException {
		super.characters( ch, start, length);
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public final void endElement(final String namespaceURI,
			final String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (this.textBuffer.length() > 0) {
			String text = this.textBuffer.toString();
			// The totalRecord value 288 is matched only to skip its text; the chapter count is
			// taken from the list instead.
			if (this.tagFlags == 256) {
				this.version = Integer.parseInt(text);
			} else if (this.tagFlags != 288) {
				if (this.tagFlags == 304) {
					this.bookState = text;
				} else if (this.tagFlags == 17) {
					this.currentChapter.mName = text;
				} else if (this.tagFlags == 18) {
					// Ids are 1-based in the file; id 5 becomes index 4.
					this.currentChapter
							.setIndex(Integer.parseInt(text) - 1);
				} else if (this.tagFlags == 19) {
					this.currentChapter.setDeleted((TextUtils.isEmpty(text)
							? 0
							: Integer.parseInt(text)) == 1);
				} else if (this.tagFlags == 20) {
					this.currentChapter.setEditVersion(Integer.parseInt(text));
				}
			}
			// Text is cleared after use so it is not applied again by an enclosing element's end.
			this.textBuffer.setLength(0);
		}
		// The finished chapter is added only when its cp closes, after all its child fields were
		// filled.
		if (localName.compareTo("cp") == 0) {
			this.tagFlags &= ~16;
			this.chapters.add(this.currentChapter);
		} else if (localName.compareTo("cs") == 0) {
			this.tagFlags &= ~19;
		} else if (localName.compareTo("cv") == 0) {
			this.tagFlags &= ~20;
		} else if (localName.compareTo("cn") == 0) {
			this.tagFlags &= ~17;
		} else if (localName.compareTo("id") == 0) {
			this.tagFlags &= ~18;
		} else if (localName.compareTo("totalRecord") == 0) {
			this.tagFlags &= ~288;
		} else if (localName.compareTo("vs") == 0) {
			this.tagFlags &= ~256;
		} else if (localName.compareTo("bs") == 0) {
			this.tagFlags &= ~304;
		}
	}

	@Override
	public final void startDocument() {
		this.chapters = new ArrayList();
		this.textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(final String uri, final String localName,
			final String qName, final Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		this.textBuffer.setLength(0);
		if (localName.compareTo("cp") == 0) {
			// Resetting tagFlags at each cp keeps flags from header elements or an earlier chapter
			// from changing the match.
			this.tagFlags = 0;
			this.currentChapter = new EBK3ChapterItem("", 0);
			this.tagFlags |= 16;
		} else if (localName.compareTo("cs") == 0) {
			this.tagFlags |= 19;
		} else if (localName.compareTo("cv") == 0) {
			this.tagFlags |= 20;
		} else if (localName.compareTo("cn") == 0) {
			this.tagFlags |= 17;
		} else if (localName.compareTo("id") == 0) {
			this.tagFlags |= 18;
		} else if (localName.compareTo("totalRecord") == 0) {
			this.tagFlags |= 288;
		} else if (localName.compareTo("vs") == 0) {
			this.tagFlags |= 256;
		} else if (localName.compareTo("bs") == 0) {
			this.tagFlags |= 304;
		}
	}
}

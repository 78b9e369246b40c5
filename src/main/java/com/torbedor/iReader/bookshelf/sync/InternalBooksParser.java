/*
 * Works as a SAX handler that fills an InternalBookLoader's fields from the internal_books XML.
 * Each element's value is read from its first attribute. The resources element sets the version.
 * Each Book element starts a new BookDetail, and its child elements fill fields that are reused as
 * carriers: author holds the resource path, summary the hidden flag, wordCount the finished flag
 * and category the book id. The book is appended to the owner's list when its Book element closes.
 */
package com.torbedor.iReader.bookshelf.sync;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.torbedor.iReader.bookshelf.model.BookDetail;

final class InternalBooksParser extends DefaultHandler
{
	/**
	 * 内置书
	 */
	private BookDetail currentBook;
	final InternalBookLoader owner;
	InternalBooksParser(InternalBookLoader owner)
	{
		super();
		this.owner = owner;
		
	}

	/**
	 * 接收文档的结尾的通知
	 */
	public final void endDocument() throws SAXException
	{
		super.endDocument();
	}

	/**
	 * 接收Xml元素结尾的通知
	 */
	public final void endElement(String namespaceURI, String localName,
			String qName) throws SAXException
	{
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("Book"))
		{
			// Appends on the closing tag, so child elements read after the opening tag are already
			// applied.
			owner.books.add(currentBook);
		}
	}

	/**
	 * 接收文档开始的通知
	 */
	public final void startDocument() throws SAXException
	{
		super.startDocument();
	}

	/**
	 * 接收Xml元素开头的通知
	 */
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException
	{
		super.startElement(namespaceURI, localName, qName, attributes);
		// Only the first attribute is read for every element, so attribute order in the XML
		// matters.
		String value = attributes.getValue(0);

		if (localName.equals("resources"))
		{
			/**
			 * 版本号
			 */
			owner.internalVersion = Integer.parseInt(value);
		} else if (localName.equals("Book"))
		{
			/**
			 * 书籍信息
			 */
			currentBook = new BookDetail();
			currentBook.bookName = value;
			// A second Book attribute, if any, is the hidden flag; "1" means hidden.
			if (attributes.getLength() >= 2) {
				// 可扩展--读取是否隐藏
				currentBook.summary = attributes.getValue(1);
			}
		} else if (localName.equals("BookDisplay"))
		{
			// 是否已读完
			currentBook.wordCount = Integer.parseInt(value);
		} else if (localName.equals("BookId"))
		{
			// bookId
			currentBook.category = value;
			// BookId must come after the Book start tag that sets summary, or a hidden book's id
			// is not recorded.
			if ("1".equals(currentBook.summary)) {
				owner.hiddenBookIds.add(value);
			}
		} else if (localName.equals("BookResPath"))
		{
			// Prefixed so the loader can open it with getResourceAsStream as a classpath path.
			currentBook.author = "/res/raw/" + value;
		} else if (localName.equals("BookInstenalCoverName"))
		{
			// 封面
			currentBook.coverUrl = "/res/raw/" + value;
		}
	}

	/**
	 * 接收元素前缀映射开始的通知
	 */
	public final void startPrefixMapping(String prefix, String uri)
			throws SAXException
	{
		super.startPrefixMapping(prefix, uri);
	}

}

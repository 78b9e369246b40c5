/*
 * Holds what WeixinParser.parseBookInfo reads: a book record, cover and page URLs, and an autoOpen
 * flag.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import com.torbedor.iReader.read.book.BookRecord;

public final class WeixinBookInfo
{
    public boolean autoOpen;
    public BookRecord book;
    public String coverUrl;
    public String url;
}

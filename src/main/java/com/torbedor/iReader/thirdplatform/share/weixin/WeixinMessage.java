/*
 * Result of WeixinParser.parseAction: the Action string and a book record.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import com.torbedor.iReader.read.book.BookRecord;

public final class WeixinMessage
{
    public String action;
    public BookRecord book;
}

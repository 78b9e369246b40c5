/*
 * Holds a pushed book list filled by PushMessageParser.parseBookList: its type, an auto flag that
 * defaults to 0, and the book entries.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;
import java.util.ArrayList;

public final class PushBookList implements Serializable
{
    /**
     * 推送类型
     */
    public String type;

    /**
     * 自动下载
     */
    public int auto = 0;

    /**
     * 书籍列表信息
     */
    public ArrayList books;
}

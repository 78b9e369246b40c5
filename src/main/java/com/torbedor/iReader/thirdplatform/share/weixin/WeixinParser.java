/*
 * Turns Weixin JSON payloads into WeixinMessage and WeixinBookInfo objects and builds the Weixin
 * book URL for a book id; parse failures are reported as null.
 */
package com.torbedor.iReader.thirdplatform.share.weixin;

import android.text.TextUtils;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.read.book.BookRecord;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinParser
{
    /**
     * Returns null for null, empty or invalid JSON. Without Data, the message keeps a null book.
     * With Data, FileId is read as a string and parsed, so a missing or non-numeric FileId throws
     * NumberFormatException and the whole result becomes null.
     */
    public static WeixinMessage parseAction(String result)
    {
        WeixinMessage info = null;

        if (!TextUtils.isEmpty(result))
        {
            try
            {
                info = new WeixinMessage();
                JSONObject json = new JSONObject(result);
                info.action = json.optString("Action");
                JSONObject data = json.optJSONObject("Data");
                if (data != null)
                {
                    info.book = new BookRecord();
                    info.book.bookId = Integer.valueOf(data.optString("FileId", ""));
                    info.book.name = data.optString("FileName", "");
                    info.book.extra = data.optString("DownloadURL", "");
                }
            }
            catch (JSONException e)
            {
                info = null;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                info = null;
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Returns null for a null object, a missing Data object or a bid that does not parse as an
     * integer; the page URL is passed through UrlBuilder.build.
     */
    public static WeixinBookInfo parseBookInfo(JSONObject json)
    {
        if (json != null)
        {
            try
            {
                JSONObject data = json.optJSONObject("Data");
                if (data != null)
                {
                    WeixinBookInfo info = new WeixinBookInfo();
                    info.book = new BookRecord();
                    info.book.bookId = Integer.valueOf(data.optString("bid", ""));
                    info.book.name = data.optString("bookName", "");
                    info.book.author = data.optString("bookAuthor", "");
                    info.coverUrl = data.optString("bookPicUrl", "");
                    info.url = data.optString("bookUrl", "");
                    info.url = UrlBuilder.build(info.url);

                    return info;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Puts the book id into the query string, for example bid=123, then passes the URL through
     * UrlBuilder.build.
     */
    public static String buildWeixinUrl(int bookId)
    {
        return UrlBuilder.build("http://api.reader.example/book/u/p/api.php?Act=weixin&bid="
                + bookId + "&mark=mp.weixin.qq.com");
    }
}

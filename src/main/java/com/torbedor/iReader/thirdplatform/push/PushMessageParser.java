/*
 * Static helpers that turn push-channel JSON strings into app objects and answer a few related
 * lookups. parseMessage builds a PushMessage from a payload that may first need Base64 decoding
 * and CommonUtil.decryptDes. parseBookList, parseAdvice and parseDownloadInfo build a
 * PushBookList, PushPayload or PluginInfo from plain JSON, and three methods only pull out the
 * "url" field. Every parser catches its own exceptions and reports failure as null, an empty
 * string or false instead of throwing. The only shared state is the static formatter behind
 * formatTime.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.download.DownloadUtil;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.Base64Util;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageParser
{
    /**
     * 时间格式化
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 消息推送透传参数解析<br/>
     * <p>
     * 当前的格式为：
     *
     * <pre>
     * {
     * 	 "id":"消息id",
     * 	 "title":"消息标题",
     * 	 "msg":"消息简述",
     * 	 "action":"",
     * 	 "url":"链接地址",
     * 	 "time":"",
     * 	 "type":"",
     * 	 "show":"",
     * 	 "style":{
     * 	  "tfc":"", //title文字颜色
     * 	  "cfc":"", //content文字颜色
     * 	  "bc":"" //背景颜色
     * 	 },
     * 	 "data":{}
     * 	}
     * </pre>
     *
     * @param payload 透传参数
     * @param isEncry 是否解密
     *
     * @return 返回null标识解析失败
     */
    public static PushMessage parseMessage(String payload, boolean isEncry)
    {
        if (!TextUtils.isEmpty(payload))
        {
            JSONObject json;
            String message;
            try
            {
                if (isEncry)
                {
                    // Encrypted payloads are Base64-decoded, then decrypted, and the bytes are
                    // read as text in the platform default charset. A failure in either step lands
                    // in the generic catch, and the method returns null.
                    byte[] des = CommonUtil.decryptDes(Base64Util.decode(payload),
                            "PLACEHOLDER_KEY");
                    String newStr = new String(des);
                    message = "解密后数据:" + newStr;
                    json = new JSONObject(newStr);
                }
                else
                {
                    message = "原始的数据:" + payload;
                    json = new JSONObject(payload);
                }
                // Several keys land in differently named fields: "msg" goes to content, "url" to
                // iconUrl, "action" to aimType and "type" to style. Each missing key yields "".
                PushMessage config = new PushMessage();
                config.id = json.optString("id", "");
                config.title = json.optString("title", "");
                config.content = json.optString("msg", "");
                config.iconUrl = json.optString("url", "");
                config.aimType = json.optString("action", "");
                config.time = json.optString("time", "");
                config.style = json.optString("type", "");
                String show = json.optString("show", "3");
                // A missing or empty "type" becomes style "4", so style is never empty on return.
                if(TextUtils.isEmpty(config.style))
                {
                    config.style = "4";
                }
                // A missing show uses the "3" default, and an empty one also gives 3. "2" gives 2,
                // but a non-numeric value such as "wifi" makes Integer.valueOf throw, and the
                // catch below turns the whole message into null.
                config.netType = TextUtils.isEmpty(show) ? 3 : Integer.valueOf(show);
                JSONObject style = json.optJSONObject("style");
                if (style != null)
                {
                    config.titleColor = style.optString("tfc", "");
                    config.contentColor = style.optString("cfc", "");
                    config.bgColor = style.optString("bc", "");
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null)
                {
                    // data is stored as its JSON text. A "data" value that is not an object is
                    // ignored by optJSONObject and leaves the field untouched.
                    config.data = data.toString();
                }
                return config;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将毫秒时间格式化为时间字符串
     *
     * @param ms 时间
     *
     * @return 时间字符串
     */
    public static String formatTime(long ms)
    {
        String str = "";
        try
        {
            // DateFormat.format accepts the boxed long as epoch milliseconds, so 0 gives "00:00"
            // when the default zone is UTC. Any failure leaves the empty string.
            str = timeFormat.format(ms);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取当前ApplicationId
     *
     * @param context 上下文
     *
     * @return app id字符串
     */
    public static String getAppId(Context context)
    {
        // This call is outside the try, so a null context throws to the caller instead of yielding
        // null.
        String pkgName = context.getPackageName();
        String appId = null;
        try
        {
            // GET_META_DATA is needed for metaData to be filled. The result is null if the lookup
            // fails or there is no "appid" string.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null)
            {
                appId = info.metaData.getString("appid");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 构造获取gid消息的请求接口
     *
     * @param appId app的信息
     * @param gid   gid
     * @return 请求地址
     */
    public static String buildGidInfoUrl(String appId, String gid)
    {
        // appId and gid are inserted as given, without URL encoding, and pf is always 1. The whole
        // string is then passed through UrlBuilder.point.
        return UrlBuilder.point("http://push.service.example/message/advice/addGidBaseInfo?aid=" + appId
                + "&cid=" + gid
                + "&pf=1");
    }
    /**
     * 解析透传url数据
     *
     * @return 返回url地址 , 找不到为空串
     */
    public static String parseUrl(String str)
    {
        String url = "";
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                url = json.optString("url", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return url;

    }

    /**
     * Gives the same result as parseUrl for every input: the "url" value, or "" for empty input,
     * invalid JSON or a missing key. Only the logging differs.
     */
    public static String parseUrlOrEmpty(String str)
    {
        String url = "";
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                url = json.optString("url", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                url = "";
            }
            catch (Exception e)
            {
            }
        }
        return url;
    }

    /**
     * 解析通知
     *
     * @param str
     * @return
     */
    public static PushPayload parseAdvice(String str)
    {
        // Reads "index" into code and "url" into content, each "" when missing. Empty input or
        // invalid JSON returns null instead of a payload.
        PushPayload message = null;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                message = new PushPayload();
                message.code = json.optString("index", "");
                message.content = json.optString("url", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                message = null;
            }
            catch (Exception e)
            {
                message = null;
            }
        }
        return message;
    }

    public static PushBookList parseBookList(String str)
    {
        PushBookList bookList = null;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                // Any exception below resets the list to null, so a caller never receives a
                // half-filled list.
                bookList = new PushBookList();
                bookList.type = json.optString("type", "");
                // "auto" is read as text, so 1 and "1" both parse. Missing or empty gives 0, but a
                // non-numeric value such as "yes" throws, and the whole result becomes null.
                String auto = json.optString("auto", "");
                if (TextUtils.isEmpty(auto))
                {
                    bookList.auto = 0;
                }
                else
                {
                    bookList.auto = Integer.parseInt(auto);
                }
                JSONArray books = json.optJSONArray("books");
                // books is allocated only for a non-empty array, so a missing or empty "books"
                // leaves it null and callers must check for null. Array items that are not objects
                // are skipped.
                if (books != null && books.length() > 0)
                {
                    bookList.books = new ArrayList();
                    int len = books.length();
                    for (int i = 0; i < len; i++)
                    {
                        JSONObject bookEntry = books.optJSONObject(i);
                        if (bookEntry != null)
                        {
                            PushBookFile book = new PushBookFile();
                            book.fileName = bookEntry.optString("name", "");
                            book.author = bookEntry.optString("url", "");
                            book.type = parseBookId(book.author);
                            // parseBookId returns 0 when the url has no usable bid, and that
                            // selects the entry's numeric "id" instead, which is itself 0 when
                            // absent. A url ending "...&bid=42" gives 42 whatever id says, while a
                            // url without "&bid=" and "id":7 gives 7.
                            if (book.type == 0)
                            {
                                book.type = bookEntry.optInt("id");
                            }
                            bookList.books.add(book);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                bookList = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bookList = null;
            }
        }
        return bookList;
    }



    public static String parseLinkUrl(String str)
    {
        // Same result as parseUrl: the "url" value, or "" on empty input, invalid JSON or a
        // missing key.
        String url = "";
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                url = json.optString("url", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return url;

    }

    /**
     * 解析url的bid
     */
    private static int parseBookId(String url)
    {
        int bookId = 0;
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                final String bidPrefix = "&bid=";
                // Only "&bid=" matches, so bid as the first query parameter, as in "?bid=5", is
                // not found and gives 0.
                int index = url.indexOf(bidPrefix);
                if (index != -1)
                {
                    url = url.substring(index + bidPrefix.length());
                    int endIndex = 0;
                    // The value ends at the next '&'. "x?a=1&bid=123&c=2" leaves "123&c=2", '&'
                    // sits at 3, so "123" parses to 123. An empty value, as in "&bid=&c=2", leaves
                    // "&c=2" with '&' at 0, so no cut happens, parseInt throws and the result is
                    // 0.
                    if ((endIndex = url.indexOf('&')) > 0)
                    {
                        url = url.substring(0, endIndex);
                    }
                    bookId = Integer.parseInt(url);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bookId = 0;
            }
        }
        return bookId;
    }

    public static boolean isSuccessStatus(String result)
    {
        // True only when "status" reads as "0". optString turns a numeric 0 into "0", so
        // {"status":0} and {"status":"0"} both pass, while a missing status, "1" or invalid JSON
        // give false.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                String status = json.optString("status", "");
                if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("0"))
                {
                    isSuccess = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static PluginInfo parseDownloadInfo(String str)
    {
        PluginInfo info = null;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject json = new JSONObject(str);
                // optString without a default returns "" for absent keys, so missing fields become
                // empty strings, not null.
                String url = json.optString("url");
                String name = json.optString("file");
                String packageName = json.optString("pk");
                String appName = json.optString("name");
                String logo = json.optString("icon");
                String size = json.optString("size");
                String appId = json.optString("appid");
                // Only url and file are required; without both, null is returned.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name))
                {
                    info = new PluginInfo();
                    info.type = 4;
                    info.downloadUrl = url;
                    info.name = appName;
                    info.fileName = name;
                    info.iconUrl = logo;
                    info.showDownload = true;
                    info.extension = new DownloadExtra();
                    info.extension.appId = appId;
                    info.extension.showSize = size;
                    info.extension.packageName = packageName;
                    info.extension.silent = true;
                    info.extension.showNotification = true;
                    info.extension.resumable = false;
                    if (!StringUtil.isBlank(appId))
                    {
                        info.extension.path = DownloadUtil.getDownloadPath(appId);
                    }
                    // init is called after every field is set, with the download URL and
                    // info.getPath(). If it or any step above throws, the catch drops the object
                    // and null is returned.
                    info.init(info.downloadUrl, info.getPath(), 0, true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }
}

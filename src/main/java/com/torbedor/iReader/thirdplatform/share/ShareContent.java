/*
 * Holds one share's link URL, text and image location as public fields.
 */
package com.torbedor.iReader.thirdplatform.share;

public final class ShareContent
{

    /**
     * 链接地址
     */
    public String linkUrl;

    /**
     * 分享内容
     */
    public String text;
    /**
     * 图片url
     */
    public String imagePath;
}

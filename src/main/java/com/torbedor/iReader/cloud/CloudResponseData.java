package com.torbedor.iReader.cloud;

import java.io.Serializable;

/**
 * Defaults to status 0 with an empty title and content.
 */
public final class CloudResponseData implements Serializable
{
  public int status = 0;
  public String title = "";
  public String content = "";
  /** One entry of the getUserDataVer reply: the book and the hashes of its cloud bookmarks and notes. */
  public int bookId;
  public String bookmarksMd5 = "";
  public String bookNotesMd5 = "";

  public CloudResponseData() {}
}

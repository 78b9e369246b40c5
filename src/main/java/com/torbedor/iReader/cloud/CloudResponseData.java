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

  public CloudResponseData() {}
}

package com.torbedor.iReader.download.task;

import java.io.Serializable;

/**
 * Extra data of an app or update download (PluginInfo.extension); PluginInfo keeps the first nine
 * fields in its JSON file.
 */
public final class DownloadExtra implements Serializable
{
  public String packageName;
  public String fileId;
  // size shown to the user, as the server gives it
  public String showSize;
  public String callbackUrl;
  public String versionName;
  public int versionCode;
  public boolean ireader;
  public boolean toManager;
  public boolean finishInstall;
  public String appId;
  public String versionId;
  public String path;
  // the download is a newer version of an installed app
  public boolean update;
  public boolean autoInstall;
  public boolean installNow;
  public boolean pending;
  public boolean silent;
  public boolean showNotification;
  public boolean resumable;
}

/*
 * Describes one downloadable plugin, such as a font (type 1), skin (2) or market item (4),
 * together with its download task state. It converts itself to and from the JSON objects that
 * PluginManager persists. Its type selects both the download location (getPath, cached after the
 * first computation) and the installed location (getFilePath). Lifecycle overrides forward each
 * state change to TaskManager; start, pause and success also save all plugins through
 * PluginManager. Server entries use the seven-argument constructor, and stored ones use the empty
 * constructor followed by parseJson.
 */
package com.torbedor.iReader.download.task;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.util.FileUtil;

import org.json.JSONObject;

public final class PluginInfo extends DownloadTask
{
  public String applyVersion;
  /**
   * Computed lazily by getPath from type and fileName and never recomputed once set, so later
   * changes to type or fileName do not move it.
   */
  private String cachedPath;
  public boolean checked;
  public String crc;
  public DownloadExtra extension;
  public String fileName;
  public int hidden;
  public String iconUrl;
  public String introduce;
  public String name;
  public String downloadUrl;
  public boolean showDownload;
  public int type;
  public double version;

  public PluginInfo()
  {
  }

  /**
   * Takes the file name, display name, download URL, icon URL, type, hidden flag and version. type
   * and fileName are assigned before init so that getPath resolves and caches the right directory.
   */
  public PluginInfo(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, double paramDouble)
  {
    this.name = paramString2;
   this.downloadUrl = paramString3;
    this.iconUrl = paramString4;
    this.type = paramInt1;
    this.hidden = paramInt2;
    this.version = paramDouble;
    this.fileName = paramString1;
    init(paramString3, getPath(), 0, true);
  }

  /**
   * Returns null for a null extra or when a put fails. The keys must match those read by
   * extensionFromJson, including finshinstall, or stored extras are lost on reload.
   */
  private static JSONObject extensionToJson(DownloadExtra paramDownloadExtra)
  {
    JSONObject localJSONObject = null;
    if (paramDownloadExtra != null)
    try
    {
      localJSONObject = new JSONObject();
      localJSONObject.put("packagename", paramDownloadExtra.packageName);
      localJSONObject.put("fileid", paramDownloadExtra.fileId);
      localJSONObject.put("showsize", paramDownloadExtra.showSize);
      localJSONObject.put("callbackurl", paramDownloadExtra.callbackUrl);
      localJSONObject.put("versionname", paramDownloadExtra.versionName);
      localJSONObject.put("versioncode", paramDownloadExtra.versionCode);
      localJSONObject.put("ireader", paramDownloadExtra.ireader);
      localJSONObject.put("tomanager", paramDownloadExtra.toManager);
      localJSONObject.put("finshinstall", paramDownloadExtra.finishInstall);
      return localJSONObject;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  /**
   * Every field uses opt*, so missing keys give empty strings, 0 or false rather than failing.
   */
  private static DownloadExtra extensionFromJson(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
    try
    {
      DownloadExtra localDownloadExtra = new DownloadExtra();
      localDownloadExtra.callbackUrl = paramJSONObject.optString("callbackurl");
      localDownloadExtra.packageName = paramJSONObject.optString("packagename");
      localDownloadExtra.fileId = paramJSONObject.optString("fileid");
      localDownloadExtra.showSize = paramJSONObject.optString("showsize");
      localDownloadExtra.versionName = paramJSONObject.optString("versionname");
      localDownloadExtra.versionCode = paramJSONObject.optInt("versioncode");
      localDownloadExtra.ireader = paramJSONObject.optBoolean("ireader");
      localDownloadExtra.finishInstall = paramJSONObject.optBoolean("finshinstall");
      localDownloadExtra.toManager = paramJSONObject.optBoolean("tomanager");
      return localDownloadExtra;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  /**
   * Starting saves every plugin's status through PluginManager before TaskManager is told of the
   * update.
   */
  @Override
  public final void start()
  {
    super.start();
    PluginManager.getInstance().saveToFile();
    TaskManager.getInstance().onTaskUpdated(this.info);
  }

  @Override
  public final void onDone()
  {
    super.onDone();
    TaskManager.getInstance().onTaskFinished(this.info);
  }

  @Override
  public final void pause()
  {
    super.pause();
    PluginManager.getInstance().saveToFile();
    TaskManager.getInstance().onTaskUpdated(this.info);
  }

  @Override
  public final void onError()
  {
    super.onError();
    TaskManager.getInstance().onTaskFailed(this.info);
  }

  @Override
  protected final void onSuccess()
  {
    PluginManager.getInstance().saveToFile();
  }

  @Override
  public final void stop()
  {
    super.stop();
    TaskManager.getInstance().onTaskRemoved(this.info);
  }

  @Override
  protected final void onRetry()
  {
    super.onRetry();
    TaskManager.getInstance().onTaskUpdated(this.info);
  }

  @Override
  public final void cancel()
  {
    super.cancel();
    TaskManager.getInstance().onTaskCancelled(this.info);
  }

  public final boolean isHidden()
  {
    return this.hidden != 0;
  }

  /**
   * Reads the stored form written by toJson, whose keys (Name, DownloadURL, CRC and so on) differ
   * from the server keys read in FetchResultListener. FileName, Name, DownloadURL and Type are
   * required; a missing one makes this return false and leaves the object partly filled.
   */
  public final boolean parseJson(JSONObject paramJSONObject)
  {
    boolean bool = false;
    try
    {
      this.fileName = paramJSONObject.getString("FileName");
      this.name = paramJSONObject.getString("Name");
      this.downloadUrl = paramJSONObject.getString("DownloadURL");
      this.iconUrl = paramJSONObject.optString("IconURL", "");
      this.type = paramJSONObject.getInt("Type");
      this.version = paramJSONObject.optDouble("Version", 0.0D);
      this.introduce = paramJSONObject.optString("Introduce", "");
      this.crc = paramJSONObject.optString("CRC", "");
      this.applyVersion = paramJSONObject.optString("ApplyVersion", "");
      this.showDownload = paramJSONObject.optBoolean("showdownload", false);
      int i = paramJSONObject.optInt("totalsize", 0);
      // type and fileName are already set, so getPath caches the correct directory here.
      init(this.downloadUrl, getPath(), i, true);
      int j = paramJSONObject.optInt("Status", 0);
      // A stored status of 1 or 3 is restored as 2
      int k = (j != 1) && (j != 3) ? 0 : 1;
      this.info.status = k != 0 ? 2 : j;
      // An existing file at the download path overrides the stored status with 4; for example, a
      // stored 2 with the file present becomes 4.
      if ((this.info.status != 4) && (FileUtil.exists(getPath())))
        this.info.status = 4;
      int i1 = this.info.status;
      Object localObject = paramJSONObject.opt("extension");
      if ((localObject != null) && ((localObject instanceof JSONObject)))
        this.extension = extensionFromJson((JSONObject)localObject);
      bool = true;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Only fonts differ from getPath: they go to the font directory with .ttf appended instead of
   * the cache directory, so fileName "abc" gives the font directory plus "abc.ttf".
   */
  public final String getFilePath()
  {
    String str = PATH.getPluginBaseDir() + this.fileName;
    switch (this.type)
    {
    default:
      break;
    case 4:
      str = PATH.getMarketDir() + this.fileName;
      break;
    case 2:
      str = PATH.getSkinDir() + this.fileName;
      break;
    case 1:
      str = PATH.getFontDir() + this.fileName + ".ttf";
    }
    return str;
  }

  public final String getIconPath()
  {
    return PATH.getPluginBaseDir() + this.fileName + "ic";
  }

  public final String getPath()
  {
    if (TextUtils.isEmpty(this.cachedPath))
    {
      switch (this.type)
      {
      default:
        this.cachedPath = (PATH.getPluginBaseDir() + this.fileName);
        break;
      case 4:
        this.cachedPath = (PATH.getMarketDir() + this.fileName);
        break;
      case 2:
        this.cachedPath = (PATH.getSkinDir() + this.fileName);
        break;
      case 1:
        this.cachedPath = (PATH.getCacheDir() + this.fileName);
      }
    }
    return this.cachedPath;
  }

  /**
   * Deletes the file and returns false only when the file exists, a crc other than empty or "0" is
   * known, and it differs from the decimal string of the computed CRC. Every other case returns
   * true, including a missing file.
   */
  public final boolean isCrcValid()
  {
    String str1 = getPath();
    if ((FileUtil.exists(str1)) && (!TextUtils.isEmpty(this.crc)) && (!this.crc.equals("0")))
    {
      String str2 = String.valueOf(icu.getCRC(str1));
      if (!this.crc.equals(str2))
      {
        FileUtil.deleteFile(str1);
        return false;
      }
    }
    return true;
  }

  /**
   * Returns null if any put throws, and saveToFile then leaves that plugin out of the written
   * list.
   */
  public final JSONObject toJson()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("FileName", this.fileName);
      localJSONObject.put("Name", this.name);
      localJSONObject.put("DownloadURL", this.downloadUrl);
      localJSONObject.put("IconURL", this.iconUrl);
      localJSONObject.put("Type", this.type);
      localJSONObject.put("Version", this.version);
      localJSONObject.put("Introduce", this.introduce);
      localJSONObject.put("CRC", this.crc);
      localJSONObject.put("ApplyVersion", this.applyVersion);
      localJSONObject.put("Status", this.info.status);
      localJSONObject.put("totalsize", this.info.totalSize);
      localJSONObject.put("showdownload", this.showDownload);
      // The extension key is omitted when the extra is null or cannot be converted.
      if (extensionToJson(this.extension) != null)
        localJSONObject.put("extension", extensionToJson(this.extension));
      return localJSONObject;
    }
    catch (Exception localException)
    {
    }
    return null;
  }
}

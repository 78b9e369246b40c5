/*
 * Parses the plugin list returned by the HTTP request that PluginManager.fetchList starts, passes
 * the resulting PluginInfo list to the manager's listener, and asks the manager to save its
 * current plugins. Only result code 5 is handled; any other code is ignored. The class reads and
 * writes the manager's package-private listener and httpTask fields, and it clears httpTask once a
 * non-empty result has been processed.
 */
package com.torbedor.iReader.download.task;

import android.text.TextUtils;

import com.torbedor.iReader.http.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class FetchResultListener
  implements ResultCallback
{
  final PluginManager manager;

  FetchResultListener(PluginManager paramPluginManager)
  {
    this.manager = paramPluginManager;
  }

  /**
   * Accepts a plugin only if its path ends with its file name and, once canonicalized, still lies
   * under the directory that precedes that name. For example, dir "/a/b/" with FileName "../x"
   * gives "/a/b/../x", which resolves to "/a/x" and is rejected. An IOException during
   * canonicalization also rejects the plugin.
   */
  private static boolean isInsideBaseDir(PluginInfo paramPluginInfo)
  {
    try
    {
      String path = paramPluginInfo.getPath();
      String name = paramPluginInfo.fileName;
      if ((path == null) || (name == null) || (!path.endsWith(name)))
        return false;
      File base = new File(path.substring(0, path.length() - name.length()));
      // The trailing separator stops a sibling directory that shares the prefix, such as /a/bc
      // under /a/b, from passing.
      String basePath = base.getCanonicalPath() + File.separator;
      return new File(path).getCanonicalPath().startsWith(basePath);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  @Override
  public final void onResult(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    case 5:
      String str = (String)paramObject;
      ArrayList localArrayList = new ArrayList();
      // An empty body still notifies the listener with an empty list, but it returns before
      // httpTask is cleared.
      if (TextUtils.isEmpty(str))
      {
        if (this.manager.listener != null)
          this.manager.listener.onTasksChanged(localArrayList);
        return;
      }
      try
      {
        JSONArray localJSONArray = new JSONObject(str).getJSONArray("Result");
        int i;
        if (localJSONArray == null)
          i = 0;
        else
          i = localJSONArray.length();
        for (int j = 0; j < i; j++)
        {
          // Each entry is parsed in its own try, so a missing required key (Type, ShowName,
          // FileName or DownloadUrl) drops only that entry.
          try
          {
              JSONObject localJSONObject = localJSONArray.getJSONObject(j);
              // Entries with a non-zero Hidden value are skipped, so every added plugin carries a
              // hidden value of 0.
              int k = localJSONObject.optInt("Hidden", 0);
              if (k != 0)
                continue;
              int m = localJSONObject.getInt("Type");
              int n = localJSONObject.optInt("ver", 0);
              String str1 = localJSONObject.getString("ShowName");
              String str2 = localJSONObject.getString("FileName");
              String str3 = localJSONObject.optString("ImageUrl", "");
              String str4 = localJSONObject.getString("DownloadUrl");
              String str5 = localJSONObject.optString("Introduce", "");
              String str6 = localJSONObject.optString("Crc", "");
              String str7 = localJSONObject.optString("LowLimitVersion", "");
              // FileName becomes the file name and ShowName the display name; the integer ver is
              // widened to the double version.
              PluginInfo localPluginInfo = new PluginInfo(str2, str1, str4, str3, m, k, n);
              if (!isInsideBaseDir(localPluginInfo))
                continue;
              localPluginInfo.crc = str6;
              localPluginInfo.introduce = str5;
              localPluginInfo.applyVersion = str7;
              localArrayList.add(localPluginInfo);
          }
          catch (Exception localEntryException)
          {
          }
        }
          // The listener gets the filtered list, while the manager's map is only written out as it
          // already stands.
          if (this.manager.listener != null)
            this.manager.listener.onTasksChanged(localArrayList);
          this.manager.saveToFile();
      }
      catch (Exception localException)
      {
      }
      // A failure to parse the outer object skips notification and saving, but it still reaches
      // this cleanup.
      if (this.manager.httpTask != null)
        this.manager.httpTask.cancel();
      this.manager.httpTask = null;
      break;
    default:
      break;
    }
  }
}

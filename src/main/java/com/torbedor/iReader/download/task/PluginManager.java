/*
 * Holds the app-wide map of known plugins, keyed by each plugin's download path, and keeps it in
 * step with TaskManager and with the JSON file at PdfLibUtil.dbPath. loadFromFile registers
 * PluginDownloadHandler, rebuilds the map from the file, then drops TaskManager tasks that have no
 * matching plugin. saveToFile writes the whole map back through a temporary file. fetchList
 * requests the server list, FetchResultListener delivers the result to the registered
 * TaskListener, and mergePlugins folds such a list into the map.
 */
package com.torbedor.iReader.download.task;

import android.text.TextUtils;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager
{
  private static PluginManager instance;
  /**
   * Set by fetchList and cleared by FetchResultListener after a result is handled.
   */
  HttpClient2 httpTask;
  /**
   * Receives the fetched plugin list; when it is null, a fetch result is not delivered but the map
   * is still saved.
   */
  TaskListener listener;
  private long lastSaveTime;
  /**
   * Insertion-ordered, so the saved file lists plugins in the order they were first added; keys
   * are PluginInfo.getPath() values.
   */
  private LinkedHashMap plugins = new LinkedHashMap();

  private PluginManager()
  {
  }

  public static synchronized PluginManager getInstance()
  {
    if (instance == null)
      synchronized (PluginManager.class)
      {
        instance = new PluginManager();
      }
    return instance;
  }

  public static String getSourceUrl(int paramInt)
  {
    return UrlBuilder.build("http://ah2.reader.example/book/u/p/api.php?Act=getSource&type=" + paramInt);
  }

  public static void pauseAll()
  {
    TaskManager.getInstance().pauseAll();
  }

  public static void pauseTask(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
      TaskManager.getInstance().pauseTask(paramString);
  }

  // Keeps only the tasks whose plugin is known; the others are cancelled and removed
  private void syncPlugins()
  {
        ArrayList<PluginInfo> localArrayList = TaskManager.getInstance().getTasks();
           if ((localArrayList == null) || (localArrayList.size() == 0))
             return;
           Iterator<PluginInfo> localIterator = localArrayList.iterator();
           while (true)
           {
             if (!localIterator.hasNext())
               return;
                PluginInfo localPluginInfo = (PluginInfo)localIterator.next();
                 String str = localPluginInfo.getPath();
                 // A known path's entry is replaced by TaskManager's object, so the map and the
                 // task list share one instance.
                 if (this.plugins.containsKey(str))
                   this.plugins.put(str, localPluginInfo);
                 else
                   deleteTask(str);
           }
         }

  /**
   * The task is paused before removal so a running download is stopped first.
   */
  public static void deleteTask(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      TaskManager.getInstance().pauseTask(paramString);
      TaskManager.getInstance().removeTask(paramString);
    }
  }

  /**
   * A plugin with the same path replaces the earlier one, and null is ignored.
   */
  public final synchronized void addPlugin(PluginInfo paramPluginInfo)
  {
    if (paramPluginInfo != null)
      this.plugins.put(paramPluginInfo.getPath(), paramPluginInfo);
  }

  /**
   * Passes getPlugin's result, which is null for unknown or hidden paths, to addTask, then
   * restarts the task by path.
   */
  public final void cancelPlugin(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      TaskManager.getInstance().addTask(getPlugin(paramString));
      TaskManager.getInstance().restartTask(paramString);
    }
  }

  /**
   * The listener holds this manager so it can report the result and clear httpTask.
   */
  public final void fetchList(String paramString)
  {
    this.httpTask = new HttpClient2();
    this.httpTask.setListener(new FetchResultListener(this));
    this.httpTask.get(paramString);
  }

  /**
   * Saving after the removal keeps the next loadFromFile from restoring the plugin.
   */
  public final void forgetPlugin(String paramString)
  {
    this.plugins.remove(paramString);
    deleteTask(paramString);
    saveToFile();
  }

  /**
   * Hidden plugins are treated as absent, so PluginDownloadHandler and other callers never receive
   * them.
   */
  public final synchronized PluginInfo getPlugin(String paramString)
  {
         if (!this.plugins.containsKey(paramString))
           return null;
         PluginInfo localPluginInfo = (PluginInfo)this.plugins.get(paramString);
         if (localPluginInfo.isHidden())
           return null;
         return localPluginInfo;
  }

  /**
   * Returns a new list, which is empty when nothing matches, and leaves out hidden plugins. The
   * Integer is unboxed, so a null type throws.
   */
  public final synchronized ArrayList getPluginsByType(Integer paramInteger)
  {
    ArrayList localArrayList = new ArrayList();
    if (!this.plugins.isEmpty()) {
      Iterator localIterator = this.plugins.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        PluginInfo localPluginInfo = (PluginInfo)localEntry.getValue();
        if ((localPluginInfo.type != paramInteger.intValue()) || (localPluginInfo.isHidden()))
          continue;
        localArrayList.add(localPluginInfo);
      }
    }
    return localArrayList;
  }

  /**
   * The handler is registered before anything else, so it is in place even when the file is
   * missing or unreadable. The map is cleared first, so a failed load leaves it empty.
   */
  public final void loadFromFile()
  {
    TaskManager.getInstance().setListener(new PluginDownloadHandler());
    try
    {
      this.plugins.clear();
         if (!FileUtil.exists(PdfLibUtil.dbPath))
           return;
         RandomAccessFile localRandomAccessFile = new RandomAccessFile(PdfLibUtil.dbPath, "rwd");
         try
         {
         ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
         byte[] arrayOfByte = new byte[1024];
           int i;
           do
           {
                // Reads 1024-byte chunks until read returns -1, then decodes the whole content as
                // UTF-8.
                i = localRandomAccessFile.read(arrayOfByte, 0, 1024);
                if (i < 0)
                  break;
                localByteArrayOutputStream.write(arrayOfByte, 0, i);
           }  while (true);
             String str = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
             if (!TextUtils.isEmpty(str))
             {
                   JSONArray localJSONArray = new JSONArray(str);
                   int j = localJSONArray.length();
                   for (int k = 0; k < j; k++)
                   {
                         JSONObject localJSONObject = localJSONArray.getJSONObject(k);
                         PluginInfo localPluginInfo = new PluginInfo();
                         // Entries that parseJson rejects are skipped, and a later entry with the
                         // same path replaces an earlier one.
                         if (localPluginInfo.parseJson(localJSONObject))
                           addPlugin(localPluginInfo);
                   }
             }
             localByteArrayOutputStream.close();
         }
         finally
         {
             localRandomAccessFile.close();
         }
             // syncPlugins runs only after a successful read and parse; any exception returns
             // before it.
             syncPlugins();
             return;
    }
         catch (Exception localException)
         {
             return;
         }
  }

  /**
   * For a path already present, the stored object keeps its task state and extension while catalog
   * fields are copied from the new entry; its cached path is not recomputed from the new fileName
   * or type. New entries are keyed by info.path, which the constructor set from getPath.
   */
  public final void mergePlugins(ArrayList paramArrayList)
  {
    int i;
    if (paramArrayList == null)
      i = 0;
    else
    i=paramArrayList.size();
    int k = 0;
    while (k < i) {
      PluginInfo localPluginInfo = (PluginInfo)paramArrayList.get(k);
      if (this.plugins.containsKey(localPluginInfo.getPath())) {
        PluginInfo localPluginInfo2 = (PluginInfo)this.plugins.get(localPluginInfo.getPath());
        localPluginInfo2.hidden = localPluginInfo.hidden;
        localPluginInfo2.version = localPluginInfo.version;
        localPluginInfo2.applyVersion = localPluginInfo.applyVersion;
        localPluginInfo2.downloadUrl = localPluginInfo.downloadUrl;
        localPluginInfo2.name = localPluginInfo.name;
        localPluginInfo2.iconUrl = localPluginInfo.iconUrl;
        localPluginInfo2.fileName = localPluginInfo.fileName;
        localPluginInfo2.crc = localPluginInfo.crc;
        localPluginInfo2.type = localPluginInfo.type;
      }
      else {
        this.plugins.put(localPluginInfo.info.path, localPluginInfo);
      }
      k++;
    }
  }

  /**
   * Deletes the downloaded file, then re-adds the task for that path and activates it.
   */
  public final void removePlugin(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      FileUtil.deleteFile(paramString);
      TaskManager.getInstance().addTask(getPlugin(paramString));
      TaskManager.getInstance().activateTask(paramString);
    }
  }

  /**
   * Serializes every plugin to a JSON array in dbPath plus ".tmp", deletes the old file and
   * renames the temporary one into place. Any exception is swallowed; a failure before the delete
   * leaves the previous file intact.
   */
  public final synchronized void saveToFile()
  {
    System.currentTimeMillis();
    try
    {
      long l = this.lastSaveTime;
      this.lastSaveTime = System.currentTimeMillis();
      String str = PdfLibUtil.dbPath + ".tmp";
      // Leftovers from an earlier failed save are removed before writing.
      FileUtil.deleteFile(str);
      Iterator localIterator = this.plugins.entrySet().iterator();
      JSONArray localJSONArray = new JSONArray();
           while (localIterator.hasNext())
           {
             JSONObject localJSONObject = ((PluginInfo)((Map.Entry)localIterator.next()).getValue()).toJson();
                 if (localJSONObject != null)
                   localJSONArray.put(localJSONObject);
           }
             BufferedWriter localBufferedWriter = new BufferedWriter(new FileWriter(str));
             try
             {
               localBufferedWriter.write(localJSONArray.toString());
             }
             finally
             {
               localBufferedWriter.close();
             }
             // Deleting the old file first leaves a short window in which only the temporary file
             // exists.
             FileUtil.deleteFile(PdfLibUtil.dbPath);
             FileUtil.renameFile(str, PdfLibUtil.dbPath);
             FileUtil.deleteFile(str);
             return;
           }
         catch (Exception localException)
         {
       }
  }

  public final synchronized void setListener(TaskListener paramTaskListener)
  {
    this.listener = paramTaskListener;
  }
}

/*
 * Reacts to each download update reported for plugin tasks by forwarding progress to
 * DownloadManager and posting an app handler message. A code of 1 posts message 8008 with the
 * download. Any other code posts 8006, and when the download's status is 4 the matching plugin is
 * first installed according to its type: fonts are converted or copied into the font directory and
 * registered, skins are unzipped, and the plugin list is saved. PluginManager.loadFromFile
 * registers this handler with TaskManager.
 */
package com.torbedor.iReader.download.task;

import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.velnera.jni.ftftottfJNI;
import com.torbedor.iReader.JNI.graphics.TypefaceManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.read.font.FontNameReader;
import com.torbedor.iReader.skin.ThemeSkin;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

final class PluginDownloadHandler
  implements DownloadCallback
{
  @Override
  public final void onDownloaded(DownloadInfo paramDownloadInfo, int paramInt)
  {
    APP.removeMessage(8006);
    APP.removeMessage(8008);
    Message localMessage = APP.getHandler().obtainMessage();
    DownloadManager.getInstance().onDownloadProgress(paramDownloadInfo);
    if (1 == paramInt)
    {
      localMessage.what = 8008;
      localMessage.obj = paramDownloadInfo;
      APP.sendMessage(localMessage);
    }
    else
    {
       if (paramDownloadInfo.status == 4)
       {
             String downloadPath = paramDownloadInfo.path;
             // The download path matches the key PluginManager stores plugins under; unknown or
             // hidden plugins give null and get only the message.
             PluginInfo localPluginInfo = PluginManager.getInstance().getPlugin(downloadPath);
             if (localPluginInfo != null)
             {
                   switch (localPluginInfo.type)
                   {
                     default:
                       PluginManager.getInstance().saveToFile();
                       break;
                     case 1:
                       {
                               // Status is 5 while the font is processed, then becomes 4 on
                               // success or 0 when reading the font name fails.
                               localPluginInfo.info.status = 5;
                               // getPath is the download location in the cache directory, and
                               // getFilePath is the final location in the font directory with .ttf
                               // appended.
                               String downloadedPath = localPluginInfo.getPath();
                                 String fontPath = localPluginInfo.getFilePath();
                                 // Writing to a .tmp file and renaming it keeps a partly written
                                 // file from appearing at the final font path.
                                 String tempPath = fontPath + ".tmp";
                                 // .ftf fonts are converted, other fonts are copied as they are
                                 if ((downloadedPath == null) || (!downloadedPath.toLowerCase().endsWith(".ftf")))
                                 {
                                   // A null downloadedPath also takes this branch.
                                   FileUtil.copyFile(downloadedPath, tempPath);
                                   FileUtil.renameFile(tempPath, fontPath);
                                   FileUtil.deleteFile(downloadedPath);
                                 }
                                 else
                                 {
                                   ftftottfJNI.getInstance().dumpFontData(downloadedPath, tempPath);
                                   FileUtil.renameFile(tempPath, fontPath);
                                   FileUtil.deleteFile(downloadedPath);
                                 }
                                 FontNameReader fontReader = new FontNameReader();
                                 try
                                 {
                                   String fontName = fontReader.readFontName(fontPath);
                                   // A font whose name is already registered is not added again
                                   // and gets no success toast, but its status still becomes 4.
                                   if (!FontRegistry.getInstance().hasFont(fontName))
                                   {
                                     TypefaceManager.getInstance().addNewFont(fontPath);
                                     FontRegistry.getInstance().addFont(fontName, fontPath);
                                     APP.showToast(APP.getString(R.string.download_text_success));
                                   }
                                   localPluginInfo.info.status = 4;
                                 }
                                 catch (Exception localException11)
                                 {
                                     localException11.printStackTrace();
                                     APP.showToast(APP.getString(R.string.plugin_extract_fail));
                                     localPluginInfo.info.status = 0;
                                 }
                                 PluginManager.getInstance().saveToFile();
                                 break;
                         }
                     case 2:
                       {
                         File file = new File(localPluginInfo.getPath());
                           // The skin is unzipped into the skin directory under the plugin's name,
                           // and the archive is deleted afterwards whether extraction succeeded or
                           // not.
                           if (ThemeSkin.unzipSkin(file, PATH.getSkinDir(), localPluginInfo.name))
                             APP.showToast(APP.getString(R.string.download_text_success));
                           else
                           {
                             APP.showToast(R.string.plugin_extract_fail);
                             localPluginInfo.info.status = 0;
                           }
                             PluginManager.getInstance().saveToFile();
                             FileUtil.deleteFile(localPluginInfo.getPath());
                             break;
                       }
                     // Type 3 needs nothing beyond saving and a success toast.
                     case 3:
                       PluginManager.getInstance().saveToFile();
                       APP.showToast(APP.getString(R.string.download_text_success));
                       break;
                     // Type 4 is saved and reported to DownloadManager without a toast.
                     case 4:
                       PluginManager.getInstance().saveToFile();
                       DownloadManager.getInstance().reportDownloadStart(localPluginInfo);
                   }
             }
        }
        // Every code other than 1 reaches this message, whether or not a plugin was found or the
        // status was 4.
        localMessage.what = 8006;
        localMessage.obj = paramDownloadInfo;
        APP.sendMessage(localMessage);
    }
  }
}

/*
 * Installs, detects, versions and removes a PDF library file kept inside the app, and names the
 * file that PluginManager stores its plugin list in. installPdfLib unzips a downloaded archive
 * into the PDF base directory only when the outside library file is missing. It then copies that
 * library to the inside module path and moves the plugin config beside it. isVersionOlder reads
 * the inside config as UTF-8 JSON and compares its version field. removePdfLib deletes the inside
 * and outside library and, when the outside file existed, the PDF data directory.
 */
package com.torbedor.iReader.download.task;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.local.filebrowser.BookRemover;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class PdfLibUtil
{
  // File the plugin list is persisted to
  public static final String dbPath = PATH.getBackupDir() + "109324".hashCode() + ".db";

  public static boolean hasPdfLib()
  {
    String str = PATH.getInsidePdfLibPath();
    File localFile = new File(str);
    // Requires a regular file, so a directory at that path counts as absent.
    return (localFile.exists()) && (localFile.isFile());
  }

  public static boolean installPdfLib(String paramString)
  {
     boolean bool = false;
       // The archive is unzipped only if it exists and the outside library is missing, so an
       // existing outside copy is reused without extracting again.
       if ((FileUtil.exists(paramString)) && (!FileUtil.exists(PATH.getPdfLibOutsidePath())))
         new ZipUtils().unzipFile(paramString, PATH.getPdfBaseDir());
       if (FileUtil.exists(PATH.getPdfLibOutsidePath()))
       {

         // Any earlier inside copy is deleted first so the copy below starts from no file.
         String str1 = PATH.getInsidePdfLibPath();
         if (FileUtil.exists(str1))
           FileUtil.deleteFile(str1);
         FileUtil.createDir(PATH.getInsidePdfModulePath());
         // A negative result from copyFile counts as failure, which leaves the config untouched
         // and the method returning false.
         if (FileUtil.copyFile(PATH.getPdfLibOutsidePath(), str1) >= 0)
         {
           // The config is moved by a copy followed by deleting the source; success depends only
           // on the library copy above.
           if (FileUtil.exists(PATH.getInsidePdfPluginConfigPath()))
             FileUtil.deleteFile(PATH.getInsidePdfPluginConfigPath());
           FileUtil.copyFile(PATH.getPdfPluginConfigPath(), PATH.getInsidePdfPluginConfigPath());
           FileUtil.deleteFile(PATH.getPdfPluginConfigPath());
           bool = true;
         }
   }
   return bool;
  }

  /**
   * Returns true only when the config parses and its version string, read as a double, is below
   * the argument; for example, a stored "1.2" against 1.5 gives true. A missing or empty config,
   * or a non-numeric version, throws inside the try and yields false.
   */
  public static boolean isVersionOlder(double paramDouble)
  {
      boolean bool = false;
      String str = readPluginConfig();
      try
      {
        if (Double.parseDouble(new JSONObject(str).getString("version")) < paramDouble)
          bool = true;
        return bool;
      }
      catch (Exception localException)
      {
   }
   return bool;
  }

  /**
   * Reads the whole inside config in 512-byte chunks and decodes it as UTF-8. It returns null when
   * the file is absent, empty, or reading throws.
   */
  private static String readPluginConfig()
  {
    String str1 = PATH.getInsidePdfPluginConfigPath();
    File localFile = new File(str1);
    if (localFile.exists())
    {
      InputStream localInputStream = null;
      ByteArrayOutputStream localByteArrayOutputStream = null;
      int i = 0;
      try
      {
        localInputStream = new FileInputStream(localFile);
        localByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] arrayOfByte = new byte[512];
        while (true)
        {
          int j = localInputStream.read(arrayOfByte, 0, arrayOfByte.length);
          // read returns -1 at the end of the stream, and a 0 return also ends the loop.
          if (j <= 0)
            break;
          localByteArrayOutputStream.write(arrayOfByte, 0, j);
          i += j;
        }
          // An empty file gives null rather than an empty string.
          if (i > 0)
          {
          String str2 = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
           return str2;
          }
      }
      catch (Exception localException)
      {
        if (localInputStream != null)
          try
          {
            localInputStream.close();
          }
          catch (IOException localIOException5)
          {
            localIOException5.printStackTrace();
          }
        if (localByteArrayOutputStream == null)
          return null;
        try
        {
          localByteArrayOutputStream.close();
          return null;
        }
        catch (IOException localIOException6)
        {
          localIOException6.printStackTrace();
          return null;
        }
      }
      finally
      {
        // The finally block closes both streams on every path, including the early return of the
        // decoded text.
        if (localInputStream != null)
          try
          {
            localInputStream.close();
          }
          catch (IOException localIOException3)
          {
            localIOException3.printStackTrace();
          }
        if (localByteArrayOutputStream != null)
          try
          {
            localByteArrayOutputStream.close();
          }
          catch (IOException localIOException4)
          {
            localIOException4.printStackTrace();
          }
      }
      if (localInputStream != null)
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
      if (localByteArrayOutputStream != null)
        try
        {
          localByteArrayOutputStream.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
    }
    return null;
  }

  /**
   * Returns false without touching anything when the inside library is not a regular file;
   * otherwise it deletes that file and returns true, whatever the later deletions do.
   */
  public static boolean removePdfLib()
  {
    String str1 = PATH.getInsidePdfLibPath();
    File localFile1 = new File(str1);
    if ((!localFile1.exists()) || (!localFile1.isFile()))
    {
        return false;
    }
    FileUtil.deleteFile(str1);
    String str2 = PATH.getPdfLibOutsidePath();
    // The data directory is removed only if the outside library existed too; an IOException there
    // is printed and ignored.
    if (FileUtil.exists(str2))
    {
      FileUtil.deleteFile(str2);
      File localFile2 = new File(PATH.getPdfDataFilesDir());
      if (localFile2.exists())
      try
      {
        BookRemover.deleteDirectory(localFile2);
      }
      catch (IOException localIOException)
      {
          localIOException.printStackTrace();
      }
   }
      return true;
  }
}

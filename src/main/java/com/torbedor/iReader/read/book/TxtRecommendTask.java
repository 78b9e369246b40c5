/*
 * Background job that loads the document-feature plugin from the plugin directory on first use. It
 * then collects sampled chapter feature texts from the reader and uploads them with the book's
 * name, file size, type and chapter count to a recommendation endpoint. The plugin instance is
 * kept in TxtBookReader's static field, so later tasks skip loading it.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PluginPlatform;
import com.torbedor.iReader.statistics.BookFeatureUploader;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

final class TxtRecommendTask implements Runnable {
    final TxtBookReader reader;
    private final String filePath;

    TxtRecommendTask(TxtBookReader reader, String str) {
        this.reader = reader;
        this.filePath = str;
    }

    @Override
    public final void run() {
        // Loading errors, including a missing native library, are printed and leave the field
        // null, so no upload happens.
        if (TxtBookReader.docFeatureService == null) {
            // load the document feature plugin on first use
            try {
                PluginPlatform estimer = new PluginPlatform();
                Object plug = CommonUtil.loadClassFromDex(APP.getAppContext(), estimer.getPlugDir("DFService") + "classes.jar", "com.torbedor.iReader.Plug.Service.DocFeature").newInstance();
                ((IPlug) plug).setPlatform(estimer);
                TxtBookReader.docFeatureService = (IPlugDFService) plug;
            } catch (Exception err) {
                err.printStackTrace();
            } catch (UnsatisfiedLinkError err2) {
                err2.printStackTrace();
            }
        }

        if (TxtBookReader.docFeatureService != null) {
            // getFeatureTexts always returns a list, though it may be empty or hold null entries.
            ArrayList texts = TxtBookReader.getFeatureTexts(reader);

            if (texts != null) {
                new BookFeatureUploader("http://books.example/u/p/api.php?Act=txtRecommend").upload(filePath, texts, 
                		reader.bookRecord.name, FileUtil.getFileSize(reader.bookRecord.path), reader.bookRecord.type, reader.engine.getCatalogCount());
            }
        }
    }
}

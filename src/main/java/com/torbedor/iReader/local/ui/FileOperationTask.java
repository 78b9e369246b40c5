package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * Opens the selected file in its reader: CHM and HTML in the HTML reader, PDF in the PDF reader
 * (or the plugin prompt when the PDF plugin is missing), everything else in the text reader.
 */
final class FileOperationTask implements Runnable {

    final ActivityLocalBook activity;

    FileOperationTask(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void run() {
	BookshelfFile file = activity.selectedItem;
	if (file == null) {
	    return;
	}
	Class activityClass;
	if (file.isChm() || file.isHtml()) {
	    activityClass = Activity_BookBrowser_HTML.class;
	} else if (file.isPdf()) {
	    if (!Pdf.isPluginAvaliable()) {
		activity.showPdfPluginDialog();
		return;
	    }
	    activityClass = ActivityPDF.class;
	} else {
	    activityClass = Activity_BookBrowser_TXT.class;
	}
	activity.openFile(file, activityClass);
    }
}

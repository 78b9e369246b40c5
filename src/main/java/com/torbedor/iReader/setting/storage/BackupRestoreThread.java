/*
 * Copies the database and three shared-preference XML files between their live locations and the
 * directory in path, in the direction chosen by isBackup. Backup copies live files to path and
 * creates an empty target wherever a live settings file is missing. Restore copies them back,
 * calls SettingsHub when a read or theme backup is missing, and then marks a Net_Book_Path book
 * record. Each failed required copy ends the run with a failure toast. Success sends a handler
 * message (2005 after backup, 2004 after restore) and then a success toast chosen by action.
 */
package com.torbedor.iReader.setting.storage;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.local.filebrowser.BookRemover;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.io.File;

/**
 * 系统配置备份还原通用功能
 *
 */
public final class BackupRestoreThread extends Thread {
    private boolean isBackup = false;
    /**
     * path is joined to file names by plain concatenation, so it must end with a separator. For
     * example, "/sdcard/bak/" gives "/sdcard/bak/iReader.db".
     */
    private String path = null;
    /**
     * Chooses only the toast text: "bak" or "restore", and any other value shows no toast.
     */
    private String action = "";
    public BackupRestoreThread(boolean isBackup,String fromPath,String action) {
    	this.isBackup = isBackup;
    	path = fromPath;
    	this.action = action;
    }
    
	@Override
	public void run() {
		BookRemover fileHelper = new BookRemover();
		if(isBackup) {//备份
			File bakDataBaseFile = new File(PATH.getDataBaseDir() + "iReader.db");
			File saveBakDataBaseFile = new File(path + "iReader.db");
			// The database copy must succeed, or nothing else is backed up. This failure toast is
			// shown directly, whatever action holds.
			boolean bRet= fileHelper.copyFile(bakDataBaseFile, saveBakDataBaseFile);
			if(!bRet) {
				APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
				return ;
			}
			
			//备份阅读参数文件
			File bakSettingFile = new File(PATH.getSharePrefsDir() + "ReadSetting.xml");
			File saveBakSettingFile = new File(path + "ReadSetting.xml");

			if (bakSettingFile.exists()) {
				bRet = fileHelper.copyFile(bakSettingFile, saveBakSettingFile);

				if (!bRet) {

					notifyFailure();
					return;
				}
			} else {
				// A missing live file still leaves an empty file in the backup, so a later restore
				// finds it present and copies the empty file back.
				fileHelper.createFile(saveBakSettingFile);
			}

			//备份阅读外观设置文件
			File bakThemeFile = new File(PATH.getSharePrefsDir() + "theme_user.xml");
			File saveBakThemeFile = new File(path + "theme_user.xml");

			if (bakThemeFile.exists()) {
				bRet = fileHelper.copyFile(bakThemeFile, saveBakThemeFile);

				if (!bRet) {
					notifyFailure();
					return;
				}
			} else {
				fileHelper.createFile(saveBakThemeFile);
			}
			//备份系统设置
			File generalSettingFile = new File(PATH.getSharePrefsDir() + "GeneralSetting.xml");
			File saveGeneralSettingFile = new File(path + "GeneralSetting.xml");
			if (generalSettingFile.exists()) {
				bRet = fileHelper.copyFile(generalSettingFile, saveGeneralSettingFile);

				if (!bRet) {
					notifyFailure();
					return;
				}
			} else {
				fileHelper.createFile(saveGeneralSettingFile);
			}
			if(Pdf.isPluginAvaliable()) { //pdf书签
				// The bookmark copy result is ignored, so a failure here does not stop the backup.
				fileHelper.copyFile(new File(PATH.getDataBaseDir() + "db_local_bookmarks"), new File(path + "db_local_bookmarks"));
			}
			APP.getHandler().sendEmptyMessage(2005);
			notifySuccess();
			
		} else {//恢复
			File restoreDataBaseFile =  new File(PATH.getDataBaseDir() + "iReader.db");
			File bakRestoreDataBaseFile = new File(path + "iReader.db");
			// The live database is overwritten first, so a later failure leaves it restored while
			// some settings files are not.
			boolean bRet = fileHelper.copyFile(bakRestoreDataBaseFile, restoreDataBaseFile);
			if(!bRet) {
				notifyFailure();
				return;
			}
			
			//恢复配置文件 ReadSetting
			File restoreSettingFile =  new File(PATH.getSharePrefsDir() + "ReadSetting.xml");
			File bakRestoreSettingFile = new File(path + "ReadSetting.xml");
			if (bakRestoreSettingFile.exists()) {
				bRet = fileHelper.copyFile(bakRestoreSettingFile, restoreSettingFile);
				if(!bRet) {
					notifyFailure();
					return;
				}
			} else {
				// With no ReadSetting backup, SettingsHub's store is requested in place of a copy.
				SettingsHub.getInstance().getStore();
			}
			
			//恢复阅读外观设置文件
			File restoreThemeFile = new File(PATH.getSharePrefsDir() + "theme_user.xml");
			File bakRestoreThemeFile = new File(path + "theme_user.xml");
			if (bakRestoreThemeFile.exists()) {
				bRet = fileHelper.copyFile(bakRestoreThemeFile, restoreThemeFile);
				if (!bRet) {
					notifyFailure();
					return;
				}
			} else {
				// With no theme backup, SettingsHub is initialised in place of a copy.
				SettingsHub.getInstance().init();
			}
			
			//恢复系统设置
			File restoreGeneralSettingFile = new File(PATH.getSharePrefsDir() + "GeneralSetting.xml");
			File bakRestoreGeneralSettingFile = new File(path + "GeneralSetting.xml");
			// A missing GeneralSetting backup is skipped with no fallback.
			if (bakRestoreGeneralSettingFile.exists()) {
				bRet = fileHelper.copyFile(bakRestoreGeneralSettingFile, restoreGeneralSettingFile);
				if(!bRet) {
					notifyFailure();
					return;
				}
			}

			if(Pdf.isPluginAvaliable()) { //pdf书签
				fileHelper.copyFile(new File(path + "db_local_bookmarks"), new File(PATH.getDataBaseDir() + "db_local_bookmarks"));
			}
			
			//写入 Net_Book_Path 书籍记录
            BookRecord backupRecord = new BookRecord();
            // The record is looked up by this path key, so repeated restores update one record
            // rather than inserting duplicates.
            backupRecord.path = "Net_Book_Path";
            backupRecord.type = 13;
            backupRecord.readProgress = -1000;
            backupRecord.finished = true;
            //先查找再操作
            BookRecord temp = BookDatabase.getInstance().findBookByPath(backupRecord.path);
            //书为空时，插入，否则更新
            if (temp == null) {
                BookDatabase.getInstance().insertBook(backupRecord);
            } else {
                // readProgress -1000 and finished true are applied to both new and existing
                // records.
                temp.readProgress = -1000;
                temp.finished = true;
                BookDatabase.getInstance().updateBook(temp);
            }
            APP.getHandler().sendEmptyMessage(2004);
			notifySuccess();
		}
	}
	
	/**
	 * Shown after a failed copy; the message matches action, or no toast appears for other values.
	 */
	private void notifyFailure() {
		if(action.equals("bak")) {
	 		 APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
	 	 } else if(action.equals("restore")) {
	 		APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_fail));
	 	 }
	}
	
	private void notifySuccess() {
		if(action.equals("bak")) {
	 		 APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_succ));
	 	 } else if(action.equals("restore")) {
	 		APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_succ));
	 	 }
	}
}

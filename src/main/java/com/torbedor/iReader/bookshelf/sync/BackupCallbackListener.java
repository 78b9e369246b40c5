/*
 * Continues RemoteActionManager's action queue after the archive download started by the
 * ShelfSlide action. On code 7 the ".tmp" file is renamed, unzipped into the backup directory and
 * deleted, and the slide configuration is reloaded. On code 0 any leftover archive is removed.
 * Both branches call processNextAction, so the queue moves on either way.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtils;

final class BackupCallbackListener implements ResultCallback {
	final RemoteActionManager ctrl;

	BackupCallbackListener(RemoteActionManager ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onResult(int what, Object note) {
		switch (what) {
		case 0:
			ctrl.processNextAction();
			if (FileUtil.exists(ctrl.backupFilePath))
				FileUtil.deleteFile(ctrl.backupFilePath);
			break;
		case 7: {
			// If the rename fails, nothing is unpacked and the ".tmp" file stays, but the queue
			// still advances below.
			if (FileUtil.renameFile(ctrl.backupFilePath + ".tmp", ctrl.backupFilePath)) {
				// ok to uncompress backup file
				new ZipUtils().unzipFile(ctrl.backupFilePath, PATH.getBackupOPDir());
				FileUtil.deleteFile(ctrl.backupFilePath);
				// the downloaded menu takes the place of the one loaded before
				SlideConfig.getInstance().loadConfig();
			}
			ctrl.processNextAction();
			break;
		}
		}

	}
}

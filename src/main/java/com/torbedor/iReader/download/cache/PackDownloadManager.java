/*
 * Singleton manager for chapter-pack downloads. downloadPack clears any pending order and
 * single-chapter task for the first chapter. When no pack file exists yet, it creates and
 * registers a PackDownloadTask and starts an order action. retryPack replaces currentTask to
 * continue from the highest chapter unpacked so far. onPackDownloaded tells either the shelf or
 * the reader, depending on fromShelf.
 */
package com.torbedor.iReader.download.cache;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.download.DownloadManager;
import com.torbedor.iReader.order.OrderManager;
import com.torbedor.iReader.util.FileUtil;

public final class PackDownloadManager extends DownloadManager {

	private boolean paused = false;
	private static PackDownloadManager instance;
	// 记录当前任务
	PackDownloadTask currentTask;
	private boolean fromShelf;
	// 包月/批量订购是否成功
	private boolean orderSuccess;
	
	private PackDownloadManager() {
		init();
	}

	public static PackDownloadManager getInstance() {
		synchronized (PackDownloadManager.class) {
			if (instance == null) {
				instance = new PackDownloadManager();
				return instance;
			}
		}
		return instance;
	}
	
	public final synchronized String downloadPack(int bookId,String price, int startChapterId,
			int endChapterId, String url,String packUrl,String packPath) {
		// Captured on each request and read later by onPackDownloaded to choose between message
		// 111 and a read message.
		fromShelf = DownloadTaskManager.getInstance().isRunning();
		paused = false;
		// Example: chapters 1 to 10 become cid 0 and end 9. A zero id or a start after the end
		// returns an empty path and downloads nothing.
		int cid = startChapterId - 1;// 转为从0开始的章节序号
		int end = endChapterId-1;
		String packPathTmp = "";
		if(cid <0 || end <0 || cid >end){
			return packPathTmp;
		}
		// 解压的地址
		int bid = bookId;// 起始章与结束章的的bookId是相同的
		
		packPathTmp = PATH.getPACKPathName(bid, cid);
		String chapPathTmp = PATH.getChapPathName(bid, cid);
		OrderManager.getInstance().discardAction(chapPathTmp);
		DownloadTaskManager.getInstance().removeTask(chapPathTmp);

		// An existing pack file skips both the download and the order, but its path is still
		// returned.
		if (FileUtil.exists(packPathTmp) == false) {
			// 启动下载任务
			currentTask = new PackDownloadTask();
			currentTask.startDownload(bookId,cid,cid,end,packUrl,packPath,packPathTmp);
			addTask(currentTask);
			StringBuffer data = new StringBuffer();
			floatingConsumption(url, data,price,bookId,packPathTmp,cid);
		}
		return packPathTmp;
	}
	
	private void floatingConsumption(String url,StringBuffer data,String price,int bookId,String packPathTmp,int cid){
		data.append("price=" + price);
		data.append("&bookId=" + bookId);
		String tmp;
		String baseUrl = url;
		// Appends with & when a ? appears after the first character, otherwise opens the query
		// with ?.
		if (baseUrl.indexOf("?") > 0) {
			tmp = baseUrl + "&" + data.toString();
		} else {
			tmp = baseUrl + "?" + data.toString();
		}
		if (TextUtils.isEmpty(tmp)) {
			currentTask.start();
		} else {
			OrderManager.getInstance().startAction(tmp,packPathTmp,6);
		}
	}

	public final synchronized void retryPack(PackDownloadTask task) {
		// maxChapterId holds 1-based chapter numbers, so it serves directly as the next 0-based
		// index. For example, a pack holding chapters 1 to 5 gives 5, the index of chapter 6.
		int index = task.getMaxChapterId();
		String packPathTmp = PATH.getPACKPathName(task.getBookId(),index);
		String chapPathTmp = PATH.getChapPathName(task.getBookId(),index);
		DownloadTaskManager.getInstance().removeTask(chapPathTmp);
		currentTask = null;
		currentTask = new PackDownloadTask();
		currentTask.startDownload(task.getBookId(), task.getChapterId(),
				index, task.getEndChapterId(),task.getPackUrl(),task.getPackPath(), packPathTmp);
		currentTask.start();
	}

	public final void onPackDownloaded(String packPath, String chapPathTmp,
			int chapterId) {
		// Nothing is sent if the pack file is gone, but currentTask is cleared in either case.
		if (FileUtil.exists(packPath)) {
			if (fromShelf) {
				Message message = new Message();
				message.what = 111;
				message.obj = chapPathTmp;
				APP.sendMessage(message);
			}else{
				DownloadTaskManager.sendReadMessage(packPath, chapterId, false);
			}
		}
		currentTask = null;
	}

	public final void setOrderSuccess(boolean orderSuccess) {
		this.orderSuccess = orderSuccess;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public final void downloadCover(final String bookCoverUrl,String coverPathName) {
		APP.showProgressDialog(bookCoverUrl, new PackDownloadCallback(this), coverPathName);
	}
	
	public final boolean isPaused() {
		return paused;
	}
}

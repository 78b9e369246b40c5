package com.torbedor.iReader.order;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.download.cache.ChapterCache;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.download.cache.PackDownloadManager;
import com.torbedor.iReader.download.cache.ZipTaskManager;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.online.OnlineBookManager;
import com.torbedor.iReader.util.FileUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class ChapterOrder {
    private String url;
    String bookName;
    String chapPath;
    private HttpClient2 loader;
    String downloadUrl;
    int resourceId;
    private String cachePath;
    int orderType;
    private String extra;

    // Handles the server's reply to an order request according to the order type.
    static void handleResponse(ChapterOrder order, String response) {
        switch (order.orderType) {
            case 1:
            case 2:
            case 5:
                APP.sendMessage(600, response);
                break;
            case 3:
            case 4:
                try {
                    JSONObject data = ((JSONObject) new JSONTokener(response).nextValue()).getJSONObject("Data");
                    JSONObject charging = data.getJSONObject("Charging");
                    JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
                    int fileId = downloadInfo.getInt("FileId");
                    int feeType = charging.getInt("FeeType");
                    if (order.chapPath.endsWith(".epub")) {
                        order.start(UrlBuilder.build(charging.getString("OrderUrl")), order.chapPath, 5);
                        break;
                    }
                    order.downloadUrl = UrlBuilder.build(downloadInfo.getString("DownloadUrl"));
                    if (charging.has("NextCacheMaxNum")) {
                        int nextCacheMaxNum = charging.getInt("NextCacheMaxNum");
                        ChapterCache.getInstance().setConcurrency(nextCacheMaxNum);
                    }
                    if (OnlineBookManager.getInstance().isOrdered(fileId)) {
                        OrderManager.getInstance().completeAction(order.chapPath);
                        break;
                    }
                    if (feeType == 4 && order.orderType == 4) {
                        OrderManager.getInstance().completeAction(order.chapPath);
                        break;
                    }
                    int chapId = PATH.getChapIDByChapPathName(order.chapPath);
                    if (feeType != -1 && (feeType != 2 || !OrderManager.isAutoOrder(fileId))) {
                        if (chapId > 0) {
                            DownloadTaskManager.getInstance().saveOrderChapter(fileId, chapId);
                        }
                        if (order.orderType == 4) {
                            order.start(UrlBuilder.build(charging.getString("OrderUrl")), order.chapPath, 5);
                            break;
                        }
                        DownloadTaskManager.getInstance().cancelTask(order.chapPath);
                        DownloadTaskManager.getInstance().markOrderState(fileId);
                        APP.sendEmptyMessage(117);
                        break;
                    }
                    if (feeType == 2) {
                        if (DownloadTaskManager.getInstance().getOrderState(fileId) == 0) {
                            DownloadTaskManager.getInstance().markOrderState(fileId);
                            if (order.orderType != 4) {
                                break;
                            }
                        }
                        if (chapId > 0) {
                            DownloadTaskManager.getInstance().saveOrderChapter(fileId, chapId);
                        }
                        APP.sendEmptyMessage(607);
                        order.downloadUrl = order.downloadUrl + "&ao=1";
                    }
                    OrderManager.getInstance().completeAction(order.chapPath);
                    break;
                } catch (Exception e) {
                    if (order.orderType != 3 && order.orderType != 4) {
                        break;
                    }
                    DownloadTaskManager.getInstance().cancelTask(order.chapPath);
                    APP.sendMessage(112, order.chapPath);
                    break;
                }
            case 6:
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getString("Result").equals("chapPackDownload")) {
                        throw new Exception();
                    }
                    int status = json.getJSONObject("Data").getJSONObject("Charging").getInt("status");
                    if (status == 0) {
                        PackDownloadManager.getInstance().setOrderSuccess(true);
                        APP.sendEmptyMessage(601);
                        break;
                    }
                    if (status != -1) {
                        throw new Exception();
                    }
                    order.complete();
                    break;
                } catch (Exception e) {
                    PackDownloadManager.getInstance().cancelTask(order.chapPath);
                    APP.sendMessage(119, order.chapPath);
                    break;
                }
            case 7:
                try {
                    JSONObject data = ((JSONObject) new JSONTokener(response).nextValue()).getJSONObject("Data");
                    JSONObject charging = data.getJSONObject("Charging");
                    JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
                    order.downloadUrl = UrlBuilder.build(downloadInfo.getString("DownloadUrl"));
                    JSONObject batch = data.optJSONObject("Banch");
                    int fileId = downloadInfo.getInt("FileId");
                    int feeType = charging.getInt("FeeType");
                    int nextCacheMaxNum = charging.has("NextCacheMaxNum") ? charging.getInt("NextCacheMaxNum") : 0;
                    ChapterCache.getInstance().setConcurrency(nextCacheMaxNum);
                    if (feeType != -1 && (feeType != 2 || !OrderManager.isAutoOrder(fileId) || ChapterCache.getInstance().concurrency == 0)) {
                        throw new Exception();
                    }
                    if (batch != null) {
                        String batchUrl = batch.optString("Url", "");
                        if (batchUrl != null && !batchUrl.equals("")) {
                            order.downloadUrl = batchUrl;
                            order.orderType = 8;
                            order.resourceId = fileId;
                            ChapterCache.getInstance().cancelTask(order.chapPath);
                            ZipTaskManager.getInstance().addZipTask(fileId, order.downloadUrl);
                            OrderManager.getInstance().completeAction(order.chapPath);
                            break;
                        }
                    }
                    order.downloadUrl = order.downloadUrl + "&ao=1";
                    OrderManager.getInstance().completeAction(order.chapPath);
                    break;
                } catch (Exception e) {
                    ChapterCache.getInstance().setConcurrency(0);
                    ChapterCache.getInstance().cancelTask(order.chapPath);
                    break;
                }
            default:
                break;
        }
    }

    public final void reset() {
        this.resourceId = 0;
    }

    public final void setResource(int id, String cachePath, String extra) {
        this.resourceId = id;
        this.cachePath = cachePath;
        this.extra = extra;
    }

    public final void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public final void start(String url, String chapPath, int orderType) {
        if (this.loader != null) {
            this.loader.cancel();
        }
        this.chapPath = chapPath;
        this.orderType = orderType;
        this.url = url;
        this.loader = new HttpClient2();
        this.loader.setListener(new ChannelCallback(this));
        this.loader.get(url);
    }

    public final boolean hasResource() {
        return this.resourceId != 0;
    }

    public final String getBookName() {
        return this.bookName;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void stop() {
        this.loader.cancel();
        this.resourceId = 0;
    }

    public final void complete() {
        if (this.orderType != 3) {
            APP.hideProgressDialog();
        }
        switch (this.orderType) {
            case 1:
                OfflineDownloadManager.getInstance().removeWaiting(this.chapPath);
                OfflineDownloadManager.getInstance().startWithUrl(this.chapPath, this.downloadUrl);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (this.resourceId != 0) {
                    FileUtil.deleteFile(this.cachePath);
                    FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(this.cachePath));
                    OfflineDownloadManager.getInstance().addTask(this.resourceId, this.cachePath, null, this.extra);
                    break;
                }
                DownloadTaskManager.getInstance().removeTask(this.chapPath);
                DownloadTaskManager.getInstance().startWithUrl(this.chapPath, this.downloadUrl);
                if (this.orderType != 3) {
                    DownloadTaskManager.showTip(APP.getString(R.string.opening_tip), this.chapPath);
                    break;
                }
                break;
            case 6:
                PackDownloadManager.getInstance().downloadCover(APP.getString(R.string.opening_tip), this.chapPath);
                PackDownloadManager.getInstance().startTask(this.chapPath);
                break;
            case 7:
                ChapterCache.getInstance().startWithUrl(this.chapPath, this.downloadUrl);
                break;
            case 8:
                ZipTaskManager.getInstance().stopTask(this.resourceId);
                break;
        }
        this.resourceId = 0;
    }
}

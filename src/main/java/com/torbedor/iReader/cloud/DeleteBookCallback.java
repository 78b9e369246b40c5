/*
 * Maps the outcome of the delete request to progress codes. Code 0 gives 3. Code 5 parses the
 * response string and gives 2 only when the parsed status is 0. Any other status, or a parse that
 * returns null, gives 3. Other result codes produce no callback.
 */
package com.torbedor.iReader.cloud;

final class DeleteBookCallback implements com.torbedor.iReader.http.ResultCallback {
    private final CloudProgressListener callback;
    final CloudBookManager owner;

    DeleteBookCallback(CloudBookManager bookManager, CloudProgressListener progressListener) {
        owner = bookManager;
        callback = progressListener;
    }

    @Override
    public final void onResult(int resultCode, Object responseData) {
        switch (resultCode) {
            case 0:
                if (callback != null) {
                    callback.onProgress(3);
                }
                break;
            case 5:
                String jsonStr = (String) responseData;
                CloudResult cloudResult = BookCloudSync.parseResult(jsonStr);
                if (cloudResult != null) {
                    if (cloudResult.status == 0) {
                        if (callback != null) {
                            callback.onProgress(2);
                        }
                    } else if (callback != null) {
                        callback.onProgress(3);
                    }
                } else if (callback != null) {
                    callback.onProgress(3);
                }
                break;
        }
    }
}

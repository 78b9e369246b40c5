/*
 * Receives a share outcome as an int code and a value.
 */
package com.torbedor.iReader.thirdplatform.share;

public interface ShareCallback
{

    /**
     * 处理回调结果
     */
    void onResult(int code, Object value);
}

/*
 * One callback for asynchronous results such as SDK initialisation, carrying a code and a message.
 */
package com.qn.device.listener;

/**
 * 接口调用结果的回调，code和msg来自{@link com.qn.device.constant.CheckStatus}
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}

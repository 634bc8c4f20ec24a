/*
 * Receives SDK log lines as plain strings; the example prints them.
 */
package com.qn.device.listener;

/**
 * SDK日志的监听
 */
public interface QNLogListener {
    void onLog(String log);
}

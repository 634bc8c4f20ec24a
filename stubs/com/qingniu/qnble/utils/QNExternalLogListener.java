package com.qingniu.qnble.utils;

/**
 * Stand-in for the maker's BLE library: receives every log line of the SDK.
 */
public interface QNExternalLogListener {
    void onExternalLog(String log);

    /**
     * @return how many log files the listener wants kept
     */
    int maxFileSave();
}

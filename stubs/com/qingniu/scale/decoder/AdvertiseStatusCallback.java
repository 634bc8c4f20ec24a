package com.qingniu.scale.decoder;

/**
 * Stand-in for the maker's BLE library: the outcome of starting an advertisement.
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}

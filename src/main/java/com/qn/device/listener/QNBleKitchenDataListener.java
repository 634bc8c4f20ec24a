/*
 * Callbacks that KitchenEventReceiver fires for the current kitchen scale: weight readings,
 * connection state changes and error codes.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * 厨房秤的监听
 */
public interface QNBleKitchenDataListener {
    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight);

    void onBleKitchenConnectState(QNBleKitchenDevice device, int state);

    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);
}

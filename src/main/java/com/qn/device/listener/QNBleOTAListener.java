/*
 * Firmware upgrade callbacks. OtaEventReceiver routes both upgrade-failure and general error
 * broadcasts to onOTAFailed, and progress arrives as a plain integer.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * ota升级的监听
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    /**
     * 升级失败，升级过程中的连接错误也在这里回调
     */
    void onOTAFailed(QNBleDevice device, int errorCode);

    void onOTAProgress(QNBleDevice device, int progress);
}

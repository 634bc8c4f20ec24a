package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * 扫描的监听
 */
public interface QNBleDeviceDiscoveryListener {
    /**
     * 开始扫描
     */
    void onStartScan();

    /**
     * 扫描到授权的设备，围度尺为{@link com.qn.device.out.QNBleRulerDevice}
     */
    void onScan(QNBleDevice device);

    /**
     * 停止扫描
     */
    void onStopScan();

    /**
     * 扫描失败
     *
     * @param code 失败原因
     */
    void onScanFail(int code);
}

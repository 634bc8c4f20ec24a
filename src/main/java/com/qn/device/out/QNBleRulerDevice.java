package com.qn.device.out;

/**
 * 蓝牙围度尺，扫描时由{@link com.qn.device.listener.QNBleDeviceDiscoveryListener#onScan(QNBleDevice)}回调
 */
public class QNBleRulerDevice extends QNBleDevice {
}

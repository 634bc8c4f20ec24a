/*
 * Callbacks for a ruler device: connection state changes and each length it reports.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * 围度尺的监听
 */
public interface QNBleRulerListener {
    void onRulerConnectState(QNBleRulerDevice device, int state);

    /**
     * 测量的长度，单位cm
     */
    void onGetReceiveRulerLength(QNBleRulerDevice device, double length);
}

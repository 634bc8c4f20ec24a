/*
 * Receives the phone's Bluetooth state as a QNBLEState value.
 */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * 手机蓝牙状态的监听
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}

/*
 * Holds the Bluetooth-layer scale and user, the SDK device, the app's delegate and a context, for
 * apps that send and receive Bluetooth data themselves. All five are fixed at construction and
 * cannot be replaced afterwards.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

/**
 * 由应用自己收发蓝牙数据时使用的协议处理器，持有连接所需的秤、用户、设备和应用的代理
 */
public class QNBleProtocolHandler {
    private final BleScale scale;
    private final BleUser user;
    private final QNBleDevice device;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale scale, BleUser user, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.scale = scale;
        this.user = user;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
    }
}

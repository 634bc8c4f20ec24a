/*
 * Connection lifecycle callbacks for the current device: connecting, connected, services found,
 * interacting, ready, disconnecting, disconnected, timeout and error code.
 */
package com.qn.device.listener;

/**
 * 当前连接设备的连接状态监听
 */
public interface QNBleConnectionChangeListener {
    void onConnecting();

    void onConnected();

    void onServiceSearchComplete();

    void onStartInteracting();

    void onDeviceReady();

    void onDisconnecting();

    void onDisconnected();

    void onConnectOutTime();

    void onConnectError(int errorCode);
}

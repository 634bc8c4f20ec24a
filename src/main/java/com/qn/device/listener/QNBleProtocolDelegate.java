package com.qn.device.listener;

/**
 * 由应用自己收发蓝牙数据时交给{@link com.qn.device.out.QNBleProtocolHandler}的代理
 */
public interface QNBleProtocolDelegate {
}

/*
 * Phone Bluetooth states; order matters because callers index values() by ordinal.
 */
package com.qn.device.constant;

/**
 * 手机蓝牙状态，getCurSystemBleState返回它的ordinal
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}

/*
 * Passes weight, connection state and error code to QNBleKitchenDataListener, but only for
 * broadcasts whose MAC extra matches the kitchen scale given to setDevice. Before a device is set,
 * or after it is set to null, every broadcast is dropped.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.constant.BroadcastConst;
import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * 当前连接的厨房秤的重量、连接状态和错误，回调{@link QNBleKitchenDataListener}
 */
public class KitchenEventReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    public KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_FOOD_SCALE_DATA:
                // A missing weight extra is reported as 0.
                listener.onGetBleKitchenWeight(device, intent.getDoubleExtra(BroadcastConst.EXTRA_WEIGHT, 0));
                break;
            case BroadcastConst.ACTION_CONNECTION_STATE:
                // A missing state extra is reported as STATE_DISCONNECTED.
                listener.onBleKitchenConnectState(device, intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED));
                break;
            case BroadcastConst.ACTION_ERROR:
                // A missing error code is reported as 0.
                listener.onBleKitchenError(device, intent.getIntExtra(BroadcastConst.EXTRA_ERROR_CODE, 0));
                break;
            // Actions not handled above are ignored.
            default:
                break;
        }
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }
}

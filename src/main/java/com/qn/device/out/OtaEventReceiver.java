/*
 * Sends upgrade broadcasts for the device given to setDevice to QNBleOTAListener, one listener
 * call per handled action. Intents for other MACs, and any intent before a device is set, are
 * dropped.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.constant.BroadcastConst;
import com.qn.device.listener.QNBleOTAListener;

/**
 * 当前设备的ota升级事件，连接错误按升级失败回调{@link QNBleOTAListener}
 */
public class OtaEventReceiver extends BroadcastReceiver {
    private final QNBleOTAListener listener;
    private QNBleDevice device;

    public OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_OTA_START:
                listener.onOTAStart(device);
                break;
            case BroadcastConst.ACTION_OTA_UPGRADING:
                listener.onOTAUpgrading(device);
                break;
            case BroadcastConst.ACTION_OTA_COMPLETED:
                listener.onOTACompleted(device);
                break;
            case BroadcastConst.ACTION_OTA_FAILED:
            // General errors fall through to the failure case, so a connection error during an
            // upgrade is reported as an upgrade failure, with an error code that defaults to 0.
            case BroadcastConst.ACTION_ERROR:
                listener.onOTAFailed(device, intent.getIntExtra(BroadcastConst.EXTRA_ERROR_CODE, 0));
                break;
            case BroadcastConst.ACTION_OTA_PROGRESS:
                // A missing progress extra is reported as 0.
                listener.onOTAProgress(device, intent.getIntExtra(BroadcastConst.EXTRA_PROGRESS, 0));
                break;
            default:
                break;
        }
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }
}

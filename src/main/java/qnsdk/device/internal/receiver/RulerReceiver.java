/*
 * Delivers tape connection states and length readings for one QNBleRulerDevice to a
 * QNBleRulerListener. register subscribes it through LocalBroadcastManager for the two tape
 * actions, so only broadcasts sent inside the app reach it. Both setListener and setDevice must be
 * called before anything is delivered.
 */
package qnsdk.device.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.constant.BroadcastConst;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

/**
 * 围度尺连接服务的广播，回调当前围度尺的{@link QNBleRulerListener}
 */
public class RulerReceiver extends BroadcastReceiver {
    private QNBleRulerListener listener;
    private QNBleRulerDevice device;

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(BroadcastConst.ACTION_TAPE_CONNECTION_STATE);
        filter.addAction(BroadcastConst.ACTION_TAPE_DATA);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for another MAC, or ones that arrive before both listener and device are set,
        // are dropped.
        if (listener == null || device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        if (BroadcastConst.ACTION_TAPE_CONNECTION_STATE.equals(intent.getAction())) {
            // A missing state extra is reported as STATE_DISCONNECTED.
            listener.onRulerConnectState(device, intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED));
        } else if (BroadcastConst.ACTION_TAPE_DATA.equals(intent.getAction())) {
            // A missing length extra is reported as 0.
            listener.onGetReceiveRulerLength(device, intent.getDoubleExtra(BroadcastConst.EXTRA_LENGTH, 0));
        }
    }

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public QNBleRulerDevice getDevice() {
        return device;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }
}

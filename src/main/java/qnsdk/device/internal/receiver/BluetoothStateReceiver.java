/*
 * Reports the system Bluetooth adapter being switched fully on or off to the QNBleStateListener
 * given through setListener. Broadcasts that arrive before a listener is set are ignored.
 */
package qnsdk.device.internal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * 系统蓝牙开关的广播，开启和关闭时回调{@link QNBleStateListener}
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        // Only the final on and off states are reported. Turning on, turning off and a missing
        // extra, which reads as ERROR, produce no callback.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleSystemState(QNBLEState.PoweredOff);
        }
    }

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }
}

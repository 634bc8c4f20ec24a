package qnsdk.device.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.constant.BroadcastConst;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * 把当前设备的连接广播转给{@link QNBleConnectionChangeListener}，并保存connectDeviceSetWiFi设置的WiFi配置
 */
public class ConnectionReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_CONNECTION_STATE:
                onStateChange(intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED));
                break;
            case BroadcastConst.ACTION_ERROR:
                listener.onConnectError(intent.getIntExtra(BroadcastConst.EXTRA_ERROR_CODE, 0));
                break;
            case BroadcastConst.ACTION_SERVICES_DISCOVERED:
                listener.onServiceSearchComplete();
                break;
            case BroadcastConst.ACTION_START_INTERACTING:
                listener.onStartInteracting();
                break;
            case BroadcastConst.ACTION_DEVICE_READY:
                listener.onDeviceReady();
                break;
            case BroadcastConst.ACTION_CONNECT_OUTTIME:
                listener.onConnectOutTime();
                break;
            default:
                break;
        }
    }

    private void onStateChange(int state) {
        switch (state) {
            case BroadcastConst.STATE_CONNECTING:
                listener.onConnecting();
                break;
            case BroadcastConst.STATE_CONNECTED:
                listener.onConnected();
                break;
            case BroadcastConst.STATE_DISCONNECTING:
                listener.onDisconnecting();
                break;
            default:
                listener.onDisconnected();
                break;
        }
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }
}

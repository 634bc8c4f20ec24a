/*
 * Filters broadcasts to the device given through setDevice and forwards connection steps, errors
 * and timeouts to a QNBleConnectionChangeListener. When a connected state arrives, it also pushes
 * the stored WiFi config to the scale. The WiFi step runs before the listener check, so the config
 * is sent even with no listener. setWiFiConfig must be called before the connection completes for
 * the config to go out on that connection.
 */
package qnsdk.device.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * 把当前设备的连接广播转给{@link QNBleConnectionChangeListener}，并保存connectDeviceSetWiFi设置的WiFi配置，
 * WiFi蓝牙秤连接成功后发给秤
 */
public class ConnectionReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Besides filtering, this guarantees a non-null device for sendWiFiConfig.
        if (device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        // Every connected broadcast triggers a send, and the stored config is not cleared
        // afterwards, so each reconnect sends it again.
        if (BroadcastConst.ACTION_CONNECTION_STATE.equals(intent.getAction())
                && intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED) == BroadcastConst.STATE_CONNECTED) {
            sendWiFiConfig(context);
        }
        if (listener == null) {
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

    /**
     * Connecting, connected and disconnecting each have their own callback. Every other value,
     * including a missing extra read as STATE_DISCONNECTED, calls onDisconnected.
     */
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

    /**
     * WiFi蓝牙秤连接成功后，把connectDeviceSetWiFi设置的WiFi配置发给秤；type 140的秤在connectDevice中设置
     */
    private void sendWiFiConfig(Context context) {
        if (wiFiConfig == null || !device.isSupportWifi() || device.getDeviceType() == 140) {
            return;
        }
        // Fields are copied as stored; the QNWiFiConfig checks are not run here.
        WSPWiFIInfo info = new WSPWiFIInfo();
        info.setWifiName(wiFiConfig.getSsid());
        info.setWifiPassword(wiFiConfig.getPwd());
        info.setServerUrl(wiFiConfig.getServeUrl());
        // The result of the send is only logged; the listener is not told if it fails.
        boolean sent = ScaleBleService.setWiFiInfo(context, info);
        QNLogUtils.logAndWrite("ConnectionReceiver", "发送WiFi配置：" + sent + " " + info);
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

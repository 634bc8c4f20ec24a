package com.qingniu.qnble.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.constant.BroadcastConst;

/**
 * Stand-in for the maker's BLE library: the link that one connection service holds to one device.
 * Opening announces connecting and connected, closing announces disconnecting and disconnected,
 * each as a local broadcast of the given state action with the device's mac.
 */
public class BleLink<S, U> {
    private final String stateAction;
    private S scale;
    private U user;
    private String mac;

    public BleLink(String stateAction) {
        this.stateAction = stateAction;
    }

    public void open(Context context, String mac, S scale, U user) {
        this.mac = mac;
        this.scale = scale;
        this.user = user;
        announce(context, BroadcastConst.STATE_CONNECTING);
        announce(context, BroadcastConst.STATE_CONNECTED);
    }

    public void close(Context context) {
        if (mac == null) {
            return;
        }
        announce(context, BroadcastConst.STATE_DISCONNECTING);
        announce(context, BroadcastConst.STATE_DISCONNECTED);
        mac = null;
        scale = null;
        user = null;
    }

    public boolean isOpen() {
        return mac != null;
    }

    public S getScale() {
        return scale;
    }

    public U getUser() {
        return user;
    }

    private void announce(Context context, int state) {
        Intent intent = new Intent(stateAction);
        intent.putExtra(BroadcastConst.EXTRA_MAC, mac);
        intent.putExtra(BroadcastConst.EXTRA_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;

/**
 * Stand-in for the maker's BLE library: the link to a BLE body scale. Its commands succeed only
 * while it holds a link.
 */
public class ScaleBleService {
    public static final BleLink<BleScale, BleUser> LINK = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);

    public static void start(Context context, BleScale scale, BleUser user) {
        LINK.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        LINK.close(context);
    }

    /**
     * Keeps the WiFi settings on the linked scale.
     */
    public static boolean setWiFiInfo(Context context, WSPWiFIInfo info) {
        if (!LINK.isOpen()) {
            return false;
        }
        LINK.getScale().setWspWiFIInfo(info);
        return true;
    }

    public static boolean setMeasureFatMode(Context context, boolean measureFat) {
        return LINK.isOpen();
    }
}

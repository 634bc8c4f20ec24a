package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for the maker's BLE library: the link to an old-protocol WSP user scale. Its commands
 * succeed only while it holds a link.
 */
public class ScaleWspBleService {
    public static final BleLink<BleScale, BleUser> LINK = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);

    public static void start(Context context, BleScale scale, BleUser user) {
        LINK.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        LINK.close(context);
    }

    public static boolean reset(Context context) {
        return LINK.isOpen();
    }

    public static boolean deleteUser(Context context, List<Integer> indexList) {
        return LINK.isOpen();
    }

    public static boolean identifyWeight(Context context, double identifyWeight) {
        return LINK.isOpen();
    }

    public static boolean setFatMeasurementSwitch(Context context, boolean measureFat, boolean adultMode) {
        return LINK.isOpen();
    }
}

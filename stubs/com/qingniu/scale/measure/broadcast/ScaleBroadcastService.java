package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's BLE library: follows a broadcast or one-to-one scale by its
 * advertisements, announced like a link.
 */
public class ScaleBroadcastService {
    public static final BleLink<BleScale, BleUser> LINK = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGPS) {
        LINK.open(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        LINK.close(context);
    }
}

package com.qingniu.tape.ble;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.tape.model.TapeUser;

/**
 * Stand-in for the maker's BLE library: the link to a tape ruler, announced with the tape's own
 * connection-state action.
 */
public class TapeBleService {
    public static final BleLink<TapeUser, Void> LINK = new BleLink<>(BroadcastConst.ACTION_TAPE_CONNECTION_STATE);

    public static void start(Context context, TapeUser user) {
        LINK.open(context, user.getMac(), user, null);
    }

    public static void stop(Context context) {
        LINK.close(context);
    }
}

package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

/**
 * Stand-in for the maker's BLE library: the link to a VA user scale. Its commands succeed only
 * while it holds a link.
 */
public class ScaleVAManagerService {
    private static ScaleVAManagerService instance;
    public final BleLink<BleScale, BleUser> link = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);
    private final Context context;

    private ScaleVAManagerService(Context context) {
        this.context = context;
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context.getApplicationContext());
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        link.open(context, scale.getMac(), scale, user);
    }

    public void stopConnect() {
        link.close(context);
    }

    /**
     * These commands send nothing to the scale and return true whenever the link is open, whereas
     * the library's ones write to the scale over Bluetooth.
     */
    public boolean switchUser(BleUser user) {
        return link.isOpen();
    }

    public boolean deleteUser(List<Integer> indexList) {
        return link.isOpen();
    }

    public boolean identifyWeight(double identifyWeight) {
        return link.isOpen();
    }

    public boolean setFatMeasurementSwitch(boolean measureFat, boolean adultMode) {
        return link.isOpen();
    }

    public boolean setBabyCarryingModelSwitch(boolean carryBaby) {
        return link.isOpen();
    }
}

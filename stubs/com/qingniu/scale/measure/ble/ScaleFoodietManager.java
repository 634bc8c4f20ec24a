package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;

/**
 * Stand-in for the maker's BLE library: the link to a kitchen scale. Connecting sets the scale to
 * the kitchen unit of the scale config at that moment.
 */
public class ScaleFoodietManager {
    private static ScaleFoodietManager instance;
    public final BleLink<BleScale, Void> link = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);
    private final Context context;
    private int unit;

    private ScaleFoodietManager(Context context) {
        this.context = context;
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        unit = ScaleConfigManager.getInstance().getKitchenUnit();
        link.open(context, scale.getMac(), scale, null);
    }

    public void stopConnect() {
        link.close(context);
    }

    /**
     * @return the unit, in the BLE layer's codes, that the kitchen scale was set to on connecting
     */
    public int getUnit() {
        return unit;
    }
}

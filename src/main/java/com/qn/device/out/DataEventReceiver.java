/*
 * Turns scale broadcasts for one device into QNScaleDataListener calls. Any intent whose MAC extra
 * differs from the current device's MAC is dropped; the rest are dispatched by action. Connection
 * state, live weight, battery and height failure pass straight through. A real-time measurement
 * becomes a store record, gets the current user and is turned into scale data. Stored measurements
 * are converted without a user. Device and user can be swapped through the setters, and later
 * intents use the new values.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前设备的测量数据，回调{@link QNScaleDataListener}。实时数据按当前用户生成秤数据，存储数据交给应用设置用户
 */
public class DataEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    public DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        // With no device set, every broadcast is ignored. The device MAC is on the left, so an
        // intent without a MAC extra fails the comparison and is dropped.
        if (device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_CONNECTION_STATE:
                // If the intent has no state extra, it is reported as STATE_DISCONNECTED.
                listener.onScaleStateChange(device, intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED));
                break;
            case BroadcastConst.ACTION_REAL_TIME_WEIGHT:
                // A missing weight extra is reported as 0.
                listener.onGetUnsteadyWeight(device, intent.getDoubleExtra(BroadcastConst.EXTRA_WEIGHT, 0));
                break;
            case BroadcastConst.ACTION_REAL_TIME_DATA:
                QNScaleStoreData storeData = toStoreData((BleScaleData) intent.getSerializableExtra(BroadcastConst.EXTRA_SCALE_DATA));
                // The user must be attached before generateScaleData, because the result is
                // computed for whoever is current at this moment.
                storeData.setUser(user);
                QNScaleData scaleData = storeData.generateScaleData();
                // When generateScaleData returns null, this measurement produces no callback.
                if (scaleData != null) {
                    listener.onGetScaleData(device, scaleData);
                }
                break;
            case BroadcastConst.ACTION_STORE_DATA:
                // Stored records get no user here; the app attaches one before generating data. An
                // empty extra list still reaches the listener as an empty list.
                List<QNScaleStoreData> storedList = new ArrayList<>();
                for (BleScaleData data : (ArrayList<BleScaleData>) intent.getSerializableExtra(BroadcastConst.EXTRA_STORE_DATA)) {
                    storedList.add(toStoreData(data));
                }
                listener.onGetStoredScale(device, storedList);
                break;
            case BroadcastConst.ACTION_BATTERY_DATA:
                // A missing battery extra is reported as 0.
                listener.onGetElectric(device, intent.getIntExtra(BroadcastConst.EXTRA_BATTERY, 0));
                break;
            case BroadcastConst.ACTION_HEIGHT_FAIL:
                listener.onGetHeightFail(device);
                break;
            // Actions not handled above are ignored.
            default:
                break;
        }
    }

    /**
     * Copies weight, both resistances, heart rate and time, then adds the device's category and
     * user-scale flag. For example, a device of type 140 gives flag 1 and any other type gives 0.
     */
    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        storeData.setWeight(data.getWeight());
        storeData.setInnerResistance50(data.getResistance50());
        storeData.setInnerResistance500(data.getResistance500());
        storeData.setHeartRate(data.getHeartRate());
        storeData.setMeasureTime(data.getMeasureTime());
        storeData.setCategory(device.getScaleCategory());
        storeData.setUserScaleFlag(device.isUserScale() ? 1 : 0);
        storeData.setDevice(device);
        return storeData;
    }

    /**
     * Setting null makes onReceive drop every broadcast until a device is set again.
     */
    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    /**
     * Affects only later real-time measurements; stored data never gets this user.
     */
    public void setUser(QNUser user) {
        this.user = user;
    }
}

package com.qingniu.scale.measure.broadcast;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * Stand-in for the maker's BLE library: the phone's enhanced broadcast, sent with Android's
 * BluetoothLeAdvertiser in the advertisement layout of ScaleBleUtils (type 0: the phone).
 */
@SuppressLint("MissingPermission")
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback statusCallback;
    private BluetoothLeAdvertiser advertiser;

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            statusCallback.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            statusCallback.onStartFailure();
        }
    };

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        INSTANCE.statusCallback = callback;
        return INSTANCE;
    }

    /**
     * @param mac  the scale addressed, all zero for any
     * @param unit broadcast unit code
     */
    public void advertise(Context context, String mac, String model, int unit) {
        // The phone refuses a second start while the last advertisement runs.
        stop(context);
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            statusCallback.onStartFailure();
            return;
        }
        AdvertiseSettings settings = new AdvertiseSettings.Builder().setConnectable(false).build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addManufacturerData(ScaleBleUtils.COMPANY_ID, ScaleBleUtils.buildManufacturerData(model, 0, 0, unit, false))
                .build();
        advertiser.startAdvertising(settings, data, advertiseCallback);
    }

    public void stop(Context context) {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
            advertiser = null;
        }
    }
}

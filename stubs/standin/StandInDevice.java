package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.utils.ScaleBleUtils;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stand-in for a device: a scale, kitchen scale, height scale or tape ruler. The device is not
 * rebuilt; this only sends what it would send, under Robolectric (the host): its advertisement, in
 * the layout of ScaleBleUtils, into Robolectric's Bluetooth scanner, and each measurement or event
 * as the local broadcast that the SDK's receivers listen for, with this device's mac.
 */
public class StandInDevice {
    private final Context context;
    private final String mac;
    private final String internalModel;
    private final int type;

    public StandInDevice(Context context, String mac, String internalModel, int type) {
        this.context = context.getApplicationContext();
        this.mac = mac;
        this.internalModel = internalModel;
        this.type = type;
    }

    public BluetoothDevice getBluetoothDevice() {
        return BleUtils.getBluetoothAdapter(context).getRemoteDevice(mac);
    }

    /**
     * The advertisement: the local name "Scale-" and the model, then the manufacturer data.
     */
    public byte[] scanRecord(double weight, int unit, boolean steady) {
        byte[] name = ("Scale-" + internalModel).getBytes(StandardCharsets.UTF_8);
        byte[] data = ScaleBleUtils.buildManufacturerData(internalModel, type, weight, unit, steady);
        byte[] record = new byte[name.length + data.length + 6];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        int pos = name.length + 2;
        record[pos] = (byte) (data.length + 3);
        record[pos + 1] = (byte) 0xFF;
        record[pos + 2] = (byte) ScaleBleUtils.COMPANY_ID;
        record[pos + 3] = (byte) (ScaleBleUtils.COMPANY_ID >> 8);
        System.arraycopy(data, 0, record, pos + 4, data.length);
        return record;
    }

    public void advertise() {
        advertise(0, 0, false);
    }

    public void advertise(double weight, int unit, boolean steady) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(getBluetoothDevice(),
                android.bluetooth.le.ScanRecord.parseFromBytes(scanRecord(weight, unit, steady)),
                -60, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(result);
        // Robolectric hands an added result only to scans that start later; the air reaches those running too.
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public void sendUnsteadyWeight(double weight) {
        send(new Intent(BroadcastConst.ACTION_REAL_TIME_WEIGHT).putExtra(BroadcastConst.EXTRA_WEIGHT, weight));
    }

    public void sendMeasurement(double weight, int resistance50, int resistance500, int heartRate) {
        send(new Intent(BroadcastConst.ACTION_REAL_TIME_DATA)
                .putExtra(BroadcastConst.EXTRA_SCALE_DATA, scaleData(weight, resistance50, resistance500, heartRate, new Date())));
    }

    public void sendStoredMeasurement(double weight, int resistance50, int resistance500, int heartRate, Date measureTime) {
        ArrayList<BleScaleData> list = new ArrayList<>();
        list.add(scaleData(weight, resistance50, resistance500, heartRate, measureTime));
        send(new Intent(BroadcastConst.ACTION_STORE_DATA).putExtra(BroadcastConst.EXTRA_STORE_DATA, list));
    }

    /**
     * @param weight g
     */
    public void sendKitchenWeight(double weight) {
        send(new Intent(BroadcastConst.ACTION_FOOD_SCALE_DATA).putExtra(BroadcastConst.EXTRA_WEIGHT, weight));
    }

    /**
     * @param length cm
     */
    public void sendRulerLength(double length) {
        send(new Intent(BroadcastConst.ACTION_TAPE_DATA).putExtra(BroadcastConst.EXTRA_LENGTH, length));
    }

    /**
     * Any other event: the intent gets this device's mac and goes out as a local broadcast.
     */
    public void send(Intent intent) {
        intent.putExtra(BroadcastConst.EXTRA_MAC, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static BleScaleData scaleData(double weight, int resistance50, int resistance500, int heartRate, Date measureTime) {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        data.setMeasureTime(measureTime);
        return data;
    }
}

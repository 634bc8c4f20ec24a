package com.qingniu.qnble.scanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.constant.BroadcastConst;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's BLE library: scans with Android's BluetoothLeScanner and sends each
 * advertisement as the local broadcast action_device_appear, with the ScanResult under
 * EXTRA_SCAN_RESULT. Start, stop and failure send their own actions.
 */
@SuppressLint("MissingPermission")
public class BleScanService {
    /** Error code of action_scan_fail when Bluetooth is off or location can't be used. */
    public static final int SCAN_FAILED_BLE_UNAVAILABLE = -1;

    private static BluetoothLeScanner scanner;
    private static ScanCallback callback;
    private static final Set<String> reported = new HashSet<>();

    public static void startScan(Context context, String id, boolean notCheckGPS) {
        Context appContext = context.getApplicationContext();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(appContext);
        if (adapter == null || !adapter.isEnabled() || (!notCheckGPS && !BleUtils.hasLocationPermission(appContext))) {
            send(appContext, new Intent(BroadcastConst.ACTION_SCAN_FAIL)
                    .putExtra(BroadcastConst.EXTRA_ERROR_CODE, SCAN_FAILED_BLE_UNAVAILABLE));
            return;
        }
        if (callback != null) {
            scanner.stopScan(callback);
        }
        reported.clear();
        scanner = adapter.getBluetoothLeScanner();
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                String mac = result.getDevice().getAddress();
                if (BleUtils.isIgnoreAdvertise() && !reported.add(mac)) {
                    return;
                }
                byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                ScanResult scanResult = new ScanResult(result.getDevice(), ScanRecord.parseFromBytes(bytes), result.getRssi());
                send(appContext, new Intent(BroadcastConst.ACTION_DEVICE_APPEAR)
                        .putExtra(BroadcastConst.EXTRA_SCAN_RESULT, scanResult));
            }

            @Override
            public void onScanFailed(int errorCode) {
                send(appContext, new Intent(BroadcastConst.ACTION_SCAN_FAIL)
                        .putExtra(BroadcastConst.EXTRA_ERROR_CODE, errorCode));
            }
        };
        send(appContext, new Intent(BroadcastConst.ACTION_START_SCAN));
        scanner.startScan(callback);
    }

    public static void stopScan(Context context) {
        if (callback == null) {
            return;
        }
        scanner.stopScan(callback);
        callback = null;
        send(context.getApplicationContext(), new Intent(BroadcastConst.ACTION_STOP_SCAN));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

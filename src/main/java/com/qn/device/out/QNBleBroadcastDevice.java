/*
 * Snapshot of a broadcast-only scale taken from one scan result. buildData decodes address,
 * advertised name, internal model, weight, unit and steady flag from the advertisement through
 * ScaleBleUtils. Each call replaces every field, so the object reflects only the latest scan.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * 广播秤，体重、单位和是否稳定都来自广播
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private double weight;
    private int unit;
    private boolean steady;

    public void buildData(Context context, ScanResult scanResult) {
        mac = scanResult.getDevice().getAddress();
        bluetoothName = scanResult.getScanRecord().getDeviceName();
        modeId = ScaleBleUtils.getInternalModel(scanResult);
        // Weight and steady flag come from a single advertisement, so a reading may still be
        // settling until isSteady is true.
        weight = ScaleBleUtils.getWeight(scanResult);
        unit = ScaleBleUtils.getUnit(scanResult);
        steady = ScaleBleUtils.isSteady(scanResult);
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    /**
     * @return kg
     */
    public double getWeight() {
        return weight;
    }

    /**
     * @return 广播中的单位，与{@link com.qn.device.constant.QNUnit}的体重单位相同
     */
    public int getUnit() {
        return unit;
    }

    public boolean isSteady() {
        return steady;
    }
}

/*
 * Kitchen scale snapshot taken from one scan result. buildData decodes model, weight and steady
 * flag from the advertisement. It also records whether the scale connects over Bluetooth or only
 * broadcasts. Each call replaces every field.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * 厨房秤，广播中带有重量和是否稳定
 */
public class QNBleKitchenDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private double weight;
    private boolean steady;
    private boolean bluetooth;

    /**
     * @param bluetooth true为蓝牙连接的厨房秤，false为广播厨房秤
     */
    public void buildData(ScanResult scanResult, boolean bluetooth) {
        mac = scanResult.getDevice().getAddress();
        bluetoothName = scanResult.getScanRecord().getDeviceName();
        modeId = ScaleBleUtils.getInternalModel(scanResult);
        weight = ScaleBleUtils.getWeight(scanResult);
        steady = ScaleBleUtils.isSteady(scanResult);
        // Comes from the caller, not from the advertisement, so the caller must pass the right
        // mode.
        this.bluetooth = bluetooth;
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
     * @return g
     */
    public double getWeight() {
        return weight;
    }

    public boolean isSteady() {
        return steady;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }
}

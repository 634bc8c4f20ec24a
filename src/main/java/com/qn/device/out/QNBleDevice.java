/*
 * Authorised device, built either from raw scan bytes or from a model id. Both paths look up the
 * internal model with SdkSettings.findModel and return null if it is not authorised. On success,
 * the instance fills itself, keeps the matching ModelsBean and returns itself. Category, default
 * algorithm and every feature flag come from that bean; user-scale detection uses the device type.
 * Calling a builder again on the same instance overwrites the device it held.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.bean.FileData;

import qnsdk.device.internal.util.SdkSettings;

/**
 * 授权的蓝牙设备。mac、名称和类型来自广播，类别、默认算法和各项能力来自初始化文件中该型号的授权
 */
public class QNBleDevice {
    /**
     * Each feature is looked up by exact string in the model's feature set, so these values must
     * match the init file's spelling.
     */
    private static final String FEATURE_WIFI = "wifi";
    private static final String FEATURE_ONE_TO_ONE = "one_to_one";
    private static final String FEATURE_WS_BROADCAST = "ws_broadcast";
    private static final String FEATURE_THIRD_PARTY = "third_party";
    private static final String FEATURE_NORMAL_PREGNANT = "normal_pregnant";
    private static final String FEATURE_EIGHT_ELECTRODES = "eight_electrodes";
    private static final String FEATURE_ENCRYPT_RES = "encrypt_res";
    private static final String FEATURE_READ_DEVICE_INFO = "read_device_info";
    private static final String FEATURE_READ_SN = "read_sn";
    private static final String FEATURE_BOW = "bow";
    private static final String FEATURE_ADJUST_BODY_AGE = "adjust_body_age";
    private static final String FEATURE_BABY_CARRYING = "baby_carrying";
    private static final String FEATURE_UPDATE_IDENTIFY_WEIGHT = "update_identify_weight";
    private static final String FEATURE_VISITOR_RESISTANCE_ADJUST = "visitor_resistance_adjust";

    private String mac;
    private String bluetoothName;
    private String modeId;
    private int deviceType;
    private FileData.ModelsBean model;

    /**
     * @return 不是授权的秤时返回null
     */
    public QNBleDevice buildFromScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Parses the raw advertisement and wraps it with the device and rssi, so ScaleBleUtils can
        // read the internal model and the scale type.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(bluetoothDevice, record, rssi);
        FileData.ModelsBean bean = SdkSettings.findModel(ScaleBleUtils.getInternalModel(result));
        if (bean == null) {
            return null;
        }
        // Here the device type comes from the broadcast, not from the bean, so isUserScale
        // reflects what the scale advertises.
        return fill(bean, bluetoothDevice.getAddress(), record.getDeviceName(), ScaleBleUtils.checkScaleType(result));
    }

    /**
     * 不经过扫描，按型号构造
     *
     * @return 型号未授权时返回null
     */
    public QNBleDevice buildWithModel(String modelId, String mac) {
        FileData.ModelsBean bean = SdkSettings.findModel(modelId);
        if (bean == null) {
            return null;
        }
        // With no scan there is no advertised name, so the name is null and the type comes from
        // the authorised model.
        return fill(bean, mac, null, bean.getType());
    }

    /**
     * Returns this, so the builders hand back the same object they were called on rather than a
     * new one.
     */
    private QNBleDevice fill(FileData.ModelsBean bean, String mac, String bluetoothName, int deviceType) {
        this.model = bean;
        this.mac = mac;
        this.bluetoothName = bluetoothName;
        this.modeId = bean.getInternalModel();
        this.deviceType = deviceType;
        return this;
    }

    private boolean has(String feature) {
        // False on an unbuilt instance, so every feature getter returns false until a builder
        // succeeds.
        return model != null && model.hasFeature(feature);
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

    public int getDeviceType() {
        return deviceType;
    }

    public int getScaleCategory() {
        // Returns 0 when unbuilt, so all category checks below are false.
        return model == null ? 0 : model.getCategory();
    }

    public int getDefaultAlgorithm() {
        return model == null ? 0 : model.getAlgorithm();
    }

    public boolean getOneToOne() {
        return has(FEATURE_ONE_TO_ONE);
    }

    /**
     * 用户管理秤，类型140
     */
    public boolean isUserScale() {
        // For example, a device built from a model whose type is 140 is a user scale; a scanned
        // device depends on the type that checkScaleType returns.
        return deviceType == 140;
    }

    /**
     * va用户管理秤，类别128、129和134
     */
    public boolean isVaScale() {
        int category = getScaleCategory();
        // For example, category 129 returns true, while 131 returns false here and is caught by
        // isOldWspScale instead.
        return category == 128 || category == 129 || category == 134;
    }

    /**
     * 旧版wsp用户管理秤，类别131
     */
    public boolean isOldWspScale() {
        return getScaleCategory() == 131;
    }

    /**
     * 新版wsp用户管理秤，类别132
     */
    public boolean isNewWspScale() {
        return getScaleCategory() == 132;
    }

    public boolean isSupportWifi() {
        return has(FEATURE_WIFI);
    }

    public boolean isWsBroadcastScale() {
        return has(FEATURE_WS_BROADCAST);
    }

    public boolean isThirdPartyScale() {
        return has(FEATURE_THIRD_PARTY);
    }

    public boolean isNormalPregnantScale() {
        return has(FEATURE_NORMAL_PREGNANT);
    }

    public boolean isSupportEightElectrodes() {
        return has(FEATURE_EIGHT_ELECTRODES);
    }

    public boolean isSupportEncryptRes() {
        return has(FEATURE_ENCRYPT_RES);
    }

    public boolean isSupportReadDeviceInfo() {
        return has(FEATURE_READ_DEVICE_INFO);
    }

    public boolean isSupportReadSN() {
        return has(FEATURE_READ_SN);
    }

    public boolean isSupportBow() {
        return has(FEATURE_BOW);
    }

    public boolean isSupportAdjustBodyAge() {
        return has(FEATURE_ADJUST_BODY_AGE);
    }

    public boolean isSupportBabyCarryingModel() {
        return has(FEATURE_BABY_CARRYING);
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return has(FEATURE_UPDATE_IDENTIFY_WEIGHT);
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return has(FEATURE_VISITOR_RESISTANCE_ADJUST);
    }
}

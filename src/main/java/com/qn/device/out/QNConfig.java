/*
 * Mutable SDK settings: a GPS check flag, an enhanced broadcast flag, weight and height units, and
 * a duration. Fields start as false and zero, and zero matches WEIGHT_UNIT_KG and HEIGHT_UNIT_CM
 * in QNUnit.
 */
package com.qn.device.out;

/**
 * SDK的配置项，{@link QNBleApi#getConfig()}返回当前的配置
 */
public class QNConfig {
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    private int unit;
    private int heightUnit;
    private int duration;

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    /**
     * Duration can be set but has no getter in this class.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}

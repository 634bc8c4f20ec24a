package com.qingniu.scale.model;

/**
 * Stand-in for the maker's BLE library: the units that the scales show, in the BLE layer's unit codes.
 */
public class BleScaleConfig {
    public static final int UNIT_KG = 0x01;
    public static final int UNIT_LB = 0x02;
    public static final int UNIT_JIN = 0x04;
    public static final int UNIT_ST = 0x08;

    private int scaleUnit = UNIT_KG;
    private int heightUnit;

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }
}

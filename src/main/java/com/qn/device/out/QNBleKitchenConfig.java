/*
 * Holds the kitchen scale unit that KitchenConfigManager forwards; it is zero by default.
 */
package com.qn.device.out;

/**
 * 厨房秤的配置
 */
public class QNBleKitchenConfig {
    private int unit;

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }
}

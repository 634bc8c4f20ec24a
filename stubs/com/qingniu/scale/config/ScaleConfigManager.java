package com.qingniu.scale.config;

import com.qingniu.scale.model.BleScaleConfig;

/**
 * Stand-in for the maker's BLE library: holds the units that the connected scales show, the
 * kitchen scales' unit apart from the body scales'.
 */
public class ScaleConfigManager {
    private static final ScaleConfigManager INSTANCE = new ScaleConfigManager();
    private BleScaleConfig scaleConfig = new BleScaleConfig();
    private int kitchenUnit = BleScaleConfig.UNIT_KG;

    public static ScaleConfigManager getInstance() {
        return INSTANCE;
    }

    public BleScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    public void setScaleConfig(BleScaleConfig scaleConfig) {
        this.scaleConfig = scaleConfig;
    }

    public int getKitchenUnit() {
        return kitchenUnit;
    }

    public void setKitchenUnit(int kitchenUnit) {
        this.kitchenUnit = kitchenUnit;
    }
}

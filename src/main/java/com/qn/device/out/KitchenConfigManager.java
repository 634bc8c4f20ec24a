/*
 * Single shared instance that converts the kitchen scale unit with UnitConverter and hands it to
 * the Bluetooth layer's scale config. A null config is ignored.
 */
package com.qn.device.out;

import com.qingniu.scale.config.ScaleConfigManager;

import qnsdk.device.internal.config.UnitConverter;

/**
 * 厨房秤的配置：单位交给蓝牙层，与体脂秤的单位分开保存，厨房秤连接时设置到秤上
 */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(QNBleKitchenConfig config) {
        if (config != null) {
            ScaleConfigManager.getInstance().setKitchenUnit(UnitConverter.toBleUnit(config.getUnit()));
        }
    }
}

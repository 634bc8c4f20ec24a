package com.qingniu.scale.decoder.utils;

import com.qingniu.scale.model.BleScaleConfig;

/**
 * Stand-in for the maker's BLE library: turns the BLE layer's unit codes into the unit codes that
 * broadcast advertisements carry (0 kg, 1 lb, 2 jin, 3 st).
 */
public class UnitTransform {
    public static int bleToBroadcast(int bleUnit) {
        switch (bleUnit) {
            case BleScaleConfig.UNIT_LB:
                return 1;
            case BleScaleConfig.UNIT_JIN:
                return 2;
            case BleScaleConfig.UNIT_ST:
                return 3;
            default:
                return 0;
        }
    }
}

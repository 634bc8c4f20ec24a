/*
 * Integer unit constants; the weight and height sets are separate, and each starts at zero.
 */
package com.qn.device.constant;

/**
 * SDK对外的单位，{@link qnsdk.device.internal.config.UnitConverter}转为蓝牙层的单位
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;

    int HEIGHT_UNIT_CM = 0;
    int HEIGHT_UNIT_FT_IN = 1;
}

/*
 * Maps a QNUnit weight unit code to the matching BleScaleConfig unit code.
 */
package qnsdk.device.internal.config;

import com.qingniu.scale.model.BleScaleConfig;
import com.qn.device.constant.QNUnit;

/**
 * {@link QNUnit}的单位转为蓝牙层的单位
 */
public class UnitConverter {
    public static int toBleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return BleScaleConfig.UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return BleScaleConfig.UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return BleScaleConfig.UNIT_ST;
            // Any code not listed above, kilograms and unknown values alike, maps to kilograms.
            default:
                return BleScaleConfig.UNIT_KG;
        }
    }
}

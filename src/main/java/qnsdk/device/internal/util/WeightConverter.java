/*
 * Converts a weight in kg to a scale-library unit code and rounds the result to one decimal.
 * formatWeight appends that unit's suffix to the same rounded number.
 */
package qnsdk.device.internal.util;

import com.qingniu.scale.model.BleScaleConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 把kg换算为蓝牙层单位的体重，保留一位小数
 */
public class WeightConverter {
    private static final double LB_PER_KG = 2.20462262185;
    private static final double KG_PER_ST = 6.35029318;

    public static double convertWeight(double kg, int bleUnit) {
        double value;
        switch (bleUnit) {
            case BleScaleConfig.UNIT_LB:
                value = kg * LB_PER_KG;
                break;
            case BleScaleConfig.UNIT_JIN:
                value = kg * 2;
                break;
            case BleScaleConfig.UNIT_ST:
                value = kg / KG_PER_ST;
                break;
            // Kg, and any unit code not listed above, return the weight unchanged.
            default:
                value = kg;
                break;
        }
        // BigDecimal.valueOf starts from the double's printed decimal form, so HALF_UP rounds the
        // digits as printed: 70 kg is 154.3235… lb, giving 154.3, and 11.023… st, giving 11.0.
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * @return 数值加单位，例如"154.3lb"
     */
    public static String formatWeight(double kg, int bleUnit) {
        String unit;
        switch (bleUnit) {
            case BleScaleConfig.UNIT_LB:
                unit = "lb";
                break;
            case BleScaleConfig.UNIT_JIN:
                unit = "jin";
                break;
            case BleScaleConfig.UNIT_ST:
                unit = "st";
                break;
            default:
                unit = "kg";
                break;
        }
        // Concatenating a double keeps a trailing .0, so 70 kg in jin gives "140.0jin".
        return convertWeight(kg, bleUnit) + unit;
    }
}

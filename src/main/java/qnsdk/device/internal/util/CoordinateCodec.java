/*
 * Checks that a coordinate string is signed decimal degrees no larger than 180 in magnitude, and
 * rewrites it with exactly six decimals.
 */
package qnsdk.device.internal.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * bow秤的经纬度：十进制的度数，发送前统一为六位小数
 */
public class CoordinateCodec {
    private static final Pattern DEGREES = Pattern.compile("-?\\d{1,3}(\\.\\d+)?");

    public static boolean isValidCoordinate(String coordinate) {
        // The regex runs before parseDouble, so only text like "-120.5" reaches it; "1e2", "+5"
        // and ".5" fail the regex, while "181" passes it but fails the bound.
        return coordinate != null && DEGREES.matcher(coordinate).matches()
                && Math.abs(Double.parseDouble(coordinate)) <= 180;
    }

    public static String formatCoordinate(String coordinate) {
        // Throws on text that parseDouble rejects, so validate first; Locale.US keeps the dot,
        // e.g. "120.5" becomes "120.500000".
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate));
    }
}

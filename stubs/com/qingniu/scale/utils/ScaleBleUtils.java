package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the maker's BLE library: reads the stand-in scales' advertisements.
 * <p>
 * The layout is the stand-in's own. A scale advertises manufacturer specific data under the
 * company id 0xFFFF:
 * <pre>
 *  byte 0-1  internal model id, big endian, read as four hex digits ("0001")
 *  byte 2    scale type: 100 BLE scale, 101 BLE kitchen scale, 120 broadcast scale,
 *            121 broadcast scale with its own protocol, 123 broadcast kitchen scale,
 *            124 one-to-one broadcast scale, 140 user scale, 160 height scale, 170 tape ruler
 *  byte 3-4  broadcast and kitchen scales: weight x 10, big endian (kg, or g for kitchen scales)
 *  byte 5    broadcast and kitchen scales: unit, in broadcast unit codes (UnitTransform)
 *  byte 6    broadcast and kitchen scales: bit 0 set when the weight is steady
 * </pre>
 */
public class ScaleBleUtils {
    public static final int COMPANY_ID = 0xFFFF;
    public static final int TYPE_TAPE = 170;

    public static boolean isQNScale(ScanResult result) {
        return manufacturerData(result, 3) != null;
    }

    /**
     * @return the scale type, or 0 when the advertisement is no scale's
     */
    public static int checkScaleType(ScanResult result) {
        byte[] data = manufacturerData(result, 3);
        return data == null ? 0 : data[2] & 0xFF;
    }

    public static String getInternalModel(ScanResult result) {
        byte[] data = manufacturerData(result, 3);
        return data == null ? null : String.format("%02X%02X", data[0], data[1]);
    }

    public static double getWeight(ScanResult result) {
        byte[] data = manufacturerData(result, 7);
        return data == null ? 0 : (((data[3] & 0xFF) << 8) | (data[4] & 0xFF)) / 10.0;
    }

    public static int getUnit(ScanResult result) {
        byte[] data = manufacturerData(result, 7);
        return data == null ? 0 : data[5] & 0xFF;
    }

    public static boolean isSteady(ScanResult result) {
        byte[] data = manufacturerData(result, 7);
        return data != null && (data[6] & 0x01) != 0;
    }

    /**
     * The manufacturer specific data of the layout above, company id excluded.
     */
    public static byte[] buildManufacturerData(String internalModel, int type, double weight, int unit, boolean steady) {
        int model = Integer.parseInt(internalModel, 16);
        int weight10 = (int) Math.round(weight * 10);
        return new byte[]{(byte) (model >> 8), (byte) model, (byte) type,
                (byte) (weight10 >> 8), (byte) weight10, (byte) unit, (byte) (steady ? 1 : 0)};
    }

    private static byte[] manufacturerData(ScanResult result, int minLength) {
        ScanRecord record = result == null ? null : result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
        return data != null && data.length >= minLength ? data : null;
    }
}

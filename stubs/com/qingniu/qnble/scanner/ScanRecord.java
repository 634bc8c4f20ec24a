package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's BLE library: an advertisement split into the standard advertising data
 * structures (length, type, data). Only the local name and the manufacturer specific data are kept.
 */
public class ScanRecord {
    private static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final byte[] bytes;
    private final String deviceName;
    private final SparseArray<byte[]> manufacturerData;

    private ScanRecord(byte[] bytes, String deviceName, SparseArray<byte[]> manufacturerData) {
        this.bytes = bytes;
        this.deviceName = deviceName;
        this.manufacturerData = manufacturerData;
    }

    /**
     * @return null when the bytes are no advertisement
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        String name = null;
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int start = pos + 1;
            int dataLength = length - 1;
            if (type == TYPE_SHORT_LOCAL_NAME || type == TYPE_COMPLETE_LOCAL_NAME) {
                name = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int companyId = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                manufacturer.put(companyId, data);
            }
            pos += length;
        }
        return new ScanRecord(scanRecord, name, manufacturer);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }
}

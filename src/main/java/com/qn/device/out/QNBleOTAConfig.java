/*
 * Firmware image bytes and version number for an upgrade; the array is stored and returned by
 * reference, not copied.
 */
package com.qn.device.out;

/**
 * ota升级的固件
 */
public class QNBleOTAConfig {
    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public byte[] getOTAData() {
        return OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }

    public int getOTAVer() {
        return OTAVer;
    }
}

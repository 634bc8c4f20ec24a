package com.qingniu.scale.model;

/**
 * Stand-in for the maker's BLE library: the firmware a WSP scale is upgraded to.
 */
public class WspOTAInfo {
    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}

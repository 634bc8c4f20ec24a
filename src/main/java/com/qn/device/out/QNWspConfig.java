/*
 * Carries the options for connecting to a WiFi-capable wsp scale. It covers the current user, the
 * visitor, change and register modes, OTA settings, display and heart-rate switches, location,
 * users to delete, the WiFi config and the data and OTA addresses. It is a plain holder: setters
 * keep the passed references unchanged and getters return them, so changes made to a passed list
 * or config object afterwards are visible here.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * wsp双模秤的连接配置
 */
public class QNWspConfig {
    private QNUser curUser;
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private QNBleOTAConfig otaConfig;
    private boolean hideWeight;
    private boolean closeHeartRate;
    private boolean bleTransfer;
    /**
     * Longitude and latitude are kept as strings exactly as given; nothing here parses them or
     * checks their range.
     */
    private String longitude;
    private String latitude;
    private boolean readSN;
    private boolean delayScreenOff;
    /**
     * Starts as an empty list so getDeleteUsers is non-null until setDeleteUsers replaces it,
     * possibly with null.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    /**
     * The WiFi config carries its own serveUrl, and it is stored separately from dataUrl and
     * otaUrl; nothing here compares them or runs the QNWiFiConfig checks.
     */
    private QNWiFiConfig wifiConfig;
    private String dataUrl;
    private String otaUrl;
    private String encryption;

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public QNUser getCurUser() {
        return curUser;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setBleTransfer(boolean bleTransfer) {
        this.bleTransfer = bleTransfer;
    }

    public boolean isBleTransfer() {
        return bleTransfer;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    /**
     * Stored by reference, so indexes added to the list later still reach this config.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getEncryption() {
        return encryption;
    }
}

/*
 * Carries the options for connecting to a user-managed scale: the current user, the visitor,
 * change and register modes, OTA and WiFi settings, users to delete and several device switches.
 * It is a plain holder. Setters store the passed references as they are and getters return them,
 * so later changes to a passed list or config object show through.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理秤（va、旧版wsp和新版wsp）的连接配置
 */
public class QNUserScaleConfig {
    private QNUser curUser;
    private boolean visitor;
    private boolean change;
    private boolean regist;
    private QNBleOTAConfig otaConfig;
    private boolean delayScreenOff;
    private boolean readSN;
    /**
     * Starts null, unlike deleteUsers, so readers of getUserlist must handle null until
     * setUserlist is called.
     */
    private List<QNUser> userlist;
    /**
     * Starts as an empty list so getDeleteUsers returns a usable list until a setter replaces it;
     * setDeleteUsers(null) makes it null.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private boolean babyCarryingModel;
    private int qnAreaType;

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

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    /**
     * The list is kept by reference, so adding indexes to it after this call still changes what
     * the config holds.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * The WiFi config is stored as given; its SSID, password and server checks are not run here.
     */
    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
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

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public void setBabyCarryingModel(boolean babyCarryingModel) {
        this.babyCarryingModel = babyCarryingModel;
    }

    public boolean isBabyCarryingModel() {
        return babyCarryingModel;
    }

    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }
}

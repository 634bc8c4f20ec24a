/*
 * Holds the network name, password and server address sent to a WiFi-capable scale, and offers
 * three checks that the setters do not run themselves.
 */
package com.qn.device.out;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * 双模秤的WiFi配置
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    /**
     * WiFi名称不为空，且不超过32个字节
     */
    public boolean checkSSIDVail() {
        // Length is counted in UTF-8 bytes: ten Chinese characters take 30 bytes and pass, eleven
        // take 33 and fail.
        return !TextUtils.isEmpty(ssid) && ssid.getBytes(StandardCharsets.UTF_8).length <= 32;
    }

    /**
     * 密码为空（开放网络）或8到63个字符
     */
    public boolean checkPWDVail() {
        // Unlike the SSID, this counts UTF-16 chars, so a 7-char password fails and a 64-char one
        // fails.
        return TextUtils.isEmpty(pwd) || (pwd.length() >= 8 && pwd.length() <= 63);
    }

    /**
     * 服务器地址是http或https的地址
     */
    public boolean checkServerVail() {
        return serveUrl != null && serveUrl.matches("https?://[^\\s/]+.*");
    }
}

/*
 * Two user regions, each with a numeric code that here equals its ordinal.
 */
package com.qn.device.constant;

/**
 * 用户所在区域，体质推算和va秤的体脂等级按区域选择
 */
public enum QNAreaType {
    AreaTypeAsia(0),
    AreaTypeOther(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

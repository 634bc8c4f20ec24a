/*
 * Result codes with Chinese messages, passed back through QNResultCallback. Codes group by
 * hundreds: 0 is success, 11xx covers SDK setup and environment, 12xx user fields, 13xx device
 * operations, and 14xx resistance encryption and data validation.
 */
package com.qn.device.constant;

/**
 * 接口调用的结果，通过{@link com.qn.device.listener.QNResultCallback}回调code和msg
 */
public enum CheckStatus {
    /**
     * OK is the only code outside the 1100 to 1499 range, so a nonzero code always means a
     * failure.
     */
    OK(0, "成功"),
    ERROR_NOT_INIT_SDK(1101, "SDK未初始化"),
    ERROR_INVALIDATE_APP_ID(1102, "appId不正确"),
    ERROR_ILLEGAL_ARGUMENT(1103, "参数异常"),
    ERROR_BLUETOOTH_UNSUPPORTED(1104, "手机设备不支持蓝牙BLE"),
    ERROR_BLUETOOTH_CLOSED(1105, "蓝牙未开启"),
    ERROR_LOCATION_PERMISSION(1106, "没有定位权限"),
    ERROR_INIT_FILE(1107, "初始化文件异常"),
    ERROR_FIRST_DATA_FILE_URI(1108, "初始化文件地址异常"),
    ERROR_PACKAGE_NAME(1109, "包名与初始化文件不一致"),
    ERROR_MISS_DISCOVERY_LISTENER(1110, "没有设置扫描监听"),
    ERROR_MISS_DATA_LISTENER(1111, "没有设置数据监听"),
    ERROR_USER_GENDER(1201, "用户性别异常"),
    ERROR_USER_ID_EMPTY(1202, "用户id为空"),
    ERROR_USER_BIRTHDAY(1203, "用户生日异常"),
    ERROR_USER_ATHLETE_TYPE(1204, "用户模式异常"),
    ERROR_USER_SHAPE_GOAL_TYPE(1205, "用户体型与目标不匹配"),
    ERROR_USER_INDEX(1206, "用户坑位异常"),
    ERROR_USER_SECRET(1207, "用户secret异常"),
    ERROR_WSP_USER_INDEX(1208, "wsp用户坑位异常"),
    ERROR_WSP_USER_SECRET(1209, "wsp用户secret异常"),
    ERROR_DEVICE_TYPE(1301, "设备类型不支持此操作"),
    ERROR_WIFI_PARAMS(1302, "WiFi参数异常"),
    ERROR_REGISTER_DEVICE(1303, "注册设备失败"),
    SHOULD_ENABLE_RES_ENCRYPT(1401, "需要启用阻抗加密"),
    INVALIDATE_HMAC(1402, "hmac不合法"),
    DATA_VALIDATION_FAILED(1403, "数据校验失败");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

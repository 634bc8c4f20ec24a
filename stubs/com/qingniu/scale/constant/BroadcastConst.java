package com.qingniu.scale.constant;

/**
 * Stand-in for the maker's BLE library: the local broadcasts that its services and devices send,
 * and the extras they carry. Every receiver of the SDK reads its extras under these keys.
 */
public final class BroadcastConst {
    private BroadcastConst() {
    }

    // Scanning
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";

    // Connection
    public static final String ACTION_CONNECTION_STATE = "com.qingniu.ble.BROADCAST_CONNECTION_STATE";
    public static final String ACTION_ERROR = "com.qingniu.ble.BROADCAST_ERROR";
    public static final String ACTION_SERVICES_DISCOVERED = "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED";
    public static final String ACTION_START_INTERACTING = "com.qingniu.ble.BROADCAST_ON_START_INTERACTING";
    public static final String ACTION_DEVICE_READY = "com.qingniu.ble.DEVICE_READY";
    public static final String ACTION_CONNECT_OUTTIME = "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME";

    // Measurements
    private static final String SCALE = "com.qingniu.scale.constant.";
    public static final String ACTION_REAL_TIME_WEIGHT = SCALE + "BROADCAST_GET_REAL_TIME_WEIGHT";
    public static final String ACTION_REAL_TIME_DATA = SCALE + "BROADCAST_GET_REAL_TIME_DATA";
    public static final String ACTION_STORE_DATA = SCALE + "BROADCAST_GET_STORE_DATA";
    public static final String ACTION_BATTERY_DATA = SCALE + "BROADCAST_GET_BATTERY_DATA";
    public static final String ACTION_HEIGHT_FAIL = "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL";
    public static final String ACTION_FOOD_SCALE_DATA = SCALE + "BROADCAST_GET_FOOD_SCALE_DATA";

    // User scale events
    public static final String ACTION_GET_SN = SCALE + "BROADCAST_GET_SN";
    public static final String ACTION_USER_REGISTER = SCALE + "BROADCAST_GET_USER_REGISTER_DATA";
    public static final String ACTION_VA_USER_REGISTER = SCALE + "BROADCAST_VA_USER_REGISTER_DATA";
    public static final String ACTION_USER_DELETE = SCALE + "BROADCAST_GET_USER_DELETE_DATA";
    public static final String ACTION_VA_USER_DELETE = SCALE + "BROADCAST_VA_USER_DELETE_DATA";
    public static final String ACTION_USER_DEFINED_DELETE = SCALE + "BROADCAST_GET_USER_DEFINED_DELETE_DATA";
    public static final String ACTION_USER_VISIT = SCALE + "BROADCAST_GET_USER_VISIT_DATA";
    public static final String ACTION_VA_USER_VISIT = SCALE + "BROADCAST_VA_USER_VISIT_DATA";
    public static final String ACTION_SYNC_USER_INFO_COMPLETE = SCALE + "BROADCAST_ON_SYNC_USER_INFO_COMPLETE";
    public static final String ACTION_BOW_LOCATION = SCALE + "BROADCAST_GET_WSP_BOW_LOCATION";
    public static final String ACTION_BOW_SN = SCALE + "BROADCAST_GET_WSP_BOW_SN";
    public static final String ACTION_RESET_RESULT = SCALE + "BROADCAST_GET_WSP_RESET_RESULT";
    public static final String ACTION_IDENTIFY_WEIGHT_RESULT = SCALE + "BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT";
    public static final String ACTION_USER_SCALE_CONFIG_RESULT = SCALE + "BROADCAST_SET_USER_SCALE_CONFIG_RESULT";
    public static final String ACTION_MEASURE_FAT_RESULT = SCALE + "BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT";
    public static final String ACTION_SUPPORT_FUNCTION = SCALE + "BROADCAST_GET_DEVICE_SUPPORT_FUNCTION";

    // OTA
    public static final String ACTION_OTA_START = "action_ota_start";
    public static final String ACTION_OTA_UPGRADING = "action_ota_upgrading";
    public static final String ACTION_OTA_COMPLETED = "action_ota_completed";
    public static final String ACTION_OTA_FAILED = "action_ota_failed";
    public static final String ACTION_OTA_PROGRESS = "action_ota_progress";

    // Tape ruler
    public static final String ACTION_TAPE_CONNECTION_STATE = "com.qingniu.tape.ACTION_CONNECTION_STATE";
    public static final String ACTION_TAPE_DATA = "com.qingniu.tape.ACTION_TAPE_DATA";

    // Extras
    public static final String EXTRA_MAC = "extra_mac";
    public static final String EXTRA_STATE = "extra_state";
    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    public static final String EXTRA_SCAN_RESULT = "extra_scan_result";
    /** double, kg for scales, g for kitchen scales */
    public static final String EXTRA_WEIGHT = "extra_weight";
    /** BleScaleData */
    public static final String EXTRA_SCALE_DATA = "extra_scale_data";
    /** ArrayList of BleScaleData */
    public static final String EXTRA_STORE_DATA = "extra_store_data";
    public static final String EXTRA_BATTERY = "extra_battery";
    public static final String EXTRA_SN = "extra_sn";
    public static final String EXTRA_INDEX = "extra_index";
    /** boolean result of a user scale command */
    public static final String EXTRA_RESULT = "extra_result";
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_FUNCTIONS = "extra_functions";
    /** double, cm */
    public static final String EXTRA_LENGTH = "extra_length";

    // Values of EXTRA_STATE
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
}

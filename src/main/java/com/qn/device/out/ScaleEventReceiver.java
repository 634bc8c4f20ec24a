/*
 * Turns scale broadcasts about user management, SN, location, reset, configuration and supported
 * functions into calls on a QNScaleDataListener for one device. A broadcast is dropped unless its
 * MAC extra equals the current device's MAC. The action then picks the listener method, and
 * several actions share one callback. setDevice can retarget the receiver later; the listener is
 * fixed at construction.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.constant.BroadcastConst;
import com.qn.device.listener.QNScaleDataListener;

/**
 * 当前设备的秤事件：用户管理、SN、wsp设置的结果，回调{@link QNScaleDataListener}
 */
public class ScaleEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no device set, every broadcast is ignored. The comparison is exact, so the same
        // address in different letter case does not match.
        if (device == null || !device.getMac().equals(intent.getStringExtra(BroadcastConst.EXTRA_MAC))) {
            return;
        }
        // Both extras are read for every action. Missing extras give false and 0, so a result
        // broadcast without EXTRA_RESULT reports failure.
        boolean result = intent.getBooleanExtra(BroadcastConst.EXTRA_RESULT, false);
        int index = intent.getIntExtra(BroadcastConst.EXTRA_INDEX, 0);
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_CONNECTION_STATE:
                // A broadcast without a state extra is reported as STATE_DISCONNECTED.
                listener.onScaleEventChange(device, intent.getIntExtra(BroadcastConst.EXTRA_STATE, BroadcastConst.STATE_DISCONNECTED));
                break;
            // Both SN actions report through onGetScaleSN; a missing SN extra passes null.
            case BroadcastConst.ACTION_GET_SN:
            case BroadcastConst.ACTION_BOW_SN:
                listener.onGetScaleSN(device, intent.getStringExtra(BroadcastConst.EXTRA_SN));
                break;
            case BroadcastConst.ACTION_USER_REGISTER:
            case BroadcastConst.ACTION_VA_USER_REGISTER:
                listener.onRegisterUserComplete(device, index);
                break;
            // All three delete actions, including the user-defined one, report only the boolean
            // result, with no index.
            case BroadcastConst.ACTION_USER_DELETE:
            case BroadcastConst.ACTION_VA_USER_DELETE:
            case BroadcastConst.ACTION_USER_DEFINED_DELETE:
                listener.onDeleteUsersResult(device, result);
                break;
            case BroadcastConst.ACTION_USER_VISIT:
            case BroadcastConst.ACTION_VA_USER_VISIT:
                listener.onVisitUserResult(device, result, index);
                break;
            case BroadcastConst.ACTION_SYNC_USER_INFO_COMPLETE:
                listener.onSyncUserInfoResult(device, result);
                break;
            case BroadcastConst.ACTION_BOW_LOCATION:
                listener.onBowLocationResult(device, result);
                break;
            case BroadcastConst.ACTION_RESET_RESULT:
                listener.onResetResult(device, result);
                break;
            case BroadcastConst.ACTION_IDENTIFY_WEIGHT_RESULT:
                listener.onUpdateIdentifyWeightResult(device, result);
                break;
            case BroadcastConst.ACTION_USER_SCALE_CONFIG_RESULT:
                listener.onUserScaleConfigResult(device, result);
                break;
            case BroadcastConst.ACTION_MEASURE_FAT_RESULT:
                listener.onMeasureFatResult(device, result);
                break;
            case BroadcastConst.ACTION_SUPPORT_FUNCTION:
                // A missing functions extra is reported as 0.
                listener.onGetSupportFunction(device, intent.getIntExtra(BroadcastConst.EXTRA_FUNCTIONS, 0));
                break;
            // Actions not listed are ignored.
            default:
                break;
        }
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }
}

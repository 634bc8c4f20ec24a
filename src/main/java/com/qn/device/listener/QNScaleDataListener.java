package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

/**
 * 秤的数据和事件的监听
 */
public interface QNScaleDataListener {
    /**
     * 连接状态变化
     */
    void onScaleStateChange(QNBleDevice device, int status);

    /**
     * 实时体重，未稳定
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    /**
     * 稳定后的测量数据
     */
    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * 存储数据，需要设置用户后才能生成秤数据
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    /**
     * 电量
     */
    void onGetElectric(QNBleDevice device, int electric);

    /**
     * 身高测量失败
     */
    void onGetHeightFail(QNBleDevice device);

    /**
     * 秤事件通道的连接状态变化
     */
    void onScaleEventChange(QNBleDevice device, int scaleEvent);

    /**
     * 秤的SN
     */
    void onGetScaleSN(QNBleDevice device, String sn);

    /**
     * 用户注册完成
     *
     * @param index 秤分配的坑位
     */
    void onRegisterUserComplete(QNBleDevice device, int index);

    /**
     * 删除用户的结果
     */
    void onDeleteUsersResult(QNBleDevice device, boolean success);

    /**
     * 访问（识别）用户的结果
     */
    void onVisitUserResult(QNBleDevice device, boolean success, int index);

    /**
     * 同步用户信息完成
     */
    void onSyncUserInfoResult(QNBleDevice device, boolean success);

    /**
     * bow秤设置经纬度的结果
     */
    void onBowLocationResult(QNBleDevice device, boolean success);

    /**
     * 恢复出厂设置的结果
     */
    void onResetResult(QNBleDevice device, boolean success);

    /**
     * 更新识别体重的结果
     */
    void onUpdateIdentifyWeightResult(QNBleDevice device, boolean success);

    /**
     * 设置用户管理秤配置（测体脂、抱婴）的结果
     */
    void onUserScaleConfigResult(QNBleDevice device, boolean success);

    /**
     * 设置普通秤测体脂模式的结果
     */
    void onMeasureFatResult(QNBleDevice device, boolean success);

    /**
     * 秤支持的功能
     *
     * @param functions 功能位
     */
    void onGetSupportFunction(QNBleDevice device, int functions);
}

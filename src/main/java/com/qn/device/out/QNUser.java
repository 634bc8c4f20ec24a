/*
 * Holds a person's profile for measuring and converts it to and from the Bluetooth layer's
 * BleUser. build fills most fields in one call and returns this. toBleUser maps the text gender to
 * 1 or 0 and adds the slot index and secret only for user-managed scales. initWithBleUser copies a
 * BleUser back. The remaining getters expose shape, goal and flags to other code.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * 用户信息，通过{@link QNBleApi#buildUser}构造
 */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    private int selfhood;
    private boolean measureFat = true;
    private boolean adjustBodyAge;

    /**
     * Every argument overwrites its field, including userShape and userGoal, so passing null
     * replaces their NONE defaults with null. selfhood, measureFat and adjustBodyAge are not
     * touched and keep 0, true and false.
     */
    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
                        UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * 转为蓝牙层的用户，male为1，female为0；用户管理秤带上坑位和secret
     *
     * @return 性别无法转换时返回null
     */
    public BleUser toBleUser(QNUser user, boolean isUserScale) {
        // All fields are read from the user argument, not from this; QNScaleStoreData passes the
        // same object as both. The gender match is exact and case-sensitive, so "Male" or null
        // returns null, which callers treat as no result.
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = 1;
        } else if ("female".equals(user.gender)) {
            bleGender = 0;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender(bleGender);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setClothesWeight(user.clothesWeight);
        // For other devices the index and secret are left unset on the BleUser.
        if (isUserScale) {
            bleUser.setUserIndex(user.index);
            bleUser.setUserKey(user.secret);
        }
        return bleUser;
    }

    /**
     * This is not the exact inverse of toBleUser. Any gender other than 1 becomes "female", and
     * clothesWeight, shape, goal, indicateConfig and the flags keep their current values.
     */
    public void initWithBleUser(BleUser bleUser) {
        userId = bleUser.getUserId();
        height = bleUser.getHeight();
        gender = bleUser.getGender() == 1 ? "male" : "female";
        birthDay = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    /**
     * 个性化算法，大于0时使用
     */
    public boolean isSelfhoodValid() {
        // Only positive values count; 0 and negative values return false.
        return selfhood > 0;
    }

    public int getSelfhood() {
        return selfhood;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    /**
     * 设置了提示配置时秤显示提示
     */
    public boolean isIndicateDis() {
        return indicateConfig != null;
    }

    public boolean isAdjustBodyAge() {
        return adjustBodyAge;
    }

    @Override
    public String toString() {
        // The text leaves out secret, indicateConfig, selfhood and the boolean flags.
        return "QNUser{userId='" + userId + "', height=" + height + ", gender='" + gender + "', birthDay=" + birthDay
                + ", athleteType=" + athleteType + ", userShape=" + userShape + ", userGoal=" + userGoal
                + ", clothesWeight=" + clothesWeight + ", index=" + index + "}";
    }
}

/*
 * Holds one measurement read from the scale's stored records and turns it into a QNScaleData once
 * a user is attached. Callers fill the fields through the setters. setUser, and setDevice when the
 * scale manages users, must be called before generateScaleData. That method converts the user to a
 * BleUser, copies the readings into a BleScaleData and lets QNScaleData compute the body values
 * from it.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * 秤上存储的一次测量，设置用户后才能生成秤数据
 */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private int innerResistance50;
    private int innerResistance500;
    private int heartRate;
    private int category;
    private Date measureTime;
    private int userScaleFlag;
    private QNBleDevice device;

    /**
     * @return 没有用户或用户性别异常时返回null
     */
    public QNScaleData generateScaleData() {
        if (user == null) {
            return null;
        }
        // The device only decides whether the user's index and secret go into the BleUser; a null
        // device counts as not a user scale.
        BleUser bleUser = user.toBleUser(user, device != null && device.isUserScale());
        if (bleUser == null) {
            return null;
        }
        // A new BleScaleData is built on each call, so repeated calls share no state.
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureTime);
        scaleData.setResistance50(innerResistance50);
        scaleData.setResistance500(innerResistance500);
        scaleData.setHeartRate(heartRate);
        // Height, age, gender and athlete type come from the converted BleUser, not from this
        // record, so they follow the user set at call time.
        scaleData.initWithSecAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(),
                bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleData);
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setInnerResistance50(int innerResistance50) {
        this.innerResistance50 = innerResistance50;
    }

    public void setInnerResistance500(int innerResistance500) {
        this.innerResistance500 = innerResistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }
}

/*
 * Measurement result read by the app: weight, BMI, body-fat rate and heart rate.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

/**
 * 测量结果：体重、BMI、体脂率和心率
 */
public class QNScaleData {
    private double weight;
    private double bmi;
    private double bodyFatRate;
    private int heartRate;

    /**
     * 取出蓝牙层算好的测量结果
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData scaleData) {
        // Copies values the Bluetooth layer has already computed; nothing is calculated here, and
        // the same instance is returned so calls can be chained.
        weight = scaleData.getWeight();
        bmi = scaleData.getBmi();
        bodyFatRate = scaleData.getBodyFatRate();
        heartRate = scaleData.getHeartRate();
        return this;
    }

    /**
     * @return kg
     */
    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    /**
     * @return %
     */
    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}

package com.qingniu.scale.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Stand-in for the maker's BLE library: one measurement of a scale. The scale gives weight,
 * resistance and heart rate; initWithSecAthlete adds the user and computes BMI and body fat rate:
 * with a 50 kHz resistance by the impedance formula of Deurenberg et al. (1991), without one by
 * their formula from BMI, age and gender. The maker's resistance encryption is not rebuilt: the
 * stand-in calibrates and decrypts a public resistance to itself.
 */
public class BleScaleData implements Serializable {
    public static String NOW_APP_ID;
    private static boolean adjustProtein;

    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFatRate;

    public static boolean getAdjustProtein() {
        return adjustProtein;
    }

    /**
     * Adds the user and computes BMI and body fat rate from weight, height, age, gender and, when
     * measured, the 50 kHz resistance.
     *
     * @param secAthlete    algorithm of the body fat grades, not used by the stand-in formulas
     * @param gender        1 male, 0 female
     * @param athleteType   0 normal, 1 athlete, not used by the stand-in formulas
     * @param adjustProtein protein adjustment, not used by the stand-in formulas
     */
    public void initWithSecAthlete(int secAthlete, int height, int age, int gender, int athleteType, boolean adjustProtein) {
        double heightM = height / 100.0;
        double rawBmi = weight / (heightM * heightM);
        bmi = round(rawBmi);
        if (resistance50 > 0) {
            double fatFreeMass = 0.340 * height * height / resistance50 + 15.34 * heightM + 0.273 * weight
                    - 0.127 * age + 4.56 * gender - 12.44;
            bodyFatRate = round((weight - fatFreeMass) / weight * 100);
        } else {
            bodyFatRate = round(1.2 * rawBmi + 0.23 * age - 10.8 * gender - 5.4);
        }
    }

    /**
     * @return 0 when the resistance can't belong to this weight
     */
    public double calcCalibrationPublicResistance(double weight, int resistance) {
        return weight > 0 && resistance > 0 ? resistance : 0;
    }

    public double calcDecryptPublicResistance(double weight, int resistance) {
        return resistance;
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }
}

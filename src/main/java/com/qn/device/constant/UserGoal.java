/*
 * Four user goals whose codes equal their ordinals, with GOAL_NONE as zero.
 */
package com.qn.device.constant;

/**
 * 用户目标，与{@link UserShape}一起匹配算法
 */
public enum UserGoal {
    GOAL_NONE(0),
    GOAL_LOSE_FAT(1),
    GOAL_STAY_HEALTH(2),
    GOAL_GAIN_MUSCLE(3);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

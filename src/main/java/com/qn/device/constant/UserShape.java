/*
 * Four body shapes whose codes equal their ordinals, with SHAPE_NONE as zero.
 */
package com.qn.device.constant;

/**
 * 用户体型，与{@link UserGoal}一起匹配算法
 */
public enum UserShape {
    SHAPE_NONE(0),
    SHAPE_SLIM(1),
    SHAPE_NORMAL(2),
    SHAPE_STRONG(3);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Maps a user's body shape and goal to an algorithm number, and sets the athlete bit for
 * user-managed scales.
 */
package qnsdk.device.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * 按体型和目标匹配体脂算法
 */
public class BodyAlgorithm {
    /**
     * 用户管理秤协议中运动员模式的标记位
     */
    private static final int ATHLETE_FLAG = 0x80;

    /**
     * 体型和目标必须同时设置或同时不设置，且只有下列组合可以匹配
     *
     * @return -1匹配失败；0或10使用设备默认算法
     */
    public static int matchAlgorithm(UserShape shape, UserGoal goal) {
        if (shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE) {
            return 0;
        }
        if (shape == UserShape.SHAPE_NORMAL && goal == UserGoal.GOAL_STAY_HEALTH) {
            return 10;
        }
        if (shape == UserShape.SHAPE_SLIM && goal == UserGoal.GOAL_GAIN_MUSCLE) {
            return 11;
        }
        if (shape == UserShape.SHAPE_STRONG && goal == UserGoal.GOAL_LOSE_FAT) {
            return 12;
        }
        if (shape == UserShape.SHAPE_STRONG && goal == UserGoal.GOAL_GAIN_MUSCLE) {
            return 13;
        }
        // Any other pair, such as a set shape with GOAL_NONE, gives -1.
        return -1;
    }

    /**
     * 转为用户管理秤的算法，运动员模式加上标记位
     *
     * @param athleteType 0-普通人；1-运动员模式
     */
    public static int convertAlgorithm(int athleteType, int algorithm) {
        // For example, athleteType 1 with algorithm 11 gives 11 | 128 = 139, while -1 stays -1
        // because all its bits are already set. Any athleteType other than 1 leaves the value
        // unchanged.
        return athleteType == 1 ? algorithm | ATHLETE_FLAG : algorithm;
    }
}

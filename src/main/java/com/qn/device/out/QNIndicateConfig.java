package com.qn.device.out;

/**
 * 提示配置，构造用户时传入后秤会显示提示
 */
public class QNIndicateConfig {
}

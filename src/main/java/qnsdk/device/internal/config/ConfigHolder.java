/*
 * Process-wide holder for the current QNConfig. The field is volatile so other threads see the
 * latest value, and it stays null until setConfig runs.
 */
package qnsdk.device.internal.config;

import com.qn.device.out.QNConfig;

/**
 * 保存当前的配置项
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private volatile QNConfig config;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}

package com.qingniu.qnble.scanner;

/**
 * Stand-in for the maker's BLE library: the settings of a scan. The SDK uses the defaults.
 */
public class ScanConfig {
    private ScanConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}

/*
 * Lets a scan result through only when the internal model that ScaleBleUtils reads from it matches
 * an authorised model in SdkSettings.
 */
package qnsdk.device.internal.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * 只放行初始化文件中授权的型号
 */
public class ScanRecordFilter {
    public static boolean isSupported(ScanResult result) {
        return SdkSettings.findModel(ScaleBleUtils.getInternalModel(result)) != null;
    }
}

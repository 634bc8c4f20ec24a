/*
 * Static holder for the active init file settings. setFileData overwrites every field in one call,
 * and the scan filter reads the models through findModel. Until the first setFileData call, the
 * model list is empty, so findModel refuses every model.
 */
package qnsdk.device.internal.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前生效的初始化文件的配置
 */
public class SdkSettings {
    public static String appId = "";
    public static long updateTimeStamp;
    public static int fmf;
    public static List<FileData.ModelsBean> models = new ArrayList<>();
    private static boolean physiqueCalculation;
    private static boolean resistanceEncrypt;

    /**
     * The argument must not be null, because every getter is called on it directly.
     */
    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        models = fileData.getModels();
        physiqueCalculation = fileData.isPhysiqueCalculation();
        resistanceEncrypt = fileData.isResistanceEncrypt();
    }

    public static boolean isSupportPhysiqueCalculation() {
        return physiqueCalculation;
    }

    public static boolean isResistanceEncrypt() {
        return resistanceEncrypt;
    }

    /**
     * @return 授权的型号，未授权时返回null
     */
    public static FileData.ModelsBean findModel(String internalModel) {
        for (FileData.ModelsBean model : models) {
            // The match ignores case, so "000a" finds "000A". If a model is listed twice, the
            // first entry wins, and a null argument matches nothing.
            if (model.getInternalModel().equalsIgnoreCase(internalModel)) {
                return model;
            }
        }
        return null;
    }
}

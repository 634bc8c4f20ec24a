/*
 * Immutable record of an unpacked init file: app id, allowed package names, server type, update
 * timestamp, flags and the authorised scale models. Each nested ModelsBean is matched by its
 * internal model, and QNBleDevice reads category, default algorithm and feature names from it. All
 * fields are set once in the constructors. The list and the set are kept by reference, not copied.
 */
package com.qn.device.bean;

import java.util.List;
import java.util.Set;

/**
 * 初始化文件解包后的内容：appId、包名、服务器类型、更新时间戳和授权的秤型号
 */
public class FileData {
    private final String appId;
    private final String packageNameArray;
    private final int serverType;
    private final long updateTimeStamp;
    private final int fmf;
    private final boolean physiqueCalculation;
    private final boolean resistanceEncrypt;
    private final List<ModelsBean> models;

    /**
     * @param packageNameArray 逗号分隔的包名，为空时不限制包名
     * @param serverType       0表示需要联网获取配置
     */
    public FileData(String appId, String packageNameArray, int serverType, long updateTimeStamp, int fmf,
                    boolean physiqueCalculation, boolean resistanceEncrypt, List<ModelsBean> models) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.serverType = serverType;
        this.updateTimeStamp = updateTimeStamp;
        this.fmf = fmf;
        this.physiqueCalculation = physiqueCalculation;
        this.resistanceEncrypt = resistanceEncrypt;
        this.models = models;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public int getServerType() {
        return serverType;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public int getFmf() {
        return fmf;
    }

    public boolean isPhysiqueCalculation() {
        return physiqueCalculation;
    }

    public boolean isResistanceEncrypt() {
        return resistanceEncrypt;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    @Override
    public String toString() {
        // Prints only the number of models, and leaves out fmf and the two boolean flags.
        return "FileData{appId='" + appId + "', packageNameArray='" + packageNameArray + "', serverType=" + serverType
                + ", updateTimeStamp=" + updateTimeStamp + ", models=" + models.size() + "}";
    }

    /**
     * 授权的秤型号。设备的类型、类别、默认算法和各项能力都来自这里
     */
    public static class ModelsBean {
        private final String internalModel;
        private final String model;
        /**
         * When a device is built from a model id instead of a scan, this value becomes its device
         * type, so 140 marks a user scale.
         */
        private final int type;
        /**
         * QNBleDevice tests this value: 128, 129 or 134 mean a va scale, 131 an old wsp scale and
         * 132 a new wsp scale.
         */
        private final int category;
        private final int algorithm;
        private final Set<String> features;

        /**
         * @param internalModel 广播中的内部型号，四位十六进制
         * @param model         秤名
         * @param type          秤类型
         * @param category      秤类别
         * @param algorithm     默认算法
         * @param features      能力，名称见{@link com.qn.device.out.QNBleDevice}
         */
        public ModelsBean(String internalModel, String model, int type, int category, int algorithm, Set<String> features) {
            this.internalModel = internalModel;
            this.model = model;
            this.type = type;
            this.category = category;
            this.algorithm = algorithm;
            this.features = features;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public String getModel() {
            return model;
        }

        public int getType() {
            return type;
        }

        public int getCategory() {
            return category;
        }

        public int getAlgorithm() {
            return algorithm;
        }

        public boolean hasFeature(String feature) {
            // Set.contains gives an exact, case-sensitive match, so names must be spelled exactly
            // like the feature constants in QNBleDevice.
            return features.contains(feature);
        }
    }
}

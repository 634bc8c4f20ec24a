/*
 * Offers one shared entry point for finding, connecting to and reading Bluetooth body scales,
 * rulers and kitchen scales. One of the initSdk overloads unpacks an init file, checks its appId
 * and package names, stores it in SdkSettings, and then verifyPackage sets the static sdkReady
 * flag, which most public methods require. Listeners are wrapped in receivers registered on local
 * broadcasts, which the connection services send. Each connect method builds a BleScale and a
 * BleUser, records currentDevice and currentUser, pushes them into the receivers and starts the
 * service that matches the device type. Results go back through QNResultCallback as CheckStatus
 * codes, many of them also kept in the static lastStatus.
 */
package com.qn.device.out;

import qnsdk.device.internal.config.ConfigHolder;
import qnsdk.device.internal.config.UnitConverter;
import qnsdk.device.internal.receiver.BluetoothStateReceiver;
import qnsdk.device.internal.receiver.ConnectionReceiver;
import qnsdk.device.internal.receiver.DiscoveryReceiver;
import qnsdk.device.internal.receiver.RulerReceiver;
import qnsdk.device.internal.util.AsyncTaskBase;
import qnsdk.device.internal.util.BodyAlgorithm;
import qnsdk.device.internal.util.CacheStore;
import qnsdk.device.internal.util.CoordinateCodec;
import qnsdk.device.internal.util.DateUtils;
import qnsdk.device.internal.util.FileDataParser;
import qnsdk.device.internal.util.FileStorage;
import qnsdk.device.internal.util.ScanRecordFilter;
import qnsdk.device.internal.util.SdkSettings;
import qnsdk.device.internal.util.ServerClient;
import qnsdk.device.internal.util.WeightConverter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QNUnit so that its unit constants, such as WEIGHT_UNIT_KG and HEIGHT_UNIT_CM, can be
 * used unqualified throughout the class.
 */
public class QNBleApi implements QNUnit {

    /**
     * Holds the init callback only while InitTask runs; InitTask.clearCallback sets it back to
     * null afterwards, so a later init must pass its own callback again.
     */
    private QNResultCallback initCallback;
    private String appId;
    /**
     * Filled by decodeFileData from the comma-separated package list of the init file. checkAppId
     * accepts any package while this list is empty and otherwise needs an exact match with the
     * app's package name.
     */
    private List<String> packageNames = new ArrayList<>();

    /**
     * Set only by connectDevice, connectWspDevice, connectUserScaleDevice and
     * buildProtocolHandler, and cleared 200 ms after disconnectMac matches a device; disconnect,
     * user switching, slot deletion and the fat, baby and identify-weight switches all branch on
     * its type.
     */
    private QNBleDevice currentDevice;//当前连接的设备
    private QNUser currentUser;//当前连接的用户
    /**
     * Stays null until setDataListener receives a non-null listener. Every connect path and
     * buildProtocolHandler refuses with ERROR_MISS_DATA_LISTENER while this or scaleReceiver is
     * null.
     */
    private DataEventReceiver dataReceiver;
    private ScaleEventReceiver scaleReceiver;
    /**
     * Created by setBleDeviceDiscoveryListener and set back to null when that method gets null;
     * startBleDeviceDiscovery checks for it before scanning.
     */
    private DiscoveryReceiver discoveryReceiver;
    /**
     * Created on the first setBleRulerListener call and never removed. disconnectMac reads its
     * device to recognise a ruler mac.
     */
    private RulerReceiver rulerReceiver;
    /**
     * Created once by registerBroadcastReceivers during initSdk. It carries the WiFi config set by
     * connectDeviceSetWiFi, which the type 140 branch of connectDevice reads back.
     */
    private ConnectionReceiver connectionReceiver;
    /**
     * Registered on the app context for adapter state changes, either by
     * registerBroadcastReceivers or by setBleStateListener, and unregistered only by
     * setBleStateListener(null).
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Needed by connectWspDevice and connectUserScaleDevice only when their config carries an OTA
     * config; otherwise it may stay null.
     */
    private OtaEventReceiver otaReceiver;
    private KitchenEventReceiver kitchenReceiver;
    /**
     * Always the application context, taken in the constructor, because the singleton outlives any
     * Activity that first asked for it.
     */
    private Context appContext;
    /**
     * Runs the delayed disconnect result in disconnectMac and is handed to each DiscoveryReceiver.
     */
    private WeakHandler handler;
    private List<String> registeredMacs = new ArrayList<>();//已经注册的设备，防止重复注册
    /**
     * Keeps, per appId, the time of the last successful server fetch of the init file;
     * fetchFileFromServer reads it to limit requests to one per half hour.
     */
    private CacheStore cacheStore;
    private QNBleKitchenDevice kitchenDevice;//当前连接的厨房秤

    /**
     * Static and shared by all calls. It starts as ERROR_NOT_INIT_SDK, so setNotificationInfo
     * before any init reports that code, and stopBleDeviceDiscovery re-reports whatever status the
     * previous call left here.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Static. Only verifyPackage sets it true, and only after checkAppId reports OK; checkAppId
     * clears it first, so a failed re-init also blocks later calls.
     */
    static boolean sdkReady;

    /**
     * Scan id passed to BleScanService when startBleDeviceDiscovery starts a scan.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * The WiFi information last built by connectWspDevice or connectUserScaleDevice after all of
     * its checks passed.
     */
    private WSPWiFIInfo wifiInfo;
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Title and content stored by setNotificationInfo; both start empty.
     */
    private String notifyTitle = "";
    private String notifyContent = "";

    /**
     * Reachable only through InstanceHolder, so it runs once per process. Installing a default
     * QNConfig here means getConfig normally returns this shared instance rather than a fresh,
     * unsaved one.
     */
    private QNBleApi(Context context) {
        appContext = context.getApplicationContext();
        handler = new WeakHandler(context.getApplicationContext());
        cacheStore = CacheStore.getInstance(context.getApplicationContext());
        // Every connect path and the scan read the weight unit, height unit and GPS flags from
        // this holder.
        ConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * The first call creates the instance from the given context's application context; later
     * calls return that same instance and ignore their context.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.ensureInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * The lint warning is suppressed because the static instance holds a Context; the constructor
     * keeps only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static QNBleApi instance;

        private static void ensureInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Handler() with no arguments binds to the Looper of the thread that builds it, so the
     * singleton has to be created on a thread with a Looper, and the delayed disconnect result
     * runs on that thread.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public WeakHandler(Context context) {
            super();
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The context is held only weakly, so a null here means it was collected and the
            // message is dropped.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
        }
    }

    /**
     * 初始化，在后台读取初始化文件
     *
     * @param appId         appId
     * @param firstDataFile 初始化文件路径
     */
    public void initSdk(@NonNull String appId, @NonNull String firstDataFile, @NonNull QNResultCallback initCallback) {
        // Checks run in order callback, appId, path and BLE support; each failure except the first
        // reports through the callback and stops. On success the appId is stored and InitTask
        // reads the file, and the final result reaches the callback from that task through
        // initFromFile and decodeFileData. registerBroadcastReceivers runs on every path that gets
        // past the checks, even when starting the task throws.
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // Stored before the task starts because decodeFileData compares the file's appId with this
        // field, ignoring case.
        this.appId = appId;
        // This overload also publishes the appId to BleScaleData through its static field.
        BleScaleData.NOW_APP_ID = appId;
        try {
            this.initCallback = initCallback;
            // The path becomes strings[0] in InitTask.runInBackground, which skips empty paths.
            new InitTask(this).execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerBroadcastReceivers();
    }

    /**
     * Bridges initSdk to initFromFile through AsyncTaskBase, which keeps the QNBleApi passed to
     * its constructor and hands it back to each hook, so the task itself holds no other state.
     */
    private static class InitTask extends AsyncTaskBase<QNBleApi, String, Void> {

        public InitTask(QNBleApi context) {
            super(context);
        }

        @Override
        protected Void runInBackground(QNBleApi context, String... strings) {
            // An empty path or a callback already cleared only writes a log, and no result is
            // reported to anyone.
            if (!TextUtils.isEmpty(strings[0]) && context.initCallback != null) {
                context.initFromFile(strings[0], false, context.initCallback);
            } else {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + strings[0]);
            }
            return null;
        }

        @Override
        protected void onFinished(QNBleApi context) {

        }

        @Override
        protected void clearCallback(QNBleApi context, Void aVoid) {
            context.initCallback = null;
        }
    }

    /**
     * 初始化，在后台读取uri指向的初始化文件
     *
     * @param appId         appId
     * @param firstDataFile 初始化文件uri
     */
    public void initSdk(@NonNull String appId, @NonNull URI firstDataFile, @NonNull QNResultCallback initCallback) {
        // Same flow as the path overload, but the URI is first turned into an absolute file path.
        // It must be a file URI: new File(URI) throws IllegalArgumentException for other schemes
        // or relative URIs, and that exception is reported as ERROR_ILLEGAL_ARGUMENT.
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        this.appId = appId;
        try {
            // A URI whose path is already absolute is returned unchanged by getAbsolutePath; the
            // result is used like the string path of the first overload.
            String path = new File(firstDataFile).getAbsolutePath();
            this.initCallback = initCallback;
            new InitTask(this).execute(path);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerBroadcastReceivers();
    }

    /**
     * 初始化，直接使用初始化文件的内容
     *
     * @param appId         appId
     * @param firstDataFile 初始化文件内容
     * @param isLocalFile   未使用
     */
    public void initSdk(String appId, String firstDataFile, boolean isLocalFile, QNResultCallback initCallback) {
        // Works on the init file's content directly and runs synchronously on the caller's thread,
        // so the result is reported before this method returns. It never contacts the server, and
        // isLocalFile is not read. packageNames is not refilled here, so checkAppId inside
        // verifyPackage uses the list from an earlier decodeFileData, which is empty when there
        // was none.
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // TextUtils.isEmpty treats both null and "" as missing, so empty content is rejected the
        // same way as null.
        if (TextUtils.isEmpty(firstDataFile)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        this.appId = appId;
        this.initCallback = initCallback;
        // The regex \n removes every line break, so content copied with wrapped lines still
        // unpacks; trim then drops spaces at both ends.
        firstDataFile = firstDataFile.replaceAll("\\n", "").trim();
        String unpack_str = YLPacker.unpack(firstDataFile);
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "decodeFileData：" + unpack_str);

        // A null from the parser means the unpacked text was not a valid init file, which is
        // reported as ERROR_INIT_FILE.
        FileData fileData = FileDataParser.parse(unpack_str);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "decodeFileData--解析出来的数据异常：" + unpack_str);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The appId given by the caller must match the one inside the file, ignoring case.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "decodeFileData--APPID异常：" + fileData.getAppId());
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //用于验证是否存在包名
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            // Reached only when the file lists package names and the raw comma-separated string
            // does not contain this app's package name as a substring.
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "decodeFileData--包名异常：");
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // From here on SdkSettings holds this file's data, and verifyPackage decides sdkReady from
        // it.
        SdkSettings.setFileData(fileData);

        verifyPackage(initCallback);
        registerBroadcastReceivers();
    }

    /**
     * 启动蓝牙设备扫描,回调在{@link QNBleDeviceDiscoveryListener#onStartScan()}
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        // The callback is checked first because every later failure is reported through it. The
        // scan also needs sdkReady and a discovery listener set through
        // setBleDeviceDiscoveryListener, and checkBle must pass. An OK result only means the scan
        // was requested; onStartScan and each found device arrive later through DiscoveryReceiver.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Both fields are tested because setBleDeviceDiscoveryListener(null) clears the receiver
        // but keeps the old listener.
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        // 检查蓝牙设备
        if (!checkBle(callback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        // GPS checking is skipped when the config asks for it, and always in Android 12 mode,
        // matching the rule in checkBle; the enhanced advertisement is started before scanning
        // when the config enables it.
        boolean notCheckGPS = false;
        QNConfig config = ConfigHolder.getInstance().getConfig();
        if (config != null) {
            notCheckGPS = config.isNotCheckGPS();
            if (config.isEnhanceBleBroadcast()) {
                startAdvertise(config);
            }
        }
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            notCheckGPS = true;
        }
        // The flag is handed to the scan service so that it applies the same location rule that
        // checkBle used.
        BleScanService.startScan(appContext, SCAN_ID, notCheckGPS);
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "startBleDeviceDiscovery--开始蓝牙扫描");
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 设置设备发现的监听,回调在{@link QNBleDeviceDiscoveryListener#onScan(QNBleDevice)}，传入null时停止扫描并注销监听
     *
     * @param discoveryListener 扫描监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener discoveryListener) {
        // Passing null stops the scan and unregisters the receiver, so discovery stops even while
        // startBleDeviceDiscovery is not running. A new listener replaces the old receiver rather
        // than adding a second one, so each device event reaches exactly one listener.
        if (discoveryListener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }
        // The old receiver is unregistered before the new one is created; without this both would
        // get every scan event.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.discoveryListener = discoveryListener;
        // The receiver gets the shared handler and the app context together with the listener.
        discoveryReceiver = new DiscoveryReceiver(discoveryListener, handler, appContext);
        IntentFilter intent = new IntentFilter();
        intent.addAction("action_device_appear");
        intent.addAction("action_start_scan");
        intent.addAction("action_stop_scan");
        intent.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, intent);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * 设置围度尺的监听
     *
     * @param listener 围度尺监听
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        // One receiver is registered and kept with its ruler; a later call only swaps the listener.
        if (rulerReceiver == null) {
            // Registered with the app context on first use and kept for the life of the singleton.
            rulerReceiver = new RulerReceiver();
            rulerReceiver.register(appContext);
        }
        // A null listener is passed on as is; the receiver stays registered and connectRulerDevice
        // still finds it.
        rulerReceiver.setListener(listener);
    }

    /**
     * 停止扫描设备
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // The enhanced advertisement is stopped first whenever the config enables it. For a
        // current device of type 120, 121, 123 or 124 with a discovery listener set, only
        // onStopScan is called and the method returns, leaving the scan service running. The
        // callback then reports lastStatus unchanged, which may be an error left by an earlier
        // call rather than OK.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "进入stopBleDeviceDiscovery");

        QNConfig config = ConfigHolder.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            stopAdvertise();
        }

        if (currentDevice != null && discoveryListener != null
                && (currentDevice.getDeviceType() == 124
                || currentDevice.getDeviceType() == 121
                || currentDevice.getDeviceType() == 120
                || currentDevice.getDeviceType() == 123)) {
            discoveryListener.onStopScan();
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "是广播秤 return");
            return;
        }

        // With no discovery receiver there is no scan to stop, yet the callback below still runs.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }

        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "stopBleDeviceDiscovery--callback==null");
            return;
        }

        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 连接蓝牙设备，qnUser为null时使用默认用户
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser qnUser, @NonNull QNResultCallback callback) {
        // The callback is checked first, then sdkReady, then the device and its mac. A missing
        // user is replaced by a built default. Data listeners, BLE state, gender, algorithm and
        // device type follow. currentDevice and currentUser are set before the algorithm and
        // device-type checks, so a call that fails there still leaves the new device as current.
        // An OK result means a connection service was started; the link state arrives later
        // through ConnectionReceiver.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }


        // The default user is built with the current date minus 30 years as birthday, height 170
        // and gender male, without the checks of buildUser.
        if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--qnUser==null,构建默认user");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            qnUser = new QNUser().build("123456789", 170, "male", calendar.getTime(), 0,
                    UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "构建用户:" + qnUser);
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBle(callback)) {
            return;
        }
        // toBleUser returning null is treated as a bad gender, matching what buildUser enforces.
        BleUser user = qnUser.toBleUser(qnUser, device.isUserScale());
        if (user == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        currentDevice = device;
        currentUser = qnUser;

        // Each receiver gets the new device and user so that later events are matched to this
        // connection.
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(qnUser);
        }
        // 设置秤的本地单位
        QNConfig config = ConfigHolder.getInstance().getConfig();
        // With no config the weight unit falls back to kilograms; the QNUnit code is mapped to the
        // BLE unit before being stored.
        int unit = UnitConverter.toBleUnit(config == null ? WEIGHT_UNIT_KG : config.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        if (config != null) {
            // Centimetres map to 1 and feet-inches to 2; any other height unit leaves the earlier
            // value in the shared scale config.
            if (config.getHeightUnit() == HEIGHT_UNIT_CM) {
                bleScaleConfig.setHeightUnit(1);
            } else if (HEIGHT_UNIT_FT_IN == config.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }

        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale scale = new BleScale();
        // 计算匹配算法
        int algorithm = BodyAlgorithm.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        // matchAlgorithm returns -1 for an unsupported shape and goal pair, which is refused. A
        // result of 0 or 10 is replaced by the device default. A valid selfhood then overrides
        // that, and a device default of 1 overrides everything. Example: default 4 and match 0
        // gives 4; a valid selfhood of 2 turns it into 2; with a device default of 1 the result is
        // always 1.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        // 设备默认算法为1时始终使用算法1
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "传入的用户信息 " + qnUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "fmf: " + SdkSettings.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--使用算法:" + algorithm);
        scale.setAlgorithm(algorithm);
        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--秤类型:" + device.getDeviceType());

        // Type 120 devices not in one-to-one mode get 121 or 120 by their broadcast flag; any
        // one-to-one device gets 124; otherwise WiFi support gives 130 and the rest 100. The
        // branches for type 140, type 160 and the default path later replace this with
        // device.getScaleCategory().
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isWsBroadcastScale()) {
                scale.setScaleCategory(121);
            } else {
                scale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            scale.setScaleCategory(124);
        } else if (device.isSupportWifi()) {
            scale.setScaleCategory(130);
        } else {
            scale.setScaleCategory(100);
        }
        // Type 120 and one-to-one devices are served by the broadcast service rather than a GATT
        // connection; the GPS rule is the same as in startBleDeviceDiscovery.
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            boolean notCheckGPS = false;
            QNConfig curConfig = ConfigHolder.getInstance().getConfig();
            if (curConfig != null) {
                notCheckGPS = curConfig.isNotCheckGPS();
                if (curConfig.isEnhanceBleBroadcast()) {
                    startAdvertise(curConfig);
                }
                // Sets the shared config's duration to 0 before the service starts; the change
                // stays in ConfigHolder after this call.
                curConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)) {
                notCheckGPS = true;
            }
            ScaleBroadcastService.start(appContext, scale, user, notCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启蓝牙广播秤连接服务");

        } else {
            // Type 140 covers user-managed scales. WiFi data is added only when
            // connectDeviceSetWiFi stored a config on the connection receiver, and the OTA url and
            // encryption come from the defaults of a new QNUserScaleConfig.
            if (device.getDeviceType() == 140) {
                // 使用connectDeviceSetWiFi中设置的WiFi配置
                QNWiFiConfig wifiConfig = connectionReceiver != null ? connectionReceiver.getWiFiConfig() : null;
                if (wifiConfig != null) {
                    QNUserScaleConfig userScaleConfig = new QNUserScaleConfig();
                    WSPWiFIInfo info = new WSPWiFIInfo();
                    info.setWifiName(wifiConfig.getSsid());
                    info.setWifiPassword(wifiConfig.getPwd());
                    info.setServerUrl(wifiConfig.getServeUrl());
                    info.setFotaUrl(userScaleConfig.getOtaUrl());
                    info.setEncryptionKey(userScaleConfig.getEncryption());
                    scale.setWspWiFIInfo(info);
                }
                // The device's own category replaces the one chosen above. The user is forced into
                // visitor mode with info sync, because this path has no slot index or secret.
                scale.setScaleCategory(device.getScaleCategory());
                scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
                // convertAlgorithm maps the chosen algorithm and the user's athlete type to the
                // value the user-scale protocol expects; eight-electrode devices then always get
                // 7.
                user.setAlgorithm(BodyAlgorithm.convertAlgorithm(user.getAthleteType(), algorithm));
                user.setNeedSyncUserInfo(true);
                user.setVisitorMode(true);
                scale.setUseResistanceEncrypt(device.isSupportEncryptRes());
                if (device.isSupportEightElectrodes()) {
                    scale.setSupportWSPEight(true);
                    user.setAlgorithm(7);
                }
                // VA scales are checked before the old and new WSP families. A type 140 device in
                // none of the three is refused after currentDevice has already been set.
                if (device.isVaScale()) {
                    scale.setSupportVisitorResistanceAdjust(true);
                    user.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                    scale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                    scale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                    ScaleVAManagerService.getInstance(appContext).startConnect(appContext, scale, user);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启va蓝牙体脂秤连接服务");

                } else if (device.isOldWspScale()) {
                    scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleWspBleService.start(appContext, scale, user);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启wsp蓝牙体脂秤连接服务");
                } else if (device.isNewWspScale()) {
                    scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                    scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                    ScaleNewWspService.start(appContext, scale, user);
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--连接不支持的设备!");
                    lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            } else if (device.isThirdPartyScale()) {
                try {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
                } catch (Exception e) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--乐福秤连接服务不存在");
                }
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            } else if (device.getDeviceType() == 160) {
                scale.setScaleCategory(device.getScaleCategory());
                HeightScaleBleService.start(appContext, scale, user);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启身高一体机连接服务");
            } else {
                scale.setScaleCategory(device.getScaleCategory());
                // Category 127 forces algorithm 7 on both the scale and the user, replacing the
                // value chosen above.
                if (device.getScaleCategory() == 127) {
                    scale.setAlgorithm(7);
                    user.setAlgorithm(7);
                }
                // Every device not caught by an earlier branch goes to the generic scale BLE
                // service.
                ScaleBleService.start(appContext, scale, user);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--开启蓝牙体脂秤连接服务");
            }
        }

        // Reached only after a service was started; failures after this point come through the
        // connection listener.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接wsp双模秤
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {
        // Accepts only type 140 devices with a non-null QNWspConfig. Unless in visitor mode,
        // change and register may not both be set. An OTA config needs an OTA listener. Without a
        // current user a placeholder with slot -1 is used, only for WiFi setup. The slot and WiFi
        // checks come after currentDevice and the receivers are updated, so those failures still
        // leave this device as current. Unlike connectDevice, the height unit is not written to
        // the scale config.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The status here is local, so lastStatus keeps its previous value for this failure.
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }
        // Visitor mode ignores the change and register flags, so both may be set without error.
        if (!config.isVisitor()) {
            if (config.isChange() && config.isRegist()) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        QNBleOTAConfig otaConfig = config.getOtaConfig();
        // OTA progress is reported only through otaReceiver, so an OTA config without a listener
        // is refused.
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBle(callback)) {
            return;
        }
        BleUser user;
        QNUser qnUser = config.getCurUser();
        // With no user the placeholder has slot -1, key -1, today as birthday and no info sync,
        // and a QNUser is built from it so the algorithm step below still has shape and goal
        // values.
        if (qnUser == null) {
            user = new BleUser();
            user.setVisitorMode(false);
            user.setNeedSyncUserInfo(false);
            user.setUserIndex(-1);
            user.setUserKey(-1);
            user.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.initWithBleUser(user);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            user = qnUser.toBleUser(qnUser, device.isUserScale());
        }
        if (user == null) {
            QNLogUtils.logAndWrite("QNUser", "connectWspDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The scale-side switches come from the user (fat measurement, indicator) and from the
        // config (weight display, heart rate, BLE transfer).
        user.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
        user.setHideIndicator(!qnUser.isIndicateDis());
        user.setHideWeight(config.isHideWeight());
        user.setCloseHeartRate(config.isCloseHeartRate());
        user.setBleTransfer(config.isBleTransfer());
        // Coordinates are used only for bow devices and only when both are set. Valid pairs are
        // rewritten on the caller's config with formatCoordinate; one bad value refuses the call,
        // while a missing value only logs and the connection goes on.
        if (device.isSupportBow()) {
            String longitude = config.getLongitude();
            String latitude = config.getLatitude();
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                if (CoordinateCodec.isValidCoordinate(longitude) && CoordinateCodec.isValidCoordinate(latitude)) {
                    config.setLongitude(CoordinateCodec.formatCoordinate(longitude));
                    config.setLatitude(CoordinateCodec.formatCoordinate(latitude));
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            }
        }

        currentDevice = device;
        currentUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        // 设置秤的本地单位
        QNConfig curConfig = ConfigHolder.getInstance().getConfig();
        // The weight unit falls back to kilograms when there is no config; the height unit is not
        // set on this path.
        int unit = UnitConverter.toBleUnit(curConfig == null ? WEIGHT_UNIT_KG : curConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale scale = new BleScale();
        // 计算匹配算法
        int algorithm = BodyAlgorithm.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        // Same selection as in connectDevice: -1 is refused, 0 or 10 takes the device default, a
        // valid selfhood overrides, and a device default of 1 wins over all.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        // 设备默认算法为1时始终使用算法1
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "selfhood:" + qnUser.getSelfhood() + " fmf: " + SdkSettings.fmf);
        scale.setAlgorithm(algorithm);
        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        // The coordinates are copied after the possible reformatting above, so the scale gets the
        // formatted form.
        scale.setLongitude(config.getLongitude());
        scale.setLatitude(config.getLatitude());
        scale.setReadSN(config.isReadSN());
        scale.setDelayScreenOff(config.isDelayScreenOff());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        // OTA data and version are handed to the scale in a WspOTAInfo; the upgrade itself runs
        // inside the connection service.
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(otaInfo);
        }
        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--秤类型:" + device.getDeviceType());
        scale.setScaleCategory(device.getScaleCategory());
        // Stores the protocol value from convertAlgorithm, while the scale keeps the plain
        // algorithm; eight-electrode devices override the user value with 7 below.
        user.setAlgorithm(BodyAlgorithm.convertAlgorithm(user.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + user.getAlgorithm());

        if (device.isSupportEightElectrodes()) {
            scale.setSupportWSPEight(true);
            user.setAlgorithm(7);
        }

        // Slots listed in the config are handed to the shared delete config before the service
        // starts; with an empty list that config is not touched.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> deleteUserList = new ArrayList<>();
            for (Integer index : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                deleteUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUserList);
        }
        // Three modes exist for a supplied user. Visitor mode syncs user info. Register sets slot
        // -1 and needs a secret from 1 to 9999. Otherwise the slot must be 1 to 8, and the change
        // flag also syncs user info. Example: slot 9 is refused with ERROR_WSP_USER_INDEX, and
        // secret 0 is refused with ERROR_WSP_USER_SECRET.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                user.setVisitorMode(true);
                user.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                user.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else if (!user.isVisitorMode()) {
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (config.isChange()) {
                    user.setNeedSyncUserInfo(true);
                }
            }
        }
        // WiFi setup needs an SSID, a server url or a data url, an OTA url and an encryption key
        // of exactly 16 characters. When the server url is empty the data url is copied into the
        // caller's WiFi config. Example: a 15-character key is refused with
        // ERROR_ILLEGAL_ARGUMENT.
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-dataUrl和ServeUrl 均为空");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else {
                    if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-将dataUrl赋值给ServeUrl");
                        config.getWifiConfig().setServeUrl(config.getDataUrl());
                    }
                    if (TextUtils.isEmpty(config.getOtaUrl())) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-otaUrl 为空");
                        CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    } else {
                        if (TextUtils.isEmpty(config.getEncryption())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-encryption 为空");
                            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                            callback.onResult(status.getCode(), status.getMsg());
                            return;
                        } else {
                            if (config.getEncryption().length() != 16) {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                callback.onResult(status.getCode(), status.getMsg());
                                return;
                            }
                            // Kept in the wifiInfo field as well as handed to the scale.
                            wifiInfo = new WSPWiFIInfo();
                            wifiInfo.setEncryptionKey(config.getEncryption());
                            wifiInfo.setFotaUrl(config.getOtaUrl());
                            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
                            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
                            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-设置的WiFi信息为：" + wifiInfo);
                            scale.setWspWiFIInfo(wifiInfo);
                        }
                    }
                }
            }
        } else {
            // Without a WiFi config the scale gets no network setup, and the connection goes on as
            // a plain BLE session.
            scale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice-配网信息为空");
        }
        // Only the old and new WSP families are served here; VA scales must use
        // connectUserScaleDevice.
        if (device.isOldWspScale()) {
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(appContext, scale, user);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");

        } else if (device.isNewWspScale()) {
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleNewWspService.start(appContext, scale, user);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务");
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--连接不支持的设备!");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 连接蓝牙用户管理秤（va、旧版wsp和新版wsp）
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, QNResultCallback callback) {
        // Handles VA, old WSP and new WSP user scales, all of type 140, with checks close to those
        // of connectWspDevice. It differs in four ways: slots missing from the config's user list
        // are deleted, the server url has no data-url fallback, secret and slot errors use
        // ERROR_USER_SECRET and ERROR_USER_INDEX, and a VA or WSP custom config is attached to the
        // user. currentDevice is set before the slot and WiFi checks.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }
        // The change and register flags are mutually exclusive except in visitor mode, as in
        // connectWspDevice.
        if (!config.isVisitor()) {
            if (config.isChange() && config.isRegist()) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBle(callback)) {
            return;
        }
        BleUser user;
        QNUser qnUser = config.getCurUser();
        // The placeholder user (slot -1, key -1, birthday now, no sync) lets WiFi setup run
        // without a real user.
        if (qnUser == null) {
            user = new BleUser();
            user.setVisitorMode(false);
            user.setNeedSyncUserInfo(false);
            user.setUserIndex(-1);
            user.setUserKey(-1);
            user.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.initWithBleUser(user);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            user = qnUser.toBleUser(qnUser, device.isUserScale());
        }
        if (user == null) {
            QNLogUtils.logAndWrite("QNUser", "connectUserScaleDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        currentDevice = device;
        currentUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        // 设置秤的本地单位
        QNConfig curConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitConverter.toBleUnit(curConfig == null ? WEIGHT_UNIT_KG : curConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        // The algorithm is chosen as in connectDevice: -1 refused, 0 or 10 gives the device
        // default, a valid selfhood overrides it, and a device default of 1 always wins.
        BleScale scale = new BleScale();
        // 计算匹配算法
        int algorithm = BodyAlgorithm.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        // 设备默认算法为1时始终使用算法1
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "传入的用户信息 " + qnUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "fmf: " + SdkSettings.fmf);
        scale.setAlgorithm(algorithm);
        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        scale.setDelayScreenOff(config.isDelayScreenOff());
        scale.setReadSN(config.isReadSN());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(otaInfo);
        }
        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        scale.setScaleCategory(device.getScaleCategory());
        // The user receives the protocol algorithm from convertAlgorithm; eight-electrode devices
        // get 7 right after.
        user.setAlgorithm(BodyAlgorithm.convertAlgorithm(user.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + user.getAlgorithm());

        if (device.isSupportEightElectrodes()) {
            scale.setSupportWSPEight(true);
            user.setAlgorithm(7);
        }

        // 删除1-8中未在已注册用户列表里的坑位
        if (config.getUserlist() != null) {
            // Every slot from 1 to 8 that no user in the list occupies is queued for deletion.
            // Example: users in slots 2 and 5 lead to deleting slots 1, 3, 4, 6, 7 and 8. An empty
            // but non-null list queues all eight.
            List<Integer> indexList = new ArrayList<>();
            for (QNUser registeredUser : config.getUserlist()) {
                indexList.add(registeredUser.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "当前已注册用户坑位" + registeredUser.getIndex());
            }
            List<Integer> deleteIndexList = new ArrayList<>();
            for (Integer index : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)) {
                if (!indexList.contains(index)) {
                    deleteIndexList.add(index);
                }
            }
            List<VisitUser> deleteUserList = new ArrayList<>();
            for (Integer index : deleteIndexList) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                deleteUserList.add(visitUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "当前需删除的用户坑位" + index);
            }
            // The slots computed from the user list are handed to the shared delete config here.
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUserList);
        }
        // A non-empty explicit delete list is handed over afterwards, so setDeleteUser is called a
        // second time with only those slots.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> deleteUserList = new ArrayList<>();
            for (Integer index : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                deleteUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUserList);
        }
        // Visitor mode syncs user info; register needs a secret from 1 to 9999; otherwise the slot
        // must be 1 to 8. Example: slot 0 is refused with ERROR_USER_INDEX.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                user.setVisitorMode(true);
                user.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                user.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else if (!user.isVisitorMode()) {
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                    CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (config.isChange()) {
                    user.setNeedSyncUserInfo(true);
                }
            }
        }
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // Unlike connectWspDevice there is no data-url fallback, so the WiFi config must
                // carry a server url itself.
                if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-dataUrl 为空");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else {
                    if (TextUtils.isEmpty(config.getOtaUrl())) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-otaUrl 为空");
                        CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    } else {
                        if (TextUtils.isEmpty(config.getEncryption())) {
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-encryption 为空");
                            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                            callback.onResult(status.getCode(), status.getMsg());
                            return;
                        } else {
                            // The key length is counted in Java chars; exactly 16 is required.
                            if (config.getEncryption().length() != 16) {
                                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                callback.onResult(status.getCode(), status.getMsg());
                                return;
                            }
                            wifiInfo = new WSPWiFIInfo();
                            wifiInfo.setEncryptionKey(config.getEncryption());
                            wifiInfo.setFotaUrl(config.getOtaUrl());
                            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
                            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
                            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
                            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
                            scale.setWspWiFIInfo(wifiInfo);
                        }
                    }
                }
            }
        } else {
            scale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice-配网信息为空");
        }
        // Resistance encryption follows the device's own support flag on both the VA and WSP
        // paths.
        scale.setUseResistanceEncrypt(device.isSupportEncryptRes());
        // VA scales get a custom config built from the fat, long-validity and baby flags, and a
        // fat grade from the area: Asia gives 1, any other area gives 2.
        if (device.isVaScale()) {
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(config.isLongTimeValid());
            vaCustomConfig.setBabyMeasure(config.isBabyCarryingModel());
            user.setVaCustomConfig(vaCustomConfig);

            if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                user.setFatGrade(2);
            } else {
                user.setFatGrade(1);
            }

            // Body-age adjustment is requested by the user and allowed by the device separately,
            // and both values are passed on.
            user.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
            scale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            scale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            scale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, scale, user);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            // The WSP custom config carries only the fat and long-validity flags, since the baby
            // mode is set only on the VA path.
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(config.isLongTimeValid());
            user.setWspCustomConfig(wspCustomConfig);
            // A type 140 device that is neither VA nor one of the WSP families is refused after
            // currentDevice was set.
            if (device.isOldWspScale()) {
                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(appContext, scale, user);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(appContext, scale, user);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--连接不支持的设备!");
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * 按mac断开连接，延迟200ms回调
     *
     * @param mac 设备mac
     */
    private void disconnectMac(String mac, QNResultCallback callback) {
        // A mac is matched in this order: kitchen scale first, then ruler, then the current scale.
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            // Kitchen scales are stopped through their manager; the branch does not require
            // currentDevice.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else if (rulerReceiver != null && rulerReceiver.getDevice() != null && mac.equals(rulerReceiver.getDevice().getMac())) {
            // The ruler runs in its own tape service, which is stopped independently of any scale.
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(appContext);
        } else {
            // With no current device the result is OK at once, without the 200 ms delay used
            // below.
            if (currentDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--还没有设置连接设备就调用断开连接");
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // A mac that is neither the kitchen scale, the ruler nor the current device is
            // refused, and no service is stopped.
            if (!mac.equals(currentDevice.getMac())) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            }
            // The stop call mirrors the connect path. Broadcast type 120 stops the broadcast
            // service; type 140 stops VA, old WSP or new WSP by family; type 160 stops the height
            // service. Every other device, including one-to-one type 120, stops the generic,
            // broadcast and kitchen services together.
            if (currentDevice.getDeviceType() == 120 && !currentDevice.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            } else if (currentDevice.getDeviceType() == 140) {
                if (currentDevice.isVaScale()) {
                    ScaleVAManagerService.getInstance(appContext).stopConnect();
                } else if (currentDevice.isOldWspScale()) {
                    ScaleWspBleService.stop(appContext);
                } else if (currentDevice.isNewWspScale()) {
                    ScaleNewWspService.stop(appContext);
                }
            } else if (currentDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice方法调用");
        // The result is posted 200 ms later on the handler's thread for every matched branch. Even
        // after a kitchen or ruler disconnect the runnable clears currentDevice, while currentUser
        // is kept.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDevice = null;
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200L);
    }


    /**
     * 断开连接，仅可断开当前连接的设备
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback callback) {
        // Requires the callback, sdkReady and a non-empty mac, then hands the work to
        // disconnectMac, whose result arrives after a 200 ms delay.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "设置断开的设备mac为Null");
            return;
        }
        disconnectMac(mac, callback);

    }

    /**
     * Variant taking the device, which needs the callback, sdkReady and a non-null device; only
     * its mac is passed on to disconnectMac.
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        disconnectMac(device.getMac(), callback);

    }

    /**
     * 监听蓝牙连接状态
     *
     * @param connectionChangeListener 回调在{@link QNBleConnectionChangeListener#onConnecting()}
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener connectionChangeListener) {
        // The listener is stored only when BLE is supported, the SDK is ready and the listener is
        // not null; none of these cases reports an error. It attaches to the connection receiver
        // created during initSdk and refreshes its device, so calling this after connecting still
        // reports the current device.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        // Null is ignored, so this method cannot detach a connection listener once set.
        if (connectionChangeListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleConnectionChangeListener--listener==null");
            return;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleConnectionChangeListener--设置连接状态监听");

        if (connectionReceiver != null) {
            connectionReceiver.setListener(connectionChangeListener);
            connectionReceiver.setDevice(currentDevice);
        }
    }


    /**
     * 蓝牙状态的监听，检查手机是否支持蓝牙BLE以及蓝牙权限
     *
     * @param stateListener 状态监听，传入null时注销
     */
    public void setBleStateListener(QNBleStateListener stateListener) {
        // A phone without BLE or without Bluetooth permission gets Unsupported or Unauthiorized at
        // once and no receiver is registered. Because these checks come first, passing null on
        // such a phone does not unregister an existing receiver. Otherwise null unregisters the
        // system receiver, and a listener reuses or creates one.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }

        if (!BleUtils.hasBlePermission(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleStateListener--手机未打开蓝牙权限");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        // The system receiver was registered on the app context, so it is unregistered there
        // rather than through LocalBroadcastManager.
        if (stateListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        // Before initSdk, or after null cleared it, the system receiver is registered here.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
        // A receiver already created by initSdk only gets its listener replaced, so it is never
        // registered twice.
        bluetoothStateReceiver.setListener(stateListener);
    }

    /**
     * 设置实时的数据监听
     */
    public void setDataListener(QNScaleDataListener dataListener) {
        // Two receivers share the listener: one for weight, measurement, stored and battery data,
        // and one for user-scale events. They are built with the current device and user, so
        // setting a listener after connecting still matches events. This must be called before any
        // connect method or buildProtocolHandler, which refuse while either receiver is missing.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        // Null unregisters and clears both receivers, after which connects fail with
        // ERROR_MISS_DATA_LISTENER.
        if (dataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "setDataListener--设置蓝牙数据监听");
        // The receivers of an earlier listener are unregistered, so each event reaches one listener.
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
        }
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        }
        // Both receivers also listen to connection state, so each sees connects and disconnects on
        // its own.
        dataReceiver = new DataEventReceiver(currentDevice, currentUser, dataListener);
        registerDataReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "setDataListener--设置秤事件监听");
        scaleReceiver = new ScaleEventReceiver(currentDevice, currentUser, dataListener);
        registerScaleReceivers();
    }

    /**
     * Sets the listener for kitchen scales, which connectBleKitchenDevice requires. The receiver
     * takes food scale data, connection state and error broadcasts; null unregisters it and clears
     * the field.
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "setKitchenDataListener--设置蓝牙数据监听");
        // The kitchen device is not passed here; connectBleKitchenDevice sets it on the receiver
        // later.
        kitchenReceiver = new KitchenEventReceiver(listener);
        IntentFilter intent = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intent.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intent.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, intent);
    }

    /**
     * 设置ota升级监听
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        // The receiver takes OTA start, upgrading, completed, failed, progress and error
        // broadcasts. Null unregisters it, after which connects carrying an OTA config are
        // refused.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "setQNBleOTAListener--设置蓝牙数据监听");
        // The device is set on this receiver later, by connectWspDevice or connectUserScaleDevice.
        otaReceiver = new OtaEventReceiver(listener);
        IntentFilter intent = new IntentFilter("action_ota_start");
        intent.addAction("action_ota_upgrading");
        intent.addAction("action_ota_completed");
        intent.addAction("action_ota_failed");
        intent.addAction("action_ota_progress");
        intent.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, intent);
    }

    /**
     * 获取当前的配置项,没有配置时返回新的默认配置
     *
     * @return 配置项
     */
    public QNConfig getConfig() {
        // Returns the shared instance, so changes to it apply to later scans and connects. The
        // fallback instance built when the holder is empty is not stored, so changes to it have no
        // effect.
        QNConfig config = ConfigHolder.getInstance().getConfig();
        if (config == null) {
            config = new QNConfig();
        }
        return config;
    }

    /**
     * 将数值转为指定单位的字符串
     * <p>
     * 请使用 {@link QNBleApi#convertWeight(double, int)}
     *
     * @param value      初始数值
     * @param targetUnit 目标单位
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double value, int targetUnit) {
        // The QNUnit code is mapped to the BLE unit first, and WeightConverter then builds the
        // text.
        return WeightConverter.formatWeight(value, UnitConverter.toBleUnit(targetUnit));
    }

    /**
     * 将数值转为指定单位的数值
     *
     * @param value      初始数值
     * @param targetUnit 目标单位
     */
    public double convertWeight(double value, int targetUnit) {
        // Same unit mapping as above, but the numeric value is returned instead of text.
        return WeightConverter.convertWeight(value, UnitConverter.toBleUnit(targetUnit));
    }

    /**
     * 构造用户信息
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay,
                            @NonNull QNResultCallback callback) {
        // This and the shorter overloads below all reach the full buildUser, filling athlete type
        // 0, SHAPE_NONE, GOAL_NONE, clothes weight 0.0, slot 0, secret 0 and no indicate config
        // where the caller gives none.
        return buildUser(userId, height, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, callback);
    }

    /**
     * 构造用户信息
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType,
                            @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, callback);
    }

    /**
     * 构造用户信息
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, 0, userShape, userGoal, 0.0, 0, 0, callback);
    }

    /**
     * 构造用户信息
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback
    ) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0.0, 0, 0, callback);
    }

    /**
     * 构造用户信息
     *
     * @param clothesWeight 衣物重量，小于0时构造失败
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight, 0, 0, callback);
    }

    /**
     * 构造用户信息
     *
     * @param index  用户管理秤坑位，小于0时构造失败
     * @param secret 用户管理秤secret，小于0时构造失败
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, @NonNull QNResultCallback callback
    ) {
        // The only overload with slot and secret but no indicate config; it passes null for that
        // config.
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight, index, secret, null, callback);
    }

    /**
     * 校验参数并构造用户信息
     *
     * @param userId         用户id
     * @param height         用户身高
     * @param gender         用户性别，male或female
     * @param birthDay       生日
     * @param athleteType    适用模式 0-普通人；1-运动员模式
     * @param userShape      用户体型
     * @param userGoal       用户目标
     * @param clothesWeight  衣物重量，小于0时构造失败
     * @param index          用户管理秤坑位，小于0时构造失败
     * @param secret         用户管理秤secret，小于0时构造失败
     * @param indicateConfig 提示配置 {@link QNIndicateConfig}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType,
                            @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret,
                            QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback
    ) {
        // Checks run in a fixed order, and the first failure reports its code and returns null.
        // Height is not checked. Slot and secret only need to be 0 or more here; the ranges 1 to 8
        // and 1 to 9999 are enforced later by the user-scale connect methods. Example: slot 0
        // builds here but is refused by connectWspDevice for a non-visitor, non-register user.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--callback==null");
            return null;
        }
        // Building a user needs an initialised SDK even though no device is involved.
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female", matched with case.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (birthDay == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // A birthday that gives a negative age is refused, as is a null birthday above.
        if (DateUtils.getAge(birthDay) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthDay));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Only 0 and 1 are accepted as athlete types.
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The same matchAlgorithm check the connect methods run, so a user built here never fails
        // on shape and goal at connect time.
        if (BodyAlgorithm.matchAlgorithm(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Clothes weight may be 0 but not negative.
        if (clothesWeight < 0.0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (secret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Only here is OK reported; every path before it has already returned null.
        QNUser user = new QNUser().build(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "构建用户:" + user);
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return user;
    }

    /**
     * 构造蓝牙设备
     *
     * @param bluetoothDevice 必须项,蓝牙扫描回调
     * @param rssi            必须项,蓝牙扫描回调
     * @param scanRecord      必须项,蓝牙扫描回调
     * @return BleDevice
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        // The callback gets a result only on failure; a device built from the scan is returned
        // without an OK callback.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildDevice--callback==null");
            return null;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Null device or record is refused before any parsing.
        if (bluetoothDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // buildFromScan returns null when the advertisement is not recognised, and that is
        // reported as an illegal argument.
        QNBleDevice device = new QNBleDevice().buildFromScan(bluetoothDevice, rssi, scanRecord);
        if (device == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildDevice--广播数据异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        return device;
    }

    /**
     * 构造flutter使用的device
     *
     * @deprecated
     */
    @Deprecated
    public QNBleDevice buildFlutterDevice(String modeId, String mac) {
        // Builds a device from model id and mac alone, with no scan data and no init check.
        return new QNBleDevice().buildWithModel(modeId, mac);
    }

    /**
     * 构造蓝牙广播秤
     *
     * @param bluetoothDevice 必须项,蓝牙扫描回调
     * @param rssi            必须项,蓝牙扫描回调
     * @param scanRecord      必须项,蓝牙扫描回调
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        // Unlike buildDevice, the callback is not checked for null, and a result is reported on
        // success too. The record must belong to a recognised and supported scale, and only scale
        // type 120 or 121 yields a broadcast device.
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The raw record is parsed and wrapped with device and rssi so that the scale utilities
        // can classify it.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        // An unrecognised or unsupported record is refused before its type is looked at.
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScanRecordFilter.isSupported(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildBroadcastDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (type == 121 || type == 120) {
            QNBleBroadcastDevice device = new QNBleBroadcastDevice();
            device.buildData(appContext, scanResult);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildBroadcastDevice--不是广播秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

    }


    /**
     * 构造蓝牙厨房秤
     *
     * @param bluetoothDevice 必须项,蓝牙扫描回调
     * @param rssi            必须项,蓝牙扫描回调
     * @param scanRecord      必须项,蓝牙扫描回调
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        // Same classification as buildBroadcastDevice. Type 123 builds a kitchen device with false
        // and type 101 builds one with true; every other type is refused with ERROR_DEVICE_TYPE.
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScanRecordFilter.isSupported(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildKitchenDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        } else if (type == 123) {
            QNBleKitchenDevice device = new QNBleKitchenDevice();
            device.buildData(scanResult, false);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else if (type == 101) {
            QNBleKitchenDevice device = new QNBleKitchenDevice();
            device.buildData(scanResult, true);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return device;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

    }

    /**
     * 注册双模wifi设备，异步请求，已注册过的设备直接回调成功
     *
     * @param bleDevice 蓝牙设备
     * @param callback  注册结果的回调
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice bleDevice, @NonNull QNResultCallback callback) {
        // Only type 100 devices with WiFi support are registered. Type 140 is refused first with
        // its own log line, and any other type second. A mac already in registeredMacs gets OK at
        // once, without a request. Otherwise WifiRegisterTask receives the appId, mac and model id
        // together with the callback and the shared list.
        if (bleDevice.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }
        if (bleDevice.getDeviceType() != 100) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
            return;
        }
        if (bleDevice.isSupportWifi()) {
            // registeredMacs lives only in memory, so after a restart the first call sends a
            // request again.
            if (registeredMacs.size() > 0 && registeredMacs.contains(bleDevice.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            try {
                // The task receives registeredMacs itself; the result reaches the callback from
                // the task.
                new WifiRegisterTask(this, callback, registeredMacs).execute(appId, bleDevice.getMac(), bleDevice.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
        }
    }

    /**
     * 连接双模体脂秤并设置wifi
     *
     * @param bleDevice   蓝牙设备
     * @param user        使用者
     * @param config      wifi ssid 和密码
     * @param resultsCall 连接结果回调
     */
    public void connectDeviceSetWiFi(QNBleDevice bleDevice, QNUser user, QNWiFiConfig config, QNResultCallback resultsCall) {
        // For type 140, a config whose server url fails checkServerVail() is refused before
        // anything else is checked.
        if (bleDevice.getDeviceType() == 140 && !config.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            resultsCall.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + config.getServeUrl());
            return;
        }
        // The device must support WiFi whatever its type.
        if (!bleDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            resultsCall.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        // Password and SSID are checked by the config itself; either failure gives
        // ERROR_WIFI_PARAMS.
        if (!config.checkPWDVail() || !config.checkSSIDVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            resultsCall.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
            return;
        }
        // Stored on the connection receiver, where the type 140 branch of connectDevice reads it
        // back to build the WiFi information.
        connectionReceiver.setWiFiConfig(config);
        // connectDevice runs its own checks and reports through the same callback, so this method
        // reports only the WiFi checks itself.
        connectDevice(bleDevice, user, resultsCall);
    }


    /**
     * 监听日志的输出
     *
     * @param listener 日志监听
     */
    public void setLogListener(QNLogListener listener) {
        // Each call installs a new wrapper around the listener. A null listener is accepted and
        // then simply receives nothing.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {

            @Override
            public void onExternalLog(String log) {
                if (listener != null) {
                    listener.onLog(log);
                }
            }

            @Override
            public int maxFileSave() {
                return 1;
            }
        });
    }


    /**
     * Prepares the same scale and user as connectDevice, with the same checks, and updates
     * currentDevice, the data receivers and the unit config, but starts no service. It returns a
     * QNBleProtocolHandler that gets the scale, user, device, delegate and app context. Algorithm
     * selection has no device-default-1 override here, and the category is always the device's
     * own.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice bleDevice, QNUser curUser, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler---------------");
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (curUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // toBleUser returning null again means a bad gender.
        BleUser user = curUser.toBleUser(curUser, bleDevice.isUserScale());
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        currentDevice = bleDevice;
        currentUser = curUser;
        if (dataReceiver != null) {
            dataReceiver.setDevice(bleDevice);
            dataReceiver.setUser(curUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(bleDevice);
            scaleReceiver.setUser(curUser);
        }
        // 设置秤的本地单位
        QNConfig curConfig = ConfigHolder.getInstance().getConfig();
        int unit = UnitConverter.toBleUnit(curConfig == null ? WEIGHT_UNIT_KG : curConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unit);
        if (curConfig != null) {
            if (curConfig.getHeightUnit() == HEIGHT_UNIT_CM) {
                bleScaleConfig.setHeightUnit(1);
            } else if (HEIGHT_UNIT_FT_IN == curConfig.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }

        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);
        BleScale scale = new BleScale();

        // 计算匹配算法
        int algorithm = BodyAlgorithm.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
        // -1 is refused; 0 or 10 takes the device default; a valid selfhood overrides. Example:
        // default 3 and match 0 gives 3, and selfhood 5 gives 5.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = bleDevice.getDefaultAlgorithm();
        }
        if (curUser.isSelfhoodValid()) {
            algorithm = curUser.getSelfhood();
        }
        scale.setAlgorithm(algorithm);
        scale.setMac(bleDevice.getMac());
        scale.setScaleCategory(bleDevice.getScaleCategory());
        scale.setModelId(bleDevice.getModeId());
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        // OK has already been reported when the handler is built, so a failure inside its
        // constructor would not reach the callback.
        return new QNBleProtocolHandler(scale, user, bleDevice, delegate, appContext);
    }

    /**
     * 设置外部通知栏信息
     *
     * @param title 通知标题
     * @param desc  通知内容
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String desc, @NonNull QNResultCallback callback) {
        // Stores a notification title and text; these must be set after the SDK is ready.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setNotificationInfo--callback==null");
            return;
        }
        // Before init the callback gets lastStatus as it stands, which starts as
        // ERROR_NOT_INIT_SDK but may hold a later init error.
        if (!sdkReady) {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        notifyTitle = title;
        notifyContent = desc;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    // 根据体重进行体质推算，当前配置不支持时返回null
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date measureTime) {
        // Estimates body data from weight alone, without resistance. It returns null when the init
        // settings do not allow it. The user is converted without user-scale rules, and secAthlete
        // is 8 for the Asia area and 1 elsewhere; height, age, gender, athlete type and the
        // protein adjustment then feed initWithSecAthlete.
        if (!SdkSettings.isSupportPhysiqueCalculation()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureTime);
        int secAthlete = 1;
        if (areaType == QNAreaType.AreaTypeAsia.getCode()) {
            secAthlete = 8;
        }
        scaleData.initWithSecAthlete(secAthlete, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleData);
    }

    /**
     * 校验加密数据与传入的测量数据一致后生成秤数据，启用阻抗加密时不可用
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modelId, double weight, int resistance, int secResistance, int heartRate, String decryptResult, Date measureTime) {
        // Checks that the plain measurement matches the packed record from decryptResult and then
        // builds scale data from the plain values. It returns null when resistance encryption is
        // on, when unpacking fails, when JSON parsing fails, or when weight, time, model, heart
        // rate or resistances differ.
        if (SdkSettings.isResistanceEncrypt()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "启用阻抗加密时不能使用此方法!");
            return null;
        }
        QNScaleStoreData storeData = new QNScaleStoreData();
        // A null from unpack means the packed string could not be opened.
        String hData = YLPacker.unpack(decryptResult);
        if (hData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "hmac 不合法，无法进行解析");
            return null;
        }
        String mac = "";
        int category = 0;
        int userFlag = 0;
        try {
            // model_id, weight, measure_time, resistance_50 and resistance_500 are required and
            // throw JSONException when missing; heart_rate defaults to 0, while mac, category and
            // user_scale_flag are read only when present.
            JSONObject hMap = new JSONObject(hData);
            String hModel = hMap.getString("model_id");
            Double hWeight = hMap.getDouble("weight");
            Object hMeasureTime = hMap.get("measure_time");
            int hResistance = hMap.getInt("resistance_50");
            int hResistance500 = hMap.getInt("resistance_500");
            int hHeartRate = hMap.optInt("heart_rate");
            if (hMap.has("mac")) {
                mac = hMap.getString("mac");
            }
            if (hMap.has("category")) {
                category = hMap.getInt("category");
            }
            if (hMap.has("user_scale_flag")) {
                userFlag = hMap.getInt("user_scale_flag");
            }

            // Weights may differ by up to 0.5. Example: 70.3 against 70.0 passes, 70.6 against
            // 70.0 returns null.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            // 按加密数据中测量时间的格式生成比较用的时间
            String measure_time = "";
            // The comparison form follows the packed record. A string is compared with measureTime
            // formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone; a number is compared
            // with whole seconds. Example: getTime() of 5,999 ms gives "5".
            if (hMeasureTime instanceof String) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measure_time = formatter.format(measureTime);
            } else {
                measure_time = String.valueOf(measureTime.getTime() / 1000L);
            }

            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measure_time)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "上传时间不一致,measureTime=" + measure_time + ",hMeaureTime=" + hMeasureTime);
                return null;
            }

            // The model must be present and equal the given modelId with case.
            if (TextUtils.isEmpty(hModel) || !hModel.equals(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModel + "modeId： " + modelId);
                return null;
            }

            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so a difference above 0.5 means any difference; resistances
            // must match exactly. Example: 500 against 501 returns null.
            if (Math.abs(resistance - hResistance) > 0.5 || Math.abs(secResistance - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "阻抗不一致,secResistance=" + secResistance + ",hResistance_500=" + hResistance500);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }

        //生成device
        QNBleDevice device = new QNBleDevice().buildWithModel(modelId, mac);

        // The plain inputs are stored, which is safe only because they matched the packed record
        // above.
        storeData.setUser(user);
        storeData.setWeight(weight);
        // Inner values are derived as round(3 × sec − 1.5 × res) for 50 and round(1.5 × res − sec)
        // for 500, rounding halves up. Example: res 501 and sec 450 give 1350 − 751.5 = 598.5,
        // stored as 599, and 751.5 − 450 = 301.5, stored as 302.
        int innerResistance50 = new BigDecimal(String.valueOf((secResistance * 3) - (resistance * 1.5))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int innerResistance500 = new BigDecimal(String.valueOf((resistance * 1.5) + (secResistance * -1))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        storeData.setInnerResistance50(innerResistance50);
        storeData.setInnerResistance500(innerResistance500);
        storeData.setHeartRate(heartRate);
        storeData.setCategory(category);
        storeData.setMeasureTime(measureTime);
        storeData.setUserScaleFlag(userFlag);
        storeData.setDevice(device);

        // 返回缓存数据转换的秤数据
        return storeData.generateScaleData();

    }

    /**
     * 获取当前系统蓝牙状态，读取异常时返回Unknown
     *
     * @return 返回蓝牙状态
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        // Returns the ordinal of a QNBLEState value, so reordering that enum changes the ints
        // callers get. Support is checked first, then permission, then the adapter.
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }
        if (!BleUtils.hasBlePermission(appContext)) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        try {
            if (BleUtils.getBluetoothAdapter(appContext).isEnabled()) {
                return QNBLEState.PoweredOn.ordinal();
            } else {
                return QNBLEState.PoweredOff.ordinal();
            }
        } catch (Exception e) {
            // Any exception while reading the adapter, such as a missing adapter, gives Unknown.
            return QNBLEState.Unknown.ordinal();
        }
    }

    /**
     * Needs the callback, sdkReady, a device with a mac, a kitchen listener from
     * setKitchenDataListener and a passing checkBle. No user is involved. The device is stored in
     * kitchenDevice, which disconnectMac tests first.
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }
        kitchenDevice = device;
        kitchenReceiver.setDevice(device);
        BleScale scale = new BleScale();
        scale.setMac(device.getMac());
        // Kitchen connections always use category 101, whatever the device reports.
        scale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(appContext).startConnect(scale);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Stores the kitchen config in its manager directly, with no init check or validation.
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig kitchenConfig) {
        KitchenConfigManager.getInstance().setConfig(kitchenConfig);
    }

    /**
     * 恢复wsp秤的出厂设置
     *
     * @param callback 结果回调
     */
    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // Always asks the old WSP service for the reset, whatever currentDevice is; a false answer
        // is reported as ERROR_DEVICE_TYPE.
        boolean isOk = ScaleWspBleService.reset(appContext);
        if (isOk) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 切换 蓝牙va体脂秤连接的用户
     *
     * @param qnUser   要切换的用户
     * @param callback 结果回调
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback callback) {
        // Switches the user on a connected VA scale. It needs a current device and reuses the
        // algorithm rules of the connect methods, including the protocol conversion and the
        // override to 7 for eight electrodes. A false answer from the VA manager, including when
        // no VA session exists, gives ERROR_DEVICE_TYPE.
        if (currentDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        BleUser user = qnUser.toBleUser(qnUser, currentDevice.isUserScale());
        // 计算匹配算法
        int algorithm = BodyAlgorithm.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        // -1 is refused; 0 or 10 takes the device default; a valid selfhood overrides it; a device
        // default of 1 always wins.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 || algorithm == 10) {
            algorithm = currentDevice.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        // 设备默认算法为1时始终使用算法1
        if (currentDevice.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "切换到用户 " + qnUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "fmf: " + SdkSettings.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "switchUserScaleUser--秤类型:" + currentDevice.getDeviceType());
        user.setAlgorithm(BodyAlgorithm.convertAlgorithm(user.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + user.getAlgorithm());
        if (currentDevice.isSupportEightElectrodes()) {
            user.setAlgorithm(7);
        }
        // Only the VA manager is asked, so WSP scales cannot switch users through this method.
        boolean result = ScaleVAManagerService.getInstance(appContext).switchUser(user);
        if (result) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 删除坑位，对va、旧版wsp和新版wsp用户管理秤有效
     *
     * @param list     要删除的坑位
     * @param callback 结果回调
     */
    public void deleteScaleUsers(List<Integer> list, QNResultCallback callback) {
        // Chooses the service by the current device's scale category: 128, 129 and 134 go to the
        // VA manager, 131 to the old WSP service and 132 to the new one. No current device, any
        // other category or a false answer gives ERROR_DEVICE_TYPE.
        boolean result = false;
        if (currentDevice != null) {
            switch (currentDevice.getScaleCategory()) {
                case 128:
                case 129:
                case 134:
                    result = ScaleVAManagerService.getInstance(appContext).deleteUser(list);
                    break;
                case 131:
                    result = ScaleWspBleService.deleteUser(appContext, list);
                    break;
                case 132:
                    result = ScaleNewWspService.deleteUser(appContext, list);
                    break;
                default:
                    break;
            }
        }
        if (result) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 更新identifyWeight，对wsp和va用户管理秤有效
     *
     * @param identifyWeight 识别体重
     * @param callback       结果回调
     */
    public void updateUserScaleIdentifyWeight(double identifyWeight, QNResultCallback callback) {
        // Needs both a current user and a current device, and then goes to the VA, old WSP or new
        // WSP service by family. Other devices and false answers give ERROR_DEVICE_TYPE.
        if (currentUser != null && currentDevice != null) {
            boolean result = false;
            if (currentDevice.isVaScale()) {
                result = ScaleVAManagerService.getInstance(appContext).identifyWeight(identifyWeight);
            } else if (currentDevice.isOldWspScale()) {
                result = ScaleWspBleService.identifyWeight(appContext, identifyWeight);
            } else if (currentDevice.isNewWspScale()) {
                result = ScaleNewWspService.identifyWeight(appContext, identifyWeight);
            }
            if (result) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置测体脂状态，对va、旧版wsp和普通孕妇秤有效
     *
     * @param isMeasureBodyFat 是否测量体脂
     * @param isAdultMode      是否成人模式
     * @param callback         结果回调
     */
    public void setFatMeasurementSwitch(boolean isMeasureBodyFat, boolean isAdultMode, QNResultCallback callback) {
        // VA and old WSP scales receive both flags. For a normal pregnancy scale that is not new
        // WSP only the fat flag is sent and isAdultMode is dropped. Other devices, or no user or
        // device, give ERROR_DEVICE_TYPE.
        if (currentUser != null && currentDevice != null) {
            boolean result = false;
            if (currentDevice.isVaScale()) {
                result = ScaleVAManagerService.getInstance(appContext).setFatMeasurementSwitch(isMeasureBodyFat, isAdultMode);
            } else if (currentDevice.isOldWspScale()) {
                result = ScaleWspBleService.setFatMeasurementSwitch(appContext, isMeasureBodyFat, isAdultMode);
            } else if (!currentDevice.isNewWspScale() && currentDevice.isNormalPregnantScale()) {
                result = ScaleBleService.setMeasureFatMode(appContext, isMeasureBodyFat);
            }
            if (result) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置va秤是否处于携带宝宝的状态
     *
     * @param isCarryBaby 是否携带宝宝
     * @param callback    结果回调
     */
    public void setBabyCarryingModelSwitch(boolean isCarryBaby, QNResultCallback callback) {
        // Only VA scales take this switch; every other case gives ERROR_DEVICE_TYPE.
        if (currentUser != null && currentDevice != null) {
            boolean result = false;
            if (currentDevice.isVaScale()) {
                result = ScaleVAManagerService.getInstance(appContext).setBabyCarryingModelSwitch(isCarryBaby);
            }
            if (result) {
                CheckStatus status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 设置是否忽略广播
     *
     * @param isIgnore 是否忽略
     */
    public void setIgnoreAdvertise(boolean isIgnore) {
        // The flag is stored statically in BleUtils, so it affects every scan and connection in
        // the process.
        BleUtils.setIgnoreAdvertise(isIgnore);
    }

    /**
     * 读取当前sdk内的授权秤类型
     * modelId->秤名
     * update_time_stamp->授权更新时间戳
     *
     * @return 未初始化时返回null
     */
    public Map<String, String> readAuthDeviceInfoList(@NonNull QNResultCallback callback) {
        // Reads the authorised models loaded from the init file. Each internal model maps to its
        // model name, and the key update_time_stamp holds the file's timestamp. If two models
        // share an internal model the later one wins. Before init it returns null.
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "readAuthDeviceInfoList 还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("update_time_stamp", String.valueOf(SdkSettings.updateTimeStamp));
        for (int i = 0; i < SdkSettings.models.size(); i++) {
            FileData.ModelsBean modelsBean = SdkSettings.models.get(i);
            resultMap.put(modelsBean.getInternalModel(), modelsBean.getModel());
        }
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return resultMap;
    }

    /**
     * 蓝牙围度尺的连接
     *
     * @param device device 回调在{@link QNBleRulerListener}
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        // Needs a ruler listener from setBleRulerListener but not sdkReady. The device is stored
        // on the ruler receiver, which disconnectMac uses to recognise the ruler later.
        if (rulerReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        rulerReceiver.setDevice(device);
        // The tape user carries an empty user id and the device's mac, model id and Bluetooth
        // name.
        TapeUser user = new TapeUser();
        user.setUserId("");
        user.setMac(device.getMac());
        user.setInternalModel(device.getModeId());
        user.setBluetoothName(device.getBluetoothName());
        TapeBleService.start(appContext, user);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 蓝牙围度尺的断开
     *
     * @param device 围度尺
     */
    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        // Goes through disconnectDevice, so sdkReady is needed here even though connecting does
        // not need it; the result follows the 200 ms delay of disconnectMac.
        disconnectDevice(device.getMac(), callback);
    }

    /**
     * 启用阻抗加密时，校验加密数据后重新生成秤数据
     */
    public QNScaleData recalculateScaleData(@NonNull QNUser user, int resistance, int secResistance, String decryptResult, QNResultCallback callback) {
        // Used only when resistance encryption is on, and the reverse of generateScaleData:
        // weight, model, time and inner resistances come from the packed record. The caller's
        // encrypted resistances must decrypt to within 0.5 of the packed ones. OK is reported
        // before the data is generated.
        if (!SdkSettings.isResistanceEncrypt()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "未启用阻抗加密时不能使用此方法!");
            CheckStatus status = CheckStatus.SHOULD_ENABLE_RES_ENCRYPT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        QNScaleStoreData storeData = new QNScaleStoreData();
        // Failure to unpack is reported as INVALIDATE_HMAC.
        String hData = YLPacker.unpack(decryptResult);
        if (hData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "hmac 不合法，无法进行解析");
            CheckStatus status = CheckStatus.INVALIDATE_HMAC;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        String mac = "";
        int category = 0;
        int userFlag = 0;
        try {
            JSONObject hMap = new JSONObject(hData);

            String modelId = hMap.getString("model_id");
            Double weight = hMap.getDouble("weight");
            Object measureTime = hMap.get("measure_time");
            int innerResistance50 = hMap.getInt("resistance_50");
            int innerResistance500 = hMap.getInt("resistance_500");
            // heart_rate is optional and defaults to 0; the other five fields are required and
            // throw when missing.
            int heartRate = hMap.optInt("heart_rate");
            if (hMap.has("mac")) {
                mac = hMap.getString("mac");
            }
            if (hMap.has("category")) {
                category = hMap.getInt("category");
            }

            if (hMap.has("user_scale_flag")) {
                userFlag = hMap.getInt("user_scale_flag");
            }
            Date mDate;
            // A string time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern in the default time
            // zone; any other value is read as seconds. Example: 5 gives 5,000 ms. A parse failure
            // falls into the catch below.
            if (measureTime instanceof String) {
                mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) measureTime);
            } else {
                mDate = new Date(Long.valueOf(measureTime.toString()) * 1000L);
            }

            // Only the model must be present in the record; the mac may stay empty.
            if (TextUtils.isEmpty(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "设备型号为空");
                CheckStatus status = CheckStatus.INVALIDATE_HMAC;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            BleScaleData scaleData = new BleScaleData();
            // A calibration result of 0 for either resistance at the packed weight fails
            // validation before any decryption.
            if (scaleData.calcCalibrationPublicResistance(weight, resistance) == 0 ||
                    scaleData.calcCalibrationPublicResistance(weight, secResistance) == 0) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "校验失败");
                CheckStatus status = CheckStatus.DATA_VALIDATION_FAILED;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }

            double decodeResistance = scaleData.calcDecryptPublicResistance(weight, resistance);
            double decodeSecResistance = scaleData.calcDecryptPublicResistance(weight, secResistance);

            // Both decrypted resistances must lie within 0.5 of the packed inner values. Example:
            // 600.4 against 600 passes, 600.6 fails.
            if (Math.abs(decodeResistance - innerResistance50) > 0.5 || Math.abs(decodeSecResistance - innerResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "阻抗不一致");
                CheckStatus status = CheckStatus.DATA_VALIDATION_FAILED;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }

            //生成device
            QNBleDevice device = new QNBleDevice().buildWithModel(modelId, mac);

            // The user comes from the caller, while every measured value comes from the packed
            // record.
            storeData.setUser(user);
            storeData.setWeight(weight);
            storeData.setInnerResistance50(innerResistance50);
            storeData.setInnerResistance500(innerResistance500);
            storeData.setHeartRate(heartRate);
            storeData.setCategory(category);
            storeData.setMeasureTime(mDate);
            storeData.setUserScaleFlag(userFlag);
            storeData.setDevice(device);

            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());

            // 返回缓存数据转换的秤数据
            return storeData.generateScaleData();

        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "解析hmac出错");
            CheckStatus status = CheckStatus.INVALIDATE_HMAC;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }


    /**
     * 发送增强蓝牙广播
     */
    private void startAdvertise(QNConfig qnConfig) {
        // Runs only on API 21 or later; older systems skip it silently. The advertised unit is the
        // configured QNUnit, mapped to the BLE unit and then to broadcast form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "发送增强广播");
            QNAdvertiseManager qnAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            });
            qnAdvertiseManager.advertise(appContext, "00:00:00:00:00:00",
                    "0000", UnitTransform.bleToBroadcast(UnitConverter.toBleUnit(qnConfig.getUnit())));
        }
    }

    /**
     * 停止增强蓝牙广播
     */
    private void stopAdvertise() {
        // Mirrors startAdvertise: API 21 or later, through the same manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager qnAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            });
            qnAdvertiseManager.stop(appContext);
        }
    }

    /**
     * Callers just return on false because this method has already reported the error. BLE support
     * and the adapter being on are always required. Location permission is required unless the
     * config disables GPS checks or the app runs in Android 12 mode. Location services being off
     * only writes a log and still passes.
     */
    private boolean checkBle(@NonNull QNResultCallback callback) {
        boolean isBleReady = true;
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            isBleReady = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "checkBle--不支持蓝牙BLE");
            return isBleReady;
        } else if (!BleUtils.isEnable(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            isBleReady = false;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "checkBle--没有开启蓝牙");
            return isBleReady;
        }

        // Same GPS rule as startBleDeviceDiscovery and connectDevice, so a scan and a connect
        // never disagree.
        boolean isNotCheckGPS = false;
        QNConfig config = ConfigHolder.getInstance().getConfig();
        if (config != null) {
            isNotCheckGPS = config.isNotCheckGPS();

        }
        if (BleUtils.isRunOnAndroid12Mode(appContext)) {
            isNotCheckGPS = true;
        }
        if (!isNotCheckGPS) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                isBleReady = false;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "checkBle--没有定位权限");
                return isBleReady;
            } else if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1",
                        "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return isBleReady;
    }


    /**
     * 校验appId和包名，更新初始化状态并回调结果
     *
     * @param initCallback 回调
     */
    private void verifyPackage(QNResultCallback initCallback) {
        // The only place that sets sdkReady to true. On success it installs a default scan config
        // and reports OK; on failure it reports the code from checkAppId. In the online init path
        // it runs once before the server fetch and again after the fetched file is decoded, so the
        // callback can receive more than one result.
        checkAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            // A fresh default scan config is installed each time verification succeeds.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkReady = true;
            if (initCallback != null) {
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "包名校验成功");
        } else {
            sdkReady = false;
            if (initCallback != null) {
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "包名校验失败：" + lastStatus.getMsg());
        }
    }


    /**
     * 读取初始化文件并解析
     *
     * @param filePath                 文件路径
     * @param isLocalFile 是否为本地保存的文件
     * @param initCallback             回调
     */
    private void initFromFile(@NonNull String filePath, boolean isLocalFile, QNResultCallback initCallback) {
        // The path must pass FileStorage.isValidPath. The content is read with line breaks
        // removed, and a missing, unreadable or empty file gives ERROR_FIRST_DATA_FILE_URI;
        // otherwise decodeFileData takes over.
        if (!FileStorage.isValidPath(appContext, filePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "initSdk--初始化文件地址错误,firstDataFilePath:" + filePath);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        String fileData = FileStorage.readFile(appContext, filePath);
        // The null check has to come before replaceAll; a file of only line breaks becomes "" and
        // is refused below.
        fileData = fileData == null ? null : fileData.replaceAll("\\n", "").trim();
        QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "initSdk--初始化文件读取数据:" + fileData + "；isLocal：" + isLocalFile);
        if (fileData == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "initSdk--初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (fileData.isEmpty()) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.10.1", "initSdk--初始化文件读取数据异常,数据为空");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        decodeFileData(fileData, isLocalFile, initCallback);
    }

    /**
     * 解密初始化文件内容，校验appId和包名后保存配置
     *
     * @param data                     加密的文件内容
     * @param isLocalFile 是否为本地保存的文件
     * @param initCallback             回调
     */
    private void decodeFileData(String data, boolean isLocalFile, QNResultCallback initCallback) {
        // Unpacks and parses the content. A local file older than the current settings or for
        // another appId is not applied and only verification runs again. Otherwise appId and
        // package name are checked, the settings and package list are stored, and a server fetch
        // follows when the file asks for it. The fetched file comes back here with isLocalFile
        // true, so it cannot start another fetch.
        String unpack_str = YLPacker.unpack(data);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.10.1", "decodeFileData：" + unpack_str);
        FileData fileData = FileDataParser.parse(unpack_str);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "decodeFileData--解析出来的数据异常：" + unpack_str);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.10.1", "decodeFileData--fileData：" + fileData);
        // 本地文件比当前配置旧或属于其他appId时，沿用当前配置
        if (isLocalFile && (SdkSettings.updateTimeStamp > fileData.getUpdateTimeStamp()
                || !SdkSettings.appId.equals(fileData.getAppId()))) {
            // Keeps the settings already loaded. Example: current timestamp 200 and local file 150
            // means the local file is ignored.
            verifyPackage(initCallback);
            return;
        }
        // An appId mismatch, ignoring case, stops here without changing SdkSettings.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //用于验证是否存在包名
        if ((!TextUtils.isEmpty(fileData.getPackageNameArray())) && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            // Reached when the raw package string is non-empty but does not contain this app's
            // package name.
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Settings are replaced before verification, so verifyPackage and checkAppId below see
        // this file's appId.
        SdkSettings.setFileData(fileData);
        //true表示需要从服务器获取数据 false表示不需要请求后台配置文件
        boolean isConnectServer = fileData.getServerType() == 0 && !isLocalFile;

        // Rebuilt from the comma list on every applied file; an empty list lets checkAppId accept
        // any package.
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        if (isConnectServer) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            // Verification runs with the bundled file first, so the SDK can be ready before the
            // network result, which may change it again.
            verifyPackage(initCallback);
            fetchFileFromServer(appId, initCallback);
        } else {
            verifyPackage(initCallback);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * 从后台获取初始化文件并保存到本地，半小时内只请求一次，请求失败时使用本地文件
     */
    private void fetchFileFromServer(String app_id, QNResultCallback initCallback) {
        // Fetches at most once per half hour for each appId. Example: a fetch 10 minutes ago gives
        // 600,000 ms, under 1,800,000, so the saved local file is used instead. Codes 50000 and
        // 20001 get special handling. A failed request or write falls back to the local file, and
        // with no local file verifyPackage runs on the settings already loaded. The request runs
        // on the calling thread.
        long last = cacheStore.getLong(app_id, 0L);
        if (System.currentTimeMillis() - last < 1800000L) {
            initFromFile(FileStorage.getLocalFilePath(appContext), true, initCallback);
            return;
        }
        try {
            // The response is packed like the init file and is unpacked before its JSON code is
            // read.
            String encodeStr = ServerClient.requestFileData(app_id);//联网请求文件数据
            String decode = YLPacker.unpack(encodeStr);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "请求结果:", decode);
            JSONObject object = new JSONObject(decode);
            String code = object.getString("code");

            // Code 50000 is reported as an invalid appId, and the local file is not used.
            if (code.equalsIgnoreCase("50000")) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // Code 20001 is thrown as an error so that the catch below falls back to the local
            // file.
            if (code.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            //请求成功
            cacheStore.putLong(app_id, System.currentTimeMillis());
            // The time is saved before the write, so a failed write still blocks another request
            // for half an hour.
            boolean result = FileStorage.writeLocalFile(appContext, encodeStr);
            if (result) {
                initFromFile(FileStorage.getLocalFilePath(appContext), true, initCallback);
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }

        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.10.1", "请求异常" + e.getLocalizedMessage());
            // Any failure, including JSON errors in the response, tries the saved local file
            // first.
            boolean fileIsExist = FileStorage.hasLocalFile(appContext);
            if (fileIsExist) {
                initFromFile(FileStorage.getLocalFilePath(appContext), true, initCallback);
                return;
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.10.1", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
            verifyPackage(initCallback);
        }

    }

    /**
     * Clears sdkReady and sets lastStatus; verifyPackage reads that status. The appId must equal
     * the one in SdkSettings exactly, with case. An empty package list accepts any package;
     * otherwise the app's package name must match one entry exactly.
     */
    private void checkAppId(String app_id) {
        sdkReady = false;
        if (app_id == null || !app_id.equals(SdkSettings.appId)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        if (packageNames.isEmpty()) {
            lastStatus = CheckStatus.OK;
            return;
        }
        String packageName = appContext.getPackageName();
        // Entries come from splitting on commas with no trimming, so a space next to a comma makes
        // that entry fail to match.
        for (String name : packageNames) {
            if (name.equals(packageName)) {
                lastStatus = CheckStatus.OK;
                return;
            }
        }
        lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * Connection events come through local broadcasts, while adapter on and off comes from the
     * system broadcast on the app context. A receiver already registered, by an earlier initSdk or
     * setBleStateListener, is kept with its listener.
     */
    private void registerBroadcastReceivers() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            intent.addAction("com.qingniu.ble.BROADCAST_ERROR");
            intent.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            intent.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            intent.addAction("com.qingniu.ble.DEVICE_READY");
            intent.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intent);
        }
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            appContext.registerReceiver(bluetoothStateReceiver, intentFilter);
        }
    }

    /**
     * Registers whatever dataReceiver currently holds, so setDataListener assigns the new receiver
     * before calling this.
     */
    private void registerDataReceivers() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intent.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intent.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        intent.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, intent);
    }

    /**
     * Registers the current scaleReceiver for serial number, user register, delete and visit,
     * sync, bow location and serial, reset, identify weight, config result, fat mode and function
     * support events.
     */
    private void registerScaleReceivers() {
        IntentFilter scaleIntent = new IntentFilter();
        scaleIntent.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT");
        scaleIntent.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, scaleIntent);
    }

}

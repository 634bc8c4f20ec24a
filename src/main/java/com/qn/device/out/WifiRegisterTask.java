/*
 * Registers a WiFi device with the server on a background thread through AsyncTaskBase. Then, on
 * the main thread, it records the MAC and reports a CheckStatus to the callback. execute takes
 * appId, MAC and modelId in that order.
 */
package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.io.IOException;
import java.util.List;

import qnsdk.device.internal.util.AsyncTaskBase;
import qnsdk.device.internal.util.ServerClient;

/**
 * 在后台向服务器注册双模wifi设备，成功后把mac加入已注册列表。参数依次为appId、mac和modelId
 */
public class WifiRegisterTask extends AsyncTaskBase<QNBleApi, String, Boolean> {
    private QNResultCallback callback;
    private final List<String> registeredMacs;
    private volatile String mac;

    public WifiRegisterTask(QNBleApi api, QNResultCallback callback, List<String> registeredMacs) {
        super(api);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected Boolean runInBackground(QNBleApi api, String... params) {
        // The MAC is saved before the request so clearCallback can add it; volatile makes this
        // background write visible on the main thread.
        mac = params[1];
        try {
            ServerClient.registerDevice(params[0], params[1], params[2]);
            return true;
        } catch (IOException e) {
            QNLogUtils.logAndWrite("WifiRegisterTask", "注册设备失败：" + e);
            return false;
        }
    }

    @Override
    protected void onFinished(QNBleApi api) {

    }

    @Override
    protected void clearCallback(QNBleApi api, Boolean registered) {
        CheckStatus status = CheckStatus.ERROR_REGISTER_DEVICE;
        if (registered) {
            registeredMacs.add(mac);
            status = CheckStatus.OK;
        }
        callback.onResult(status.getCode(), status.getMsg());
        // Cleared after its single call so the task stops holding the caller's callback.
        callback = null;
    }
}

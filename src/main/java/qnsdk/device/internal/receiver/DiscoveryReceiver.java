/*
 * Turns scan broadcasts into QNBleDeviceDiscoveryListener calls. Each call is posted to the given
 * Handler, so the listener runs on that handler's thread rather than inside onReceive. A found
 * device must pass two filters: ScaleBleUtils must recognise the scan result as a QN scale, and
 * buildFromScan must return a device. stopScan stops scanning through BleScanService with the
 * context passed at construction.
 */
package qnsdk.device.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleRulerDevice;

/**
 * 扫描的广播，在SDK的handler上回调{@link QNBleDeviceDiscoveryListener}。只回调授权的设备，围度尺构造为
 * {@link QNBleRulerDevice}
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BroadcastConst.ACTION_START_SCAN:
                handler.post(listener::onStartScan);
                break;
            case BroadcastConst.ACTION_DEVICE_APPEAR:
                ScanResult result = intent.getParcelableExtra(BroadcastConst.EXTRA_SCAN_RESULT);
                if (!ScaleBleUtils.isQNScale(result)) {
                    break;
                }
                // Tape-type results become a QNBleRulerDevice and every other type a plain
                // QNBleDevice, before the scan bytes are parsed.
                QNBleDevice device = ScaleBleUtils.checkScaleType(result) == ScaleBleUtils.TYPE_TAPE
                        ? new QNBleRulerDevice() : new QNBleDevice();
                device = device.buildFromScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                if (device != null) {
                    // This copy is needed because device was reassigned above, and the lambda can
                    // only capture an effectively final variable.
                    QNBleDevice found = device;
                    handler.post(() -> listener.onScan(found));
                }
                break;
            case BroadcastConst.ACTION_STOP_SCAN:
                handler.post(listener::onStopScan);
                break;
            case BroadcastConst.ACTION_SCAN_FAIL:
                // Read here, before posting, and a missing code is reported as 0.
                int code = intent.getIntExtra(BroadcastConst.EXTRA_ERROR_CODE, 0);
                handler.post(() -> listener.onScanFail(code));
                break;
            default:
                break;
        }
    }

    public void stopScan() {
        BleScanService.stopScan(context);
    }
}

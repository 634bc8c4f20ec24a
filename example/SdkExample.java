/*
 * Plays the host app for the SDK under Robolectric, with nothing asserted. It fakes a phone that
 * has BLE and the Bluetooth permission, then reads the system BLE state once with the adapter on
 * and once with it off. Next it starts SDK initialisation from an init file and blocks until the
 * result callback fires. Last, it converts 70 kg to two other units. Each result goes to standard
 * output.
 */
import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qingniu.qnble.utils.BleUtils;
import com.qn.device.constant.QNBLEState;
import com.qn.device.out.QNBleApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's example, run under Robolectric (the host) by `mvn -q -Pexample test`. It does the host
 * app's part and prints what each step returned; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host: a phone with BLE, the Bluetooth permission granted and the adapter on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        // The shadowed adapter controls what getCurSystemBleState sees, so adapter state has to be
        // set through shadowOf before each read.
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(app);

        QNBleApi api = QNBleApi.getInstance(app);
        api.setLogListener(log -> System.out.println("  SDK log: " + log));

        shadowOf(adapter).setEnabled(true);
        // getCurSystemBleState returns an ordinal, so indexing QNBLEState.values() turns it back
        // into the enum name.
        System.out.println("getCurSystemBleState, Bluetooth on: " + QNBLEState.values()[api.getCurSystemBleState()]);
        shadowOf(adapter).setEnabled(false);
        System.out.println("getCurSystemBleState, Bluetooth off: " + QNBLEState.values()[api.getCurSystemBleState()]);

        // Initialisation reports through a callback, so the latch makes the test wait for it
        // before moving on.
        CountDownLatch done = new CountDownLatch(1);
        // The relative path resolves against the working directory, so the file is found only when
        // the test runs from the project root.
        String initFile = new File("example/init-file.txt").getAbsolutePath();
        api.initSdk("example-app-id", initFile, (code, msg) -> {
            System.out.println("initSdk: code " + code + ", " + msg);
            done.countDown();
        });
        // The boolean from await is not checked, so if no callback arrives within 10 seconds the
        // run simply continues.
        done.await(10, TimeUnit.SECONDS);
        // Runs any tasks still queued on the main looper, since Robolectric does not run them on
        // its own.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("convertWeight 70 kg to lb: " + api.convertWeight(70, QNBleApi.WEIGHT_UNIT_LB));
        System.out.println("convertWeight 70 kg to st: " + api.convertWeight(70, QNBleApi.WEIGHT_UNIT_ST));
    }
}

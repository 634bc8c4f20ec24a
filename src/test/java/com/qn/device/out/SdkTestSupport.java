package com.qn.device.out;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import qnsdk.device.internal.util.FileDataParser;
import qnsdk.device.internal.util.SdkSettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone under Robolectric, a fresh SDK for each test, and recorders for callbacks and listeners.
 */
class SdkTestSupport {
    static final String APP_ID = "test-app";
    /** Plain JSON as an unpacked init file holds it: tests begin behind the check by their own call. */
    static final String SETTINGS = "{\"app_id\":\"" + APP_ID + "\",\"server_type\":1,\"update_time_stamp\":1700000000,"
            + "\"physique_calculation\":true,\"models\":["
            + "{\"internal_model\":\"0001\",\"model\":\"Body\",\"type\":100,\"category\":100,\"algorithm\":4,\"features\":[\"wifi\"]},"
            + "{\"internal_model\":\"0002\",\"model\":\"Broadcast\",\"type\":120,\"category\":120,\"algorithm\":4},"
            + "{\"internal_model\":\"0003\",\"model\":\"Kitchen\",\"type\":101,\"category\":101},"
            + "{\"internal_model\":\"0004\",\"model\":\"VA\",\"type\":140,\"category\":128,\"algorithm\":4,\"features\":[\"wifi\"]},"
            + "{\"internal_model\":\"0005\",\"model\":\"OldWsp\",\"type\":140,\"category\":131,\"algorithm\":4,\"features\":[\"bow\"]},"
            + "{\"internal_model\":\"0006\",\"model\":\"NewWsp\",\"type\":140,\"category\":132,\"algorithm\":4},"
            + "{\"internal_model\":\"0007\",\"model\":\"Height\",\"type\":160,\"category\":160,\"algorithm\":4},"
            + "{\"internal_model\":\"0008\",\"model\":\"Ruler\",\"type\":170,\"category\":170},"
            + "{\"internal_model\":\"0009\",\"model\":\"Eight\",\"type\":100,\"category\":127,\"algorithm\":4},"
            + "{\"internal_model\":\"000A\",\"model\":\"OneToOne\",\"type\":100,\"category\":124,\"features\":[\"one_to_one\"]}]}";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with BLE, Bluetooth on and the Bluetooth and location permissions granted. */
    static void phone() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BleUtils.getBluetoothAdapter(app())).setEnabled(true);
    }

    /** The SDK as a new app process would first get it. */
    static QNBleApi freshApi() throws Exception {
        clearStatic(Class.forName("com.qn.device.out.QNBleApi$InstanceHolder"), "instance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        QNBleApi.sdkReady = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        return QNBleApi.getInstance(app());
    }

    /**
     * initSdk as an app calls it (the licence check refuses the file, the receivers are registered),
     * then the settings of {@link #SETTINGS} loaded and the SDK marked ready by the test's own call.
     */
    static QNBleApi behindCheck() throws Exception {
        phone();
        QNBleApi api = freshApi();
        Results init = new Results();
        api.initSdk(APP_ID, "/no/such/init/file", init);
        await(() -> !init.codes.isEmpty());
        SdkSettings.setFileData(FileDataParser.parse(SETTINGS));
        QNBleApi.sdkReady = true;
        return api;
    }

    static QNUser user(String gender) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_YEAR, -1);
        return new QNUser().build("u1", 175, gender, birthday.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, 1, 1234, null);
    }

    static QNBleDevice device(String model, String mac) {
        return new QNBleDevice().buildWithModel(model, mac);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past the SDK's 200 ms disconnect delay. */
    static void idleDisconnect() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits for a background task, running what it posts to the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static int code(CheckStatus status) {
        return status.getCode();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Records the codes a QNResultCallback gets. */
    static class Results implements QNResultCallback {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        int last() {
            return codes.get(codes.size() - 1);
        }
    }

    /** Records each call to a listener interface: its method name and arguments. */
    static class Calls {
        final List<String> names = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();

        <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, callArgs) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == callArgs[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                }
                names.add(method.getName());
                args.add(callArgs == null ? new Object[0] : callArgs);
                return null;
            }));
        }

        /** Arguments of the n-th call of that method. */
        Object[] get(String name, int n) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name) && n-- == 0) {
                    return args.get(i);
                }
            }
            throw new AssertionError("no call " + name + " in " + names);
        }

        int count(String name) {
            return Collections.frequency(names, name);
        }
    }

    static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }
}

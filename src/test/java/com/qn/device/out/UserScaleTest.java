/*
 * Robolectric tests of the user-scale paths of the SDK: connecting VA and WSP scales with a user
 * config, the refusal codes and their order, the commands each connected scale type accepts, WiFi
 * registration and handover, and scale broadcasts reaching the data and OTA listeners. Devices are
 * built from the internal model codes in SETTINGS, such as 0004 for the VA scale with WiFi, 0005
 * and 0006 for the WSP models, 0001 for the WiFi body scale and 0002 for the broadcast scale.
 * Tests read what the SDK passed down from the scale services' links, and tests that connect end
 * by stopping or disconnecting the scale.
 */
package com.qn.device.out;

import android.content.Intent;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import qnsdk.device.internal.util.ServerClient;
import standin.CloudStandIn;
import standin.StandInDevice;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserScaleTest {
    /**
     * Every device here shares one MAC, so a later connect or disconnect addresses the same scale.
     */
    private static final String MAC = "AA:00:00:00:00:04";
    /**
     * JUnit builds a new test object for each test, so the data listener's recorded calls start
     * empty every time.
     */
    private final Calls data = new Calls();

    /**
     * Each connect here needs a ready SDK and a data listener, recording into data.
     */
    private QNBleApi withDataListener() throws Exception {
        QNBleApi api = behindCheck();
        api.setDataListener(data.of(QNScaleDataListener.class));
        return api;
    }

    /**
     * Built straight through QNUser.build rather than buildUser, so no argument check runs; index
     * is the user's slot on the scale and secret its key.
     */
    private static QNUser user(int index, int secret) {
        return new QNUser().build("u" + index, 170, "female", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, index, secret, null);
    }

    private static QNWiFiConfig wifi(String ssid, String pwd, String serveUrl) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid(ssid);
        wifi.setPwd(pwd);
        wifi.setServeUrl(serveUrl);
        return wifi;
    }

    @Test
    public void userScaleConnectsARegisteredUserAVisitorAndARegistration() throws Exception {
        QNBleApi api = withDataListener();
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user(1, 1234));
        config.setUserlist(Arrays.asList(user(1, 1234), user(3, 99)));
        Results results = new Results();
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        // The BleUser handed to the VA link carries slot 1 and key 1234 and is neither a visitor
        // nor syncing user info.
        BleUser sent = ScaleVAManagerService.getInstance(app()).link.getUser();
        assertEquals(Arrays.asList(1, 1234, false, false),
                Arrays.asList(sent.getUserIndex(), sent.getUserKey(), sent.isVisitorMode(), sent.isNeedSyncUserInfo()));
        List<Integer> deleted = new ArrayList<>();
        // The delete list holds every slot from 1 to 8 except the listed users 1 and 3, giving 2
        // and 4 to 8.
        for (VisitUser visitUser : WspUserDeleteConfig.getInstance().getDeleteUser()) {
            deleted.add(visitUser.getUserIndex());
        }
        assertEquals(Arrays.asList(2, 4, 5, 6, 7, 8), deleted);

        // Visitor mode sets both the visitor flag and the user info sync on the sent user.
        config.setVisitor(true);
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        sent = ScaleVAManagerService.getInstance(app()).link.getUser();
        assertTrue(sent.isVisitorMode() && sent.isNeedSyncUserInfo());

        config.setVisitor(false);
        // A registration is accepted on the new WSP model through the same user-scale call.
        config.setRegist(true);
        api.connectUserScaleDevice(device("0006", MAC), config, results);
        assertEquals(Arrays.asList(code(CheckStatus.OK), code(CheckStatus.OK), code(CheckStatus.OK)), results.codes);
        ScaleVAManagerService.getInstance(app()).stopConnect();
    }

    @Test
    public void userScaleRefusals() throws Exception {
        QNBleApi api = withDataListener();
        Results results = new Results();
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user(9, 1234));
        // The WiFi body scale is no user scale, so it gets ERROR_DEVICE_TYPE.
        api.connectUserScaleDevice(device("0001", MAC), config, results);
        config.setChange(true);
        config.setRegist(true);
        // Asking for a change and a registration at once is refused.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setChange(false);
        config.setRegist(false);
        // Slot 9 is refused as a user index.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setCurUser(user(2, 0));
        config.setRegist(true);
        // Registering with secret 0 is refused.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setRegist(false);
        config.setWifiConfig(wifi(null, null, "http://data"));
        // A WiFi config without SSID, one without server URL, and even one with both set are each
        // refused here as illegal arguments.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setWifiConfig(wifi("home", null, null));
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setWifiConfig(wifi("home", null, "http://data"));
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setOtaUrl("http://ota");
        config.setEncryption("0123456789abcde");
        // A 15-character encryption key is refused; the next call uses 16 characters.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        config.setEncryption("0123456789abcdef");
        config.setOtaConfig(new QNBleOTAConfig());
        // With the 16-character key and an OTA config set, the expected refusal moves on to
        // ERROR_MISS_DATA_LISTENER.
        api.connectUserScaleDevice(device("0004", MAC), config, results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_DEVICE_TYPE), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_USER_INDEX), code(CheckStatus.ERROR_USER_SECRET), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), code(CheckStatus.ERROR_MISS_DATA_LISTENER)), results.codes);
        // None of these refusals opened the VA link.
        assertFalse(ScaleVAManagerService.getInstance(app()).link.isOpen());
    }

    @Test
    public void wspScaleChecksItsUserCoordinatesAndWifi() throws Exception {
        QNBleApi api = withDataListener();
        Results results = new Results();
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user(9, 1234));
        config.setLongitude("120.1");
        config.setLatitude("north");
        // A latitude that is not a number is refused before the user is checked.
        api.connectWspDevice(device("0005", MAC), config, results);
        config.setLatitude("30.25");
        // With valid coordinates the check reaches the user, and slot 9 gets ERROR_WSP_USER_INDEX.
        api.connectWspDevice(device("0005", MAC), config, results);
        config.setCurUser(user(2, 10000));
        config.setRegist(true);
        // Registering with secret 10000 gets ERROR_WSP_USER_SECRET.
        api.connectWspDevice(device("0005", MAC), config, results);
        config.setCurUser(user(2, 1234));
        config.setWifiConfig(wifi("home", "12345678", null));
        config.setDataUrl("http://data");
        config.setOtaUrl("http://ota");
        config.setEncryption("0123456789abcdef");
        // A WiFi config with no server URL is accepted once a data URL is set.
        api.connectWspDevice(device("0005", MAC), config, results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), code(CheckStatus.ERROR_WSP_USER_INDEX),
                code(CheckStatus.ERROR_WSP_USER_SECRET), code(CheckStatus.OK)), results.codes);
        // Accepting the config rewrites the latitude with six decimals, 30.25 becoming 30.250000,
        // and copies the data URL into the WiFi config's server URL.
        assertEquals("30.250000", config.getLatitude());
        assertEquals("http://data", config.getWifiConfig().getServeUrl());
        // The WiFi name reaches the scale held by the WSP link.
        assertEquals("home", ScaleWspBleService.LINK.getScale().getWspWiFIInfo().getWifiName());
        api.disconnectDevice(MAC, results);
        // Runs the looper past the 200 ms disconnect delay so the link is down when the test ends.
        idleDisconnect();
    }

    @Test
    public void commandsNeedTheMatchingScaleConnected() throws Exception {
        QNBleApi api = withDataListener();
        // Stops the VA link so no scale is connected; every command then fails the type check.
        ScaleVAManagerService.getInstance(app()).stopConnect();
        QNUserScaleConfig config = new QNUserScaleConfig();
        assertEquals(Collections.nCopies(6, code(CheckStatus.ERROR_DEVICE_TYPE)), commands(api));
        api.connectUserScaleDevice(device("0004", MAC), config, new Results());
        int ok = code(CheckStatus.OK);
        int wrongType = code(CheckStatus.ERROR_DEVICE_TYPE);
        // On the VA scale the first five commands pass and only the factory reset is refused.
        assertEquals(Arrays.asList(ok, ok, ok, ok, ok, wrongType), commands(api));
        Results switched = new Results();
        // A slim user who wants to lose fat is refused with the same shape and goal code that
        // buildUser uses.
        api.switchUserScaleUser(new QNUser().build("u2", 170, "male", new Date(0), 0, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_LOSE_FAT, 0, 2, 2, null), switched);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE)), switched.codes);
        api.disconnectDevice(MAC, new Results());
        idleDisconnect();
        // The old WSP model accepts another set: user switch and baby switch are refused, while
        // deletion, identify weight, fat switch and factory reset pass.
        api.connectUserScaleDevice(device("0005", MAC), config, new Results());
        assertEquals(Arrays.asList(wrongType, ok, ok, ok, wrongType, ok), commands(api));
        api.disconnectDevice(MAC, new Results());
        idleDisconnect();
        // After the disconnect delay no scale is connected, so every command is refused again.
        assertEquals(Collections.nCopies(6, wrongType), commands(api));
    }

    /** switch user, delete users, identify weight, fat switch, baby switch, factory reset */
    private static List<Integer> commands(QNBleApi api) {
        Results results = new Results();
        api.switchUserScaleUser(user(1, 1), results);
        api.deleteScaleUsers(Arrays.asList(2, 3), results);
        api.updateUserScaleIdentifyWeight(60, results);
        api.setFatMeasurementSwitch(true, true, results);
        api.setBabyCarryingModelSwitch(true, results);
        api.restoreFactorySettingsCallback(results);
        // Codes are read right after the calls without waiting, so each command must answer before
        // it returns; the list follows the call order.
        return results.codes;
    }

    @Test
    public void registerWiFiBleDeviceReachesTheCloudOnce() throws Exception {
        QNBleApi api = behindCheck();
        CloudStandIn cloud = new CloudStandIn();
        // Points ServerClient at CloudStandIn through its URL property.
        System.setProperty(ServerClient.URL_PROPERTY, cloud.getUrl());
        try {
            Results results = new Results();
            api.registerWiFiBleDevice(device("0001", MAC), results);
            // The first registration answers in the background, so the test waits for its code.
            await(() -> results.codes.size() == 1);
            // The same MAC again is answered OK without waiting, and the cloud records that MAC
            // only once.
            api.registerWiFiBleDevice(device("0001", MAC), results);
            // The VA and broadcast scales are refused by type before any request.
            api.registerWiFiBleDevice(device("0004", MAC), results);
            api.registerWiFiBleDevice(device("0002", MAC), results);
            assertEquals(Arrays.asList(code(CheckStatus.OK), code(CheckStatus.OK), code(CheckStatus.ERROR_DEVICE_TYPE),
                    code(CheckStatus.ERROR_DEVICE_TYPE)), results.codes);
            assertEquals(Arrays.asList(MAC), cloud.getRegisteredMacs());

            // With the property cleared, the new MAC's registration fails and is reported as the
            // fifth code.
            System.clearProperty(ServerClient.URL_PROPERTY);
            api.registerWiFiBleDevice(device("0001", "AA:00:00:00:00:05"), results);
            await(() -> results.codes.size() == 5);
            assertEquals(code(CheckStatus.ERROR_REGISTER_DEVICE), results.last());
        } finally {
            // Cleared again in finally so a failed assertion cannot leave the property set for
            // later tests.
            System.clearProperty(ServerClient.URL_PROPERTY);
            cloud.stop();
        }
    }

    @Test
    public void connectDeviceSetWiFiHandsTheWifiToTheScale() throws Exception {
        QNBleApi api = withDataListener();
        Results results = new Results();
        // An ftp URL, a model without WiFi, a four-character password and an empty SSID are each
        // refused before the valid call succeeds.
        api.connectDeviceSetWiFi(device("0004", MAC), user(1, 1), wifi("home", "12345678", "ftp://data"), results);
        api.connectDeviceSetWiFi(device("0002", MAC), user(1, 1), wifi("home", "12345678", "http://data"), results);
        api.connectDeviceSetWiFi(device("0004", MAC), user(1, 1), wifi("home", "1234", "http://data"), results);
        api.connectDeviceSetWiFi(device("0004", MAC), user(1, 1), wifi("", "12345678", "http://data"), results);
        api.connectDeviceSetWiFi(device("0004", MAC), user(1, 1), wifi("home", "12345678", "http://data"), results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_WIFI_PARAMS), code(CheckStatus.ERROR_DEVICE_TYPE),
                code(CheckStatus.ERROR_WIFI_PARAMS), code(CheckStatus.ERROR_WIFI_PARAMS), code(CheckStatus.OK)), results.codes);
        // The WiFi name is on the VA link's scale after the call.
        assertEquals("home", ScaleVAManagerService.getInstance(app()).link.getScale().getWspWiFIInfo().getWifiName());
        ScaleVAManagerService.getInstance(app()).stopConnect();
        // Stops the VA link and runs the main looper's queued work before the body scale connects.
        idle();
        // A WiFi BLE scale gets it once connected.
        api.connectDeviceSetWiFi(device("0001", MAC), user(1, 1), wifi("office", "87654321", "http://cloud"), results);
        // Running the looper lets the connect finish its posted work; name, password and server
        // URL then arrive unchanged.
        idle();
        WSPWiFIInfo info = ScaleBleService.LINK.getScale().getWspWiFIInfo();
        assertEquals(Arrays.asList("office", "87654321", "http://cloud"), Arrays.asList(info.getWifiName(), info.getWifiPassword(), info.getServerUrl()));
        ScaleBleService.stop(app());
    }

    @Test
    public void userScaleAndOtaEventsReachTheirListeners() throws Exception {
        QNBleApi api = withDataListener();
        Calls ota = new Calls();
        api.setQNBleOTAListener(ota.of(QNBleOTAListener.class));
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setOtaConfig(new QNBleOTAConfig());
        api.connectUserScaleDevice(device("0004", MAC), config, new Results());
        // StandInDevice sends broadcasts as the scale at MAC with model 0004 and type 140.
        StandInDevice scale = new StandInDevice(app(), MAC, "0004", 140);
        // Progress and error go to the OTA listener as onOTAProgress and onOTAFailed;
        // registration, visit result and serial number go to the data listener.
        scale.send(new Intent(BroadcastConst.ACTION_OTA_PROGRESS).putExtra(BroadcastConst.EXTRA_PROGRESS, 50));
        scale.send(new Intent(BroadcastConst.ACTION_ERROR).putExtra(BroadcastConst.EXTRA_ERROR_CODE, 7));
        scale.send(new Intent(BroadcastConst.ACTION_VA_USER_REGISTER).putExtra(BroadcastConst.EXTRA_INDEX, 3));
        scale.send(new Intent(BroadcastConst.ACTION_USER_VISIT).putExtra(BroadcastConst.EXTRA_RESULT, true).putExtra(BroadcastConst.EXTRA_INDEX, 2));
        scale.send(new Intent(BroadcastConst.ACTION_BOW_SN).putExtra(BroadcastConst.EXTRA_SN, "SN-1"));
        // Runs the main looper so the broadcasts are delivered before the checks.
        idle();
        // Each value is expected as the second argument of its listener method.
        assertEquals(50, ota.get("onOTAProgress", 0)[1]);
        assertEquals(7, ota.get("onOTAFailed", 0)[1]);
        assertEquals(3, data.get("onRegisterUserComplete", 0)[1]);
        // The visit result carries two values, the flag and the slot, as the second and third
        // arguments.
        assertEquals(Arrays.asList(true, 2), Arrays.asList(data.get("onVisitUserResult", 0)).subList(1, 3));
        assertEquals("SN-1", data.get("onGetScaleSN", 0)[1]);
        ScaleVAManagerService.getInstance(app()).stopConnect();
    }
}

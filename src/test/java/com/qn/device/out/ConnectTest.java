/*
 * Robolectric tests of the public api's scale connection path. They cover the order in which
 * connectDevice refuses bad calls, which service link each model opens, the measurements and
 * events that reach listeners over a live connection, and the physique and signed-data
 * calculations. Each test builds its api through SdkTestSupport helpers and drives a device object
 * that pushes scale broadcasts. Before asserting, it runs the queued work with idle or
 * idleDisconnect. Results collects status codes in arrival order, so each expected list shows
 * which check refused each call.
 */
package com.qn.device.out;

import android.content.Intent;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import qnsdk.device.internal.util.FileDataParser;
import qnsdk.device.internal.util.SdkSettings;
import standin.StandInDevice;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Address of the connected scale; a reading sent from any other address must not reach the
     * listener.
     */
    private static final String MAC = "AA:00:00:00:00:01";

    @Test
    public void measurementsOfAConnectedScale() throws Exception {
        // behindCheck yields an api that gets past the init check, which freshApi fails in the
        // refusal tests.
        QNBleApi api = behindCheck();
        // Calls records each listener invocation by method name, with its arguments, in arrival
        // order.
        Calls data = new Calls();
        Calls connection = new Calls();
        api.setDataListener(data.of(QNScaleDataListener.class));
        api.setBleConnectionChangeListener(connection.of(QNBleConnectionChangeListener.class));
        // The device object is created before connecting and uses the same internal model that the
        // connect request names.
        StandInDevice scale = new StandInDevice(app(), MAC, "0001", 100);
        Results results = new Results();
        api.connectDevice(device("0001", MAC), user("male"), results);
        idle();
        // The OK status and both connection events are checked only after idle has run the queued
        // work.
        assertEquals(code(CheckStatus.OK), results.last());
        assertEquals(Arrays.asList("onConnecting", "onConnected"), connection.names);
        // Set again while connected: the first receivers go, so each event reaches one listener.
        api.setDataListener(data.of(QNScaleDataListener.class));

        // One unsteady reading, two full readings and a battery level, followed by a reading from
        // a scale at another address.
        scale.sendUnsteadyWeight(70.2);
        scale.sendMeasurement(70.0, 500, 450, 72);
        scale.sendMeasurement(80.0, 450, 400, 80);
        scale.send(new Intent(BroadcastConst.ACTION_BATTERY_DATA).putExtra(BroadcastConst.EXTRA_BATTERY, 88));
        new StandInDevice(app(), "AA:00:00:00:00:99", "0001", 100).sendMeasurement(60.0, 500, 450, 60);
        idle();
        // Index 1 of the recorded arguments is the reported value.
        assertEquals(70.2, data.get("onGetUnsteadyWeight", 0)[1]);
        // 175 cm, 30 years, male: BMI 70 / 1.75^2; fat-free mass 0.340 * 175^2 / 500 + 15.34 * 1.75
        // + 0.273 * 70 - 0.127 * 30 + 4.56 - 12.44 = 55.09 kg, so (70 - 55.09) / 70 = 21.3 % fat.
        assertEquals(Arrays.asList(70.0, 22.9, 21.3, 72), values((QNScaleData) data.get("onGetScaleData", 0)[1]));
        // Same formulas with 80 kg and resistance 450: BMI 80 / 3.0625 = 26.1; fat-free mass
        // 23.139 + 26.845 + 21.84 - 3.81 + 4.56 - 12.44 = 60.134 kg, so (80 - 60.134) / 80 = 24.8
        // % fat.
        assertEquals(Arrays.asList(80.0, 26.1, 24.8, 80), values((QNScaleData) data.get("onGetScaleData", 1)[1]));
        // Exactly two: the unsteady weight is not counted, and the reading from the other address
        // never arrives.
        assertEquals(2, data.count("onGetScaleData"));
        assertEquals(88, data.get("onGetElectric", 0)[1]);

        scale.sendStoredMeasurement(70.0, 500, 450, 72, new Date(0));
        idle();
        QNScaleStoreData stored = ((List<QNScaleStoreData>) data.get("onGetStoredScale", 0)[1]).get(0);
        // A stored record carries no user, so it cannot compute until setUser is called; after
        // that, the same inputs give the live values.
        assertNull(stored.generateScaleData());
        stored.setUser(user("male"));
        assertEquals(Arrays.asList(70.0, 22.9, 21.3, 72), values(stored.generateScaleData()));

        api.disconnectDevice(MAC, results);
        idle();
        // idle alone does not finish the disconnect: only the connect status is recorded until
        // idleDisconnect runs.
        assertEquals(1, results.codes.size());
        idleDisconnect();
        assertEquals(code(CheckStatus.OK), results.last());
        assertEquals(Arrays.asList("onConnecting", "onConnected", "onDisconnecting", "onDisconnected"), connection.names);
    }

    /**
     * List equality compares boxed types, so expected lists need doubles such as 70.0 for the
     * first three fields and an int for the heart rate.
     */
    private static List<Object> values(QNScaleData data) {
        return Arrays.asList(data.getWeight(), data.getBmi(), data.getBodyFatRate(), data.getHeartRate());
    }

    @Test
    public void connectDeviceRefusals() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        // A null callback records nothing, so the expected list starts with the next call's
        // refusal.
        api.connectDevice(device("0001", MAC), null, null);
        api.connectDevice(device("0001", MAC), null, results);
        api = behindCheck();
        api.connectDevice(null, null, results);
        // Given a device but no user, the call reports the missing data listener, so that check
        // comes before any user check.
        api.connectDevice(device("0001", MAC), null, results);
        api.setDataListener(new Calls().of(QNScaleDataListener.class));
        api.connectDevice(device("0001", MAC), new QNUser().build("u1", 175, "male", new Date(0), 0,
                UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, 0, 0, 0, null), results);
        // "x" is not an accepted gender, so the gender check refuses the call.
        api.connectDevice(device("0001", MAC), user("x"), results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_MISS_DATA_LISTENER), code(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE),
                code(CheckStatus.ERROR_USER_GENDER)), results.codes);
        // No refused call may leave the body scale link open.
        assertFalse(ScaleBleService.LINK.isOpen());
    }

    @Test
    public void eachKindOfScaleGetsItsServiceAndDisconnectStopsIt() throws Exception {
        QNBleApi api = behindCheck();
        api.setDataListener(new Calls().of(QNScaleDataListener.class));
        // Set once before the loop; the final assertion shows that the unit reaches the scale
        // library's shared config.
        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        // Each row gives an internal model, the link that model must open, and the category and
        // algorithm its scale must carry; the VA row reaches its link through an instance rather
        // than a static field.
        Object[][] kinds = {
                {"0001", ScaleBleService.LINK, 100, 4},
                {"0009", ScaleBleService.LINK, 127, 7},
                {"0002", ScaleBroadcastService.LINK, 120, 4},
                {"000A", ScaleBroadcastService.LINK, 124, 0},
                {"0007", HeightScaleBleService.LINK, 160, 4},
                {"0004", ScaleVAManagerService.getInstance(app()).link, 128, 4},
                {"0005", ScaleWspBleService.LINK, 131, 4},
                {"0006", ScaleNewWspService.LINK, 132, 4},
        };
        for (Object[] kind : kinds) {
            BleLink<BleScale, BleUser> link = (BleLink<BleScale, BleUser>) kind[1];
            Results results = new Results();
            api.connectDevice(device((String) kind[0], MAC), user("female"), results);
            assertEquals(code(CheckStatus.OK), results.last());
            assertTrue((String) kind[0], link.isOpen());
            assertEquals(kind[2], link.getScale().getScaleCategory());
            assertEquals(kind[3], link.getScale().getAlgorithm());
            // This test disconnects by device object, where the other tests pass the address.
            api.disconnectDevice(device((String) kind[0], MAC), results);
            // The link closes only after idleDisconnect, and every row reuses the same address.
            idleDisconnect();
            assertFalse((String) kind[0], link.isOpen());
        }
        assertEquals(BleScaleConfig.UNIT_LB, ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
    }

    @Test
    public void physiqueCalculationFollowsTheSettingsFlag() throws Exception {
        QNBleApi api = behindCheck();
        // Asia area, 70 kg and no resistance, calculated without any connection.
        QNScaleData data = api.physiqueCalculation(user("male"), QNAreaType.AreaTypeAsia.getCode(), 70, new Date());
        // Without resistance: 1.2 * BMI + 0.23 * age - 10.8 * male - 5.4 = 18.1 % fat.
        assertEquals(Arrays.asList(70.0, 22.9, 18.1, 0), values(data));
        // replace only takes effect if SETTINGS holds that exact text with no spaces; otherwise
        // the flag stays true and the null check fails.
        SdkSettings.setFileData(FileDataParser.parse(SETTINGS.replace("\"physique_calculation\":true", "\"physique_calculation\":false")));
        assertNull(api.physiqueCalculation(user("male"), QNAreaType.AreaTypeAsia.getCode(), 70, new Date()));
    }

    @Test
    public void signedMeasurementsStayClosedWithoutThePacker() throws Exception {
        QNBleApi api = behindCheck();
        Results results = new Results();
        // generateScaleData takes no callback, so only the two recalculateScaleData calls add
        // codes.
        assertNull(api.generateScaleData(user("male"), "0001", 70, 500, 450, 72, "signed", new Date()));
        assertNull(api.recalculateScaleData(user("male"), 500, 450, "signed", results));
        // Inserts resistance_encrypt:true just before the server_type key, which must appear in
        // SETTINGS in that quoted form.
        SdkSettings.setFileData(FileDataParser.parse(SETTINGS.replace("\"server_type\"", "\"resistance_encrypt\":true,\"server_type\"")));
        assertNull(api.generateScaleData(user("male"), "0001", 70, 500, 450, 72, "signed", new Date()));
        // With encryption on, "signed" fails the HMAC check, and the call still returns null.
        assertNull(api.recalculateScaleData(user("male"), 500, 450, "signed", results));
        assertEquals(Arrays.asList(code(CheckStatus.SHOULD_ENABLE_RES_ENCRYPT), code(CheckStatus.INVALIDATE_HMAC)), results.codes);
    }

    @Test
    public void buildProtocolHandlerAndItsRefusals() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        // The empty anonymous class compiles only because the delegate interface has no abstract
        // methods.
        QNBleProtocolDelegate delegate = new QNBleProtocolDelegate() {
        };
        assertNull(api.buildProtocolHandler(device("0001", MAC), user("male"), delegate, results));
        api = behindCheck();
        // Each null argument is refused as illegal; unlike in connectDevice, a null user is caught
        // here before the listener check.
        assertNull(api.buildProtocolHandler(null, user("male"), delegate, results));
        assertNull(api.buildProtocolHandler(device("0001", MAC), null, delegate, results));
        assertNull(api.buildProtocolHandler(device("0001", MAC), user("male"), null, results));
        // Every argument is present, but no data listener is set yet.
        assertNull(api.buildProtocolHandler(device("0001", MAC), user("male"), delegate, results));
        api.setDataListener(new Calls().of(QNScaleDataListener.class));
        assertNull(api.buildProtocolHandler(device("0001", MAC), user("x"), delegate, results));
        // Only the fully valid call returns a handler, and it records OK.
        assertNotNull(api.buildProtocolHandler(device("0001", MAC), user("male"), delegate, results));
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_MISS_DATA_LISTENER), code(CheckStatus.ERROR_USER_GENDER), code(CheckStatus.OK)), results.codes);
    }
}

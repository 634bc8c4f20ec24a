/*
 * Robolectric tests of the kitchen scale and the tape ruler through the public api. They build a
 * kitchen device from advertisement bytes, connect it, and receive its weights and connect-state
 * events. They also find a ruler by scanning, then connect and disconnect it. Calls records each
 * listener and Results records each status; queued work runs through idle, and disconnects run
 * through idleDisconnect. The tests also show that a body scale connection leaves the kitchen unit
 * alone, and that a ruler listener does not keep a body scale connected.
 */
package com.qn.device.out;

import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInDevice;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KitchenRulerTest {
    /**
     * Each device has its own address, so the kitchen scale, the ruler and the body scale are
     * addressed separately.
     */
    private static final String KITCHEN_MAC = "AA:00:00:00:00:03";
    private static final String RULER_MAC = "AA:00:00:00:00:08";

    @Test
    public void kitchenScaleWeighsInTheConfiguredUnit() throws Exception {
        QNBleApi api = behindCheck();
        Calls kitchen = new Calls();
        api.setKitchenDataListener(kitchen.of(QNBleKitchenDataListener.class));
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        config.setUnit(QNBleApi.WEIGHT_UNIT_LB);
        // The kitchen config is set before the body scale connects, so the test can show the unit
        // outlasting that connection.
        api.setBleKitchenDeviceConfig(config);
        // A body scale connected in between keeps its own unit, kg.
        api.setDataListener(new Calls().of(QNScaleDataListener.class));
        api.connectDevice(device("0001", "AA:00:00:00:00:01"), user("male"), new Results());
        api.disconnectDevice("AA:00:00:00:00:01", new Results());
        idleDisconnect();
        StandInDevice scale = new StandInDevice(app(), KITCHEN_MAC, "0003", 101);
        // scanRecord's arguments are weight, unit and steadiness, as the broadcast test reads them
        // back; here they are all zero.
        QNBleKitchenDevice device = api.buildKitchenDevice(scale.getBluetoothDevice(), -60, scale.scanRecord(0, 0, false), new Results());
        Results results = new Results();
        api.connectBleKitchenDevice(device, results);
        // Both weights are sent before idle, so they are delivered after the connection events.
        scale.sendKitchenWeight(120.5);
        scale.sendKitchenWeight(250.0);
        idle();
        assertEquals(code(CheckStatus.OK), results.last());
        // The foodie manager still holds lb after a kg body scale has connected and disconnected
        // in between.
        assertEquals(BleScaleConfig.UNIT_LB, ScaleFoodietManager.getInstance(app()).getUnit());
        // Two connect-state events come before both weights.
        assertEquals(Arrays.asList("onBleKitchenConnectState", "onBleKitchenConnectState", "onGetBleKitchenWeight",
                "onGetBleKitchenWeight"), kitchen.names);
        // The listener receives the very object that buildKitchenDevice returned.
        assertSame(device, kitchen.get("onGetBleKitchenWeight", 0)[0]);
        assertEquals(120.5, kitchen.get("onGetBleKitchenWeight", 0)[1]);
        assertEquals(250.0, kitchen.get("onGetBleKitchenWeight", 1)[1]);

        api.disconnectDevice(KITCHEN_MAC, results);
        idleDisconnect();
        assertEquals(code(CheckStatus.OK), results.last());
        // The fourth state event, after the two from connecting, is STATE_DISCONNECTED.
        assertEquals(BroadcastConst.STATE_DISCONNECTED, kitchen.get("onBleKitchenConnectState", 3)[1]);
    }

    @Test
    public void connectBleKitchenDeviceRefusals() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        StandInDevice scale = new StandInDevice(app(), KITCHEN_MAC, "0003", 101);
        // An empty device on a fresh api is refused by the init check.
        api.connectBleKitchenDevice(new QNBleKitchenDevice(), results);
        api = behindCheck();
        api.connectBleKitchenDevice(null, results);
        QNBleKitchenDevice device = api.buildKitchenDevice(scale.getBluetoothDevice(), -60, scale.scanRecord(0, 0, false), new Results());
        // A valid device with no kitchen listener set gets ERROR_MISS_DATA_LISTENER.
        api.connectBleKitchenDevice(device, results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_MISS_DATA_LISTENER)), results.codes);
    }

    @Test
    public void rulerFoundByScanMeasuresAndDisconnects() throws Exception {
        QNBleApi api = behindCheck();
        Calls ruler = new Calls();
        Calls scan = new Calls();
        Results results = new Results();
        // Connecting before any ruler listener is set produces the first recorded code.
        api.connectRulerDevice(new QNBleRulerDevice(), results);
        api.setBleRulerListener(ruler.of(QNBleRulerListener.class));
        api.setBleDeviceDiscoveryListener(scan.of(QNBleDeviceDiscoveryListener.class));
        // Advertises with the tape type, so discovery reports it as a QNBleRulerDevice.
        StandInDevice tape = new StandInDevice(app(), RULER_MAC, "0008", ScaleBleUtils.TYPE_TAPE);
        tape.advertise();
        api.startBleDeviceDiscovery(new Results());
        idle();
        // The cast relies on discovery building a ruler device for the tape type.
        QNBleRulerDevice device = (QNBleRulerDevice) scan.get("onScan", 0)[0];
        api.connectRulerDevice(device, results);
        tape.sendRulerLength(60.5);
        tape.sendRulerLength(72.0);
        idle();
        assertEquals(Arrays.asList("onRulerConnectState", "onRulerConnectState", "onGetReceiveRulerLength",
                "onGetReceiveRulerLength"), ruler.names);
        assertEquals(60.5, ruler.get("onGetReceiveRulerLength", 0)[1]);
        assertEquals(72.0, ruler.get("onGetReceiveRulerLength", 1)[1]);

        // The ruler disconnect adds the third code, and the link closes only after idleDisconnect.
        api.disconnectRulerDevice(device, results);
        idleDisconnect();
        assertFalse(TapeBleService.LINK.isOpen());
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_MISS_DATA_LISTENER), code(CheckStatus.OK), code(CheckStatus.OK)),
                results.codes);

        // With a ruler listener set, disconnecting a scale still stops the scale.
        api.setDataListener(new Calls().of(QNScaleDataListener.class));
        api.connectDevice(device("0001", "AA:00:00:00:00:01"), user("male"), results);
        api.disconnectDevice("AA:00:00:00:00:01", results);
        idleDisconnect();
        // The scale disconnect takes effect even though a ruler listener is set.
        assertFalse(ScaleBleService.LINK.isOpen());
    }
}

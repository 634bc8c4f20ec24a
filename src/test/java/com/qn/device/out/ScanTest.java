/*
 * Robolectric tests of device discovery and device building through the public api. They check
 * that scanning reports only authorised models, how ignoreAdvertise behaves, and the order in
 * which starting discovery is refused. They follow a connected broadcast scale's weights and the
 * unit it advertises back, and build devices from raw advertisement bytes or from a model id and
 * address. Devices advertise through device objects, and listener calls land in Calls in arrival
 * order; idle runs queued scan work before the tests assert.
 */
package com.qn.device.out;

import android.Manifest;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.Arrays;

import standin.StandInDevice;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets fresh device objects:
     * the body scale is type 100 and the broadcast scale is type 120.
     */
    private final StandInDevice body = new StandInDevice(app(), "AA:00:00:00:00:01", "0001", 100);
    private final StandInDevice broadcast = new StandInDevice(app(), "AA:00:00:00:00:02", "0002", 120);

    @Test
    public void scanReportsEachAuthorisedScale() throws Exception {
        QNBleApi api = behindCheck();
        Calls calls = new Calls();
        api.setBleDeviceDiscoveryListener(calls.of(QNBleDeviceDiscoveryListener.class));
        Results results = new Results();
        body.advertise();
        // The broadcast scale advertises a steady 72.5 reading in unit 1 while the scan runs.
        broadcast.advertise(72.5, 0, true);
        // Model 00FF is not authorised, so its advertisement must produce no onScan.
        new StandInDevice(app(), "AA:00:00:00:00:0F", "00FF", 100).advertise();
        api.startBleDeviceDiscovery(results);
        idle();
        assertEquals(code(CheckStatus.OK), results.last());
        // The air holds no order: the two scales may come either way round.
        QNBleDevice first = (QNBleDevice) calls.get("onScan", 0)[0];
        QNBleDevice second = (QNBleDevice) calls.get("onScan", 1)[0];
        // Orders the two devices by type: whichever is not type 100 must be the broadcast scale.
        if (first.getDeviceType() != 100) {
            QNBleDevice swap = first;
            first = second;
            second = swap;
        }
        // Address, model id, type, category and bluetooth name, as the scan reports them for the
        // authorised body scale.
        assertEquals(Arrays.asList("AA:00:00:00:00:01", "0001", 100, 100, "Scale-0001"),
                Arrays.asList(first.getMac(), first.getModeId(), first.getDeviceType(), first.getScaleCategory(), first.getBluetoothName()));
        assertTrue(first.isSupportWifi());
        assertEquals(Arrays.asList("AA:00:00:00:00:02", "0002", 120, 120),
                Arrays.asList(second.getMac(), second.getModeId(), second.getDeviceType(), second.getScaleCategory()));
        api.stopBleDeviceDiscovery(results);
        idle();
        // Exactly two onScan calls between start and stop confirm that the 00FF device was
        // filtered out.
        assertEquals(Arrays.asList("onStartScan", "onScan", "onScan", "onStopScan"), calls.names);
    }

    @Test
    public void ignoreAdvertiseReportsEachDeviceOnce() throws Exception {
        QNBleApi api = behindCheck();
        Calls calls = new Calls();
        api.setBleDeviceDiscoveryListener(calls.of(QNBleDeviceDiscoveryListener.class));
        // The same device advertises twice before any scan starts.
        body.advertise();
        body.advertise();
        api.setIgnoreAdvertise(true);
        api.startBleDeviceDiscovery(new Results());
        // The first scan runs with ignoreAdvertise on and is stopped before idle; the second runs
        // with it off.
        api.stopBleDeviceDiscovery(new Results());
        api.setIgnoreAdvertise(false);
        api.startBleDeviceDiscovery(new Results());
        idle();
        assertEquals(3, calls.count("onScan"));
    }

    @Test
    public void startRefusals() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        // freshApi fails the init check.
        api.startBleDeviceDiscovery(results);
        api = behindCheck();
        // Past init, but no discovery listener is set.
        api.startBleDeviceDiscovery(results);
        Calls calls = new Calls();
        api.setBleDeviceDiscoveryListener(calls.of(QNBleDeviceDiscoveryListener.class));
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location denied and Bluetooth on, the call gets ERROR_LOCATION_PERMISSION.
        api.startBleDeviceDiscovery(results);
        shadowOf(BleUtils.getBluetoothAdapter(app())).setEnabled(false);
        // The permission is still denied here, yet ERROR_BLUETOOTH_CLOSED is reported, so the
        // Bluetooth state is checked before location permission.
        api.startBleDeviceDiscovery(results);
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER),
                code(CheckStatus.ERROR_LOCATION_PERMISSION), code(CheckStatus.ERROR_BLUETOOTH_CLOSED)), results.codes);
        // Without checking GPS, a scan starts without location.
        api.getConfig().setNotCheckGPS(true);
        shadowOf(BleUtils.getBluetoothAdapter(app())).setEnabled(true);
        // Bluetooth is back on and the GPS check is off, so the scan starts even though fine
        // location is still denied.
        api.startBleDeviceDiscovery(results);
        // A scan failure arrives as a local broadcast, and its error code is passed to onScanFail
        // unchanged.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(BroadcastConst.ACTION_SCAN_FAIL)
                .putExtra(BroadcastConst.EXTRA_ERROR_CODE, 2));
        idle();
        assertEquals(code(CheckStatus.OK), results.last());
        assertEquals(Arrays.asList("onStartScan", "onScanFail"), calls.names);
        assertEquals(2, calls.get("onScanFail", 0)[0]);
    }

    @Test
    public void connectedBroadcastScaleReportsItsAdvertisedWeights() throws Exception {
        QNBleApi api = behindCheck();
        Calls scan = new Calls();
        Calls data = new Calls();
        api.setBleDeviceDiscoveryListener(scan.of(QNBleDeviceDiscoveryListener.class));
        api.setDataListener(data.of(QNScaleDataListener.class));
        // With enhanced broadcast on, the connection sends its own advertisement, which the test
        // reads back at the end.
        api.getConfig().setEnhanceBleBroadcast(true);
        broadcast.advertise();
        api.startBleDeviceDiscovery(new Results());
        idle();
        // The unit changes to lb after the scan and before connecting, and the later advertisement
        // carries it.
        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        api.connectDevice((QNBleDevice) scan.get("onScan", 0)[0], user("male"), new Results());
        // A null callback is accepted when stopping discovery.
        api.stopBleDeviceDiscovery(null);
        broadcast.advertise(70.4, 1, false);
        broadcast.advertise(70.0, 1, true);
        // A steady reading is repeated, yet only one onGetScaleData follows.
        broadcast.advertise(70.0, 1, true);
        idle();
        assertEquals(70.4, data.get("onGetUnsteadyWeight", 0)[1]);
        assertEquals(1, data.count("onGetScaleData"));
        QNScaleData measured = (QNScaleData) data.get("onGetScaleData", 0)[1];
        // BMI 22.9 matches 70 kg for the user that user("male") builds.
        assertEquals(Arrays.asList(70.0, 22.9), Arrays.asList(measured.getWeight(), measured.getBmi()));
        // The enhanced broadcast carries the unit set last, lb (broadcast code 1).
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(BleUtils.getBluetoothAdapter(app()).getBluetoothLeAdvertiser());
        // Manufacturer data is keyed by the company id, and byte 5 holds the unit code.
        byte[] sent = advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(ScaleBleUtils.COMPANY_ID);
        assertEquals(1, sent[5]);
    }

    @Test
    public void buildDeviceFromAdvertisementBytes() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        byte[] record = body.scanRecord(0, 0, false);
        // With no callback, the refusal is silent and nothing is recorded.
        assertNull(api.buildDevice(body.getBluetoothDevice(), -60, record, null));
        assertNull(api.buildDevice(body.getBluetoothDevice(), -60, record, results));
        api = behindCheck();
        assertNull(api.buildDevice(null, -60, record, results));
        // A bare three-byte record is refused as an illegal argument.
        assertNull(api.buildDevice(body.getBluetoothDevice(), -60, new byte[]{2, 1, 6}, results));
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT)), results.codes);

        // This successful build is not in the asserted list, which was checked beforehand.
        QNBleDevice built = api.buildDevice(body.getBluetoothDevice(), -60, record, results);
        // buildFlutterDevice takes only a model id and an address, yet must match the advertised
        // device field for field, including algorithm 4 and wifi.
        QNBleDevice flutter = api.buildFlutterDevice("0001", body.getBluetoothDevice().getAddress());
        assertEquals(Arrays.asList("AA:00:00:00:00:01", "0001", 100, 100, 4, true),
                Arrays.asList(built.getMac(), built.getModeId(), built.getDeviceType(), built.getScaleCategory(),
                        built.getDefaultAlgorithm(), built.isSupportWifi()));
        assertEquals(Arrays.asList(built.getMac(), built.getModeId(), built.getDeviceType(), built.getScaleCategory(),
                        built.getDefaultAlgorithm(), built.isSupportWifi()),
                Arrays.asList(flutter.getMac(), flutter.getModeId(), flutter.getDeviceType(), flutter.getScaleCategory(),
                        flutter.getDefaultAlgorithm(), flutter.isSupportWifi()));
        // An unauthorised model gives null.
        assertNull(api.buildFlutterDevice("00FF", "AA:00:00:00:00:0F"));
    }

    @Test
    public void buildBroadcastAndKitchenDevices() throws Exception {
        QNBleApi api = freshApi();
        Results results = new Results();
        // A record for a steady 72.5 reading in unit 1.
        byte[] record = broadcast.scanRecord(72.5, 1, true);
        assertNull(api.buildBroadcastDevice(broadcast.getBluetoothDevice(), -60, record, results));
        api = behindCheck();
        // Successful builds also record OK, and the expected list includes them.
        QNBleBroadcastDevice scale = api.buildBroadcastDevice(broadcast.getBluetoothDevice(), -60, record, results);
        assertEquals(Arrays.asList("AA:00:00:00:00:02", 72.5, 1, true),
                Arrays.asList(scale.getMac(), scale.getWeight(), scale.getUnit(), scale.isSteady()));
        assertNull(api.buildBroadcastDevice(broadcast.getBluetoothDevice(), -60, new byte[]{2, 1, 6}, results));
        // A body scale's record is the wrong device type for a broadcast device.
        assertNull(api.buildBroadcastDevice(body.getBluetoothDevice(), -60, body.scanRecord(0, 0, false), results));

        StandInDevice kitchen = new StandInDevice(app(), "AA:00:00:00:00:03", "0003", 101);
        QNBleKitchenDevice food = api.buildKitchenDevice(kitchen.getBluetoothDevice(), -60, kitchen.scanRecord(125.5, 0, false), results);
        assertEquals(Arrays.asList("AA:00:00:00:00:03", 125.5, false), Arrays.asList(food.getMac(), food.getWeight(), food.isSteady()));
        // The kitchen device built from this record reports itself as a Bluetooth device.
        assertTrue(food.isBluetooth());
        // The kitchen builder refuses a broadcast scale's record with the device type code.
        assertNull(api.buildKitchenDevice(broadcast.getBluetoothDevice(), -60, record, results));
        // Empty bytes are an illegal argument, not a type mismatch.
        assertNull(api.buildKitchenDevice(kitchen.getBluetoothDevice(), -60, new byte[0], results));
        assertEquals(Arrays.asList(code(CheckStatus.ERROR_NOT_INIT_SDK), code(CheckStatus.OK), code(CheckStatus.ERROR_ILLEGAL_ARGUMENT),
                code(CheckStatus.ERROR_DEVICE_TYPE), code(CheckStatus.OK), code(CheckStatus.ERROR_DEVICE_TYPE),
                code(CheckStatus.ERROR_ILLEGAL_ARGUMENT)), results.codes);
    }
}

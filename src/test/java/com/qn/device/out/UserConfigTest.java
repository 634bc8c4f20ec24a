/*
 * Robolectric tests of the SDK's user building, the gender, key and age passed to the BLE user,
 * weight unit conversion, log forwarding and the reported Bluetooth state. Each test starts from
 * freshApi, and goes through behindCheck when the call needs an SDK past initSdk with the model
 * settings loaded. One Results recorder is reused across calls, so each assertion reads last()
 * right after the call it checks. One Calls recorder keeps every listener call in order, even
 * across several proxies.
 */
package com.qn.device.out;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.qn.device.out.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @Test
    public void buildUserReportsTheFirstFaultInTheOrderItChecks() throws Exception {
        // freshApi leaves sdkReady false, so buildUser must refuse before it looks at any
        // argument.
        QNBleApi api = freshApi();
        Results results = new Results();
        Date born = daysFromNow(-365 * 30);
        // Without a callback the refusal shows only as a null user; with one, the code says the
        // SDK is not ready.
        assertNull(api.buildUser("u1", 175, "male", born, null));
        assertNull(api.buildUser("u1", 175, "male", born, results));
        assertEquals(code(CheckStatus.ERROR_NOT_INIT_SDK), results.last());

        api = behindCheck();
        // Each call carries its own fault and all the later ones; the code reports the first.
        Object[][] faultyCalls = {
                {null, "x", null, 2, null, null, -1.0, -1, -1, CheckStatus.ERROR_ILLEGAL_ARGUMENT},
                {null, "x", null, 2, UserShape.SHAPE_SLIM, null, -1.0, -1, -1, CheckStatus.ERROR_ILLEGAL_ARGUMENT},
                {null, "x", null, 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_GENDER},
                {null, "female", null, 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_ID_EMPTY},
                {"u1", "female", null, 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_BIRTHDAY},
                {"u1", "female", daysFromNow(1), 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_BIRTHDAY},
                {"u1", "female", born, 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_ATHLETE_TYPE},
                {"u1", "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, -1.0, -1, -1, CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE},
                {"u1", "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_GAIN_MUSCLE, -1.0, -1, -1, CheckStatus.ERROR_ILLEGAL_ARGUMENT},
                {"u1", "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_GAIN_MUSCLE, 0.5, -1, -1, CheckStatus.ERROR_ILLEGAL_ARGUMENT},
                {"u1", "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_GAIN_MUSCLE, 0.5, 2, -1, CheckStatus.ERROR_ILLEGAL_ARGUMENT},
        };
        // Reading down the table gives the order of the checks: shape, goal, gender, user id,
        // birthday (null or in the future), athlete type, the shape and goal pair, then the double
        // argument, the index and the secret, each refused while it is -1.
        for (Object[] call : faultyCalls) {
            // Height stays at 165 in every row, so it is never the fault; the casts unbox the
            // table's Integer and Double cells.
            assertNull(api.buildUser((String) call[0], 165, (String) call[1], (Date) call[2], (int) call[3], (UserShape) call[4],
                    (UserGoal) call[5], (double) call[6], (int) call[7], (int) call[8], results));
            assertEquals(code((CheckStatus) call[9]), results.last());
        }
        // With every field valid the full overload keeps index 2 and secret 1234, and a default
        // QNIndicateConfig leaves isIndicateDis true.
        QNUser user = api.buildUser("u1", 165, "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_GAIN_MUSCLE,
                0.5, 2, 1234, new QNIndicateConfig(), results);
        assertEquals(code(CheckStatus.OK), results.last());
        assertEquals(2, user.getIndex());
        assertEquals(1234, user.getSecret());
        assertTrue(user.isIndicateDis());
        // The shortest overload defaults the shape to SHAPE_NONE.
        assertEquals(UserShape.SHAPE_NONE, api.buildUser("u2", 180, "male", born, results).getUserShape());
        // The other overloads must also accept plain arguments; the last passes athlete type 0 and
        // 1.5 as its double.
        assertNotNull(api.buildUser("u3", 170, "male", born, 1, results));
        assertNotNull(api.buildUser("u3", 170, "male", born, UserShape.SHAPE_NORMAL, UserGoal.GOAL_STAY_HEALTH, results));
        assertNotNull(api.buildUser("u3", 170, "male", born, 1, UserShape.SHAPE_STRONG, UserGoal.GOAL_LOSE_FAT, results));
        assertNotNull(api.buildUser("u3", 170, "male", born, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 1.5, results));
        assertEquals(code(CheckStatus.OK), results.last());
    }

    @Test
    public void toBleUserMapsTheGender() {
        // Male maps to gender 1 and female to 0; any other gender string gives no BLE user at all.
        assertEquals(1, user("male").toBleUser(user("male"), false).getGender());
        assertEquals(0, user("female").toBleUser(user("female"), false).getGender());
        assertNull(user("other").toBleUser(user("other"), false));
        // Only a user scale gets the user's slot and secret.
        assertEquals(0, user("male").toBleUser(user("male"), false).getUserIndex());
        // Passing true carries the secret 1234 that user() sets as the key.
        assertEquals(1234, user("male").toBleUser(user("male"), true).getUserKey());
        // user() puts the birthday thirty years and one day back, so the age is 30 whatever
        // today's date.
        assertEquals(30, user("male").toBleUser(user("male"), true).calcAge());
    }

    @Test
    public void convertWeightIntoEachUnit() throws Exception {
        QNBleApi api = freshApi();
        // Values are compared exactly, so each unit is rounded to one decimal: 70 kg stays 70.0,
        // doubles to 140.0 in jin, and gives 11.0 in stone where 80 kg gives 12.6.
        assertEquals(70.0, api.convertWeight(70, QNBleApi.WEIGHT_UNIT_KG), 0);
        assertEquals(154.3, api.convertWeight(70, QNBleApi.WEIGHT_UNIT_LB), 0);
        assertEquals(140.0, api.convertWeight(70, QNBleApi.WEIGHT_UNIT_JIN), 0);
        assertEquals(11.0, api.convertWeight(70, QNBleApi.WEIGHT_UNIT_ST), 0);
        assertEquals(12.6, api.convertWeight(80, QNBleApi.WEIGHT_UNIT_ST), 0);
        // The string form adds the unit name, as in 60 kg becoming 132.3lb.
        assertEquals("132.3lb", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_LB));
        assertEquals("60.0kg", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_KG));
    }

    @Test
    public void logLinesReachTheLogListener() throws Exception {
        QNBleApi api = freshApi();
        List<String> logs = new ArrayList<>();
        api.setLogListener(logs::add);
        // A null callback makes buildUser log exactly one line, which must arrive with the prefix
        // shown.
        api.buildUser("u1", 175, "male", new Date(), null);
        assertEquals(Arrays.asList("QNBleApi-qnsdkX-2.10.1: buildUser--callback==null"), logs);
        // Clearing the listener stops forwarding: the second identical call adds nothing.
        api.setLogListener(null);
        api.buildUser("u1", 175, "male", new Date(), null);
        assertEquals(1, logs.size());
    }

    @Test
    public void bleStateOfThePhone() throws Exception {
        QNBleApi api = freshApi();
        // Robolectric starts without the BLE feature, so the first answer is Unsupported; states
        // are compared by ordinal because the method returns an int.
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH);
        // With the Bluetooth permission but the adapter still off, the phone reads PoweredOff.
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        phone();
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void stateListenerHearsTheAdapterTurnOffAndOn() throws Exception {
        QNBleApi api = freshApi();
        Calls calls = new Calls();
        // Setting a listener reports the current state at once; this phone has no BLE feature yet.
        api.setBleStateListener(calls.of(QNBleStateListener.class));
        assertEquals(QNBLEState.Unsupported, calls.get("onBleSystemState", 0)[0]);

        // Set before initSdk, cleared, set again after two initSdk calls: each change is heard once.
        phone();
        api = freshApi();
        api.setBleStateListener(calls.of(QNBleStateListener.class));
        Results init = new Results();
        api.initSdk(APP_ID, "/no/such/init/file", init);
        api.initSdk(APP_ID, "/no/such/init/file", init);
        // Both initSdk calls answer in the background; await runs the main looper until two codes
        // arrive.
        await(() -> init.codes.size() == 2);
        api.setBleStateListener(null);
        api.setBleStateListener(calls.of(QNBleStateListener.class));
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        idle();
        // Index 0 is still the Unsupported report of the first listener, so the later listener
        // settings and the three broadcasts together must add only one PoweredOff and one
        // PoweredOn.
        assertEquals(3, calls.count("onBleSystemState"));
        assertEquals(QNBLEState.PoweredOff, calls.get("onBleSystemState", 1)[0]);
        assertEquals(QNBLEState.PoweredOn, calls.get("onBleSystemState", 2)[0]);
    }
}

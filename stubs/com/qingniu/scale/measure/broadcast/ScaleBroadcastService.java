package com.qingniu.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleLink;
import com.qingniu.scale.constant.BroadcastConst;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.Date;

/**
 * Stand-in for the maker's BLE library: follows a broadcast or one-to-one scale by its
 * advertisements, announced like a link. While it holds the link, each advertisement of that
 * scale that the scan reports goes out as its weight: unsteady as the real-time weight, steady as
 * the real-time data, once until the scale shows an unsteady weight again.
 */
public class ScaleBroadcastService {
    public static final BleLink<BleScale, BleUser> LINK = new BleLink<>(BroadcastConst.ACTION_CONNECTION_STATE);
    private static boolean steadySent;

    private static final BroadcastReceiver ADVERTISEMENT_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScanResult result = intent.getParcelableExtra(BroadcastConst.EXTRA_SCAN_RESULT);
            BleScale scale = LINK.getScale();
            if (scale == null || result == null || !scale.getMac().equals(result.getDevice().getAddress())) {
                return;
            }
            double weight = ScaleBleUtils.getWeight(result);
            Intent out;
            if (!ScaleBleUtils.isSteady(result)) {
                steadySent = false;
                out = new Intent(BroadcastConst.ACTION_REAL_TIME_WEIGHT).putExtra(BroadcastConst.EXTRA_WEIGHT, weight);
            } else if (!steadySent) {
                steadySent = true;
                BleScaleData data = new BleScaleData();
                data.setWeight(weight);
                data.setMeasureTime(new Date());
                out = new Intent(BroadcastConst.ACTION_REAL_TIME_DATA).putExtra(BroadcastConst.EXTRA_SCALE_DATA, data);
            } else {
                return;
            }
            out.putExtra(BroadcastConst.EXTRA_MAC, scale.getMac());
            LocalBroadcastManager.getInstance(context).sendBroadcast(out);
        }
    };

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGPS) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(ADVERTISEMENT_RECEIVER);
        steadySent = false;
        LINK.open(context, scale.getMac(), scale, user);
        manager.registerReceiver(ADVERTISEMENT_RECEIVER, new IntentFilter(BroadcastConst.ACTION_DEVICE_APPEAR));
    }

    public static void stop(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(ADVERTISEMENT_RECEIVER);
        LINK.close(context);
    }
}

/*
 * Handles bone-conduction voice-print wake-ups, which arrive as intents tagged with a stage. The
 * first stage records a timestamp, briefly whitelists the assistant from power saving, starts it
 * and reports the earphone scene to the coordinator. The second stage, unless it is intercepted or
 * has failed, runs multi-device coordination and sends pending, start or cancel commands built
 * from the source intent. wakeupTime is shared across the stages for duration logging.
 */
package com.huawei.wakeup.service.processor;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.coordinator.CoordinatorHelper;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;

/**
 * A processor for handle voice-print wakeup related to bone technology
 */
public class BoneVoicePrintProcessor extends BaseProcessor {
    /**
     * Millisecond timestamp of the last first-stage event, overwritten again when a successful
     * second stage begins coordination; it stays 0 until the first of these happens.
     */
    public long wakeupTime = 0;

    /**
     * Read when the callback runs, so a new wake-up that updates wakeupTime before coordination
     * finishes changes the logged duration.
     */
    private long getWakeupTime() {
        return wakeupTime;
    }

    public final Intent buildCoordinateIntent(long coordinateId, String coordinateType, String data,
            Intent sourceIntent) {
        Intent coordinateIntent = new Intent();
        // Only the Bluetooth device is copied from the source intent; its other extras are not
        // carried over.
        BluetoothDevice bluetoothDevice = SecureIntentUtil
                .safeGetParcelableExtraAs(sourceIntent, "bt_device_info", BluetoothDevice.class);
        if (bluetoothDevice != null) {
            coordinateIntent.putExtra("bt_device_info", bluetoothDevice);
        }
        // -1 marks an absent coordination id, in which case the coordinateId extra is left out
        // rather than sent as -1.
        if (coordinateId != -1L) {
            coordinateIntent.putExtra("coordinateId", coordinateId);
        }
        coordinateIntent.putExtra("coordinateFlag", true);
        coordinateIntent.putExtra("coordinate_type", coordinateType);
        coordinateIntent.putExtra("extra_report_data", data);
        return coordinateIntent;
    }

    public final Intent buildCoordinateIntent(long coordinateId, String data, Intent sourceIntent) {
        return buildCoordinateIntent(coordinateId, "", data, sourceIntent);
    }

    /**
     * handle the first wake-up stage
     *
     * @param intent event
     */
    public final void onFirstStage(Intent intent) {
        if (!isStage(intent, "first")) {
            return;
        }
        wakeupTime = System.currentTimeMillis();
        Logger.info("BoneVoicePrintProcessor", "wakeup stage 1");
        addPowerSaveWhitelist();
        // Start mode 5 is also the mode passed with every command this processor sends later.
        startAssistant(5);
        CoordinatorHelper helper = CoordinatorHelper.INSTANCE;
        helper.reportWakeupDetectedWithScene(appContext, "earphone");
        helper.updateScreenState(appContext);
    }

    /**
     * handle the second wake-up stage
     *
     * @param intent event
     */
    public final void onSecondStage(final Intent intent) {
        if (!isStage(intent, "second")) {
            return;
        }
        RegionWakeupUtils.logDumpDuration(wakeupTime, "wakeup stage 2");
        // 事件通知拦截（返回真则为被拦截）
        if (EventNotificationMgr.getInstance().interceptWakeup(appContext, "boneVoiceprint",
                EventNotificationMgr.buildWakeupEvent("boneVoiceprint", intent))) {
            return;
        }
        // Checked after the interception, so an intercepted event is neither reported as failed
        // nor coordinated.
        if (!isResultSuccess(intent)) {
            Logger.info("BoneVoicePrintProcessor", "wakeup fail");
            CoordinatorHelper.INSTANCE.reportWakeupFailedWithScene(appContext, "earphone");
            return;
        }
        wakeupTime = System.currentTimeMillis();
        // onStart sends pending_wakeup with no coordination id. onResult then follows with start
        // or pending_start on success, or pending_cancel on failure.
        CoordinatorHelper.INSTANCE.startCoordination(appContext, 5, "", new CoordinatorHelper.ResultListener() {
            @Override
            public void onStart() {
                sendCommand(5, "pending_wakeup",
                        buildCoordinateIntent(-1L, "", intent));
            }

            @Override
            public void onResult(boolean success, long coordinateId, String coordinateType, String data) {
                RegionWakeupUtils.logDumpDuration(getWakeupTime(), "coordination");
                if (success) {
                    // Example: success with coordinateId -1 sends start; success with id 42 sends
                    // pending_start, and the intent carries coordinateId 42.
                    sendCommand(5, coordinateId == -1L
                                    ? "start"
                                    : "pending_start",
                            buildCoordinateIntent(coordinateId, data, intent));
                } else {
                    // The cancel intent is built without the source intent but keeps the
                    // coordination type and data from the result.
                    sendCommand(5, "pending_cancel",
                            buildCoordinateIntent(coordinateId, coordinateType, data, null));
                }
            }
        });
    }

    /**
     * handle the second stage ready event.
     *
     * @param intent event
     */
    public final void onSecondReady(Intent intent) {
        if (!isStage(intent, "second_ready")) {
            return;
        }
        RegionWakeupUtils.logDumpDuration(wakeupTime, "wakeup stage 2 ready");
    }

    @Override
    public boolean isMyEvent(Intent intent) {
        return TextUtils.equals(SecureIntentUtil.safeGetStringExtraOrNull(intent,
                "wakeupType"), "boneVoiceprint");
    }

    @Override
    public void handleOnDetected(Intent intent) {
        // Each handler checks the stage extra itself, and the three stage names differ, so at most
        // one of them acts on a given intent.
        onFirstStage(intent);
        onSecondReady(intent);
        onSecondStage(intent);
    }

    public final boolean isStage(Intent intent, String s) {
        return TextUtils.equals(s, SecureIntentUtil.safeGetStringExtraOrNull(intent,
                "stage"));
    }

    public final boolean isResultSuccess(Intent intent) {
        return TextUtils.equals(SecureIntentUtil.safeGetStringExtraOrNull(intent,
                "result"), "success");
    }
}

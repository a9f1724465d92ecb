/*
 * Android service that hosts one XiaoyiRingToneProcess per service instance. onCreate creates the
 * processor, and each start command parses the callParams extra on a pool thread and passes the
 * JSON to process. Alarm-off or destruction stops the ringtone and drops the reference. Missing or
 * malformed callParams stop the service.
 */
package com.huawei.vassistant.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoyiringtoneService extends AlarmReceiverService {

    private static final String TAG = "XiaoyiringtoneService";
    /**
     * Volatile because lifecycle and alarm-off callbacks write it while handleCallParams reads it
     * on a pool thread; null means the alarm was already turned off.
     */
    public volatile XiaoyiRingToneProcess ringToneProcess;

    @Override
    public void onCreate() {
        super.onCreate();
        ringToneProcess = new XiaoyiRingToneProcess();
        // 一定时间内申请网络资源
        VoiceRouter.createService(PowerKitService.class)
                .applyForNetworkResourceUse(179000L, "user-vassistant");
        VaLog.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        VaLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Stops a ringtone still running at destruction; skipped when onReceiveAlarmOff has
        // already cleared the field.
        Optional.ofNullable(ringToneProcess)
                .ifPresent(XiaoyiRingToneProcess::onReceiveAlarmOff);
        ringToneProcess = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void processAlarm(JSONObject jsonObject, XiaoyiRingToneProcess ringToneProcess) {
        // 进入铃声场景
        ringToneProcess.process(jsonObject);
    }

    public final void handleCallParams(Intent intent) {
        String callParams = SecureIntentUtil.safeGetStringExtraOrNull(intent, "callParams");
        if (callParams == null) {
            stopSelf();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(callParams);
            // If alarm-off cleared the processor in the meantime, this alarm is not processed.
            Optional.ofNullable(ringToneProcess)
                    .ifPresent(temp -> processAlarm(jsonObject, temp));
        } catch (JSONException e) {
            stopSelf();
            VaLog.error(TAG, "JSONException");
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        VaLog.debug(TAG, "onStartCommand");
        // process may wait on a weather fetch, so the work runs on a pool thread; START_NOT_STICKY
        // means the system does not recreate the service after killing it.
        AppExecutors.multiPool.execute(() -> handleCallParams(intent), "XiaoyiringtoneService");
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onReceiveAlarmOff() {
        Optional.ofNullable(ringToneProcess)
                .ifPresent(XiaoyiRingToneProcess::onReceiveAlarmOff);
        ringToneProcess = null;
        stopSelf();
    }
}

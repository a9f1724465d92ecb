/*
 * Sends wakeup statistics to a content provider. sendWakeupInfoAsync queues sendWakeupInfo on a
 * shared worker thread. sendWakeupInfo reads SNR and energy through WakeupInfoParser and packs
 * them with the response flag and terminal list into a Bundle. It checks the provider URI with
 * SecurityComponentUtils before calling the provider.
 */
package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WakeupInfoSaver {
    private static final String KEY_SAVE_WAKEUP_INFO = "key_save_wakeup_info";
    private static final String KEY_WAKEUP_SHOULD_RESPONSE = "key_wakeup_should_response";
    private static final String KEY_WAKEUP_SNR = "key_wakeup_snr";
    private static final String KEY_WAKEUP_TERMINAL_LIST = "key_wakeup_terminal_list";
    private static final String KEY_WAKEUP_VOICE_INTENSITY = "key_wakeup_voice_intensity";
    private static final String TAG = "WakeupInfoSaver";
    /**
     * One worker thread runs queued sends one at a time in submission order, off the caller's
     * thread; the executor is static and shared by all callers.
     */
    public static ExecutorService wakeupExecutor = Executors.newSingleThreadExecutor(VassistantThreadPool.THREAD_FACTORY);

    public static void sendWakeupInfoAsync(Context context, String wakeupInfo, boolean shouldResponse, List<Integer> wakeupList) {
        Logger.info(TAG, "start sendWakeupInfoToHiAi");
        wakeupExecutor.submit(() -> {
            sendWakeupInfo(wakeupInfo, shouldResponse, wakeupList, context);
        });
    }

    public static void sendWakeupInfo(String wakeupInfo, boolean shouldResponse, List wakeupList, Context context) {
        WakeupInfoParser wakeupInfoParser = new WakeupInfoParser(wakeupInfo);
        Bundle bundle = new Bundle();
        // The cast truncates toward zero: an SNR of 12.9 is sent as 12 and -3.7 as -3; a missing
        // or unparsable reading is sent as 0.
        bundle.putInt(KEY_WAKEUP_SNR, (int) wakeupInfoParser.getSnr());
        bundle.putInt(KEY_WAKEUP_VOICE_INTENSITY, (int) wakeupInfoParser.getEnergy());
        bundle.putBoolean(KEY_WAKEUP_SHOULD_RESPONSE, shouldResponse);
        ArrayList arrayList = new ArrayList();
        // A null list still puts an empty list into the Bundle; otherwise each id becomes its
        // decimal text, e.g. [1, 23] becomes ["1", "23"].
        if (wakeupList != null) {
            for (Integer terminal : (List<Integer>) wakeupList) {
                arrayList.add(String.valueOf(terminal.intValue()));
            }
        }
        bundle.putStringArrayList(KEY_WAKEUP_TERMINAL_LIST, arrayList);
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        // An untrusted URI returns before the call, so the closing log line is also skipped.
        if (!SecurityComponentUtils.isTrustedProvider(uri)) {
            VaLog.i(TAG, "sendWakeupInfoToHiAi uri invalid");
            return;
        }
        // Only these three exception types are caught; after any of them the closing log line
        // still runs.
        try {
            context.getContentResolver().call(uri, KEY_SAVE_WAKEUP_INFO, null, bundle);
        } catch (SQLException e) {
            VaLog.error(TAG, "sendWakeupInfoToHiAi SQLException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "sendWakeupInfoToHiAi illegal argument exception");
        } catch (SecurityException e) {
            VaLog.error(TAG, "sendWakeupInfoToHiAi security exception");
        }
        Logger.info(TAG, "end sendWakeupInfoToHiAi, wakeupList size is:" + arrayList.size());
    }
}

/*
 * Registers three wakeup-word enrollment samples with the CoAuth executor and reports one combined
 * result. startEnroll resets the counters, makes three random data ids, and sends each sample on a
 * priority executor. Each CoAuth callback posts its result to a main-looper handler, so the
 * counting runs on one thread. After the third callback the listener receives the last non-zero
 * result together with the ids.
 */
package com.huawei.vassistant.voiceprint.processor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.coauth.auth.CoAuth;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.voiceprint.listener.OnWakeupAuthListener;
import com.huawei.vassistant.wakeup.IWakeupInteraction;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class VoicePrintWakeupProcessor {
    private static final String TAG = "VoicePrintWakeupProcessor";
    private final SecureRandom random = new SecureRandom();
    /**
     * Callbacks handled since the last startEnroll.
     */
    private int handledCount;
    /**
     * Last non-zero result; it stays 0 only when every callback succeeded.
     */
    private int lastResult;
    private CoAuth coAuth;
    private List<Integer> dataIds;
    private Handler handler;

    private OnWakeupAuthListener listener;

    /**
     * Moves a CoAuth result onto the main handler, with result in what and the data id in arg1.
     */
    private class SetPropCallback implements CoAuth.ISetPropCallback {

        private final int step;
        private final int dataId;

        SetPropCallback(int step, int dataId) {
            this.step = step;
            this.dataId = dataId;
        }

        @Override
        public void onGetResult(int result) {
            VaLog.i(TAG, " SetPropCallback onGetResult:{} step:{} dataId:{}", result, step, dataId);
            Message msg = handler.obtainMessage();
            msg.what = result;
            msg.arg1 = dataId;
            handler.sendMessage(msg);
        }
    }

    public VoicePrintWakeupProcessor(OnWakeupAuthListener listener) {
        coAuth = CoAuth.getInstance();
        dataIds = new ArrayList<>();
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int result = msg.what;
                int dataId = msg.arg1;
                // Success codes do not overwrite an earlier failure. For results 0, 5, 0 the
                // reported value is 5.
                if (result != 0) {
                    lastResult = result;
                }
                handledCount++;
                VaLog.d(TAG, "handleMessage {}, {}, {}, {}",
                        dataId,
                        result,
                        dataIds.size(),
                        handledCount);
                // Fires only when the count is exactly 3, so a fourth callback does not report
                // again.
                if (handledCount == 3 && dataIds.size() == 3 && listener != null) {
                    listener.onWakeupDataAuthResult(lastResult, dataIds);
                }
            }
        };
    }

    private String readEnrollData(IWakeupInteraction processor, int index) {
        // Returns an empty string when there is no processor or the remote call fails.
        String content = "";
        if (processor != null) {
            try {
                content = processor.getWakeupEnrollDataByIndex(index);
                VaLog.d(TAG, "startEnrollData:{}", content.length());
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException: getWakeupEnrollData");
            }
        }
        return content;
    }

    private void generateDataIds() {
        dataIds.clear();
        // Three ids, one per enrollment step, cleared first so repeated enrolls do not accumulate.
        for (int i = 0; i < 3; i++) {
            int dataId = random.nextInt();
            dataIds.add(dataId);
        }
    }

    private void setEnrollProps(IWakeupInteraction processor) {
        for (int step = 0; step < dataIds.size(); step++) {
            // Enrollment indices start at 1, so list position 0 reads sample 1.
            int stepFix = step + 1;
            String content = readEnrollData(processor, stepFix);
            int dataId = dataIds.get(step);
            coAuth.setExecutorProp(
                    VoicePrintUtil.buildVoiceVerifyContext(),
                    null,
                    VoicePrintUtil.buildVoiceInitMsg(stepFix, dataId, true, true, content),
                    new SetPropCallback(stepFix, dataId));
        }
    }

    public void startEnroll(IWakeupInteraction processor) {
        // Counters are reset before the async work, so callbacks from this run are counted from
        // zero.
        handledCount = 0;
        lastResult = 0;
        generateDataIds();
        // Runs on an executor because each sample is read through a remote call.
        AppExecutors.executePriority2(() -> setEnrollProps(processor), TAG);
    }
}

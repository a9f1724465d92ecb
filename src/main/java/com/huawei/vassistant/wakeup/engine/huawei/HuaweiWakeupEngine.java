/*
 * Adapts the shared HuaweiEngineWrapper singleton to WakeupEngineInterface for secondary wakeup.
 * create registers this instance's speech and wakeup listeners and starts engine init, whose
 * outcome arrives in onInit. start either runs recognition immediately or, if init has not
 * completed, records the start mode so that onInit can replay it. Detected phrases are parsed into
 * a command word and forwarded to the inherited secondaryWakeupListener, while report data goes to
 * UploadManager. Every wrapper call is guarded by a null check, so calls made before create do
 * nothing or return -1 or an empty string.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.wakeup.engine.SecondaryWakeupListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineInterface;
import com.huawei.vassistant.wakeup.oneshot.dector.OneShotDetector;
import com.huawei.vassistant.wakeup.uploader.UploadManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupInfoParser;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.ByteArrayOutputStream;

public class HuaweiWakeupEngine extends BaseHuaweiWakeupEngine implements WakeupEngineInterface {
    private static final String TAG = "HuaweiWakeupEngine";
    /**
     * Used for recognition, PCM decryption and uploads; the context passed to create is used only
     * for the wrapper's init.
     */
    private final Context context;
    private final HuaweiEngineWrapper.WakeupListener wakeupListener = new InnerWakeupListener();
    private final BaseHuaweiEngineWrapper.SpeechListener speechListener = new BaseWakeupSpeechListener() {
        @Override
        public void onInit(boolean success, int error) {
            Logger.info(TAG, "onInit success: " + success + ", errCode: " + error);
            if (!success) {
                // engine init failed.
                return;
            }
            // A failed init leaves this false, so later start calls keep queueing instead of
            // starting.
            engineInitialized = true;
            if (engineWrapper != null) {
                // One-shot support is pushed to OneShotDetector on every successful init.
                boolean supportOneShot = engineWrapper.isHisiSupportOneShot();
                Logger.info(TAG, "isSupportOneShot:" + supportOneShot);
                OneShotDetector.getInstance().setHisiSupportOneShot(supportOneShot);

                // 初始化完成前请求过启动，补做启动
                if (pendingStart) {
                    engineWrapper.initRecognition(context);
                    engineWrapper.startRecognition(context);
                    engineWrapper.startAudio(pendingStartMode);
                    // Cleared after the replay so that a repeated onInit does not start
                    // recognition again.
                    pendingStart = false;
                }
            }
        }

        @Override
        public void onError(int error) {
            Logger.error(TAG, "onError errCode: " + error);
            // On an engine error, recognition is stopped first and the sound trigger is then
            // reactivated.
            stopAudioAndCancelRecognition();
            WakeupUtils.activateSoundTrigger(true);
        }
    };
    /**
     * Set by start before init completes; only the mode from the latest such call is replayed.
     */
    private int pendingStartMode;
    private boolean pendingStart;
    /**
     * Set in onInit; start reads it to choose between starting now and queueing the request.
     */
    private boolean engineInitialized;

    public HuaweiWakeupEngine(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void create(Context context, int langId, String engineLibPath) {
        Logger.info(TAG, "create");
        // Only the first create wires up the wrapper; later calls do nothing.
        if (engineWrapper == null) {
            engineWrapper = HuaweiEngineWrapper.getInstance();
            engineWrapper.addSpeechListener(TAG, speechListener);
            engineWrapper.setWakeupListener(wakeupListener);
            // The current trigger phrase is passed as the blacklist argument to init, with region
            // CN.
            String blackList = WakeupSettings.getTriggerPhrase();
            engineWrapper.init(context, blackList, "CN", false);
        }
    }

    @Override
    public int decryptPcmFile(String pcmPath, ByteArrayOutputStream outputStream) {
        // Returns -1 when create has not yet run.
        return engineWrapper != null ? engineWrapper.decryptPcmFile(context, pcmPath, outputStream)
            : -1;
    }

    @Override
    public int getCloudPcm(String pcmPath, ByteArrayOutputStream outputStream) {
        return engineWrapper != null ? engineWrapper.getCloudPcm(pcmPath, outputStream) : -1;
    }

    @Override
    public String getParameter(String param) {
        return engineWrapper != null ? engineWrapper.getParameter(param) : "";
    }

    @Override
    public void setParameter(String param) {
        if (engineWrapper != null) {
            engineWrapper.setParameter(param);
        }
    }

    @Override
    public void start(int startMode) {
        if (engineWrapper != null) {
            // Calls run in order: init recognition, start recognition, then start audio in the
            // requested mode, which is the same sequence onInit replays.
            if (engineInitialized) {
                engineWrapper.initRecognition(context);
                engineWrapper.startRecognition(context);
                engineWrapper.startAudio(startMode);
            } else {
                pendingStartMode = startMode;
                pendingStart = true;
            }
        }
    }

    @Override
    public void stopAudioAndCancelRecognition() {
        Logger.info(TAG, "stopAudioAndCancelRecognition");
        // This also clears pendingStart, so a start queued before init is not replayed once init
        // succeeds.
        pendingStart = false;
        if (engineWrapper != null) {
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
        }
    }

    public class InnerWakeupListener implements HuaweiEngineWrapper.WakeupListener {
        @Override
        public void onPhraseDetected(boolean success, String triggerWord, String asrResult) {
            Logger.info(TAG, "onPhraseDetected:" + success + ", asrResult:" + asrResult);
            // With no listener, the whole result is dropped, including the report event.
            if (secondaryWakeupListener == null) {
                Logger.warn(TAG, "secondaryWakeupListener is null");
                return;
            }
            secondaryWakeupListener.onReportEvent(asrResult);
            // A failed detection is reported with no command word.
            if (!success) {
                secondaryWakeupListener.onWakeup(false, "", asrResult);
                return;
            }

            WakeupInfoParser infoParser = new WakeupInfoParser(asrResult);
            String cmdWord = infoParser.getCmdWords();
            // An empty command word, or one equal to the trigger word, is treated as a plain
            // wakeup with an empty command; for example, cmdWord "x" with triggerWord "x" gives
            // onWakeup(true, "", asrResult).
            if (TextUtils.isEmpty(cmdWord) || TextUtils.equals(cmdWord, triggerWord)) {
                secondaryWakeupListener.onWakeup(true, "", asrResult);
            } else {
                secondaryWakeupListener.onWakeup(true, cmdWord, asrResult);
            }
        }

        @Override
        public void onReport(String data) {
            // Report data is forwarded unchanged, together with this engine's context.
            UploadManager.getInstance().onReport(context, data);
        }
    }
}

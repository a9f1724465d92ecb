/*
 * Declares the operations an AI provider offers. These cover setting up and releasing the
 * recognition, TTS, wakeup and visible engines; starting, stopping and cancelling recognition and
 * speech; syncing, updating, deleting and querying data; and passing messages and audio on. Most
 * calls take an Intent carrying the request, and results come back through the listener or
 * callback objects passed in rather than through return values.
 */
package com.huawei.vassistant.base.sdkframe;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.ChannelMask;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * When obtained from VoiceRouter.createService with no registered implementation, void calls do
 * nothing, boolean queries give false, queryData gives Optional.empty(), String getters give ""
 * and checkFeature gives null.
 */
public interface AiProviderInterface {
    void initRecognizeEngine(Intent intent, final BaseRecognizeListener baseRecListener);

    void initTtsEngine(Intent intent, final BaseTtsListener baseTtsListener);

    void initVisible(Bundle bundle, List packageNames, final VisibleKitListener listener);

    void updateUserData(Intent intent, String updateData, VoicekitCallback callback);

    void updateVoiceContext(Intent intent, String VoiceContext);

    void updateEvent(Intent intent, String updateData);

    boolean isRecognizing(Intent intent);

    void cancelRecognize(Intent intent);

    /**
     * stopRecognize, like cancelRecognize and uploadWakeupWords, has an overload with a different
     * argument list, and implementers must provide each one.
     */
    void stopRecognize();

    void stopRecognize(Intent intent);

    void recognizeText(Intent intent);

    void recognizeTextFullDuplex(Intent intent);

    void recognizeVoice(Intent intent);

    void recognizeVoiceFullDuplex(Intent intent);

    void cancelRecognize();

    void prepareHttpsConnect(Intent intent);

    void submitIntentionAction(VoiceKitMessage voiceKitMessage);

    void cancelSpeak();

    void stopSpeak();

    void cancelRecognizeAndBusiness(Intent intent);

    void textToSpeak(String text, Intent intent);

    void syncData(Bundle bundle, BaseDataServiceListener dataServerListener);

    void updateData(Bundle bundle, BaseDataServiceListener dataServerListener);

    void deleteData(Bundle bundle, BaseDataServiceListener dataServerListener);

    /**
     * Unlike checkFeature, which returns a Bundle directly, this signals absence through an
     * Optional.
     */
    Optional<Bundle> queryData(Bundle bundle);

    boolean isSpeaking();

    /**
     * Recognition audio is paired with an Intent, while writeWakeupAudio pairs its audio with a
     * channel mask instead.
     */
    void writeAudio(Intent intent, byte[] audioData);

    void dispatchDsMessage(Intent intent, VoicekitCallback voicekitCallback);

    void postCrossComponent(Intent intent, VoicekitCallback voicekitCallback);

    void renewSession(Intent intent);

    String getVersionInfo(String dontCheckSkillVersion);

    void downloadTtsToneEngine(Intent intent);

    boolean isTtsToneEngineExist(Intent intent);

    void releaseTtsEngine(Intent intent);

    void releaseAiEngine();

    void uploadWakeupWords(String wakeupWords, String language);

    Bundle checkFeature(String key, Intent intent);

    void uploadWakeupWords(
            String wakeupWords, String language, VoicekitCallback callback);

    void switchRealMachineTestMode(
            boolean enable, Bundle bundle, RealMachineTestListener listener);

    String getFullVisibleInfo();

    void recycleWakeupEngine();

    String getHiVoiceAddress();

    void updateSwitch(Intent intent);

    void stopBusiness(Intent intent);

    void release();

    void releaseVisible();

    void stopVisible();

    void startVisible(Bundle bundle);

    void initWakeupEngine(Intent intent, BaseWakeupListener baseWakeupListener);

    void writeWakeupAudio(byte[] audioData, @ChannelMask int channelMask);

    /**
     * Unlike the Bundle-based data calls, this takes a path, a header map and a file name, and
     * reports its outcome through the callback.
     */
    void uploadDataToObs(
            Intent intent,
            String path,
            Map<String, String> header,
            String fileName,
            VoicekitCallback callback);

    void updateVoiceEvent(Intent intent, String updateData);
}

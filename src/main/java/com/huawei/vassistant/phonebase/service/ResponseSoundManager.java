/*
 * Keeps the response sound beans in step across the base manager's TTS, voice-call and music
 * controllers, and also in the system controller when stream TTS is supported and the EMUI SDK is
 * below 23. Each add, delete, update and batch load fans out to the same set of controllers, and
 * null controllers or beans are skipped. Default sounds are the preload list and custom sounds the
 * lazy list, which is loaded on an executor thread. A reload deletes the full response sound list
 * from every controller and then loads it again. A scheduled reload replaces one that is still
 * pending. Playing picks a random response bean and plays it at once through the controller
 * returned by getSoundController.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;

import java.util.List;
import java.util.Optional;

class ResponseSoundManager extends BaseSoundManager<ResponseSoundBean> {
    private static final String TAG = "ResponseSoundManager";

    public ResponseSoundManager() {
    }

    @Override
    public BaseSoundController<ResponseSoundBean> createSoundController(Context context,
        int audioStream, List<ResponseSoundBean> audioPaths) {
        // Controllers made by this factory are ResponseSoundController instances, so add, delete
        // and update act on its per-bean maps.
        return new ResponseSoundController(context, audioStream, audioPaths);
    }

    public void addResponseSound(ResponseSoundBean responseSound) {
        addSoundToController(ttsSoundController, responseSound);
        addSoundToController(voiceCallController, responseSound);
        addSoundToController(musicSoundController, responseSound);
        // The same two-part condition appears in every fan-out in this class, so the system
        // controller is either in all of them or in none.
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            addSoundToController(systemSoundController, responseSound);
        }
    }

    public final void addSoundToController(BaseSoundController<ResponseSoundBean> controller,
        ResponseSoundBean responseSound) {
        // A controller that has not been created, or a null bean, is skipped without logging.
        if (!isControllerAndBeanValid(controller, responseSound)) {
            return;
        }
        controller.addSound(responseSound);
    }

    @Override
    public List<ResponseSoundBean> getPreLoadAudios() {
        return ResponseSoundUtil.getDefaultResponseSounds();
    }

    @Override
    public List<ResponseSoundBean> getLazyLoadAudios() {
        return ResponseSoundUtil.getCustomResponseSounds();
    }

    public final boolean isControllerAndBeanValid(BaseSoundController<ResponseSoundBean> controller,
        ResponseSoundBean responseSound) {
        return controller != null && responseSound != null;
    }

    public final void removeSoundsFromController(BaseSoundController<ResponseSoundBean> controller,
            List<ResponseSoundBean> responseSounds) {
        // With no controller or an empty list, nothing is deleted.
        if (controller == null || CollectionUtil.isEmpty(responseSounds)) {
            return;
        }
        for (ResponseSoundBean responseSound : responseSounds) {
            controller.deleteSound(responseSound);
        }
    }

    public void deleteResponseSound(ResponseSoundBean responseSound) {
        deleteSoundFromController(ttsSoundController, responseSound);
        deleteSoundFromController(voiceCallController, responseSound);
        deleteSoundFromController(musicSoundController, responseSound);
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            deleteSoundFromController(systemSoundController, responseSound);
        }
    }

    public final void deleteSoundFromController(BaseSoundController<ResponseSoundBean> controller,
        ResponseSoundBean responseSound) {
        if (isControllerAndBeanValid(controller, responseSound)) {
            controller.deleteSound(responseSound);
        }
    }

    public final void loadDelayedResponseSounds() {
        VaLog.d(TAG, "delayed load sounds");
        // Custom sounds are batch-loaded into every controller; loadDelayedSounds runs this off
        // the caller's thread.
        loadSoundsToAll(ResponseSoundUtil.getCustomResponseSounds());
    }

    @Override
    public void loadDelayedSounds() {
        AppExecutors.execute(
                this::loadDelayedResponseSounds, "loadDelayedSounds");
    }

    public final void reloadResponseSounds() {
        VaLog.d(TAG, "reload sounds");
        // Deleting first unloads the old samples and clears both bean maps, so the batch load that
        // follows maps fresh pool IDs.
        List<ResponseSoundBean> sounds = ResponseSoundUtil.getResponseSounds();
        removeSoundsFromController(ttsSoundController, sounds);
        removeSoundsFromController(voiceCallController, sounds);
        removeSoundsFromController(musicSoundController, sounds);
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            removeSoundsFromController(systemSoundController, sounds);
        }
        loadSoundsToAll(sounds);
    }

    public final void loadSoundsToAll(List<ResponseSoundBean> sounds) {
        loadSoundsToController(ttsSoundController, sounds);
        loadSoundsToController(voiceCallController, sounds);
        loadSoundsToController(musicSoundController, sounds);
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            loadSoundsToController(systemSoundController, sounds);
        }
    }

    public final boolean playResponseSoundNow(ResponseSoundBean responseSound, boolean isCancelMedia) {
        // An empty Optional means no controller is available, and the call returns false.
        Optional<BaseSoundController<ResponseSoundBean>> controller = getSoundController(isCancelMedia);
        if (controller.isPresent()) {
            // Passes true and 0 whatever isCancelMedia was; ResponseSoundController ignores both
            // values anyway.
            return controller.get().playSpeakNowSound(responseSound, true, 0);
        }
        return false;
    }

    public void scheduleReload() {
        // Drops a reload still pending on the shared async handler (only this manager's, posted under
        // it as token), so several calls in a row end in one reload.
        AppExecutors.getAsyncHandler().removeCallbacksAndMessages(this);
        // The reload is posted with this manager as the token and no delay, so the removal above
        // can find it.
        AppExecutors.getAsyncHandler().postDelayed(this::reloadResponseSounds, this, 0);
    }

    @Override
    public boolean playRespondNow(long t1) {
        // T2 is set to the current time plus t1 before the play is attempted.
        CommonOperationReport.setT2Time(System.currentTimeMillis() + t1);
        return playResponseSoundNow(ResponseSoundUtil.getRandomResponseSound(), true);
    }

    public final void loadSoundsToController(BaseSoundController<ResponseSoundBean> controller,
        List<ResponseSoundBean> sounds) {
        if (controller == null || CollectionUtil.isEmpty(sounds)) {
            return;
        }
        // The callback installed by loadSounds reads soundControllerListener when each completion
        // arrives. Setting the listener just after starting the loads still reaches any completion
        // that arrives after it is set.
        controller.resetLoadComplete();
        controller.loadSounds(sounds);
        controller.setSoundControllerListener(this::updateLoadStatus);
    }

    public void updateResponseSound(ResponseSoundBean responseSound) {
        updateSoundInController(ttsSoundController, responseSound);
        updateSoundInController(voiceCallController, responseSound);
        updateSoundInController(musicSoundController, responseSound);
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            updateSoundInController(systemSoundController, responseSound);
        }
    }

    public final void updateSoundInController(BaseSoundController<ResponseSoundBean> controller,
        ResponseSoundBean responseSound) {
        // For a ResponseSoundController, an update unloads the bean and loads it again.
        if (isControllerAndBeanValid(controller, responseSound)) {
            controller.updateSound(responseSound);
        }
    }
}

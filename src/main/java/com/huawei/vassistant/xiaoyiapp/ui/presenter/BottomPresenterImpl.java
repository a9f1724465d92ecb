/*
 * Presenter for the bottom mic and input area. Most calls go straight on to the BottomFragment or
 * to the mic view. It adds three behaviours of its own. First, it hides chips and ASR text
 * whenever the front agent's streaming label reports that generation is in progress, observing
 * from construction for as long as the fragment's view lives. Second, it maps voice states to
 * keep-screen-on handling. Third, it builds the list of share targets from the apps that are
 * installed. Chip requests pass several gates before they are handed to AppExecutors.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import androidx.lifecycle.LiveData;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomContract;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.CopyLinkBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.LongPicShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.MeeTime;
import com.huawei.vassistant.xiaoyiapp.bean.share.MoreShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.QqShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.QqZoneShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.WeShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.WxFriendCircleBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.WxShareBean;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.BottomFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BottomPresenterImpl implements BottomPresenter {

    private static final String TAG = "BottomPresenterImpl";

    public final BottomFragment fragment;

    public final MicBottomContract.View micView;

    public final String sessionId;

    public BottomPresenterImpl(BottomFragment fragment, MicBottomContract.View micView, String sessionId) {
        this.fragment = fragment;
        // fragment must be assigned before this call, because observing can deliver the current
        // value at once and that callback reaches fragment.hideChipsAndAsr. getViewLifecycleOwner
        // throws if the fragment has no view yet, so the presenter can only be built after the
        // view exists.
        observeLlmLabel(fragment);
        this.micView = micView;
        this.sessionId = sessionId;
    }

    public static void resetChips() {
        ChipsUtil.requestChips(1);
    }

    @Override
    public void asrCorrect(String displayText, short type) {
        fragment.onInputEvent(displayText, type);
    }

    public final void onStreamingLabelChanged(Map<String, StreamingLabel> streamingLabels) {
        // Looks up only the label of the agent now in front; labels of other agents are ignored.
        StreamingLabel streamingLabel = streamingLabels.get(BusinessSession.getFrontAgent().getId());
        // A missing, finished or non-generating label leaves the UI as it is; this method only
        // ever hides.
        if (streamingLabel != null && streamingLabel.isGenerating()) {
            hideChipsAndAsr();
        }
    }

    @Override
    public void clearAsrText() {
        fragment.clearAsrText();
    }

    @Override
    public void doShowChips(String question, List<OperateChips> phraseChips) {
    }

    public final void observeLlmLabel(BottomFragment fragment) {
        LiveData<Map<String, StreamingLabel>> streamingLabelLd =
                VoiceRouter.createService(AgentManagerService.class).llmLabelLiveData();
        streamingLabelLd.observe(fragment.getViewLifecycleOwner(), this::onStreamingLabelChanged);
    }

    /**
     * Maps a voice state to screen-wake handling. State 5 reports user activity and releases the
     * keep-on lock. State 2 first cancels any document summary for this session and then, like 3
     * and 4, acquires the lock. Any other state releases the lock unless the SDK is still
     * speaking.
     */
    public final void applyScreenState(int state) {
        switch (state) {
            case 5:
                ScreenUtil.reportUserActivity();
                ScreenUtil.releaseKeepScreenOn();
                break;
            case 2:
                VoiceRouter.createService(DocSummaryService.class).cancelSummary(sessionId);
                // fall through: keep the screen on as well
            case 3:
            case 4:
                String reason = "BottomPresenterImpl setScreenState:" + state;
                // The reason string records the state, e.g. "BottomPresenterImpl setScreenState:3"
                // for state 3.
                ScreenUtil.acquireKeepScreenOn(0L, reason);
                break;
            default:
                // While the SDK is speaking the lock is kept, so the screen stays on until a later
                // state change arrives after speech ends.
                if (!AppManager.SDK.isSpeaking()) {
                    ScreenUtil.releaseKeepScreenOn();
                }
                break;
        }
    }

    @Override
    public void hideChips() {

    }

    @Override
    public void hideChipsAndAsr() {
        fragment.hideChipsAndAsr();
    }

    @Override
    public void hideInputSoft() {
        fragment.hideInputSoft();
    }

    @Override
    public void onAgentInfoUpdate() {
        fragment.onAgentInfoUpdate();
    }

    @Override
    public void requestChips() {
        // Defaults to TRUE, so chips are requested unless false has been stored under
        // "isAppendCloudChips".
        if (!MemoryCache.get("isAppendCloudChips", Boolean.TRUE)) {
            VaLog.d(TAG, "in non-chips param");
            return;
        }

        // No chips are requested in vision mode, while a ringtone plays, or while the no-wakeup
        // scene is enabled.
        if (VoiceSession.isVisionMode()
                || NoWakeupUtil.isRingTonePlaying()
                || NoWakeupUtil.isNoWakeupSceneEnabled()) {
            VaLog.d(TAG, "in non-chips mode");
            return;
        }

        // The request is handed to AppExecutors under the task name "requestChips" instead of
        // being made inline.
        AppExecutors.execute(() -> resetChips(), "requestChips");
    }

    @Override
    public void requestShareData() {
        // The list order is the order the fragment receives. CopyLinkBean comes first and
        // MoreShareBean last; the others depend on installed packages. E.g. with only the first
        // package checked below installed, the list is CopyLinkBean, WxShareBean,
        // LongPicShareBean, WxFriendCircleBean, MoreShareBean.
        List<BaseShareBean> shareList = new ArrayList<>();
        shareList.add(new CopyLinkBean());
        // Each of these two install checks is made once and reused, because each one controls two
        // entries in the list.
        boolean isWxInstalled = PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.tencent.mm");
        boolean isQqInstalled = PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.tencent.mobileqq");
        if (isWxInstalled) {
            shareList.add(new WxShareBean());
        }
        if (isQqInstalled) {
            shareList.add(new QqShareBean());
        }
        shareList.add(new LongPicShareBean());
        if (isWxInstalled) {
            shareList.add(new WxFriendCircleBean());
        }
        if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.huawei.meetime")) {
            shareList.add(new MeeTime());
        }
        if (isQqInstalled) {
            shareList.add(new QqZoneShareBean());
        }
        if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.huawei.works")) {
            shareList.add(new WeShareBean());
        }
        shareList.add(new MoreShareBean());
        fragment.updateShareData(shareList);
    }

    @Override
    public void resetPushTalk() {
        fragment.resetPushTalk();
    }

    @Override
    public void setAsrText(DisplayAsrPayload asrPayload) {
        fragment.setAsrText(asrPayload);
    }

    @Override
    public void setVolumeLevel(int radius) {
        micView.setVolumeLevel(radius);
    }

    @Override
    public void updateCloudChips(String question, Map<String, List<OperateChips>> result) {

    }

    @Override
    public void voiceStateChanged(int state) {
        // State 1 clears the ASR text before the mic view and the screen handling are updated.
        if (state == 1) {
            clearAsrText();
        }
        // The mic view is updated before the screen handling, and both run for every state.
        micView.updateMicState(state);
        applyScreenState(state);
    }
}

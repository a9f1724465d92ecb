/*
 * A message-bus unit, tagged to run on the main thread, that reacts to assistant events. The
 * constructor maps event types to handler methods in a SwitchConsumer, and process() hands each
 * incoming message to it by event type. Before that dispatch, a card-display message has its card
 * prepared. Preparing a card gives it a random id when it has none. For a streaming text card from
 * an agent other than the front one, it also updates that agent's latest-info summary and
 * streaming label. Other handlers clear the TTS text when TTS fails or is cancelled, release
 * shared resources when the app is released, cache or upload images for vision detection, show a
 * toast or greeting for certain kit error codes, exit drive mode on logout, and open the profile
 * screen once the keyguard is dismissed.
 */
package com.huawei.vassistant.xiaoyiapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.filesearch.FileSearchService;
import com.huawei.vassistant.service.inject.PathConstants;
import com.huawei.vassistant.service.toast.KeyguardToast;
import com.huawei.vassistant.startup.CvDetectManager;
import com.huawei.vassistant.startup.ImageDetectManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.template.account.AccountLoginViewHolder;
import com.huawei.vassistant.voiceui.mainui.view.template.chat.StreamTextEventListener;
import com.huawei.vassistant.xiaoyiapp.listener.ChatHistoryListener;
import com.huawei.vassistant.xiaoyiapp.models.ImageUploader;
import com.huawei.vassistant.xiaoyiapp.ui.action.greeting.NoRealNameGreeting;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.UploadTimeoutProcessor;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.Optional;
import java.util.UUID;

/**
 * xiaoyiapp
 */
@UnitTag(isRunInMainThread = true)
public class XiaoYiAppUnit extends BaseVaUnit {
    private static final String TAG = "XiaoYiAppUnit";

    /**
     * Maps each event type to its handler. It is filled once in the constructor and used by
     * process() for every message.
     */
    public final SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    /**
     * construct
     */
    public XiaoYiAppUnit() {
        // Handlers are registered before any message can arrive, since process() reaches them only
        // through switchConsumer; the chat history listener is also registered through the
        // register() inherited from BaseVaUnit.
        registerMessageHandlers();
        register(new ChatHistoryListener());
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.XIAO_YI_APP;
    }

    private void registerMessageHandlers() {
        // CARD_DISPLAY has no entry here, because process() deals with it directly before
        // dispatching.
        switchConsumer.register(PhoneEvent.RELEASE_APP.type(), message -> onReleaseApp(message));
        switchConsumer.register(PhoneEvent.CLICK_MINE_PROFILE.type(), message -> clickMineProfile(message));
        switchConsumer.register(PhoneEvent.CLICK_XIAOYI_PROFILE.type(), message -> clickXiaoYiProfile(message));
        switchConsumer.register(PhoneEvent.ON_ACCOUNT_LOGIN_STATE_CHANGE.type(),
                message -> handleLoginState(message));
        switchConsumer.register(VaEvent.CTL_KIT_ERROR_CODE.type(), message -> handleKitError(message));
        switchConsumer.register(PhoneEvent.CACHE_IMAGE_FOR_VISION_DETECT.type(), message -> cacheImage(message));
        switchConsumer.register(PhoneEvent.UPLOAD_IMAGE_FOR_VISION_DETECT.type(),
                message -> uploadImageForDetect(message));
        switchConsumer.register(VaEvent.ON_RECOGNIZER_INIT.type(), message -> onRecognizerInit(message));
        switchConsumer.register(VaEvent.ON_TTS_CANCELED.type(), message -> onTtsCanceled(message));
        switchConsumer.register(VaEvent.ON_SPEAK_TTS_ERROR.type(), message -> onSpeakTtsError(message));
        switchConsumer.register(VaEvent.ON_TTS_ERROR.type(), message -> onTtsError(message));
    }

    /**
     * The cancel, speak-error and TTS-error handlers all do the same thing: they reset the stream
     * listener's TTS text to an empty string and do not read the message.
     */
    private static void onTtsCanceled(VaMessage message) {
        StreamTextEventListener.setTtsText("");
    }

    private static void onSpeakTtsError(VaMessage message) {
        StreamTextEventListener.setTtsText("");
    }

    /**
     * onTtsError
     *
     * @param message VaMessage
     */
    public static void onTtsError(VaMessage message) {
        StreamTextEventListener.setTtsText("");
    }

    /**
     * bindAccountLaunched is a static flag. Clearing it before reporting means the full-screen
     * jump is reported once per account-bind launch, on the first recognizer init that follows it.
     */
    public final void onRecognizerInit(VaMessage message) {
        if (AccountLoginViewHolder.bindAccountLaunched) {
            AccountLoginViewHolder.bindAccountLaunched = false;
            ReportUtil.reportFullScreenJump(true, true);
        }
    }

    public final void onReleaseApp(VaMessage message) {
        // Closes the history database, releases the CV detector, drops the cached detection bitmap
        // and destroys the file search service, all reached through shared instances or the
        // router.
        HistoryDatabase.getInstance().closeDatabase();
        CvDetectManager.getInstance().release();
        ImageDetectManager.getInstance().clearCachedBitmap();
        VoiceRouter.createService(FileSearchService.class).destroy();
    }

    public final void uploadImageForDetect(VaMessage sourceMessage) {
        VaLog.d(TAG, "uploadImageForDetect");
        // ImageDetectManager decides which callback method runs. The source message gets a reply
        // of true when only a notification is sent, and false once an upload has been started.
        ImageDetectManager.VisionDetectCallBack callback = new ImageDetectManager.VisionDetectCallBack() {
            private void showFailureToast() {
                ToastUtils.showToastRes(R.string.image_detect_failed);
            }

            private void postFailureToast() {
                // Posting to the main handler lets the timeout's failure action show the toast
                // from whatever thread it runs on.
                AppExecutors.getMainHandler().post(this::showFailureToast);
            }

            @Override
            public void sendNotification() {
                VaLog.i(TAG, "sendNotification");
                sourceMessage.reply(true);
                VaMessage message = new VaMessage(FloatUiEvent.START_REMOVE_TIMER);
                VaMessageBus.post(PhoneUnitName.VOICE_UI, message);
            }

            @Override
            public void uploadImage(Bitmap bitmap) {
                VaLog.i(TAG, "uploadImage");
                UploadTimeoutProcessor uploadTimeoutProcessor = new UploadTimeoutProcessor();
                // The timeout is armed before the upload starts and is given to the upload
                // callback built for this upload. The reply of false goes out as soon as the
                // upload is launched, not when it finishes.
                uploadTimeoutProcessor.startTimeout(this::postFailureToast);
                new ImageUploader().uploadBitmap(bitmap, ImageUploader.createUploadCallback(uploadTimeoutProcessor),
                        true);
                sourceMessage.reply(false);
            }
        };
        ImageDetectManager.getInstance().processImageDetection(callback);
    }

    public final void cacheImage(VaMessage message) {
        VaLog.d(TAG, "cacheImage");
        // A missing payload counts as no camera. With a camera, detectImage is called with null;
        // without one, any cached bitmap is cleared.
        boolean hasCamera = message.getPayloadOrDefault(Boolean.class, false);
        if (hasCamera) {
            ImageDetectManager.getInstance().detectImage(null);
        } else {
            ImageDetectManager.getInstance().clearCachedBitmap();
        }
    }

    public final void clickMineProfile(VaMessage message) {
        VaLog.i(TAG, "clickMineProfile");
        int profileType = 2;
        int detailType = 13;
        // The profile type goes into the launch intent, and both values go to the page-start
        // report.
        jumpAfterKeyguardDismiss(profileType, detailType);
    }

    public final void clickXiaoYiProfile(VaMessage message) {
        VaLog.i(TAG, "clickXiaoYiProfile");
        int profileType = 1;
        int detailType = 11;
        jumpAfterKeyguardDismiss(profileType, detailType);
    }

    @Override
    public void process(VaMessage message) {
        VaEventInterface vei = message.getEvent();
        // The card is changed in place before dispatch, so any handler for this event type sees it
        // with its id already set.
        if (VaEvent.CARD_DISPLAY == vei) {
            message.findPayload(DisplayCardPayload.class)
                    .map(DisplayCardPayload::getCard)
                    .ifPresent(card -> prepareCard(message, card));
        }
        switchConsumer.dispatch(vei.type(), message);
    }

    public final void prepareCard(VaMessage message, UiConversationCard card) {
        // The id is stored in the streaming label later, so it must be set before
        // handleStreamTextCard runs.
        if (TextUtils.isEmpty(card.getId())) {
            card.setId(UUID.randomUUID().toString());
        }
        handleStreamTextCard(message, card);
    }

    public final void handleStreamTextCard(VaMessage message, UiConversationCard card) {
        // Only cards using the StreamTextCard template are tracked.
        if (!TextUtils.equals(card.getTemplateName(), "StreamTextCard")) {
            return;
        }
        HmsAccountBean account = VoiceRouter.createService(HmsService.class).getAccount();
        // Cards from the agent currently in front are skipped. When there is no front agent
        // (AgentInfo.EMPTY), every agent's card is processed.
        if (BusinessSession.getFrontAgent() != AgentInfo.EMPTY
                && TextUtils.equals(message.getAgentId(), BusinessSession.getFrontAgent().getId())) {
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        // parseBoolean gives false for a missing value or any value other than "true" (case
        // ignored), so such a card counts as still streaming.
        boolean isFinal = Boolean.parseBoolean(templateData.getValue("isFinal"));
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        if (isFinal) {
            String text = templateData.getValue("streamingText");
            String mdString = MarkdownUtil.toPlainText(text);
            // The summary is at most 50 characters of the Markdown-stripped text. For example, a
            // 120-character reply keeps characters 0 to 49, while a 30-character reply is kept
            // whole.
            String summary = mdString.substring(0, Math.min(mdString.length(), 50));
            agentManagerService.updateLatestInfo(account.getUid(), message.getAgentId(), summary, 1);
        }
        // The label is updated for every chunk, final or not. Its streaming flag is the inverse of
        // isFinal, it is tied to the card id, and its current index is the length of the raw
        // streaming text rather than the stripped text.
        agentManagerService.updateLlmLabel(message.getAgentId(), new StreamingLabel(templateData.getValue("llmLabel"),
                !isFinal, card.getId()).setCurrentIndex(templateData.getValue("streamingText").length()),
                TAG);
    }

    public final void handleKitError(VaMessage message) {
        // A missing payload becomes -1, which matches no case and is only logged.
        int code = message.getPayloadOrDefault(Integer.class, -1);
        VaLog.d(TAG, "handleKitError:{}", code);
        switch (code) {
            case 910:
                // Code 910 shows the auth-code-error toast through KeyguardToast, with a duration
                // argument of 2000.
                KeyguardToast.makeToast(AppConfig.getAppContext(),
                        AppConfig.getAppContext().getString(R.string.auth_code_error),
                        2000).show();
                break;
            case 40006:
                // Code 40006 shows the no-real-name greeting; every other code is only logged.
                new NoRealNameGreeting().showGreetings();
                break;
            default:
                break;
        }
    }

    public final void handleLoginState(VaMessage message) {
        // account logout: exit drive mode
        try {
            // A payload of true (logged in) is ignored and false exits drive mode. A missing
            // payload throws IllegalArgumentException, which is caught and logged here, so it
            // never leaves the handler.
            if (!message.findPayload(Boolean.class).orElseThrow(IllegalArgumentException::new)) {
                VaLog.d(TAG, "account logout, exit driveMode in xiaoyi App");
                VaMessageBus.post(PhoneUnitName.DRIVEMODE, new VaMessage(PhoneEvent.EXIT_DRIVEMODE));
            }
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "handleLoginState getMessage Exception");
        }
    }

    public final void jumpToProfile(int profileType, int detailType) {
        VaLog.d(TAG, "jumpToProfile");
        Optional<AbstractLockBaseActivity> lockBaseActivity =
                IaActivityManager.getInstance().getLockBaseActivity();
        // Uses the lock base activity as the context when one is present, otherwise the
        // application context.
        Context context = lockBaseActivity.isPresent() ? lockBaseActivity.get() : AppConfig.getAppContext();
        Intent profileIntent = new Intent();
        profileIntent.setClassName(context, PathConstants.PROFILE_ACTIVITY);
        profileIntent.putExtra("profileType", profileType);
        AmsUtil.startActivitySafely(context, profileIntent);
        // detailType is used only for this report; the intent carries only profileType.
        ReportUtil.reportPageStartDetail(profileType, detailType);
    }

    public final void jumpAfterKeyguardDismiss(int profileType, int detailType) {
        // The float window is removed first. The jump is made only from onDismissSucceeded, so
        // opening the profile depends on that callback firing.
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG);
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                jumpToProfile(profileType, detailType);
            }
        });
    }
}

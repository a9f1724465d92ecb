/*
 * Presenter for the top toolbar. It forwards most calls straight to the view and listens on the
 * message bus for real-machine test events to reconfigure the toolbar. It also checks whether
 * feedback has a new reply and, when the response flag is NEWREPLY, shows the feedback indicator.
 * The constructor registers the presenter with the view. start sets the initial toolbar state and
 * registers the listener, and stop unregisters it. Asynchronous results reach the view only
 * through a main-looper Handler.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.top;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:顶部toolbar的MVP中的Presenter层
 *
 */
public class TopPresenter implements TopContract.Presenter {
    private static final String TAG = "TopPresenter";

    private static final String NEW_REPLY = "NEWREPLY";

    private static final int KEY_FEEDBACK_DOT = 1;

    private final TopContract.View topToolBarManager;

    /**
     * Bound to the main looper, so showFeedbackStatus runs on the UI thread even though
     * parseInitialResult is reached from a cross-component callback. Only KEY_FEEDBACK_DOT is
     * acted on; any other message code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.d(TAG, "handleMessage {}", msg.what);
            switch (msg.what) {
                case KEY_FEEDBACK_DOT:
                    if (topToolBarManager != null) {
                        topToolBarManager.showFeedbackStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TopPresenter(@NonNull TopContract.View topToolBarManager) {
        this.topToolBarManager = topToolBarManager;

        // Hands this presenter to the view so the view can call back into it. The view argument
        // must be non-null because it is used without a check.
        topToolBarManager.setPresenter(this);
    }

    @Override
    public void start() {
        // Applies the current real-machine mode right away, then registers the listener so that
        // later mode changes update the toolbar as well.
        topToolBarManager.setToolBarParams(RealMachineTestUtil.isInRealMachineMode());
        registerRealMachineEventListener();
    }

    @Override
    public void onFragmentCreated() {
        topToolBarManager.setTopVisible(true);
    }

    @Override
    public void stop() {
        // Undoes the registration made in start, so no further REAL_MACHINE_TEST events reach this
        // presenter.
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, listener);
    }

    @Override
    public void openHelp() {
        topToolBarManager.openHelp();
    }

    @Override
    public void setHelpButtonState(boolean isEnabled) {
        topToolBarManager.setHelpButtonState(isEnabled);
    }

    @Override
    public void setToolBarParams(boolean isInRealMachineMode) {
        topToolBarManager.setToolBarParams(isInRealMachineMode);
    }

    @Override
    public void setTopVisible(boolean isTopVisible) {
        topToolBarManager.setTopVisible(isTopVisible);
    }

    @Override
    public void requestFeedbackStatus(final Intent intent) {
        VaLog.d(TAG, "showFeedbackStatus");
        // The account info is fetched asynchronously first. On success, uid and access token are
        // written into the caller's intent, so that intent is changed. On failure the request only
        // logs, and the indicator is left unchanged.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), new HmsListener() {
            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiIdInfoOptional) {
                // An empty account result stops here. A missing uid or token on its own becomes an
                // empty string and is still sent.
                if (!authHuaweiIdInfoOptional.isPresent()) {
                    return;
                }
                String uid = authHuaweiIdInfoOptional.map(AuthHuaweiIdConversion::getUid).orElse("");
                String accessToken = authHuaweiIdInfoOptional.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                intent.putExtra("uid", uid);
                intent.putExtra("huaweiAT", accessToken);
                AppManager.SDK.postCrossComponent(intent, new VoicekitCallback() {
                    @Override
                    public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                        if (voicekitCallbackInfo == null) {
                            VaLog.error(TAG, "requestFeedbackStatus voicekitCallbackInfo is null");
                            return;
                        }
                        int resultCode = voicekitCallbackInfo.getResultCode();
                        VaLog.debug(TAG, "resultCode is {}", resultCode);
                        // The content's operationResponse entry is used, or an empty string when
                        // there is no content. An empty string later fails JSON parsing and is
                        // only logged.
                        String operationResponse = Optional.ofNullable(voicekitCallbackInfo.getContent())
                                .map(content -> content.getString("operationResponse"))
                                .orElse("");
                        VaLog.debug(TAG, "operationResponse:{}", operationResponse);
                        // Only result code 0 is parsed. Every other code is logged above and
                        // otherwise ignored.
                        switch (resultCode) {
                            case 0:
                                // 执行动作成功
                                parseInitialResult(operationResponse);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                VaLog.debug(TAG, "getuid onFail");
            }
        });
    }

    /**
     * operationResult is itself a JSON string, so it is parsed a second time. For example,
     * {"operationResult":"{\"feedbackReplyFlag\":\"NEWREPLY\"}"} posts KEY_FEEDBACK_DOT. A missing
     * operationResult does nothing. A missing feedbackReplyFlag throws, and the exception is
     * caught and logged.
     */
    private void parseInitialResult(final String operationResponse) {
        try {
            final JSONObject jsonObject = new JSONObject(operationResponse);
            VaLog.debug(TAG, "jsonObject:{}", jsonObject);
            if (jsonObject.has("operationResult")) {
                String operationResult = jsonObject.getString("operationResult");
                JSONObject operationResultObj = new JSONObject(operationResult);
                String feedbackReplyFlag = operationResultObj.getString("feedbackReplyFlag");
                if (NEW_REPLY.equals(feedbackReplyFlag)) {
                    handler.sendEmptyMessage(KEY_FEEDBACK_DOT);
                }
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "operation response parse error, JSONException");
        }
    }

    /**
     * 监听realmachine事件
     */
    private void registerRealMachineEventListener() {
        VaLog.debug(TAG, "registerRealMachineEventListener");
        // The listener is created once and reused, so a later start registers the same instance
        // again.
        if (listener == null) {
            listener = message -> {
                if (message.getEvent() == PhoneEvent.REAL_MACHINE_TEST) {
                    // An absent or non-Boolean payload counts as false, so the toolbar is set for
                    // normal mode.
                    boolean isInRealMachineMode = message.getPayload(Boolean.class).orElse(false);
                    VaLog.debug(TAG, "isInRealMachineMode {}", isInRealMachineMode);
                    setToolBarParams(isInRealMachineMode);
                }
            };
        }
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, listener);
    }

    /**
     * Stays null until start first registers the listener.
     */
    private VaEventListener listener;
}

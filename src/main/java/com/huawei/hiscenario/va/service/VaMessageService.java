/*
 * Messenger-based service through which a caller asks for a scenario to be created from voice
 * parameters. The caller sends a Message with what 272 carrying a "callParams" JSON string, and
 * gets a Message with the same what whose Bundle holds "retCode" and, on success, card data. The
 * handler checks login, network and payload in turn, and only a functionName of "duola_create"
 * goes on. That request marks the service active, waits for initialisation, then asks the cloud to
 * create the scenario. On success it replies with the card, caches and deploys the scenario, and
 * may donate it to search. Each outcome after the active mark is set removes it again.
 */
package com.huawei.hiscenario.va.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.va.VaSceneCardBean;
import com.huawei.hiscenario.service.bean.va.VoiceCreateResp;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.va.util.AllSearchDonateUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class VaMessageService extends Service {
    /**
     * Name passed to both the add and the remove active calls, so they must use this same value.
     */
    private static final String VA_MESSENGER_BINDER_NAME = "com.huawei.vassistant_message_service_trigger";
    /**
     * Static, so every bind returns the binder of this one shared messenger and its single
     * handler.
     */
    private static final Messenger VA_MESSENGER = new Messenger(new VaMessageHandler());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        FastLogger.info("VaMessageService onBind");
        return VA_MESSENGER.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScenarioCommonUtil.initDoraInVassistant(this);
        FastLogger.info("VaMessageService onCreate");
    }

    @Override
    public void onDestroy() {
        FastLogger.info("VaMessageService onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastLogger.info("VaMessageService onUnbind");
        return super.onUnbind(intent);
    }

    public static class VaMessageHandler extends Handler {
        /**
         * Stores the detail as JSON under the card id plus "_card", e.g. card id "abc" is stored
         * under "abc_card". A null detail or card is skipped so no key is built from a missing id.
         */
        private void cacheScenarioDetail(ScenarioDetail scenarioDetail) {
            if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
                return;
            }
            String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
            DataStore.getInstance().putString(scenarioCardId + "_card", GsonUtils.toJson(scenarioDetail));
        }

        private void createScenario(JsonObject callParams, Messenger replyMessenger) {
            // Marked active before the wait; the wait's failure lambda, doFailed and doSucceed
            // each remove the mark.
            ScenarioServiceUtil.addActive(VA_MESSENGER_BINDER_NAME);
            // The first lambda runs once initialisation is ready and the second if the wait fails.
            // The counter starts at zero, and 7, 20 and 100 are passed to the helper as given.
            InitUtil.waitTillOKEnhanced(() -> {
                FastLogger.info("VaMessageService createScenario wait success, will create by cloud ");
                doCreateScenario(callParams, replyMessenger);
            }, () -> {
                FastLogger.info("VaMessageService createScenario wait failed ");
                ScenarioServiceUtil.removeActive(VA_MESSENGER_BINDER_NAME);
                // A failed wait replies with retCode "-20" without any network call.
                replyToVa(getReplyBundle("-20"), replyMessenger);
            }, 7, new AtomicInteger(0), 20, 100);
        }

        private void doCreateScenario(JsonObject callParams, Messenger replyMessenger) {
            // The request is queued, so this method returns at once and the reply is sent from the
            // callback.
            NetworkService.proxy()
                .createScenarioByPhoneVoice(callParams)
                .enqueue(new NetResultCallback<VoiceCreateResp>() {
                    @Override
                    public void onFailure(Throwable error) {
                        FastLogger.error("VaMessageService createScenario from cloud failed!");
                        doFailed(-20, replyMessenger);
                    }

                    @Override
                    public void onNetResponse(Response<VoiceCreateResp> response) {
                        // A response that is not OK is answered like a transport failure, with
                        // -20.
                        if (!response.isOK()) {
                            FastLogger.error("VaMessageService createScenario from cloud not ok!");
                            doFailed(-20, replyMessenger);
                            return;
                        }
                        VoiceCreateResp successBody = response.getBody();
                        FastLogger.info("VaMessageService createScenario from cloud errorCode: " + successBody.getErrorCode());
                        // Error codes 0 and 1 both count as success and lead to deployment. Any
                        // other code is sent back as the retCode, e.g. errorCode 3 replies with
                        // "3".
                        if (successBody.getErrorCode() == 0 || successBody.getErrorCode() == 1) {
                            FastLogger.error("VaMessageService createScenario from cloud ok, will deploy");
                            doSucceed(successBody, replyMessenger);
                        } else {
                            FastLogger.error("VaMessageService createScenario from cloud not ok!");
                            doFailed(successBody.getErrorCode(), replyMessenger);
                        }
                    }
                });
        }

        /**
         * Shared end of every cloud failure: clears the active mark, then replies with the code as
         * a string, so -20 becomes "-20".
         */
        private void doFailed(int retCode, Messenger replyMessenger) {
            FastLogger.error("VaMessageService createScenario from cloud retCode:" + retCode);
            ScenarioServiceUtil.removeActive(VA_MESSENGER_BINDER_NAME);
            replyToVa(getReplyBundle(String.valueOf(retCode)), replyMessenger);
        }

        private void doSucceed(VoiceCreateResp successBody, Messenger replyMessenger) {
            ScenarioDetail scenarioDetail = successBody.getCardDetail();
            VaSceneCardBean cardView = successBody.getCardViewJson();
            // The card view takes its type from the scenario card and is marked completed only for
            // errorCode 0, so code 1 replies with an incomplete card.
            cardView.setType(scenarioDetail.getScenarioCard().getType());
            cardView.setCompleted(successBody.getErrorCode() == 0);
            // The reply goes out before caching and deployment, so the caller is answered without
            // waiting on those steps.
            replyToVa(getOkReplyBundle(successBody.getErrorCode(), cardView), replyMessenger);
            cacheScenarioDetail(scenarioDetail);
            SceneFragmentHelper.deployScenario(scenarioDetail);
            // The active mark is cleared only after deployScenario has returned.
            ScenarioServiceUtil.removeActive(VA_MESSENGER_BINDER_NAME);
            // The card is donated to all-search only when BiApi reports the user experience
            // setting as on.
            if (BiApi.getInstance().getUserExperience()) {
                AllSearchDonateUtil.donateOneCard2AllSearch(AllSearchDonateUtil.buildAllSearchCardByMine(scenarioDetail));
            }
        }

        /**
         * The success reply holds retCode as a string, the fixed template name
         * "scenarioCardTemplate" and the card view serialised to JSON under "cardData".
         */
        private Bundle getOkReplyBundle(int retCode, VaSceneCardBean cardView) {
            Bundle replyBundle = new Bundle();
            replyBundle.putString("retCode", String.valueOf(retCode));
            replyBundle.putString("cardTemplate", "scenarioCardTemplate");
            String cardData = GsonUtils.toJson(cardView);
            replyBundle.putString("cardData", cardData);
            return replyBundle;
        }

        /**
         * A failure reply carries only the retCode.
         */
        private Bundle getReplyBundle(String retCode) {
            Bundle replyBundle = new Bundle();
            replyBundle.putString("retCode", retCode);
            return replyBundle;
        }

        /**
         * Checks run in a fixed order and the first failure decides the reply. No login gives "-2"
         * and no network gives "-1". A missing Bundle, empty callParams, unparseable JSON or a
         * wrong functionName all give "-20". None of these paths sets the active mark.
         */
        private void handleVaMessage(Message message) {
            // replyTo may be null; that is only logged here, and replyToVa then drops every reply
            // to this message.
            Messenger replyMessenger = message.replyTo;
            FastLogger.info("VaMessageService replyTo is null: {}", (replyMessenger == null));
            if (!InitUtil.checkIfAccountLogin(AppContext.getContext())) {
                FastLogger.info("VaMessageService account not login");
                replyToVa(getReplyBundle("-2"), replyMessenger);
                return;
            }
            if (!WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                FastLogger.info("VaMessageService no network");
                replyToVa(getReplyBundle("-1"), replyMessenger);
                return;
            }
            Bundle msgData = message.getData();
            if (msgData == null) {
                FastLogger.info("VaMessageService get msg data is null");
                replyToVa(getReplyBundle("-20"), replyMessenger);
                return;
            }
            // A missing key falls back to the empty string, so the isEmpty check below covers both
            // absent and empty values.
            String callParams = msgData.getString("callParams", "");
            if (TextUtils.isEmpty(callParams)) {
                FastLogger.info("VaMessageService get msg callParams is null");
                replyToVa(getReplyBundle("-20"), replyMessenger);
                return;
            }
            try {
                JsonObject callParamsJson = GsonUtils.fromJson(callParams, JsonObject.class);
                String functionName = GsonUtils.getString(callParamsJson, "functionName");
                // Objects.equals makes a missing functionName (null) simply fail the match instead
                // of throwing.
                if (!Objects.equals(functionName, "duola_create")) {
                    FastLogger.info("VaMessageService functionName not right: {}", functionName);
                    replyToVa(getReplyBundle("-20"), replyMessenger);
                } else {
                    createScenario(callParamsJson, replyMessenger);
                }
            } catch (GsonUtilException jsonException) {
                FastLogger.info("VaMessageService get msg callParams not json");
                replyToVa(getReplyBundle("-20"), replyMessenger);
            }
        }

        /**
         * Sends the bundle in a Message with what 272, the same code handleMessage accepts. A null
         * messenger or a RemoteException is only logged, so the caller may get no reply.
         */
        private void replyToVa(Bundle replyBundle, Messenger replyMessenger) {
            if (replyMessenger == null) {
                FastLogger.info("VaMessageService replyMessenger null");
                return;
            }
            // Taken from the Message pool with no target, since delivery goes through the reply
            // messenger.
            Message replyMessage = Message.obtain(null, 272);
            replyMessage.setData(replyBundle);
            try {
                replyMessenger.send(replyMessage);
            } catch (RemoteException e) {
                FastLogger.info("VaMessageService sent reply failed, RemoteException occurred");
            }
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            // Messages with any other what are ignored without a reply.
            if (msg.what == 272) {
                handleVaMessage(msg);
            }
        }
    }
}

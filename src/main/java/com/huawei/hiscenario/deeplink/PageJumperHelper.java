/*
 * Routes deep-link requests to scenario, template, theme, share, device and manual-create pages.
 * Each handle method either starts an activity directly or sends a network query whose callback
 * turns the reply into a Message with a numeric code. That code is the only link to the branch in
 * CardJumpHandler.routeMessage, or ThemeDetailHandler for theme queries, that builds the Intent,
 * so a callback and its handler case must change together. Many methods defer their work through
 * AsyncTaskRunner and first remove the previous runner instance from the UI handler's queue. After
 * each routed message, MyHandler finishes a DeepLinkActivity host, except for code 9303, which
 * starts a second query.
 */
package com.huawei.hiscenario.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.AsyncTaskRunner;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.CardCache;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.ScenarioCacheUtil;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.devices.sceneconfig.SceneConfigActivity;
import com.huawei.hiscenario.devices.scenedetail.DevicesSceneDetailActivity;
import com.huawei.hiscenario.devices.singleitem.SingleDeviceSceneActivity;
import com.huawei.hiscenario.discovery.CoolPlayActivity;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.ShareScenarioDetail;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.va.util.AllSearchDonateUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;

/**
 * Owns one handler of each kind, both bound to the activity given at construction; the helper
 * keeps no other state between calls, so each handle method is independent apart from the shared
 * runner instance.
 */
public final class PageJumperHelper {
    /**
     * Every callback created in this class is given this handler, so success codes (0, 6, 9, 1210,
     * 2212, 2214, 9001, 9002, 9003) and failure codes (2, 3, 2210, 2213, 2215, 9101, 9202, 9303)
     * all land in CardJumpHandler.routeMessage.
     */
    public final CardJumpHandler cardJumpHandler;
    /**
     * Only handed to DiscoveryRepository in dispatchThemeDetail, so the codes it receives come
     * from that repository's callbacks, not from the callbacks in this class.
     */
    public final ThemeDetailHandler themeDetailHandler;
    public final FragmentActivity activity;

    /**
     * Both handlers wrap the same activity, so whichever one routes a message may finish that
     * activity afterwards in MyHandler.handleMessageSafely.
     */
    public PageJumperHelper(FragmentActivity activity) {
        this.cardJumpHandler = new CardJumpHandler(activity);
        this.themeDetailHandler = new ThemeDetailHandler(activity);
        this.activity = activity;
    }

    /**
     * Base template callback: an OK reply becomes code 0 carrying the body string, and an error or
     * network failure becomes code 2. CardJumpHandler opens the discovery scene detail for 0 and
     * shows a connectivity toast for 2. The subclasses replace onNetResponse but, apart from
     * FaTemplateCallback and TemplateAllSearchCallback, keep this onFailure.
     */
    public static class TemplateQueryCallback extends NetResultCallback<String> {
        public final Handler handler;
        /**
         * Not final, and the one-argument constructor leaves it null; with no data attached, the
         * receiver's getData lookups fall back to their default source tags.
         */
        public Bundle extras;

        public TemplateQueryCallback(CardJumpHandler handler) {
            this.handler = handler;
        }

        public TemplateQueryCallback(CardJumpHandler handler, Bundle bundle) {
            this.handler = handler;
            this.extras = bundle;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            Message message = Message.obtain();
            if (response.isOK()) {
                FastLogger.info("Query template response ok");
                message.what = 0;
                message.obj = response.getBody();
                // The bundle travels as message data so that openDiscoverySceneDetail can read
                // "from" as the jump source; for example, the "blinkRing" value set by
                // requestBlinkRing ends up as the jumpForResult or jumpStart tag.
                if (extras != null) {
                    message.setData(extras);
                }
            } else {
                FastLogger.error("query detail from templateId {}-{}", response.getCode(),
                    response.getMessage());
                // Code 2 does not depend on the HTTP code; the handler picks the toast text only
                // from current connectivity.
                message.what = 2;
            }

            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A transport failure is reported with the same code 2 as an error reply, so the user
            // sees the same toast in both cases.
            FastLogger.error("query detail from templateId failed.");
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Template callback for jumps from an FA card: the body is cached before it is handed on, and
     * failures use code 3 instead of 2, which in a smart-home build reopens the host app's scene
     * list.
     */
    public static final class FaTemplateCallback extends TemplateQueryCallback {
        public final long templateId;

        public FaTemplateCallback(long templateId, Bundle bundle, CardJumpHandler handler) {
            super(handler, bundle);
            this.templateId = templateId;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            final Message message = new Message();
            if (response.isOK()) {
                // The cache key is the prefix plus the decimal id; for example, templateId 42
                // gives "TEMPLATE_42", the same key TemplateAllSearchCallback and
                // CardAllSearchCallback write, so the last successful query wins.
                DataStore.getInstance().putString("TEMPLATE_" + templateId,
                    response.getBody());
                String detail = response.getBody();
                message.what = 0;
                message.obj = detail;
            } else {
                message.what = 3;
            }
            // The handler is checked here even though the constructors always pass one; with null,
            // the reply is dropped silently.
            if (handler != null) {
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.info("QueryStringResultCallbackFA method failed");
            if (handler != null) {
                final Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Fetches the cards of one discovery tab; a non-null body is cached and sent as code 9 with
     * the CardsInfo object itself, and anything else becomes code 2.
     */
    public static final class TabCardsCallback extends NetResultCallback<CardsInfo> {
        public final Handler handler;

        public TabCardsCallback(CardJumpHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onNetResponse(Response<CardsInfo> response) {
            if (response.isOK()) {
                CardsInfo cardsInfo = response.getBody();
                // An OK reply with no body is treated as a failure, so case 9 in the handler never
                // receives a null CardsInfo to cast.
                if (cardsInfo == null) {
                    Message message = Message.obtain();
                    message.what = 2;
                    handler.sendMessage(message);
                    return;
                }
                // The card list is cached before the message is sent, so the cache is filled even
                // if the handler only opens the first card's tab.
                CardCache.cacheCards(cardsInfo.getCardInfoList());
                Message message = Message.obtain();
                message.what = 9;
                message.obj = cardsInfo;
                handler.sendMessage(message);
            } else {
                FastLogger.error("getCards failed");
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("GetCards failed.");
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Shared state for the scene-detail callbacks: the target handler and the caller's bundle. The
     * reference is final, but the subclasses write a default "from" into the bundle itself, so the
     * caller's bundle changes too.
     */
    public abstract static class ScenarioDetailCallback extends NetResultCallback<ScenarioDetail> {
        public final Handler handler;

        public final Bundle extras;

        public ScenarioDetailCallback(CardJumpHandler handler, Bundle bundle) {
            this.handler = handler;
            this.extras = bundle;
        }
    }

    /**
     * Scene-detail query from requestSceneDetail: on success, the detail is cached under the card
     * id and sent as JSON with code 6 (openSceneDetail); on failure, a deleted-scene toast is
     * posted and code 3 is sent.
     */
    public static final class SceneDetailCacheCallback extends ScenarioDetailCallback {
        public final String cardId;

        public SceneDetailCacheCallback(CardJumpHandler handler, String cardId, Bundle bundle) {
            super(handler, bundle);
            this.cardId = cardId;
        }

        @Override
        public void onNetResponse(Response<ScenarioDetail> response) {
            Message message = new Message();
            if (response.isOK()) {
                // Caches the parsed object, then serialises it again because openSceneDetail acts
                // only when message.obj is a String.
                ScenarioCacheUtil.cacheScenarioDetail(cardId, response.getBody());
                String detail = GsonUtils.toJson(response.getBody());
                message.what = 6;
                message.obj = detail;
                if (extras != null) {
                    // A bundle with no "from" or an empty one gets "page_deeplink_push_scenario";
                    // an explicit value such as "x" is kept and becomes the jump tag in
                    // openSceneDetail.
                    if (TextUtils.isEmpty(extras.getString("from"))) {
                        extras.putString("from", "page_deeplink_push_scenario");
                    }
                    message.setData(extras);
                }
            } else {
                FastLogger.error("query scene detail and save failed {}-{}", response.getCode(),
                    response.getMessage());
                message.what = 3;
            }

            if (handler != null) {
                // The toast is posted to the handler's looper just before the code-3 message, so
                // both run on the handler thread in that order.
                if (!response.isOK()) {
                    handler.post(() -> ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                }
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A network failure is treated like a missing scene: the same toast and the same code
            // 3.
            FastLogger.error("QuerySceneDetailAndSaveCache method network failed");
            if (handler != null) {
                handler.post(() -> ToastHelper.showToast(
                    AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                final Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Device scene query: success sends code 2212 with the ScenarioDetail object and the scene
     * type in the message data; failure sends 2213, which shows the connectivity toast.
     */
    public static final class DeviceSceneDetailCallback extends NetResultCallback<ScenarioDetail> {
        public final Handler handler;
        public final String sceneType;

        public DeviceSceneDetailCallback(CardJumpHandler handler, String sceneType) {
            this.handler = handler;
            this.sceneType = sceneType;
        }

        @Override
        public void onNetResponse(Response<ScenarioDetail> response) {
            Message message = Message.obtain();
            if (response.isOK()) {
                message.what = 2212;
                // The object is sent unserialised; case 2212 turns it into JSON itself and reads
                // the type from the bundle created on the next lines.
                message.obj = response.getBody();
                Bundle bundle = new Bundle();
                bundle.putString("devicesSceneDetailType", sceneType);
                message.setData(bundle);
            } else {
                message.what = 2213;
                FastLogger.error("query device scene detail failed {}-{}", response.getCode(), response.getMessage());
            }

            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("query device scene detail fail");
            Message message = Message.obtain();
            message.what = 2213;
            handler.sendMessage(message);
        }
    }

    /**
     * Scene-card query from global search: success caches the detail and sends 9003
     * (openSceneDetail); failure sends 9303 with the resource id, which makes the handler retry
     * the same card as a template resource, so no toast is shown here.
     */
    public static final class SceneCardAllSearchCallback extends ScenarioDetailCallback {
        public final String sceneId;

        public final long resourceId;

        public SceneCardAllSearchCallback(CardJumpHandler handler, String sceneId, long resourceId,
            Bundle bundle) {
            super(handler, bundle);
            this.sceneId = sceneId;
            this.resourceId = resourceId;
        }

        @Override
        public void onNetResponse(Response<ScenarioDetail> response) {
            Message message = new Message();
            if (response.isOK()) {
                // Written under CacheKeyBuilder.concat(sceneId, "_card"), the same key that
                // SceneDetailAllSearchCallback uses for the same scene id.
                DataStore.getInstance().putString(
                    CacheKeyBuilder
                        .concat(sceneId, "_card"),
                    GsonUtils.toJson(response.getBody()));
                String detail = GsonUtils.toJson(response.getBody());
                message.what = 9003;
                message.obj = detail;
                // The default source is written only when a bundle exists and has no "from";
                // unlike the sibling callbacks, the bundle is attached in both branches below.
                if (extras != null && TextUtils.isEmpty(extras.getString("from"))) {
                    extras.putString("from", "page_deeplink_push_scenario");
                }
            } else {
                FastLogger.error("query scene card detail and save for all search failed {}-{}",
                    response.getCode(), response.getMessage());
                message.what = 9303;
                // Autoboxed to Long, because case 9303 acts only when message.obj is a Long.
                message.obj = resourceId;
            }
            // Attached on failure as well, so the 9303 retry can read the original "from" from the
            // message data.
            message.setData(extras);

            if (handler != null) {
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("QuerySceneCardDetailAndSaveCacheForAllSearch method network failed");
            if (handler != null) {
                final Message message = new Message();
                message.what = 9303;
                message.obj = resourceId;
                message.setData(extras);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Scene-detail query from global search: success caches and sends 9002 (openSceneDetail);
     * failure posts a deleted-scene toast and sends 9202 with the scene id, which removes that
     * scene from search and opens the main page.
     */
    public static final class SceneDetailAllSearchCallback extends ScenarioDetailCallback {
        public final String sceneId;

        public SceneDetailAllSearchCallback(CardJumpHandler handler, String sceneId,
            Bundle bundle) {
            super(handler, bundle);
            this.sceneId = sceneId;
        }

        @Override
        public void onNetResponse(Response<ScenarioDetail> response) {
            Message message = new Message();
            if (response.isOK()) {
                DataStore.getInstance().putString(
                    CacheKeyBuilder
                        .concat(sceneId, "_card"),
                    GsonUtils.toJson(response.getBody()));
                String detail = GsonUtils.toJson(response.getBody());
                message.what = 9002;
                message.obj = detail;
                if (extras != null) {
                    if (TextUtils.isEmpty(extras.getString("from"))) {
                        extras.putString("from", "page_deeplink_push_scenario");
                    }
                    message.setData(extras);
                }
            } else {
                FastLogger
                    .error("query scene detail and save for all search failed {}-{}",
                        response.getCode(), response.getMessage());
                message.what = 9202;
                // A String here matches the instanceof String check in case 9202, which passes it
                // to AllSearchDonateUtil.deleteOneCard2AllSearch.
                message.obj = sceneId;
            }

            if (handler != null) {
                if (!response.isOK()) {
                    handler.post(() -> ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                }
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("QuerySceneDetailAndSaveCacheForAllSearch method network failed");
            if (handler != null) {
                handler.post(() -> ToastHelper.showToast(
                    AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                final Message message = new Message();
                message.what = 9202;
                message.obj = sceneId;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Share-link query: an OK reply passes the raw JSON string as 2214, and an error or failure
     * sends 2215, which chooses between a login toast and a network toast.
     */
    public static final class ShareDetailCallback extends NetResultCallback<String> {
        public final Handler handler;

        public ShareDetailCallback(CardJumpHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            Message message = Message.obtain();
            if (response.isOK()) {
                message.what = 2214;
                message.obj = response.getBody();
            } else {
                message.what = 2215;
            }

            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Message message = Message.obtain();
            message.what = 2215;
            handler.sendMessage(message);
        }
    }

    /**
     * Cool-play card query: an OK reply becomes 1210, carrying the "detail" field of the body plus
     * the original card; an error reply becomes 2210 with the card object. Only onNetResponse is
     * overridden, so a network failure still sends code 2 from TemplateQueryCallback.
     */
    public static final class CardInfoCallback extends TemplateQueryCallback {
        public final DiscoveryCardInfo cardInfo;

        public CardInfoCallback(CardJumpHandler handler, DiscoveryCardInfo cardInfo) {
            super(handler);
            this.cardInfo = cardInfo;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            Message message = Message.obtain();
            if (response.isOK()) {
                String body = response.getBody();
                // Starts empty, so a body that fails to parse still sends 1210, now with an empty
                // detail, which case 1210 handles by opening CoolPlayActivity with only the
                // original card.
                String detail = "";
                try {
                    JsonObject cardObj = (JsonObject) GsonUtils.fromJson(body, JsonObject.class);
                    detail = GsonUtils.getString(cardObj, "detail");
                } catch (GsonUtilException e) {
                    FastLogger.info("queryNewTemplateAndCache response error");
                }
                message.what = 1210;
                message.obj = detail;
                Bundle bundle = new Bundle();
                // The original card goes in the data bundle as JSON under the "cardInfo" key,
                // because message.obj already holds the detail string.
                bundle.putString(CardJumpHandler.CARD_ORIGIN_INFO, GsonUtils.toJson(cardInfo));
                message.setData(bundle);
            } else {
                FastLogger.error("query detail from templateId {}-{}", response.getCode(),
                    response.getMessage());
                message.what = 2210;
                // The card object itself is sent; case 2210 serialises it and opens
                // CoolPlayActivity with only what the deep link supplied.
                message.obj = cardInfo;
            }

            handler.sendMessage(message);
        }
    }

    /**
     * Template query from global search: success caches the body and routes like code 9001; an
     * error or failure posts a deleted-scene toast and sends 9101 with the resource id.
     */
    public static final class TemplateAllSearchCallback extends TemplateQueryCallback {
        public final long resourceId;

        public TemplateAllSearchCallback(long resourceId, Bundle bundle, CardJumpHandler cardHandler) {
            super(cardHandler, bundle);
            this.resourceId = resourceId;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            final Message message = new Message();
            if (response.isOK()) {
                DataStore.getInstance().putString("TEMPLATE_" + resourceId,
                    response.getBody());
                String detail = response.getBody();
                // 0x2329 equals 9001, so the reply reaches case 9001 and opens
                // DiscoverySceneDetailActivity.
                message.what = 0x2329;
                message.obj = detail;
            } else {
                FastLogger.error("QueryStringResultCallbackAllSearch method is not ok");
                message.what = 9101;
                // Boxed to Long for case 9101, which checks instanceof Long before removing the
                // card from search.
                message.obj = resourceId;
            }
            if (handler != null) {
                if (!response.isOK()) {
                    handler.post(() -> ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                }
                handler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            FastLogger.error("QueryStringResultCallbackAllSearch method failed");
            if (handler != null) {
                handler.post(() -> ToastHelper.showToast(
                    AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                final Message message = new Message();
                message.what = 9101;
                message.obj = resourceId;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Only schedules the request through AsyncTaskRunner.start with an empty tag; the reply
     * reaches cardJumpHandler as code 0 or 2.
     */
    public final void handleBlinkRing(long resourceId) {
        FastLogger.info("DEEP_LINK handleBlinkRing");

        AsyncTaskRunner.start(() -> requestBlinkRing(resourceId), "");
    }

    public final void requestBlinkRing(long resourceId) {
        // The source tag "blinkRing" rides in the callback's extras, so openDiscoverySceneDetail
        // uses it in place of its default.
        Bundle bundle = new Bundle();
        bundle.putString("from", "blinkRing");
        NetworkService.proxy()
            .resource(resourceId)
            .enqueue(new TemplateQueryCallback(cardJumpHandler, bundle));
        FastLogger.info("DEEP_LINK do handleBlinkRing({})", resourceId);
    }

    /**
     * needAT is compared case-sensitively with "true": "TRUE" or "false" both select the no-AT
     * path, and a null bundle keeps the defaults "true" and an empty jump tag.
     */
    public final void handleThemeDetail(long templateId, long tabId, Bundle bundle) {
        FastLogger.info("DEEP_LINK handleThemeDetail");
        String needAT = "true";
        String jumpTag = "";

        if (bundle != null) {
            jumpTag = bundle.getString("switchTo", "");
            needAT = bundle.getString("needAT", "true");
        }

        boolean flag = TextUtils.equals(needAT, "true");
        Runnable runnable = () -> dispatchThemeDetail(flag, templateId, tabId, bundle);

        // The runner is configured by field assignment and started at once; the jump tag and
        // needAt come from the bundle, and the task calls dispatchThemeDetail.
        AsyncTaskRunner runner = new AsyncTaskRunner(jumpTag);
        runner.needAt = flag;
        runner.task = runnable;
        Handler uiHandler = HiScenario.INSTANCE.getUIHandler();
        // Without a UI handler nothing runs at all: the request is only logged and dropped.
        if (uiHandler == null) {
            FastLogger.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
        } else {
            // Drops any pending post of the previous runner instance from the UI handler's queue,
            // so an earlier deep link that has not yet run does not fire as well as this one.
            if (AsyncTaskRunner.instance != null) {
                FastLogger.error("DEEP_LINK remove previous HandleTemplate.mInstance");
                uiHandler.removeCallbacks(AsyncTaskRunner.instance);
            }
            runner.run();
        }
    }

    /**
     * A deep link's template position: -10 for the tab and the card, as no discovery page holds it.
     */
    private static DiscoveryRepository.PositionBundle positionOf(long templateId, long tabId) {
        DiscoveryRepository.PositionBundle position = new DiscoveryRepository.PositionBundle();
        position.tabPosition = -10;
        position.cardPosition = -10;
        position.templateId = templateId;
        position.tabId = tabId;
        return position;
    }

    /**
     * With AT, the theme is fetched together with its tab by DiscoveryRepository; without it, only
     * the resource is fetched. Either way, replies go to themeDetailHandler, not cardJumpHandler.
     */
    public final void dispatchThemeDetail(boolean flag, long templateId, long tabId, Bundle bundle) {
        if (flag) {
            FastLogger.info("DEEP_LINK handleThemeDetail, need AT is true");

            DiscoveryRepository.queryResourceWithTab(bundle, themeDetailHandler, positionOf(templateId, tabId));
        } else {
            FastLogger.info("DEEP_LINK handleThemeDetail, need AT is false");

            // The no-AT path fixes the tab id to 0 in the position, so the link's tab id is used
            // only by the AT query and the log line.
            DiscoveryRepository.PositionBundle position = positionOf(templateId, 0L);
            NetworkService.proxy()
                .resourceWithoutAT(position.templateId)
                .enqueue(new DiscoveryRepository.DetailCallback(bundle, themeDetailHandler, position));
        }

        FastLogger.info("NO AT DEEP_LINK do handleThemeDetail({}, {})", templateId, tabId);
    }

    /**
     * Same runner set-up as handleThemeDetail: a missing or non-"true" needAT picks the no-AT
     * endpoint, and "switchTo" becomes the runner's tag.
     */
    public final void handleTemplate(long templateId, Bundle bundle) {
        FastLogger.info("DEEP_LINK handleTemplate");
        String jumpTag = "";
        String needAT = "true";
        if (bundle != null) {
            jumpTag = bundle.getString("switchTo", "");
            needAT = bundle.getString("needAT", "true");
        }

        boolean flag = TextUtils.equals(needAT, "true");
        Runnable runnable = () -> dispatchTemplate(flag, templateId, bundle);

        AsyncTaskRunner runner = new AsyncTaskRunner(jumpTag);
        runner.needAt = flag;
        runner.task = runnable;
        Handler uiHandler = HiScenario.INSTANCE.getUIHandler();
        if (uiHandler == null) {
            FastLogger.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
        } else {
            if (AsyncTaskRunner.instance != null) {
                FastLogger.error("DEEP_LINK remove previous HandleTemplate.mInstance");
                uiHandler.removeCallbacks(AsyncTaskRunner.instance);
            }
            runner.run();
        }
    }

    /**
     * Both branches use the same TemplateQueryCallback with the caller's bundle, so only the
     * endpoint differs; the reply is code 0 or 2 either way.
     */
    public final void dispatchTemplate(boolean flag, long templateId, Bundle bundle) {
        if (flag) {
            FastLogger.info("DEEP_LINK handleTemplate, need AT is true");
            NetworkService.proxy()
                .resource(templateId)
                .enqueue(new TemplateQueryCallback(cardJumpHandler, bundle));
        } else {
            FastLogger.info("DEEP_LINK handleTemplate, need AT is false");
            NetworkService.proxy()
                .resourceWithoutAT(templateId)
                .enqueue(new TemplateQueryCallback(cardJumpHandler, bundle));
        }

        FastLogger.info("DEEP_LINK do handleTemplate({})", templateId);
    }

    public final void handleMineScenePage(Bundle bundle) {
        // Reads the bundle only when the card handler's activity exists, so a null bundle fails
        // only in that case.
        Runnable runnable = () -> {
            if (cardJumpHandler.activity != null) {
                FastLogger.info("DEEP_LINK handleMineScenePage, need AT is true");

                HashMap<String, Object> params = new HashMap<>();
                params.put("fromWhere",
                    bundle.getString("from", ""));
                // Boolean.parseBoolean returns true only for "true" in any letter case; a missing
                // key defaults to "false", so the main page does not scroll to discovery.
                params.put("scrollToDiscovery",
                    Boolean.parseBoolean(bundle.getString("scrollToDiscovery", "false")));
                params.put("context", cardJumpHandler.activity);
                HiscenarioMainActivity.startActivity(params, null);
                // Finishes the deep-link activity once the main activity has been started from it.
                cardJumpHandler.activity.finish();
            }
            FastLogger.info("DEEP_LINK activity is null");
        };
        String jumpTag = "";

        // Always needs AT and uses an empty tag, unlike the template and theme handlers, which
        // take both from the bundle.
        AsyncTaskRunner runner = new AsyncTaskRunner(jumpTag);
        runner.needAt = true;
        runner.task = runnable;
        Handler uiHandler = HiScenario.INSTANCE.getUIHandler();
        if (uiHandler == null) {
            FastLogger.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
        } else {
            if (AsyncTaskRunner.instance != null) {
                FastLogger.error("DEEP_LINK remove previous HandleTemplate.mInstance");
                uiHandler.removeCallbacks(AsyncTaskRunner.instance);
            }
            runner.run();
        }
    }

    /**
     * The scene is looked up by id; on success it opens SceneDetailActivity through code 9003, and
     * on failure code 9303 makes the handler retry with resourceId as a template.
     */
    public final void handleSceneCardDetailForAllSearch(String sceneId, long resourceId,
        Bundle bundle) {
        FastLogger.info("DEEP_LINK handleSceneCardDetailForAllSearch");
        String jumpTag = "";

        AsyncTaskRunner.start(() -> {
            FgcModel.instance()
                .searchDetail(sceneId)
                .enqueue(new SceneCardAllSearchCallback(cardJumpHandler, sceneId, resourceId, bundle));
            FastLogger.info("DEEP_LINK do handleSceneCardDetailForAllSearch");
        }, jumpTag);
    }

    /**
     * The jump tag is passed to AsyncTaskRunner.start; success opens the scene through 9002, and
     * failure (9202) removes the scene from search and opens the main page.
     */
    public final void handleSceneDetailForAllSearch(String sceneId, String jumpTag,
        Bundle bundle) {
        FastLogger.info("DEEP_LINK handleSceneDetailForAllSearch");
        AsyncTaskRunner.start(() -> {
            FgcModel.instance()
                .searchDetail(sceneId)
                .enqueue(new SceneDetailAllSearchCallback(cardJumpHandler, sceneId, bundle));
            FastLogger.info("DEEP_LINK do handleSceneDetailForAllSearch");
        }, jumpTag);
    }

    /**
     * Runs at once, without AsyncTaskRunner; the two calls differ only in the last argument, which
     * comes from a user-characteristics check inside that app and is false elsewhere.
     */
    public final void handleVassistantCards(long tabId) {
        if (AppUtils.isVassistant()) {
            boolean isSuitableForAll = ScenarioCommonUtil.checkUserCharacteristicsInVassistant();
            NetworkService.proxy()
                .queryTabCards(0L, tabId, 0, 20,
                    isSuitableForAll)
                .enqueue(new TabCardsCallback(cardJumpHandler));
        } else {
            NetworkService.proxy()
                .queryTabCards(0L, tabId, 0, 20,
                    false)
                .enqueue(new TabCardsCallback(cardJumpHandler));
        }
    }

    /**
     * Defers requestSceneDetail under the given jump tag; the bundle is passed through to
     * SceneDetailCacheCallback unchanged until the reply arrives.
     */
    public final void handleSceneDetail(String sceneId, String jumpTag,
        Bundle bundle) {
        FastLogger.info("DEEP_LINK handleSceneDetail");

        AsyncTaskRunner.start(() -> requestSceneDetail(sceneId, bundle), jumpTag);
    }

    public final void requestSceneDetail(String sceneId, Bundle bundle) {
        // The scene id doubles as the cache key in SceneDetailCacheCallback, so the cached detail
        // is found by the same id the link carried.
        FgcModel.instance()
            .searchDetail(sceneId)
            .enqueue(new SceneDetailCacheCallback(cardJumpHandler, sceneId, bundle));
        FastLogger.info("DEEP_LINK do handleSceneDetail");
    }

    /**
     * Same runner set-up as handleMineScenePage, with needAt always true, but the caller supplies
     * the tag and the task is handleShareDetail.
     */
    public final void handleShareDetailDeferred(String shareJumpInfo, String jumpTag) {
        Runnable runnable = () -> handleShareDetail(shareJumpInfo);

        AsyncTaskRunner runner = new AsyncTaskRunner(jumpTag);
        runner.needAt = true;
        runner.task = runnable;
        Handler uiHandler = HiScenario.INSTANCE.getUIHandler();
        if (uiHandler == null) {
            FastLogger.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
        } else {
            if (AsyncTaskRunner.instance != null) {
                FastLogger.error("DEEP_LINK remove previous HandleTemplate.mInstance");
                uiHandler.removeCallbacks(AsyncTaskRunner.instance);
            }
            runner.run();
        }
    }

    public final void handleShareDetail(String shareJumpInfo) {
        FastLogger.info("DEEP_LINK handleThemeDetail, need AT is true");

        // The share token is sent as it is; code 2214 or 2215 comes back to cardJumpHandler.
        NetworkService.proxy().getShareDetailInfo(shareJumpInfo).enqueue(new ShareDetailCallback(cardJumpHandler));
    }

    /**
     * Returns true when the jump is already settled (the activity was started, or the ids failed
     * to parse) and false when the detailed query was scheduled and the jump happens later in case
     * 1210 or 2210.
     */
    public final boolean handleCoolPlayJump(String flag, @NonNull Bundle bundle) {
        FastLogger.info("DEEP_LINK handleCoolPlayJump");
        String templateId = "";
        String tabId = "";
        DiscoveryCardInfo discoveryCardInfo = DiscoveryCardInfo.builder()
                .detail(flag)
                .build();

        // The parameter is marked @NonNull, yet null is still accepted; with null, both ids stay
        // empty and the simple path is taken.
        if (bundle != null) {
            tabId = bundle.getString("tabId", "");
            templateId = bundle.getString("templateId", "");
        }

        // The click event is recorded with result "succ" before the ids are checked, so it is also
        // logged for links whose ids later fail to parse.
        BiUtils.getHiScenarioClick("click_deeplink_coolplay_detail_scenario",
                "page_deeplink_push_scenario", "", BiUtils.getDeepLinkFaJson(tabId, templateId),
                "succ", "", "");
        // Either id missing, for example only templateId "12" given: CoolPlayActivity opens at
        // once with a card holding just the flag as its detail.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(tabId)) {
            FastLogger.info("handleCoolPlayJump, simple");
            String cardInfoJson = GsonUtils.toJson(discoveryCardInfo);
            Intent intent = new Intent(AppContext.getContext(), CoolPlayActivity.class);
            intent.putExtra("coolPlayCardInfo", cardInfoJson);
            intent.putExtra("coolPlayLinkFrom", "linkFromDeeplink");
            SafeIntentUtils.safeStartActivity(cardJumpHandler.activity, intent);
            return true;
        } else {
            try {
                // Both ids must be decimal longs; for example, templateId "12" and tabId "3" parse
                // and lead to resourceWithTab(12, 3), while "abc" throws and ends the method with
                // true and no jump.
                discoveryCardInfo.setTemplateId(Long.parseLong(templateId));
                discoveryCardInfo.setTabId(Long.parseLong(tabId));
            } catch (NumberFormatException e) {
                FastLogger.error("templateId error or tabId error");
                return true;
            }
            FastLogger.info("handleCoolPlayJump, detailed");
            AsyncTaskRunner.start(() -> handleCardWithTab(discoveryCardInfo), "");
        }
        return false;
    }

    public final void handleManualCreate(Bundle bundle) {

        Intent intent = new Intent(AppContext.getContext(), ManualCreateActivity.class);
        String jumpTag = "page_deeplink_push_scenario";

        if (bundle != null) {
            // A "fromWhere" key that maps to a non-string value yields null, which then replaces
            // the default tag.
            if (bundle.containsKey("fromWhere")) {
                jumpTag = bundle.getString("fromWhere");
            }

            // Only the exact value "hivoice" adds the voice-control trigger; the preselection is
            // added only when HiVoice is supported, but "jump2Mine" is set in either case.
            if (bundle.getString("flag", "").equals("hivoice")) {
                if (ScenarioServiceUtil.checkHiVoiceIsSupport()) {
                    intent.putExtra("isPreSelected", true);
                    intent.putExtra("preSelectType", AddModuleType.ADD_EVENT.getType());

                    ScenarioTriggerEvent scenarioTriggerEvent = new ScenarioTriggerEvent();
                    scenarioTriggerEvent.setEventType("events.huawei.hivoice.voiceControl");
                    scenarioTriggerEvent.setEventId("events.huawei.hivoice.voiceControl");
                    scenarioTriggerEvent.setEventUiid("ui.huawei.voiceText");
                    // The event is built with null parameters and a title from a null text array,
                    // so the create page opens with an empty voice command to fill in.
                    VoiceControlUtils.fillEventParams(scenarioTriggerEvent, null);
                    scenarioTriggerEvent.setTitle(VoiceControlUtils.buildTitle((String[]) null));

                    String addVoiceEvent = GsonUtils.toJson(scenarioTriggerEvent);
                    intent.putExtra("preSelectResult", addVoiceEvent);
                    intent.putExtra("manualClick", true);
                }

                intent.putExtra("jump2Mine", true);
            }
        }

        // Copied into an effectively final local so the runnable below can capture it.
        String switchTo = jumpTag;
        Runnable runnable = () -> {
            IntentJumpUtil.jumpStart(cardJumpHandler.activity, switchTo, intent, false);
            // Finishes the activity right after the jump, so the manual-create page replaces the
            // deep-link activity.
            cardJumpHandler.activity.finish();
        };

        // The runner's own tag stays empty; the source tag reaches only IntentJumpUtil.jumpStart
        // inside the task.
        AsyncTaskRunner runner = new AsyncTaskRunner("");
        runner.needAt = true;
        runner.task = runnable;
        Handler uiHandler = HiScenario.INSTANCE.getUIHandler();
        if (uiHandler == null) {
            FastLogger.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
        } else {
            if (AsyncTaskRunner.instance != null) {
                FastLogger.error("DEEP_LINK remove previous HandleTemplate.mInstance");
                uiHandler.removeCallbacks(AsyncTaskRunner.instance);
            }
            runner.run();
        }
    }

    /**
     * Fetches the card's resource within its tab; CardInfoCallback turns the reply into code 1210,
     * 2210 or 2.
     */
    public final void handleCardWithTab(DiscoveryCardInfo cardInfo) {
        NetworkService.proxy()
            .resourceWithTab(cardInfo.getTemplateId(), cardInfo.getTabId())
            .enqueue(new CardInfoCallback(cardJumpHandler, cardInfo));
        FastLogger.info("DEEP_LINK do handleDevicesSceneJump");
    }

    public final void handleCardDetailForFA(String jumpTag, long resourceId, Bundle bundle) {
        FastLogger.info("DEEP_LINK handleCardDetailForFA");

        // Defers requestCardDetailForFA under the caller's jump tag; the bundle is read inside the
        // task, so it must not be null.
        AsyncTaskRunner.start(() -> requestCardDetailForFA(bundle, resourceId), jumpTag);
    }

    public final void requestCardDetailForFA(Bundle bundle, long resourceId) {
        // A fresh bundle carries only the source: the caller's "from" if present, otherwise
        // "faJump".
        Bundle extras = new Bundle();
        if (TextUtils.isEmpty(bundle.getString("from"))) {
            extras.putString("from", "faJump");
        } else {
            extras.putString("from",
                    bundle.getString("from"));
        }

        NetworkService.proxy()
            .resource(resourceId)
            .enqueue(new FaTemplateCallback(resourceId, extras, cardJumpHandler));
        FastLogger.info("DEEP_LINK do handleCardDetailForFA({})", resourceId);
    }

    public final void handleCardDetailForAllSearch(String jumpTag, long resourceId, Bundle bundle) {
        FastLogger.info("DEEP_LINK handleCardDetailForAllSearch");

        // Runs under the caller's jump tag; the bundle must not be null because it is read inside
        // the task.
        AsyncTaskRunner.start(() -> {
            Bundle extras = new Bundle();
            if (TextUtils.isEmpty(bundle.getString("from"))) {
                extras.putString("from", "allSearch");
            } else {
                extras.putString("from",
                    bundle.getString("from"));
            }

            NetworkService.proxy()
                .resource(resourceId)
                .enqueue(new TemplateAllSearchCallback(resourceId, bundle, cardJumpHandler));
            FastLogger.info("DEEP_LINK do handleCardDetailForAllSearch({})", resourceId);
        }, jumpTag);
    }

    /**
     * Each missing key is passed on as an empty string, so SceneConfigActivity always receives all
     * five extras.
     */
    public final void handleDeviceSceneConfig(Bundle bundle) {
        String deviceConfigId = bundle.getString("deviceId", "");
        String deviceConfigPath = bundle.getString("path", "");
        String deviceConfigValue = bundle.getString("value", "");
        String deviceConfigHomeId = bundle.getString("homeId", "");
        String deviceConfigRoomId = bundle.getString("roomId", "");

        Intent intent = new Intent(AppContext.getContext(), SceneConfigActivity.class);
        intent.putExtra("deviceId", deviceConfigId);
        intent.putExtra("path", deviceConfigPath);
        intent.putExtra("value", deviceConfigValue);
        intent.putExtra("homeId", deviceConfigHomeId);
        intent.putExtra("roomId", deviceConfigRoomId);
        // Started for a result with request code 0 under the tag "scene-config"; unlike most jumps
        // here, this method does not finish the activity itself.
        IntentJumpUtil.jumpForResult(cardJumpHandler.activity, "scene-config", intent, 0,
            true);
    }

    /**
     * Receives theme and discovery replies from DiscoveryRepository: 7 opens ThemeDetailActivity,
     * 5 opens DiscoverySceneDetailActivity, 4 and 6 show a connectivity toast, 12 shows the
     * new-version toast, 10 does nothing, and any other code is passed to handleMessage.
     */
    public static class ThemeDetailHandler extends MyHandler {
        public ThemeDetailHandler(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public final void routeMessage(@NonNull Message message) {
            switch (message.what) {
                // Tab id, tab name and source come from the message data with defaults of "", ""
                // and "page_deeplink_push_scenario", so a message without data still opens the
                // page.
                case 7: {
                    Intent intent = new Intent(AppContext.getContext(),
                        ThemeDetailActivity.class);
                    Bundle bundle = message.getData();
                    String sceneJson = FindBugs.cast(message.obj);
                    intent.putExtra("hiscenario_discovery_tab_id",
                            bundle.getString("hiscenario_discovery_tab_id", ""));
                    intent.putExtra("hiscenario_discovery_tab_name",
                            bundle.getString("hiscenario_discovery_tab_name", ""));
                    intent.putExtra("sceneJsonString", sceneJson);
                    String jumpTag = bundle.getString("from",
                        "page_deeplink_push_scenario");
                    IntentJumpUtil.jumpStart(
                        activity,
                        jumpTag,
                        intent,
                        false);
                    break;
                }
                // Does nothing here; the host activity is still finished by
                // MyHandler.handleMessageSafely.
                case 10:
                    break;

                case 5: {
                    Intent intent = new Intent(AppContext.getContext(),
                        DiscoverySceneDetailActivity.class);
                    intent.putExtra("sceneJsonString", (String) FindBugs.cast(message.obj));
                    String source = message.getData().getString("from",
                        "page_deeplink_push_scenario");
                    IntentJumpUtil.jumpStart(
                        activity,
                        source, intent, false);
                    break;
                }
                // Connected but failing means the service is not ready; not connected means no
                // network, so two different toasts are shown.
                case 4:
                case 6:
                    if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    } else {
                        ToastHelper.showToast(R.string.hiscenario_network_no);
                    }
                    break;
                case 12:
                    ToastHelper.showToast(R.string.hiscenario_sdk_new_version_app_force_content);
                    break;

                // Any code not listed above is passed to the Handler's handleMessage instead of
                // being logged as unknown.
                default:
                    handleMessage(message);
                    break;
            }
        }
    }

    /**
     * Central route table for every callback in this file; each case expects the obj type its
     * sender puts in (String JSON, Long id, CardsInfo, ScenarioDetail or DiscoveryCardInfo), so
     * sender and case must change together.
     */
    public static class CardJumpHandler extends MyHandler {
        /**
         * Private, yet CardInfoCallback writes with it: nested classes of one top-level class can
         * reach each other's private members, so both sides use the same "cardInfo" key.
         */
        private static final String CARD_ORIGIN_INFO = "cardInfo";

        public CardJumpHandler(FragmentActivity activity) {
            super(activity);
        }

        /**
         * Acts only on a String obj, so a message carrying another type opens nothing, yet the
         * host is still finished afterwards.
         */
        public static void openSceneDetail(@NonNull Message message, Activity activity) {
            if (message.obj instanceof String) {
                String jsonString = (String) message.obj;

                Bundle bundle = message.getData();
                String jumpTag = bundle.getString("from", "page_deeplink_push_scenario");
                Intent intent = new Intent();
                intent.putExtra("sceneJsonString", jsonString);

                // Checked before the target class is set: an ai-home scene returns without a jump.
                if (AiHomeSceneChecker.isAiHomeScene(jsonString)) {
                    FastLogger.error("ai-home scene not supported.");
                    return;
                }

                intent.setClass(AppContext.getContext(), SceneDetailActivity.class);
                // The scene id is taken from the detail JSON, not from the link, so the page gets
                // the id the server returned.
                intent.putExtra("sceneJson_id",
                    ScenarioCacheUtil.getIdByDetail(jsonString));
                // The setting tip is passed on only when the caller's bundle had a non-empty
                // value.
                String show = bundle.getString("showSettingTip");
                if (!TextUtils.isEmpty(show)) {
                    intent.putExtra("showSettingTip", show);
                }

                IntentJumpUtil.jumpStart(activity, jumpTag, intent, true);
            }
        }

        /**
         * The target depends on the host: a SingleDeviceSceneActivity starts it for result 1101,
         * otherwise an existing discovery fragment starts it for result 1101, and failing both it
         * is a plain start.
         */
        public static void openDiscoverySceneDetail(Message message, Activity activity) {
            Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);

            if (message.obj instanceof String) {
                intent.putExtra("sceneJsonString", (String) message.obj);
                intent.putExtra("sceneAuthorType", "authorItem");

                String source = message.getData().getString("from",
                    "fromDeepLinkTemplateDetail");
                DiscoveryFragment discoveryFragment = ScenarioFragment.getDiscoveryFragment();

                // Tested first, so a single-device host gets the result even when a discovery
                // fragment exists.
                if (activity instanceof SingleDeviceSceneActivity) {
                    FastLogger.debug("activity is SingleDeviceSceneActivity");
                    IntentJumpUtil.jumpForResult(activity, source, intent,
                            1101, false);
                } else if (discoveryFragment != null) {
                    FastLogger.debug("discoveryFragment not null");
                    IntentJumpUtil.jumpForResult(discoveryFragment, source, intent, 1101);
                } else {
                    FastLogger.debug("discoveryFragment is null");
                    IntentJumpUtil.jumpStart(activity, source, intent, false);
                    // Only an activity whose class name equals this hard-coded name is finished
                    // here; the DeepLinkActivity in this package is finished by MyHandler instead.
                    if (activity.getClass().getName().equals("com.huawei.smarthome.activity.DeepLinkActivity")) {
                        activity.finish();
                    }
                }
            }
        }

        @Override
        public final void routeMessage(@NonNull Message message) {
            switch (message.what) {
                // 0 comes from the template callbacks and 9001 from the all-search template
                // callbacks; both carry the template JSON string.
                case 0:
                case 9001:
                    openDiscoverySceneDetail(message, activity);
                    break;
                // 6, 9002 and 9003 all carry scene detail JSON from the three scene-detail
                // callbacks.
                case 6:
                case 9002:
                case 9003:
                    openSceneDetail(message, activity);
                    break;
                case 9:
                {
                    CardsInfo cardsInfo = FindBugs.cast(message.obj);
                    // Only the first card is used, for the tab's view type and id, with position
                    // "0"; an empty list opens nothing.
                    if (!cardsInfo.getCardInfoList().isEmpty()) {
                        DiscoveryCardInfo discoveryCardInfo = cardsInfo.getCardInfoList().get(0);
                        Intent intent = new Intent(AppContext.getContext(),
                            DiscoverySecondPageActivity.class);
                        SafeIntent tabIntent = new SafeIntent(intent);
                        tabIntent.putExtra("linkFromDeeplink", true);
                        tabIntent.putExtra("hiscenario_discovery_tab_view_type", discoveryCardInfo.getViewType());
                        tabIntent.putExtra("hiscenario_discovery_tab_name", cardsInfo.getTabName());
                        tabIntent.putExtra("hiscenario_discovery_tab_view_position", "0");
                        tabIntent.putExtra("hiscenario_discovery_tab_id", discoveryCardInfo.getTabId());
                        SafeIntentUtils.safeStartActivity(activity, tabIntent);
                    }
                    break;
                }
                // 2 comes from template and tab queries and 2213 from the device scene query; both
                // show the connectivity toast.
                case 2:
                case 2213:
                    if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    } else {
                        ToastHelper.showToast(R.string.hiscenario_network_no);
                    }
                    break;
                case 1210: {
                    FragmentActivity cardActivity = activity;
                    Bundle cardBundle = message.getData();
                    String cardOriginStr = cardBundle.getString(CARD_ORIGIN_INFO);
                    // Returning here skips the jump, but the finally block in handleMessageSafely
                    // still finishes a deep-link host.
                    if (TextUtils.isEmpty(cardOriginStr)) {
                        return;
                    }

                    DiscoveryCardInfo cardOrigin = null;
                    try {
                        cardOrigin = GsonUtils.fromJson(cardOriginStr, DiscoveryCardInfo.class);
                    } catch (GsonUtilException e) {
                        FastLogger.error("parse cardOriginStr failed");
                    }

                    String coolPlayJson = FindBugs.cast(message.obj);
                    // An empty detail means the reply had no usable "detail", so the card from the
                    // link is shown instead.
                    if (TextUtils.isEmpty(coolPlayJson)) {
                        String cardInfoJson = GsonUtils.toJson(cardOrigin);
                        Intent intent = new Intent(AppContext.getContext(), CoolPlayActivity.class);
                        intent.putExtra("coolPlayCardInfo", cardInfoJson);
                        intent.putExtra("coolPlayLinkFrom", "linkFromDeeplink");
                        SafeIntentUtils.safeStartActivity(activity, intent);
                    } else {
                        DiscoveryCardInfo coolPlayInfo = null;
                        try {
                            coolPlayInfo = GsonUtils.fromJson(coolPlayJson, DiscoveryCardInfo.class);
                        } catch (GsonUtilException e) {
                            FastLogger.error("parse coolPlayJson failed");
                        }
                        // Both parses must succeed; if either fails, nothing is started and only
                        // the errors are logged.
                        if (coolPlayInfo != null && cardOrigin != null) {
                            // The template id always comes from the link's card, and its detail is
                            // used only when the reply's own detail is empty.
                            coolPlayInfo.setTemplateId(cardOrigin.getTemplateId());
                            if (TextUtils.isEmpty(coolPlayInfo.getDetail())) {
                                coolPlayInfo.setDetail(cardOrigin.getDetail());
                            }
                            final Intent intent = new Intent(AppContext.getContext(), CoolPlayActivity.class);
                            intent.putExtra("coolPlayCardInfo", GsonUtils.toJson(coolPlayInfo));
                            intent.putExtra("coolPlayShowInfo", coolPlayJson);
                            intent.putExtra("coolPlayLinkFrom", "linkFromDeeplink");
                            SafeIntentUtils.safeStartActivity(cardActivity, intent);
                        }
                    }
                    break;
                }
                // The error path of CardInfoCallback: opens CoolPlayActivity with only the card
                // the link supplied.
                case 2210: {
                    String cardInfoJson = GsonUtils.toJson((DiscoveryCardInfo) FindBugs.cast(message.obj));
                    Intent intent = new Intent(AppContext.getContext(), CoolPlayActivity.class);
                    intent.putExtra("coolPlayCardInfo", cardInfoJson);
                    intent.putExtra("coolPlayLinkFrom", "linkFromDeeplink");
                    SafeIntentUtils.safeStartActivity(activity, intent);
                    break;
                }
                // Removes the missing scene from search only when user-experience collection is
                // on, then opens the main page scrolled to discovery in either case.
                case 9202: {
                    if (message.obj instanceof String) {
                        String cardId = (String) message.obj;
                        if (BiApi.getInstance().getUserExperience()) {
                            AllSearchDonateUtil.deleteOneCard2AllSearch(cardId);
                        }
                    }
                    Intent intent = new Intent(activity, HiscenarioMainActivity.class);
                    intent.putExtra("scrollToDiscovery", true);
                    SafeIntentUtils.safeStartActivityWithAnim(activity, intent);
                    break;
                }
                // Same fallback as 9202, but the id is a Long resource id from the template
                // callbacks.
                case 9101: {
                    if (message.obj instanceof Long) {
                        final long resourceId = (Long) message.obj;
                        if (BiApi.getInstance().getUserExperience()) {
                            AllSearchDonateUtil.deleteOneCard2AllSearch(resourceId);
                        }
                    }
                    Intent intent = new Intent(activity, HiscenarioMainActivity.class);
                    intent.putExtra("scrollToDiscovery", true);
                    SafeIntentUtils.safeStartActivityWithAnim(activity, intent);
                    break;
                }

                // Retries a failed scene-card lookup as a template resource, using the resource id
                // in obj; MyHandler skips finishing the host for this code so the retry's 9001 or
                // 9101 can still use it.
                case 9303:
                    if (message.obj instanceof Long) {
                        long templateId = (Long) message.obj;
                        Bundle resourceBundle = message.getData();
                        AsyncTaskRunner.start(() -> {
                            Bundle extras = new Bundle();
                            if (TextUtils.isEmpty(resourceBundle.getString("from"))) {
                                extras.putString("from", "allSearch");
                            } else {
                                extras.putString("from", resourceBundle.getString("from"));
                            }
                            // The callback is an inner instance tied to this handler, so its reply
                            // is routed here and the host is finished then.
                            NetworkService.proxy().resource(templateId).enqueue(new CardAllSearchCallback(templateId));
                            FastLogger.info("DEEP_LINK do handleCardDetailForAllSearch({})", templateId);
                        }, "");
                    }
                    break;

                case 2212: {
                    ScenarioDetail scenarioDetail = FindBugs.cast(message.obj);
                    // A message with no data gives an empty type; DeviceSceneDetailCallback always
                    // attaches one.
                    String detailType = message.getData() != null
                        ? message.getData().getString("devicesSceneDetailType") : "";
                    String sceneJson = GsonUtils.toJson(scenarioDetail);
                    Intent intent = new Intent(AppContext.getContext(), DevicesSceneDetailActivity.class);
                    intent.putExtra("sceneJsonString", sceneJson);
                    intent.putExtra("devicesSceneDetailType", detailType);
                    SafeIntentUtils.safeStartActivity(activity, intent);
                    break;
                }
                case 2214:
                    if (message.obj instanceof String) {
                        String shareSceneJson = (String) message.obj;
                        // An empty or unparsable share reply returns without a jump; the host is
                        // still finished by MyHandler.
                        if (TextUtils.isEmpty(shareSceneJson)) {
                            FastLogger.warn("shareSceneJson empty, will return");
                            return;
                        }

                        int shareType;
                        String cardDetail;

                        try {
                            ShareScenarioDetail shareScenarioDetail =
                                GsonUtils.fromJson(shareSceneJson, ShareScenarioDetail.class);
                            shareType = shareScenarioDetail.getShareType();
                            cardDetail = GsonUtils.toJson(shareScenarioDetail.getCardDetail());
                        } catch (GsonUtilException e) {
                            FastLogger.error("Failed to parse shareSceneJson, will return");
                            return;
                        }

                        FastLogger.info("going to jump, shareType is {}", shareType);

                        // Share type 4 opens the card in SceneDetailActivity with the tag
                        // "fromCardShareDeepLinkSelf"; any other type opens
                        // DiscoverySceneDetailActivity and passes the type along.
                        if (shareType != 4) {
                            Intent intent = new Intent(AppContext.getContext(),
                                DiscoverySceneDetailActivity.class);
                            intent.putExtra("sceneJsonString", cardDetail);
                            intent.putExtra("shareType", shareType);
                            IntentJumpUtil.jumpStart(activity, "fromCardShareDeepLink", intent, false);
                        } else {
                            Intent intent = new Intent(AppContext.getContext(),
                                SceneDetailActivity.class);
                            intent.putExtra("sceneJsonString", cardDetail);
                            IntentJumpUtil.jumpStart(activity, "fromCardShareDeepLinkSelf", intent, false);
                        }
                    }
                    break;
                case 2215:
                    // A share query that fails while the user is logged out prompts a login;
                    // otherwise it is treated as a network problem.
                    if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                        ToastHelper.showToast(R.string.hiscenario_not_login_toast);
                    } else {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    }
                    break;
                case 3:
                    FastLogger.info("DEEP_LINK handleMineScenePage, need AT is true");
                    // Outside smart-home builds, code 3 does nothing here, so only the host's
                    // finish in MyHandler follows.
                    if (AppUtils.isSmarthome()) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("hilink://smarthome.huawei.com?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora"));
                        SafeIntent safeIntent = new SafeIntent(intent);
                        safeIntent.setPackage("com.huawei.smarthome");
                        SafeIntentUtils.safeStartActivity(activity, safeIntent);
                        // Finished here right after the app is reopened; MyHandler would also
                        // finish a DeepLinkActivity host.
                        activity.finish();
                    }
                    break;
                default:
                    // Reached by codes no callback maps here, including 9303's siblings from other
                    // handlers; it only logs.
                    FastLogger.error("Impossible, Cannot handle the message.");
                    break;
            }
        }

        /**
         * Retry callback for case 9303. As an inner class, it calls the enclosing handler's
         * handleMessageSafely directly on the callback's thread instead of queueing a message, so
         * its toasts go through HiScenario.runOnUiThread.
         */
        public final class CardAllSearchCallback extends NetResultCallback<String> {
            public final long resourceId;

            public CardAllSearchCallback(long resourceId) {
                this.resourceId = resourceId;
            }

            @Override
            public void onNetResponse(Response<String> response) {
                final Message message = new Message();
                if (response.isOK()) {
                    // Uses the same "TEMPLATE_" + id key as FaTemplateCallback, for example
                    // "TEMPLATE_42" for id 42.
                    DataStore.getInstance().putString("TEMPLATE_" + resourceId,
                        response.getBody());
                    String body = response.getBody();
                    message.what = 9001;
                    message.obj = body;

                    // donate
                    if (BiApi.getInstance().getUserExperience()) {
                        try {
                            ScenarioDetail scenarioDetail =
                                GsonUtils.fromJson(body, ScenarioDetail.class);
                            AllSearchDonateUtil.updateOneCard2AllSearch(
                                AllSearchDonateUtil.buildAllSearchCardByDiscovery(scenarioDetail));
                        } catch (GsonUtilException e) {
                            FastLogger.error(
                                "QueryCardDetailResultCallbackAllSearch parse detail error!");
                        }
                    }
                } else {
                    FastLogger.error("QueryCardDetailResultCallbackAllSearch method is not ok");
                    HiScenario.INSTANCE.runOnUiThread(() -> ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                    // Code 9101 with the Long id makes the handler remove the card from search and
                    // open the main page.
                    message.what = 9101;
                    message.obj = resourceId;
                }

                // Routes at once and then finishes a DeepLinkActivity host, because this code is
                // 9001 or 9101, never 9303.
                handleMessageSafely(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("QueryCardDetailResultCallbackAllSearch method failed");
                HiScenario.INSTANCE.runOnUiThread(() -> ToastHelper.showToast(
                    AppContext.getContext().getString(R.string.hiscenario_scene_action_already_deleted_va)));
                final Message message = new Message();
                message.what = 9101;
                message.obj = resourceId;
                handleMessageSafely(message);
            }
        }
    }

    /**
     * Base for both handlers: it keeps the activity that jumps start from and finishes that
     * activity after routing.
     */
    public abstract static class MyHandler extends SafeHandlerEx {
        public final FragmentActivity activity;

        public MyHandler(FragmentActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void handleMessageSafely(@NonNull Message message) {
            try {
                routeMessage(message);
            } finally {
                // Runs in finally, so the host is finished even when routing returns early or
                // throws; 9303 is excluded because a follow-up query still needs the activity.
                if (activity instanceof DeepLinkActivity && message.what != 9303) {
                    FastLogger.info("DEEP_LINK finish activity");
                    activity.finish();
                }
            }
        }

        /**
         * Implemented by each handler with a switch on message.what; it must not finish the
         * activity for 9303 if the retry is to work.
         */
        public abstract void routeMessage(@NonNull Message message);
    }
}

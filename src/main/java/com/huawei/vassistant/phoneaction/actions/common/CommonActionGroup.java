/*
 * Carries out voice directives: each public @Action method handles one directive, named by its
 * name and nameSpace pair, and returns an int code. The handlers search places, show cards, open,
 * return to and close apps, open links and web pages, unlock the screen, and check whether apps or
 * settings exist. Each handler reads its typed payload and acts through intents or helper
 * utilities. It reports back through UI text, speech or voice-context updates. State shared
 * between directives lives in the inherited sharedDataMap and in MemoryCache: poiSearch stores its
 * list for POISelect to page through, and clear() drops the cached page info. ClassInvoke works
 * asynchronously: it hands a system service a Messenger bound to interactionMessengerHandler and
 * arms a timeout that a reply cancels.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.common.util.SplitScreenUtil;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiResultBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiSearchBean;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.fa.FaCardFactory;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phoneaction.navigation.NavigationTtsTimeUtil;
import com.huawei.vassistant.phoneaction.payload.FaCardPayload;
import com.huawei.vassistant.phoneaction.payload.LoadPayload;
import com.huawei.vassistant.phoneaction.payload.OperateCardPayload;
import com.huawei.vassistant.phoneaction.payload.SplitScreenRequest;
import com.huawei.vassistant.phoneaction.payload.common.AppJump;
import com.huawei.vassistant.phoneaction.payload.common.AppLink;
import com.huawei.vassistant.phoneaction.payload.common.AppPayload;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phoneaction.payload.common.CheckAppExist;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phoneaction.payload.common.DisplayMultiCard;
import com.huawei.vassistant.phoneaction.payload.common.HmsLoginPayload;
import com.huawei.vassistant.phoneaction.payload.common.JumpLink;
import com.huawei.vassistant.phoneaction.payload.common.LinkUrlInfo;
import com.huawei.vassistant.phoneaction.payload.common.OpenApp;
import com.huawei.vassistant.phoneaction.payload.common.PlaySpeakSound;
import com.huawei.vassistant.phoneaction.payload.common.ReflectPayload;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreen;
import com.huawei.vassistant.phoneaction.payload.common.WebUrlPayload;
import com.huawei.vassistant.phoneaction.payload.navigation.LocalSearchBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiPageInfo;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.audio.AudioCardData;
import com.huawei.vassistant.phonebase.bean.audio.AudioCardResultCode;
import com.huawei.vassistant.phonebase.bean.audio.Response;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.payload.QuickAppInfo;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppInfoConstant;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FaUtil;
import com.huawei.vassistant.phonebase.util.FlashlightUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NavigationReportUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService;
import com.huawei.vassistant.service.api.voiceprint.bean.VoicePrintCoAuthResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PhoneBaseActionGroup, from which it takes sharedDataMap, intentionExecutorCallBack and
 * the UI, speech, card and float-view helpers used throughout.
 */
public final class CommonActionGroup extends PhoneBaseActionGroup {
    /**
     * displayNativeCard handles this card type itself; a first card of any other type is forwarded
     * to the voice UI unchanged.
     */
    @VisibleForTesting
    protected static final String CARD_TYPE_PLAY_AUDIO_CARD = "PlayAudioCard";

    /**
     * Event code that displayNativeCard reports through CommonOperationReport after it shows an
     * audio card.
     */
    @VisibleForTesting
    protected static final int TYPE_AUDIO_CARD = 201;

    /**
     * Title id given to every POI list card that showPoiListCard builds.
     */
    private static final String POISELECT_CARD_ID = "addressselect";

    private static final String TAG = "CommonActionGroup";

    /**
     * Key for a POI row's tag text, which the list card maps to its textTag view; it is unrelated
     * to the log TAG.
     */
    private static final String TAG_STRING = "tag";

    /**
     * Result values that reportOpenFa writes into the report for opening an ability.
     */
    private static final String OPEN_FA_SUCCESS = "0";

    private static final String OPEN_FA_FAIL = "1";

    /**
     * doSpeakAndText compares each SplitScreenRequest.Response code with one of these to choose
     * which prepared text and speech to play.
     */
    private static final String SPLIT_SCREEN_SUPPORT_CODE = "0";

    private static final String SPLIT_SCREEN_NOT_SUPPORT_CODE = "1";

    private static final String HTTPS_PREFIX = "https://";

    /**
     * sharedDataMap key recording whether the last search that stored a selectable list was a
     * destination search; isNeedShowTag reads it back, defaulting to false.
     */
    private static final String IS_DEST_SEARCH = "poi_isDestSearch";

    /**
     * Codes passed to sendRobotContentAndTtsText to pick a response from the directive's response
     * list. RETURN_NOT_INSTALLED and EXIT_APP_LOCKING both hold 3, so what code 3 means depends on
     * which directive sends it.
     */
    private static final int TTS_CODE_EXECUTE_SUCCESS = 0;

    private static final int TTS_CODE_ALREADY_EXECUTED = 1;

    private static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;

    private static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;

    private static final int TTS_CODE_EXIT_APP_LOCKING = 3;

    private static final int TTS_CODE_CANNOT_EXECUTE = 4;

    /**
     * The what value of the Message handed to the invoked service, and of the reply expected back
     * on interactionMessengerHandler.
     */
    private static final int MSG_SERVICE = 272;

    /**
     * Posted TIMEOUT_DELAYED ms after a successful ClassInvoke call; if no MSG_SERVICE reply
     * clears it first, a failure string is spoken.
     */
    private static final int MSG_TIMEOUT = 273;

    private static final long TIMEOUT_DELAYED = 5000L;

    /**
     * The half-screen exit and the split-screen start are both posted with this delay, after
     * doSpeakAndText has already queued the supported response.
     */
    private static final long SPLIT_SCREEN_DELAY_TIME = 500L;

    /**
     * Loading card lifetime in seconds when the payload duration does not parse; it is multiplied
     * by LOADING_DURATION_UNIT, so 10 becomes 10000 ms.
     */
    private static final long DEFAULT_LOADING_DURATION = 10L;

    private static final long LOADING_DURATION_UNIT = 1000L;

    /**
     * Only this exact state shows the loading card; any other state, null included, hides it.
     */
    private static final String LOADING_STATE_OPEN = "open";

    /**
     * Namespace of the three POI actions, and the domain of the POIInfo voice context written by
     * updateNavigationContext.
     */
    private static final String GEO_INFORMATION = "GeoInformation";

    /**
     * An app link type that sends jumpWebView to the transparent web activity, just as the
     * isTransparent flag does.
     */
    private static final int TRANSPARENT_TYPE = 3;

    /**
     * jumpWebView ends early after a successful custom-tab start only for this link type.
     */
    private static final int LINK_TYPE_APP = 0;

    /**
     * Captures the first quoted value of a bundleId key in serialized JSON and allows whitespace
     * around the colon; {"bundleId" : "a.b"} yields a.b. The capture stops at the first quote
     * character, so an escaped quote inside the value cuts it short.
     */
    private static final Pattern BUNDLE_PATTERN = Pattern.compile("\"bundleId\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * Risk levels in unlock that trigger voice-print co-authorization: level 1 always, level 2
     * only when a controlled package name is present.
     */
    private static final int NO_PACKAGE_NAME_AND_LOCK_EXECUTION = 1;

    private static final int HAVE_PACKAGE_NAME_AND_CONTROLLED_EXECUTION = 2;

    /**
     * Receives the replies of services called by ClassInvoke through the Messenger placed in
     * message.replyTo. It is bound to Looper.myLooper(), so this object must be created on a
     * thread that has a Looper, and replies and timeouts run on that thread.
     */
    private final Handler interactionMessengerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The pending timeout is cancelled before anything else so it cannot fire later;
                // removeCallbacksAndMessages(null) drops every message queued on this handler, not
                // only the timeout.
                case MSG_SERVICE:
                    clearTimeoutHandler();
                    // The reply text comes from the serviceReply string in the message data. A
                    // missing bundle or an empty string ends handling with only a log, and the
                    // timeout is already gone by then.
                    String replyString = "";
                    Bundle replyBundle = msg.getData();
                    if (replyBundle != null) {
                        replyString = SecureIntentUtil.safeGetStringFromBundle(replyBundle, "serviceReply");
                    }
                    if (TextUtils.isEmpty(replyString)) {
                        VaLog.error(TAG, "error, replyString is null");
                        return;
                    }
                    VaLog.info(TAG, "serviceReply: {}", replyString);
                    // The reply is JSON with optional responseText and ttsText. For example,
                    // {"responseText":"a"} shows a, and because ttsText is empty, CALLBACK_RESULT
                    // true is reported at once. Malformed JSON is only logged and reports nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        String replyText = jsonObject.optString("responseText");
                        String ttsText = jsonObject.optString("ttsText");
                        if (!TextUtils.isEmpty(replyText)) {
                            sendRobotContentToUi(replyText);
                        }
                        if (!TextUtils.isEmpty(ttsText)) {
                            sendTextToSpeak(ttsText);
                        } else {
                            // With no speech to play, completion is reported here; when speech is
                            // sent, this method reports no result itself.
                            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
                        }
                    } catch (JSONException e) {
                        VaLog.error(TAG, "JSONException");
                    }
                    break;
                // No reply arrived within the delay: the handler queue is cleared and the generic
                // direcitve_execute_failed string is spoken.
                case MSG_TIMEOUT:
                    clearTimeoutHandler();
                    sendTextToSpeak(AppConfig.getAppContext().getString(R.string.direcitve_execute_failed));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empties the whole handler queue, so a reply still waiting in it is dropped along with the
     * timeout.
     */
    private void clearTimeoutHandler() {
        if (interactionMessengerHandler != null) {
            interactionMessengerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Searches places for the payload and writes the results into the POIInfo voice context.
     * Returns 2 when nothing is found, when the count is within getPoiCountCondition, or when a
     * shortcut destination search marked an earlier choice. Otherwise it stores the list for
     * POISelect and returns 0. For example, with count condition 1, a single result is stored
     * under poikey and 2 is returned.
     */
    @Action(name = "POISearch", nameSpace = GEO_INFORMATION)
    public int poiSearch(PoiSearchBean poiSearchBean) {
        NavigationReportUtils.initPoiSearch();
        PoiResultBean poiResultBean =
                NavigationUtil.getPoiList(poiSearchBean.getPlaceName(), poiSearchBean.getPlaceType(),
                        poiSearchBean.getNearbySearch());
        List<PoiInfoBean> poiInfoBeans = poiResultBean.getPoiInfoBeanList();
        NavigationReportUtils.reportPoiSearchOptions(poiSearchBean.getPlaceType(), poiInfoBeans);

        // Even with no results the voice context is updated, with an empty places array and the
        // search's result code.
        if (poiInfoBeans == null || poiInfoBeans.isEmpty()) {
            VaLog.debug(TAG, "poiInfoBeans is null ");
            updateNavigationContext(null, poiResultBean.getResultCode());
            return 2;
        } else if (poiInfoBeans.size() <= poiSearchBean.getPoiCountCondition()) {
            updateNavigationContext(poiInfoBeans, poiResultBean.getResultCode());
            sharedDataMap.put("poikey", poiInfoBeans);
            return 2;
        } else {
            // The list is copied, but the copy holds the same PoiInfoBean objects, so clearing
            // lastSelect also changes the beans held by poiResultBean.
            List<PoiInfoBean> poiInfoBeanList = new ArrayList<PoiInfoBean>(poiInfoBeans);
            poiInfoBeanList.forEach(poi -> poi.setLastSelect(false));
            VaLog.debug(TAG, "poiInfoBeans.size : {}", poiInfoBeanList.size());
            boolean isMarkSelected = false;
            // Only destination searches try to mark an earlier choice, and only they store the
            // queried place name under poiQueryAddress.
            if (poiSearchBean.isDestSearch()) {
                isMarkSelected = NavigationPoiUtil.markSelectedPoi(poiSearchBean.getPlaceName(),
                        poiInfoBeanList);
                sharedDataMap.put("poiQueryAddress", poiSearchBean.getPlaceName());
            }
            updateNavigationContext(poiInfoBeanList, poiResultBean.getResultCode());
            // A shortcut request whose earlier choice was found returns 2 without storing the list
            // or the IS_DEST_SEARCH flag, so the selection card is not needed.
            if (poiSearchBean.isShortCut() && isMarkSelected) {
                return 2;
            } else {
                sharedDataMap.put(IS_DEST_SEARCH, poiSearchBean.isDestSearch());
                sharedDataMap.put("poikey", poiInfoBeanList);
            }
            return 0;
        }
    }

    /**
     * Speaks and shows the response whose result code is 2 for an empty location name, 1 for no
     * results, and 0 when results exist. In the last case it also shows the list card and caches
     * the list as POIInfo in MemoryCache. An empty name returns 0 before any search runs; every
     * search path returns 2.
     */
    @Action(name = "LocationSearch", nameSpace = GEO_INFORMATION)
    public int locationSearch(LocalSearchBean localSearchBean) {
        if (TextUtils.isEmpty(localSearchBean.getLocationName())) {
            speakTtsWithResultCode(localSearchBean, String.valueOf(2));
            return 0;
        }
        PoiResultBean poiResultBean =
                NavigationUtil.getPoiList(localSearchBean.getLocationName(), localSearchBean.getPlaceType(), localSearchBean.isNearbySearch());
        List<PoiInfoBean> poiInfoBeans = poiResultBean.getPoiInfoBeanList();
        if (CollectionUtil.isEmpty(poiInfoBeans)) {
            speakTtsWithResultCode(localSearchBean, String.valueOf(1));
        } else {
            speakTtsWithResultCode(localSearchBean, String.valueOf(0));
            // The card gets the payload's title, page 0 and focus 0, so showPoiListCard writes
            // focusItemIdx -1.
            showPoiListCard(poiInfoBeans, localSearchBean.getTitle(), 0, 0);
            MemoryCache.put("POIInfo", GsonUtils.toJsonElement(poiInfoBeans));
        }
        // Runs whether or not results were found; a null list from getPoiInfoBeanList becomes an
        // empty places array.
        updateNavigationContext(poiInfoBeans, poiResultBean.getResultCode());
        return 2;
    }

    /**
     * Shows the stored POI list again for the requested page and focus, and needs a non-empty list
     * from getPoiListFromSharedData (otherwise it returns 2). The select page is firstItemIdx
     * minus one, and focus is 1-based. For example, firstItemIdx 6 gives page value 5, and focus 3
     * becomes focusItemIdx 2.
     */
    @Action(name = "POISelect", nameSpace = GEO_INFORMATION)
    public int addressSelect(PoiPageInfo info) {
        List<PoiInfoBean> poiList = getPoiListFromSharedData(sharedDataMap);
        if (poiList.isEmpty()) {
            VaLog.error(TAG, "select Error, poiList is empty");
            return 2;
        }
        // Page info is cached before the card is drawn, so it matches the page being shown.
        setPageInfoContext(info);
        int focusInx = info.getFocusItemIdx();
        VaLog.debug(TAG, "addressLists size : {}  focusInx: {}", poiList.size(), focusInx);
        showPoiListCard(poiList, VassistantConfig.getAppContext()
                .getString(R.string.card_title_navigation), info.getFirstItemIdx() - 1, focusInx);
        return 0;
    }

    /**
     * Caches paging state under pageInfo_context for later turns; clear() removes it. One-by-one
     * display forces pageNum 1; otherwise the recognition mode value is used. For example, 12
     * places with firstItemIdx 6 store totalCount 12 and firstItemIdx 6.
     */
    private void setPageInfoContext(PoiPageInfo info) {
        List<PoiInfoBean> poiList = getPoiListFromSharedData(sharedDataMap);
        if (poiList.isEmpty()) {
            return;
        }

        int pageNum = info.isOneByOneDisplay() ? 1 : IaUtils.getRecognitionMode();
        JsonObject pageJson = new JsonObject();
        pageJson.addProperty("pageNum", pageNum);
        pageJson.addProperty("totalCount", poiList.size());
        pageJson.addProperty("firstItemIdx", info.getFirstItemIdx());
        MemoryCache.put("pageInfo_context", pageJson);
    }

    /**
     * Builds a scrolling text-select list card with one row per place: the name, then a
     * description made of distance and address, e.g. "1.2KM | Main Street 5". focusInx is 1-based
     * and is shifted to the 0-based focusItemIdx attribute; selectPageNum is passed through
     * unchanged.
     */
    private void showPoiListCard(List<PoiInfoBean> poiInfoBeanList, String title, int selectPageNum,
                                 int focusInx) {
        Context context = VassistantConfig.getAppContext();
        int needFocus = focusInx - 1;
        // The last-select flag is reset before the loop and set again when any row gets a tag, so
        // it describes only this card.
        NavigationReportUtils.cacheShowLastSelectTag(false);
        DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.builder();
        for (PoiInfoBean poiInfoBean : poiInfoBeanList) {
            Map<String, String> textViewMap = new ArrayMap<>();
            textViewMap.put("name", poiInfoBean.getName());
            StringBuilder descBuilder = new StringBuilder();
            descBuilder.append(poiInfoBean.getDistance());
            descBuilder.append("KM | ");
            descBuilder.append(poiInfoBean.getDetailAddress());
            textViewMap.put("desc", descBuilder.toString());
            // Rows that pass isNeedShowTag get the navi_already_gone string under TAG_STRING,
            // which the card shows in textTag.
            if (isNeedShowTag(poiInfoBean)) {
                textViewMap.put(TAG_STRING, context.getString(R.string.navi_already_gone));
                NavigationReportUtils.cacheShowLastSelectTag(true);
            }
            displayCardBuilder.addListData(textViewMap);
        }
        displayCardBuilder.setTemplateName("TextSelectListScroll")
                .setCardTitle(title)
                .setCardTitleId(POISELECT_CARD_ID)
                .setCardTitleImg(
                        PropertyUtil.isHonor() ? "icon_voice_circle_honor" : "icon_voice_circle")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "desc")
                .addAttrMapper("textTag", TAG_STRING)
                .addAttrMapper("focusItemIdx", String.valueOf(needFocus))
                .setSelectPage(selectPageNum)
                .setIsNeedShowIndex(true);
        DisplayCardPayload displayCardPayload = displayCardBuilder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    /**
     * A tag shows only when the stored flag marks a destination search, the place is marked as
     * last selected, and the keyguard is not locked.
     */
    private boolean isNeedShowTag(PoiInfoBean poiInfoBean) {
        boolean isDestSearch = getSharedDataInDialog(IS_DEST_SEARCH, Boolean.class, false);
        return isDestSearch && poiInfoBean.isLastSelect() && !KeyguardUtil.checkKeyguardLocked();
    }

    /**
     * Writes {places, errorCode} into the GeoInformation/POIInfo voice context. A null list gives
     * an empty array, e.g. {"places":[],"errorCode":code}.
     */
    private void updateNavigationContext(List<PoiInfoBean> poiInfoBeans, int resultCode) {
        JsonElement placesArray;
        if (poiInfoBeans == null) {
            placesArray = new JsonArray();
        } else {
            placesArray = GsonUtils.toJsonElement(poiInfoBeans);
        }
        JsonObject poiObject = new JsonObject();
        poiObject.add("places", placesArray);
        poiObject.addProperty("errorCode", resultCode);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext(GEO_INFORMATION, "POIInfo", poiObject));
    }

    /**
     * Forwards the payload unchanged as a display card and returns nothing.
     */
    @Action(name = "DisplayCustomCard", nameSpace = "UserInteraction")
    public void displayCustomCard(DisplayCustomPayload displayCustomPayload) {
        VaLog.info(TAG, "displayCustomCard");
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCustomPayload);
    }

    /**
     * Wraps any payload as a DynamicCard: the whole payload is serialized to JSON under
     * dynamicParam. If BUNDLE_PATTERN finds a bundleId, its value is added under bundleId. Each
     * call gets a random UUID as card id. Any exception, serialization included, is logged and no
     * card is shown.
     */
    @Action(name = "DisplayDynamicCard", nameSpace = "Common")
    public void displayDynamicCard(Object object) {
        try {
            String json = GsonUtils.toJson(object);
            UiConversationCard uiConversationCard = new UiConversationCard();
            uiConversationCard.setId(UUID.randomUUID().toString());
            uiConversationCard.setTemplateName("DynamicCard");

            UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
            templateData.setKeyValue("dynamicParam", json);

            Matcher matcher = BUNDLE_PATTERN.matcher(json);
            if (matcher.find()) {
                String bundleId = matcher.group(1) != null ? matcher.group(1) : "";
                VaLog.debug(TAG, "displayDynamicCard bundleId:" + bundleId);
                templateData.setKeyValue("bundleId", bundleId);
            } else {
                VaLog.error(TAG, "displayDynamicCard can't find bundleId");
            }
            uiConversationCard.setTemplateData(templateData);

            DisplayCardPayload displayCardPayload = new DisplayCardPayload();
            displayCardPayload.setCard(uiConversationCard);
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        } catch (Exception e) {
            VaLog.error(TAG, "displayDynamicCard error. " + e.getMessage());
        }
    }

    /**
     * Shows the card built by FaCardFactory when it is not null. For the gridTopImage card name, a
     * clarify card follows one second later, even if the main card could not be built. Always
     * returns 0.
     */
    @Action(name = "DisplayFACard", nameSpace = "Common")
    public int displayFaCard(FaCardPayload faCardPayload) {
        VaLog.debug(TAG, "displayFaCard");
        DisplayCardPayload displayCardPayload = FaCardFactory.buildDisplayCard(faCardPayload);
        if (displayCardPayload != null) {
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        }
        if (TextUtils.equals(FaCardFactory.getCardName(faCardPayload), "gridTopImage")) {
            AppExecutors.getHandler().postDelayed(() -> {
                sendCardMsgToUi(buildClarifyCard());
            }, 1000L);
        }
        return 0;
    }

    /**
     * Sends each card in list order; a null or empty list sends nothing. Returns 0 either way.
     */
    @Action(name = "DisplayCards", nameSpace = "UserInteraction")
    public int displayMultiCard(DisplayMultiCard displayMultiCard) {
        List<UiConversationCard> cardList = displayMultiCard.getCardList();
        if (!CollectionUtil.isEmpty(cardList)) {
            cardList.forEach(this::sendCardMsgToUi);
        }
        return 0;
    }

    /**
     * Only the first card activity decides the route: a type other than PlayAudioCard forwards the
     * whole list to the voice UI and returns 0. An audio card without a command body speaks the
     * other-error response and returns 1. Otherwise a PlayAudioCard shows title, audio name, URL
     * and the responses' string form, reports TYPE_AUDIO_CARD and returns 1.
     */
    @Action(name = "DisplayNativeCard", nameSpace = "UserInteraction", operateType = OperateType.OPER_APP)
    public int displayNativeCard(OperateCardPayload operateCardPayload) {
        VaLog.debug(TAG, "DisplayNativeCard");
        if (operateCardPayload == null || operateCardPayload.getCardActivities() == null
                || operateCardPayload.getCardActivities().size() == 0) {
            VaLog.error(TAG, "card list is null");
            return 0;
        }
        AudioCardData audioCardData = new AudioCardData();
        List<Response> responseList = operateCardPayload.getResponses();
        audioCardData.setResponses(responseList);
        // Precondition: the first card activity must be a FloatBannerCard, or the cast throws
        // ClassCastException.
        FloatBannerCard card = (FloatBannerCard) operateCardPayload.getCardActivities().get(0);
        if (!TextUtils.equals(card.getType(), CARD_TYPE_PLAY_AUDIO_CARD)) {
            VaMessageBus.post(PhoneUnitName.VOICE_UI,
                    new VaMessage(PhoneEvent.DO_SHOW_CARD, operateCardPayload.getCardActivities()));
            return 0;
        }
        FloatBannerCard.CardCommand cardCommand = card.getCardCommand();
        if (cardCommand == null || cardCommand.getBody() == null) {
            processError(AudioCardResultCode.RESULT_CODE_OTHER_ERROR.toString(), audioCardData);
            return 1;
        }
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("PlayAudioCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setKeyValue("textView1", cardCommand.getBody().getTitle());
        templateData.setKeyValue("textView2", cardCommand.getBody().getAudioName());
        templateData.setKeyValue("textView3", cardCommand.getBody().getUrl());
        templateData.setKeyValue("textView4", responseList.toString());
        uiConversationCard.setTemplateData(templateData);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(uiConversationCard);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        CommonOperationReport.reportRecordEventCode(TYPE_AUDIO_CARD);
        return 1;
    }

    /**
     * With the float ball already active nothing happens. Otherwise the session is marked active
     * and the voice UI is asked to start the float view. Both paths return 0.
     */
    @Action(name = "MultiAction", nameSpace = "UserInteraction")
    public int multiAction(Payload payload) {
        if (VoiceSession.isFloatBallActive()) {
            return 0;
        } else {
            VoiceSession.setSessionActive(true);
            VaLog.debug(TAG, "delay start floatview");
            VaBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_FLOAT_IN_MULTI_ACTION));
        }
        return 0;
    }

    /**
     * Resolves the package from the app name and optional package name. It then opens the app as
     * an ability through openHarmoryFa when the platform string matches, and through openOperation
     * otherwise. A null payload or empty app name returns 3 with nothing spoken; every other path
     * returns 1, whatever the outcome.
     */
    @Action(name = "OpenApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int openApp(OpenApp openApp) {
        VaLog.info(TAG, "openApp start");
        if (openApp == null || TextUtils.isEmpty(openApp.getAppName())) {
            VaLog.error(TAG, "openApp break::openApp is null or appName is null");
            return 3;
        }
        String platform = openApp.getPlatform();
        VaLog.debug(TAG, "platform: {}", platform);
        String packageName = getPackageName(openApp.getAppName(), openApp.getPackageName());

        if (TextUtils.equals(platform, "Harmony")) {
            openHarmoryFa(packageName, openApp);
            return 1;
        }

        openOperation(packageName, openApp);
        return 1;
    }

    /**
     * Plays a raw resource looked up by name in this app's package; a name such as x resolves to
     * raw resource x if it exists. An empty name, or an unknown name (identifier 0), is only
     * logged. Every path returns 0.
     */
    @Action(name = "PlaySpeakSound", nameSpace = "UserInteraction")
    public int playSpeakSound(PlaySpeakSound playSpeakSound) {
        String resourceId = playSpeakSound.getResouceId();
        if (TextUtils.isEmpty(resourceId)) {
            VaLog.error(TAG, "Invalid resource: {}", resourceId);
            return 0;
        }
        Context context = AppConfig.getAppContext();
        int identifier = context.getResources().getIdentifier(resourceId, "raw", context.getPackageName());
        if (identifier <= 0) {
            VaLog.error(TAG, "resourceId not found: {}", resourceId);
            return 0;
        }
        SoundProxy.getInstance().playPresetSound(identifier, 0L);
        return 0;
    }

    /**
     * Converts the payload duration from seconds to milliseconds, defaulting to 10 s when it does
     * not parse; "3" gives 3000 ms. The timestamp serves as the card id, so the show and hide
     * directives must carry the same timestamp to act on one card.
     */
    @Action(name = "DisplayLoadingCard", nameSpace = "UserInteraction")
    public int handleLoading(LoadPayload loadPayload) {
        boolean show = TextUtils.equals(loadPayload.getState(), LOADING_STATE_OPEN);
        String timestamp = loadPayload.getTimestamp();
        long durationMs = NumberUtil.parseLongOrDefault(loadPayload.getDuration(), DEFAULT_LOADING_DURATION) * LOADING_DURATION_UNIT;
        handleLoad(timestamp, show, durationMs);
        return 0;
    }

    /**
     * Validates like openApp: a null payload or empty app name returns 3. Otherwise
     * returnOperation decides how to bring the app back, and 1 is returned.
     */
    @Action(name = "ReturnApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int returnApp(AppPayload appPayload) {
        VaLog.info(TAG, "returnApp");
        if (appPayload == null || TextUtils.isEmpty(appPayload.getAppName())) {
            VaLog.error(TAG, "returnApp break::returnApp is null or appName is null");
            return 3;
        }
        String platform = appPayload.getPlatform();
        VaLog.debug(TAG, "platform: {}", platform);
        String packageName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        VaLog.debug(TAG, "pkgName is: {}", packageName);
        returnOperation(packageName, appPayload);
        return 1;
    }

    /**
     * Returns 0 without acting when DmVaUtils reports its main activity already on top; otherwise
     * it asks for the main page to be started and returns 1.
     */
    @Action(name = "JumpToHomepage", nameSpace = "UserInteraction")
    public int jumpToHomepage(Payload jumpToHomepage) {
        if (DmVaUtils.isXiaoYiMainActivityRunTop()) {
            return 0;
        }
        sendControlMessage("START_XIAOYI_MAIN_PAGE", null);
        return 1;
    }

    /**
     * An empty app name closes the assistant view and returns 0; otherwise exitOperation handles
     * the app and 1 is returned. The payload must not be null here, since it is read without a
     * check.
     */
    @Action(name = "ExitApp", nameSpace = "Command")
    public int exitApp(AppPayload appPayload) {
        VaLog.info(TAG, "ExitApp");
        if (TextUtils.isEmpty(appPayload.getAppName())) {
            VaLog.error(TAG, "exit assistant");
            sendControlMessage("EXIT_VIEW", null);
            return 0;
        }
        String packageName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        VaLog.debug(TAG, "pkgName is:{}, platform:{}", packageName, appPayload.getPlatform());
        exitOperation(packageName, appPayload);
        return 1;
    }

    /**
     * Opens a URL taken from linkUrl or, when that is empty, from linkUrlInfo, whose type is
     * parsed from text. A custom-tab start is always tried first, and only a successful start of
     * an app link type ends the method early. Otherwise the URL opens in OperateWebActivity, or
     * its transparent variant when flagged, and 8 is returned. A null payload, or no URL info,
     * returns 16.
     */
    @Action(name = "WebView", nameSpace = "UserInteraction", operateType = OperateType.OPER_APP)
    public int jumpWebView(WebUrlPayload webUrlPayload) {
        VaLog.debug(TAG, "jumpWebView");
        if (webUrlPayload == null) {
            VaLog.warn(TAG, "webUrlPayload is null");
            return 16;
        }
        String url;
        int urlType;
        if (TextUtils.isEmpty(webUrlPayload.getLinkUrl())) {
            Optional<LinkUrlInfo> linkUrlInfo = webUrlPayload.getLinkUrlInfo();
            if (!linkUrlInfo.isPresent()) {
                return 16;
            }
            url = linkUrlInfo.get().getLinkUrl();
            urlType = NumberUtil.parseInt(linkUrlInfo.get().getAppLinkType());
        } else {
            url = webUrlPayload.getLinkUrl();
            urlType = webUrlPayload.getAppLinkType();
        }
        // Synchronous bus call whose result defaults to false when the UI gives back no Boolean.
        // The call runs for every link type, but only type 0 uses the result.
        boolean isCctStarted = VaMessageBus.callSync(VaUnitName.UI,
                new VaMessage(PhoneEvent.START_CCT_BROWSER, new Pair<>(url, webUrlPayload.getAppPackage())))
                .getPayloadOrDefault(Boolean.class, false);
        if (urlType == LINK_TYPE_APP && isCctStarted) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            removeFloatView();
            return 8;
        }
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operate_url", url);
        String recommendSkill = webUrlPayload.getRecommendSkills() != null ? webUrlPayload.getRecommendSkills().toString() : "";
        intent.putExtra("operate_recommend_Skills", recommendSkill);
        // The transparent check reads the payload's own getAppLinkType, even when the URL came
        // from linkUrlInfo.
        if (webUrlPayload.isTransparent() || webUrlPayload.getAppLinkType() == TRANSPARENT_TYPE) {
            // Whether the main activity is on top is read before the launch, and the float view
            // starts afterwards only if it was not.
            boolean isInFloat = DmVaUtils.isXiaoYiMainActivityRunTop();
            intent.setClassName(context,
                    "com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity");
            IaUtils.startActivitySafely(context, intent);
            if (!isInFloat) {
                startFloatView();
            }
            return 8;
        }
        // Non-transparent pages remove the float view after the activity starts, instead of
        // starting it.
        IaUtils.startActivitySafely(context, intent);
        removeFloatView();
        return 8;
    }

    /**
     * Starts an app-market search for the keyword in a new, cleared task, limited to the payload's
     * package, after removing the float view. A null payload returns 3; otherwise 0 is returned
     * whether or not the start succeeded.
     */
    @Action(name = "AppJump", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int executeAppJump(AppJump appInfo) {
        if (appInfo == null) {
            VaLog.error(TAG, "executeAppJump break::info is null");
            return 3;
        }
        VaLog.debug(TAG, "executeAppJump called");
        Intent intent = new Intent();
        try {
            intent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("keyWord", appInfo.getKeyWord());
            intent.setPackage(appInfo.getPackageName());
            removeFloatViewAndStartActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "searchAppFromWeb appmarket not found");
        }
        return 0;
    }

    /**
     * Checks whether the top app other than this one supports split screen. If it does, the code-0
     * responses are shown and spoken, and 500 ms later the half screen is force-exited and the
     * split started. If not, only the code-1 responses play. Always returns 0.
     */
    @Action(name = "SplitScreen", nameSpace = "UserInteraction")
    public int doScreenSplit(SplitScreenRequest request) {
        VaLog.debug(TAG, "doScreenSplit");
        List<SplitScreenRequest.Response> responseList = request.getResponses();
        if (ScreenUtil.isAppSupportScreenSplit(PackageUtil.getTopOtherAppPackage(AppConfig
                .getAppContext()))) {
            doSpeakAndText(responseList, SPLIT_SCREEN_SUPPORT_CODE);
            VaMessageBus.postDelayed(PhoneUnitName.VOICE_UI,
                    new VaMessage(FloatUiEvent.FORCE_EXIT_HALF_SCREEN), SPLIT_SCREEN_DELAY_TIME);
            AppExecutors.getHandler().postDelayed(SplitScreenUtil::splitScreenWithCeliaApp,
                    SPLIT_SCREEN_DELAY_TIME);
        } else {
            doSpeakAndText(responseList, SPLIT_SCREEN_NOT_SUPPORT_CODE);
        }
        return 0;
    }

    /**
     * Plays every response whose code equals code, not just the first one. Text goes to the UI and
     * speech to TTS separately, so either may be missing. A null list is logged and ignored.
     */
    private void doSpeakAndText(List<SplitScreenRequest.Response> list, String code) {
        if (list == null) {
            VaLog.error(TAG, "splitScreen response is null");
            return;
        }

        for (SplitScreenRequest.Response response : list) {
            String resultCode = response.getCode();
            String text = response.getCommandUserInteractionDisplayText();
            String ttsText = response.getCommandUserInteractionSpeak();
            if (!TextUtils.isEmpty(resultCode) && TextUtils.equals(resultCode, code)) {
                if (!TextUtils.isEmpty(text)) {
                    sendRobotContentToUi(text);
                }
                if (!TextUtils.isEmpty(ttsText)) {
                    sendTextToSpeak(ttsText);
                }
            }
        }
    }

    /**
     * Puts the payload's utterance into a login control message and returns 0; the login itself
     * happens wherever that message is handled.
     */
    @Action(name = "RequestHuaweiLogin", nameSpace = "Common", operateType = OperateType.OPER_APP)
    public int hmsLogin(HmsLoginPayload hmsLoginPayload) {
        VaLog.info(TAG, "hmsLogin called");
        Intent intent = new Intent();
        intent.putExtra("utterance", hmsLoginPayload.getUtterance());
        sendControlMessage("HMS_LOGIN", intent);
        return 0;
    }

    /**
     * Only app links of type 1 with a non-null URL are started, as a VIEW intent limited to the
     * fixed package given here. A null payload, any other type, or a null URL does nothing. Always
     * returns 0, even when the start fails.
     */
    @Action(name = "Applink", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int executeApplink(AppLink appLink) {
        VaLog.info(TAG, "executeApplink: begin");
        Optional.ofNullable(appLink).filter(link -> link.getAppLinkType() == 1).map(AppLink::getLinkUrl)
                .ifPresent(url -> {
                    VaLog.info(TAG, "applink: {}", url);
                    processStartActivity(url, "com.huawei.fastapp");
                });
        return 0;
    }

    /**
     * With a non-empty URL it returns the result of processStartActivity: 8 after a successful
     * start, 16 when it fails. An empty URL returns 16. The payload must not be null.
     */
    @Action(name = "QuickApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int executeQuickApp(QuickAppInfo quickAppInfo) {
        VaLog.info(TAG, "executeQuickApp");
        if (!TextUtils.isEmpty(quickAppInfo.getUrl())) {
            return processStartActivity(quickAppInfo.getUrl(), "com.huawei.fastapp");
        }
        return 16;
    }

    @Action(name = "WebUrl", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int processWebUrl(Deeplink appLink) {
        String url = appLink.getUrl();
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "url is error");
            String content = AppConfig.getAppContext().getString(R.string.can_not_execute_text);
            displayAndSpeakRobotContent(content);
            return 4;
        }
        String tempUrl = url;
        if (!UrlUtil.isNetworkUrl(tempUrl.toLowerCase(Locale.ENGLISH))) {
            VaLog.debug(TAG, "url without legal prefix");
            tempUrl = HTTPS_PREFIX + tempUrl;
        }
        // Only the scheme is lower-cased: intent filters match schemes case-sensitively.
        Uri uri = Uri.parse(tempUrl).normalizeScheme();
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        webIntent.putExtra("create_new_tab", true);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setPackage(PackageNameConst.BROWSER_PACKAGE);
        // The copy is made after all extras and flags are set, so it differs from webIntent only
        // in having no package.
        Intent backUpIntent = new Intent(webIntent);
        backUpIntent.setPackage(null);
        removeFloatViewAndStartActivity(webIntent, backUpIntent);
        return 0;
    }

    /**
     * Calls, by reflection, a public one-Message method on the object that getSystemService
     * returns for the service name. The message carries type as arg1, plus optional contexts,
     * callParams and wake strings, and its replyTo routes the answer to
     * interactionMessengerHandler. Empty names, an unknown service, a missing method or a failed
     * call return 4; success arms the timeout and returns 1.
     */
    @Action(name = "ClassInvoke", nameSpace = "Command")
    public int invoke(ReflectPayload reflectPayload) {
        VaLog.info(TAG, "payload: {}", reflectPayload);
        String serviceName = reflectPayload.getServiceName();
        String methodName = reflectPayload.getMethodName();
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(methodName)) {
            VaLog.error(TAG, "serviceName or methodName is empty");
            return 4;
        }
        Context context = AppConfig.getAppContext();
        Object proxyObject = context.getSystemService(serviceName);
        if (proxyObject == null) {
            VaLog.error(TAG, "cannot find serviceName: {}", serviceName);
            return 4;
        }
        try {
            // The Message has no target handler because the reflected method receives it directly
            // rather than through a queue.
            Message message = Message.obtain(null, MSG_SERVICE, reflectPayload.getType(), 0);
            Bundle bundle = new Bundle();
            if (reflectPayload.getInfo() != null) {
                bundle.putString("contexts", reflectPayload.getInfo().toString());
            }
            if (reflectPayload.getCallParams() != null) {
                bundle.putString("callParams", reflectPayload.getCallParams());
            }
            if (!TextUtils.isEmpty(reflectPayload.getWake())) {
                bundle.putString("wake", reflectPayload.getWake());
            }
            message.setData(bundle);
            message.replyTo = new Messenger(interactionMessengerHandler);

            // getMethod finds only public methods, inherited ones included, whose single parameter
            // type is exactly Message.
            Method method = proxyObject.getClass().getMethod(methodName, Message.class);
            method.invoke(proxyObject, message);
            VaLog.debug(TAG, "invoke");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "cannot find method: {}", methodName);
            return 4;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            VaLog.error(TAG, "call method fail: {}", methodName);
            return 4;
        }
        setTimeoutHandler();
        return 1;
    }

    /**
     * An existing timeout is not re-armed, so two quick ClassInvoke calls share the first call's
     * 5000 ms deadline, and one reply clears it for both.
     */
    private void setTimeoutHandler() {
        if (interactionMessengerHandler != null && !interactionMessengerHandler.hasMessages(MSG_TIMEOUT)) {
            interactionMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAYED);
        }
    }

    /**
     * Writes packageName, appName, appExist and appEnable into the System/AppInfo voice context.
     * Returns 0 only when both flags are true, otherwise 2. appExist needs the package installed
     * and, for ordinary packages, a launch intent; appEnable comes from the strict install check.
     */
    @Action(name = "CheckAppExist", nameSpace = "Command")
    public int checkAppInstalled(CheckAppExist checkAppPayload) {
        VaLog.info(TAG, "check app begin:");
        String pkgName = getPackageName(checkAppPayload.getAppName(), checkAppPayload.getPackageName());
        VaLog.debug(TAG, "pkgName is:{} ,platform:{}", pkgName, checkAppPayload.getPlatform());

        boolean isInstalled = IaUtils.isPackageInstalled(pkgName);

        if (isInstalled) {
            // The launch-intent check runs only for installed packages, so a missing package stays
            // false.
            isInstalled = isIntentValid(pkgName);
        }

        // This strict result is the appEnable value for every app except the flashlight, whose
        // branch below replaces both values.
        boolean isEnabled = IaUtils.isPackageInstalledStrict(pkgName);
        // For the flashlight, appExist reports whether it has a flashlight state and appEnable whether
        // the camera has a flash. Tablets without flashlight support report exist true and enable false.
        if (isFlashLightApp(checkAppPayload.getAppName(), pkgName)) {
            if (IaUtils.isTabletDevice() && !SystemPropertiesEx.getBoolean("ro.config.support_flashlight", false)) {
                isInstalled = true;
                isEnabled = false;
            } else {
                isInstalled = FlashlightUtils.hasFlashlightState(AppConfig.getAppContext());
                isEnabled = FlashlightUtils.hasFlash(AppConfig.getAppContext());
            }
        }
        VaLog.debug(TAG, "checkAppInstalled::isInstalled? {} isEnabled:{}", isInstalled, isEnabled);
        JsonObject object = new JsonObject();
        object.addProperty("packageName", pkgName);
        object.addProperty("appName", checkAppPayload.getAppName());
        object.addProperty("appExist", isInstalled);
        object.addProperty("appEnable", isEnabled);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("System", "AppInfo", object));
        return isInstalled && isEnabled ? 0 : 2;
    }

    /**
     * Returns 0 at once when the keyguard is not locked. Risk level 1, or level 2 with a
     * controlled package, asks for voice-print co-authorization first, and a pending result
     * returns 0. Otherwise the payload and a fresh utterance id are stored in sharedDataMap, an
     * unlock request is sent carrying the token, flags and speech text, and 1 is returned.
     */
    @Action(name = "UnlockScreen", nameSpace = "UserInteraction")
    public int unlock(UnlockScreen unlockScreen) {
        if (!KeyguardUtil.checkKeyguardLocked()) {
            return 0;
        }
        // Default result with no authorized data, so the voicePrintToken extra is null unless
        // co-authorization ran and returned data.
        VoicePrintCoAuthResult coAuthResult = new VoicePrintCoAuthResult(null, "");
        int riskLevel = unlockScreen.getRiskLevel();
        VaLog.info(TAG, "voice print riskLevel:{}", riskLevel);
        if (riskLevel == NO_PACKAGE_NAME_AND_LOCK_EXECUTION || (riskLevel == HAVE_PACKAGE_NAME_AND_CONTROLLED_EXECUTION
                && !TextUtils.isEmpty(unlockScreen.getControlledPackageName()))) {
            VoicePrintUnlockService coAuthService = VoiceRouter.createService(VoicePrintUnlockService.class);
            coAuthResult = coAuthService.getCoAuthResult(unlockScreen.getControlledPackageName());
            if (coAuthResult.isPending()) {
                VaLog.debug(TAG, "voice print background execute!");
                return 0;
            }
        }
        sharedDataMap.put("unlockScreen", unlockScreen);
        String screenUnlockTtsId = UUID.randomUUID().toString();
        VaLog.debug(TAG, "screenUnlockTtsId:{}", screenUnlockTtsId);
        // The same random id is stored as ignoreTtsId and sent as utteranceId, tying the unlock
        // speech to that shared-data key.
        sharedDataMap.put("ignoreTtsId", screenUnlockTtsId);

        Intent intent = new Intent();
        // In full duplex, recognition is cancelled before the request, and the intent is marked
        // isFromFullDuplex.
        if (FullDuplexSupporter.getInstance().isInFullDuplex()) {
            VaLog.debug(TAG, "UnlockScreen FullDuplex cancelRecognize");
            AppManager.SDK.cancelRecognize();
            intent.putExtra("isFromFullDuplex", true);
        }
        intent.putExtra("utteranceId", screenUnlockTtsId);
        // When no unlock speech is given, the text falls back to the first response's speak text,
        // or to empty; getResponses must not be null.
        String defaultSpeak = unlockScreen.getResponses().stream()
                .map(CommonResponse::getSpeakText).findFirst().orElse("");
        String speakText = unlockScreen.getUnlockSpeak();
        intent.putExtra("voicePrintToken", (byte[]) coAuthResult.getAuthorizedData().orElse(null));
        intent.putExtra("isVoicePrintUnlock", false);
        intent.putExtra("ttsSpeak", TextUtils.isEmpty(speakText) ? defaultSpeak : speakText);
        MemoryCache.put("IS_UNLOCK_SCREEN", true);
        sendControlMessage("REQUEST_UNLOCK", intent);
        return 1;
    }

    /**
     * Both paths end in updateSettingCheck. An async adapter reports through the callback, where
     * error code "0" means success; a sync adapter's response is checked here against "OK". The
     * callback is set before processSetting, so an answer given during that call still reaches it.
     * Returns 0 immediately either way.
     */
    @Action(name = "CheckSettingExist", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int settingCheck(Setting setting) {
        SettingService settingAdapter = VoiceRouter.createService(SettingAdapter.class);
        settingAdapter.init(setting);
        settingAdapter.setCallback(response ->
                updateSettingCheck(setting, TextUtils.equals(response.getErrorCode(), "0")));
        ActionResponse response = settingAdapter.processSetting(setting);
        if (!settingAdapter.isAsync()) {
            updateSettingCheck(setting, TextUtils.equals(response.getErrorCode(), "OK"));
        }
        return 0;
    }

    /**
     * Tries the links in a fixed order and stops at the first success: the ability link, then the
     * deep link, then the web link (custom tab when start mode is 0, then a VIEW intent), then an
     * app search for the deep link's app name. With no link at all it returns 0 before leaving
     * half screen. Every path returns 0.
     */
    @Action(name = "JumpLink", nameSpace = "UserInteraction", operateType = OperateType.OPER_APP)
    public int jumpLink(JumpLink jumpLink) {
        JumpLink.Deeplink deeplink = jumpLink.getDeeplink();
        JumpLink.Deeplink weblink = jumpLink.getWebLink();
        if (jumpLink.getFaLink() == null && deeplink == null && weblink == null) {
            return 0;
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        if (jumpLink.getFaLink() != null) {
            VaLog.debug(TAG, "jump fa link");
            if (FaUtil.startFaAbility(covertFaLink(jumpLink))) {
                return 0;
            }
        }
        if (deeplink != null) {
            Intent intent = SecureIntentUtil.safeParseUri(deeplink.getUrl());
            if (intent != null) {
                setDeeplinkIntent(deeplink, intent);
                // A failed deep-link start falls through to the web link, and after that to the
                // app search.
                if (AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent)) {
                    return 0;
                }
            }
        }
        if (weblink != null && !TextUtils.isEmpty(weblink.getUrl())) {
            if (weblink.getStartMode() == 0) {
                VaMessage webMessage = new VaMessage(PhoneEvent.START_CCT_BROWSER,
                        new Pair<>(weblink.getUrl(), PackageNameConst.BROWSER_PACKAGE));
                VaMessage result = VaBus.callSync(VaUnitName.UI, webMessage);
                boolean isJumpSuccess = result.getPayloadOrDefault(Boolean.class, false);
                VaLog.debug(TAG, "jumpLink jump cct result {}", isJumpSuccess);
                if (isJumpSuccess) {
                    return 0;
                }
            }
            // Once the web URL parses, 0 is returned whether or not the activity started, so the
            // app search below is skipped.
            Intent intent = SecureIntentUtil.safeParseUri(weblink.getUrl());
            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW);
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
                return 0;
            }
        }
        if (deeplink != null && !TextUtils.isEmpty(deeplink.getAppName())) {
            Intent intent = AppUtil.buildAppSearchIntent(deeplink.getAppName());
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
        return 0;
    }

    /**
     * For the tips package's search, index and detail pages, BROWSABLE is replaced by DEFAULT,
     * since an intent carrying BROWSABLE matches only filters that declare it. Every deep link is
     * then set to VIEW, pinned to its package, and started in a new, cleared task.
     */
    private void setDeeplinkIntent(JumpLink.Deeplink deeplink, Intent intent) {
        if (TextUtils.equals(PackageNameConst.TIPS_PACKAGE, deeplink.getPackageName()) &&
                (deeplink.getUrl().startsWith("hwtips://tips.page/search") ||
                        deeplink.getUrl().startsWith("hwtips://tips.page/index") ||
                        deeplink.getUrl().startsWith("hwtips://tips.page/detail"))) {
            intent.removeCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        intent.setAction(Intent.ACTION_VIEW).setPackage(deeplink.getPackageName()).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Removes the cached POI page info before the base class clears its own state.
     */
    @Override
    public void clear() {
        VaLog.debug(TAG, "clear");
        MemoryCache.remove("pageInfo_context");
        super.clear();
    }

    /**
     * Writes the setting's intent name and LinkExist into the System/SettingInfo voice context,
     * then asks a SettingAdapter from VoiceRouter to remove its callback.
     */
    private void updateSettingCheck(Setting setting, boolean isSuccess) {
        JsonObject object = new JsonObject();
        object.addProperty("settingCommand", setting.getIntentName());
        object.add("LinkExist", new JsonPrimitive(isSuccess));
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("System", "SettingInfo", object));
        VoiceRouter.createService(SettingAdapter.class).removeCallBack();
    }

    /**
     * Builds a clarifyCard holding one chip with a fixed superlink and cardForbidHistory true. The
     * chip data is nested as {"cardParams":{"chipsList":[...],"duration":100000}} and stored as a
     * string under cardInfo.
     */
    private UiConversationCard buildClarifyCard() {
        VaLog.debug(TAG, "buildClarifyCard");
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("clarifyCard");

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        uiConversationCard.setTemplateData(templateData);
        JsonObject cardInfo = new JsonObject();
        JsonArray chipList = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("type", "chips");
        item.addProperty("content", "superlink://vassistant?text=再次生成图片&startmode=recognize");
        chipList.add(item);
        cardInfo.add("chipsList", chipList);
        cardInfo.addProperty("duration", 100000);
        JsonObject dataOuter = new JsonObject();
        dataOuter.add("cardParams", cardInfo);
        templateData.setKeyValue("cardInfo", dataOuter.toString());

        UiConversationCard.TemplateAttrs attrMappers = new UiConversationCard.TemplateAttrs();
        Map<String, String> fields = new ArrayMap<>();
        fields.put("cardForbidHistory", String.valueOf(true));
        attrMappers.setFields(fields);
        uiConversationCard.setTemplateAttrs(attrMappers);
        uiConversationCard.setTemplateData(templateData);
        return uiConversationCard;
    }

    /**
     * Showing sends a LoadingAnimCard with id cardId and cardForbidHistory true, then schedules
     * its removal after timeoutTime, with cardId as the handler token. Pending work under that
     * token is cancelled first, so showing the card again restarts its timer. Hiding cancels the
     * scheduled removal and tells both UI units to remove the card at once.
     */
    private void handleLoad(String cardId, boolean show, long timeoutTime) {
        if (show) {
            UiConversationCard uiConversationCard = new UiConversationCard();
            uiConversationCard.setId(cardId);
            uiConversationCard.setTemplateName("LoadingAnimCard");
            UiConversationCard.TemplateAttrs attrMappers = new UiConversationCard.TemplateAttrs();
            Map<String, String> fields = new ArrayMap<>();
            fields.put("cardForbidHistory", String.valueOf(true));
            attrMappers.setFields(fields);
            uiConversationCard.setTemplateAttrs(attrMappers);
            uiConversationCard.setTemplateData(new UiConversationCard.TemplateData());
            DisplayCardPayload payload = new DisplayCardPayload();
            payload.setCard(uiConversationCard);
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
            AppExecutors.getHandler().removeCallbacksAndMessages(cardId);
            AppExecutors.getHandler().postDelayed(() -> {
                VaBus.postToUnits(
                        Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                        new VaMessage(PhoneEvent.REMOVE_CARD, cardId));
            }, cardId, timeoutTime);
        } else {
            AppExecutors.getHandler().removeCallbacksAndMessages(cardId);
            VaBus.postToUnits(
                    Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                    new VaMessage(PhoneEvent.REMOVE_CARD, cardId));
        }
    }

    /**
     * Apart from the flashlight case, available apps are closed unless AppUtil reports them
     * locked, in which case code 3 is spoken and the app is left open. Successful closes speak
     * code 0, and unavailable apps speak code 2.
     */
    private void exitOperation(String openPkgName, AppPayload appPayload) {
        VaLog.info(TAG, "exitOperation");
        // Exiting the flashlight turns it off. Without a flashlight state, "already executed" is
        // spoken.
        if (isFlashLightApp(appPayload.getAppName(), openPkgName)) {
            if (FlashlightUtils.hasFlashlightState(AppConfig.getAppContext())) {
                FlashlightUtils.controlAllCamera(AppConfig.getAppContext(), 0);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            }
        } else if (PackageUtil.isPackageAvailable(openPkgName, false)) {
            if (AppUtil.isAppLocked(openPkgName)) {
                VaLog.debug(TAG, "exitOperation [{}] is locking", openPkgName);
                sendRobotContentAndTtsText(TTS_CODE_EXIT_APP_LOCKING, appPayload.getResponses());
            } else {
                VaLog.debug(TAG, "exitOperation closeAppByPackageName");
                DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), openPkgName);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            }
        } else {
            VaLog.debug(TAG, "exitOperation app not install");
            sendRobotContentAndTtsText(TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED,
                    appPayload.getResponses());
        }
    }

    /**
     * Speaks and shows only the first response whose result code matches. A null or empty list, or
     * no match, does nothing.
     */
    private void speakTtsWithResultCode(LocalSearchBean localSearchBean, String resultCode) {
        List<CommonResponse> responses = localSearchBean.getResponses();
        if (CollectionUtil.isEmpty(responses)) {
            return;
        }
        for (CommonResponse response : responses) {
            if (TextUtils.equals(resultCode, response.getResultCode())) {
                AppManager.SDK.textToSpeak(response.getSpeakText(), null);
                sendRobotContentToUi(response.getDisplayText());
                break;
            }
        }
    }

    /**
     * The flashlight and the assistant itself are handled before the availability check, so
     * neither goes through it. An unavailable app speaks code 3, and an app already on top that
     * needs no special activity speaks code 1. Otherwise success is spoken, the float view is
     * started, and the app's task is moved to the front if it is running, or else launched with an
     * empty OpenApp.
     */
    private void returnOperation(String openPkgName, AppPayload appPayload) {
        if (isFlashLightApp(appPayload.getAppName(), openPkgName)) {
            VaLog.info(TAG, "openOperation isFlashLightApp");
            openFlashlight(appPayload.getResponses());
            return;
        }
        if (isAssistantApp(openPkgName)) {
            openAssistantApp(appPayload.getResponses(), openPkgName);
            return;
        }
        if (!PackageUtil.isPackageAvailable(openPkgName, false)) {
            VaLog.debug(TAG, "returnOperation not install");
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, appPayload.getResponses());
            return;
        }
        if (AmsUtil.getTopActivityPackageName().equals(openPkgName)
                && !DmVaUtils.isNeedStartSpecialActivity(openPkgName)) {
            VaLog.debug(TAG, "returnOperation already opened");
            sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            return;
        }
        sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
        startFloatView();
        if (DmVaUtils.isAppRunning(openPkgName) && !DmVaUtils.isNeedStartSpecialActivity(openPkgName)) {
            VaLog.debug(TAG, "returnOperation moveToFront");
            AmsUtil.moveTaskToFrontByPackage(openPkgName);
        } else {
            VaLog.debug(TAG, "returnOperation executeOpen");
            executeOpen(openPkgName, appPayload.getAppName(), new OpenApp());
        }
    }

    /**
     * Flashlight and assistant come first. An available app is opened, or reported as already open
     * with code 1, and then an insecure locked keyguard gets an unlock request. An unavailable app
     * speaks code 4 and the half screen turns into the float view.
     */
    private void openOperation(String openPkgName, OpenApp openApp) {
        String appName = openApp.getAppName();
        VaLog.debug(TAG, "openOperation {}, {}", openPkgName, appName);

        List<AppResponse> ttsTextList = openApp.getResponses();
        if (isFlashLightApp(appName, openPkgName)) {
            VaLog.info(TAG, "openOperation isFlashLightApp");
            openFlashlight(ttsTextList);
            return;
        }
        if (isAssistantApp(openPkgName)) {
            openAssistantApp(ttsTextList, openPkgName);
            return;
        }
        if (PackageUtil.isPackageAvailable(openPkgName, false)) {
            VaLog.info(TAG, "checkApplicationExist true");
            // Because && binds tighter than ||, this is true when the app needs a special activity
            // while the keyguard is locked, or when isAppOpened is false; true means the app must
            // be launched.
            boolean isPackageRunTop = DmVaUtils.isNeedStartSpecialActivity(openPkgName)
                    && KeyguardUtil.checkKeyguardLocked() || !isAppOpened(openPkgName, openApp);
            if (isPackageRunTop) {
                VaLog.debug(TAG, "isPackageRunTop false");
                // If the main activity is not on top, speech and float view come before the
                // launch. If it is, the session is marked active, the app is launched, and speech
                // plus float view follow 100 ms later.
                if (!DmVaUtils.isXiaoYiMainActivityRunTop()) {
                    disposeTts(openPkgName, appName, ttsTextList);
                    executeOpen(openPkgName, openApp.getAppName(), openApp);
                } else {
                    VoiceSession.setSessionActive(true);
                    executeOpen(openPkgName, openApp.getAppName(), openApp);
                    AppExecutors.executeDelayed(() -> startFloatViewThenDisposeTts(openPkgName, appName, ttsTextList),
                            100L, "disposeTts");
                }
            } else {
                VaLog.debug(TAG, "already opened");
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, ttsTextList);
            }
            // Runs after either branch: only a locked but insecure keyguard gets the UNLOCK_SCREEN
            // request; a secure one stays locked.
            if (KeyguardUtil.checkKeyguardLocked() && !KeyguardUtil.isLockedAndSecure()) {
                VaLog.debug(TAG, "checkApplicationExist true and unlock screen");
                sendControlMessage("UNLOCK_SCREEN", null);
            }
        } else {
            // Not available: code 4 is spoken and the half screen is switched to the float view.
            VaLog.debug(TAG, "app not install");
            sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, ttsTextList);
            sendUiControlMessage("HALF_SCREEN_TO_FLOAT");
        }
    }

    /**
     * Builds a VIEW intent for the link, pinned to packageName in a new task, records a report for
     * the package, and returns the start code, 8 or 16. An empty link returns 16 without a report.
     */
    private int processStartActivity(String link, String packageName) {
        if (TextUtils.isEmpty(link)) {
            VaLog.error(TAG, "url is null");
            return 16;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reportFastApp(packageName);
        return removeFloatViewAndStartActivity(intent);
    }

    /**
     * No backup intent, so a failed start returns 16.
     */
    private int removeFloatViewAndStartActivity(Intent intent) {
        return removeFloatViewAndStartActivity(intent, null);
    }

    /**
     * Reports the package name under a fixed event id.
     */
    private void reportFastApp(String packageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pkgName", packageName);
        ReportUtils.reportWithMap(66261, paramMap);
    }

    /**
     * Speech first, then the float view; startFloatViewThenDisposeTts uses the opposite order for
     * the delayed path.
     */
    private void disposeTts(String openPkgName, String appName, List<AppResponse> list) {
        sendTts(openPkgName, appName, list);
        startFloatView();
    }

    /**
     * Starts an ability from the payload's own package and service names; pkgName only feeds the
     * spoken response. Missing names report failure and speak code 3. The intent carries faParams
     * (empty when absent), install-on-demand, the calling app and the start time. IllegalArgument,
     * Security or IllegalState exceptions from startAbility report failure and speak code 4;
     * otherwise success is reported.
     */
    private void openHarmoryFa(String pkgName, OpenApp openApp) {
        String packageName = openApp.getPackageName();
        String serviceName = openApp.getServiceName();
        VaLog.debug(TAG, "openHarmoryFa packageName :{}", packageName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(serviceName)) {
            VaLog.debug(TAG, "openHarmoryFa null");
            reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, openApp.getResponses());
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setClassName(packageName, serviceName);
        String faParams = openApp.getFaParams();
        intent.putExtra("faParams", TextUtils.isEmpty(faParams) ? "" : faParams);
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        intent.putExtra("time_start", System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            String appName = openApp.getAppName();
            List<AppResponse> ttsTextList = openApp.getResponses();
            if (DmVaUtils.isXiaoYiMainActivityRunTop()) {
                VaLog.info(TAG, "isXiaoYiMainActivityRunTop");
                VoiceSession.setSessionActive(true);
                AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
                AppExecutors.executeDelayed(() -> startFloatViewThenDisposeTts(pkgName, appName, ttsTextList),
                        100L, "disposeTts");
            } else {
                disposeTts(pkgName, appName, ttsTextList);
                AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
            }
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "startAbility IllegalArgumentException");
            reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
            sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
            return;
        } catch (SecurityException e) {
            VaLog.error(TAG, "startAbility SecurityException");
            reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
            sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
            return;
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "startAbility IllegalStateException");
            reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
            sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
            return;
        }
        reportOpenFa(packageName, serviceName, OPEN_FA_SUCCESS);
    }

    /**
     * Reports package, service and OPEN_FA_SUCCESS or OPEN_FA_FAIL under a fixed event id.
     */
    private void reportOpenFa(String packageName, String serviceName, String result) {
        Map<String, String> map = new ArrayMap<>();
        map.put("packageName", packageName);
        map.put("serviceName", serviceName);
        map.put("result", result);
        ReportUtils.reportWithMap(66073, map);
    }

    private void startFloatViewThenDisposeTts(String openPkgName, String appName, List<AppResponse> list) {
        startFloatView();
        sendTts(openPkgName, appName, list);
    }

    /**
     * For an available navigation app, when NavigationTtsTimeUtil allows a prompt, code 3 is
     * spoken with the app's installed label, or with the given name when the label is empty. Every
     * other case speaks success code 0.
     */
    private void sendTts(String openPkgName, String appName, List<AppResponse> list) {
        if (NavigationUtil.getAvailableNaviApps().contains(openPkgName)
                && NavigationTtsTimeUtil.shouldPromptTts()) {
            String afterTransAppName = PackageUtil.getApplicationName(AppConfig.getAppContext(), openPkgName);
            String realAppName = TextUtils.isEmpty(afterTransAppName) ? appName : afterTransAppName;
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, list, realAppName);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, list);
        }
    }

    /**
     * An empty package name gives no intent, so the caller passes null on to startAppByPackage.
     */
    private Optional<Intent> getIntentByPackageName(String openPkgName, OpenApp openApp) {
        if (TextUtils.isEmpty(openPkgName)) {
            VaLog.error(TAG, "open app failed packageName = {}", openPkgName);
            return Optional.empty();
        }
        return getIntentWithParams(openPkgName, openApp);
    }

    /**
     * True only when the app is on top, needs no restart, and no call params were given; any call
     * params force a new launch. getCallParams must not be null.
     */
    private boolean isAppOpened(String openPkgName, OpenApp openApp) {
        return AmsUtil.getTopActivityPackageName().equals(openPkgName)
                && !DmVaUtils.isNeedRestartActivity(openPkgName)
                && openApp.getCallParams().size() == 0;
    }

    /**
     * The main page is started before the top check, and the check alone chooses between code 1
     * and code 0.
     */
    private void openAssistantApp(List<AppResponse> ttsTextList, String openPkgName) {
        startAssistantApp(openPkgName);
        if (DmVaUtils.isVassistantMainActivityRunTop()) {
            sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, ttsTextList);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, ttsTextList);
        }
    }

    /**
     * Needs both a flashlight state and a camera flash; if either is missing, code 3 is spoken and
     * the light is left alone. Otherwise success is spoken before the flash of all cameras is
     * turned on with 1.
     */
    private void openFlashlight(List<AppResponse> ttsTextList) {
        boolean isOpened = FlashlightUtils.hasFlashlightState(AppConfig.getAppContext());
        boolean isEnabled = FlashlightUtils.hasFlash(AppConfig.getAppContext());
        VaLog.debug(TAG, "openFlashlight: {}, {}", isOpened, isEnabled);
        if (!isOpened || !isEnabled) {
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, ttsTextList);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, ttsTextList);
            FlashlightUtils.controlAllCamera(AppConfig.getAppContext(), 1);
        }
    }

    /**
     * Speaks the text for resultCode when it is non-empty or when nothing is speaking. Only when
     * the text is empty and speech is ongoing is ignoreTtsId removed from sharedDataMap instead.
     */
    private void processError(String resultCode, AudioCardData audioCardData) {
        String ttsText = audioCardData.getTtsText(resultCode);
        if (!TextUtils.isEmpty(ttsText) || !AppManager.SDK.isSpeaking()) {
            sendTextToSpeak(ttsText);
            return;
        }
        sharedDataMap.remove("ignoreTtsId");
    }

    /**
     * The float view is removed before any attempt, so it stays removed even if both starts fail.
     * Returns 8 when either intent starts, and 16 when the primary fails with no backup or both
     * fail. Only ActivityNotFoundException and SecurityException are caught; the exit type is set
     * only before the primary start.
     */
    private int removeFloatViewAndStartActivity(Intent intent, Intent backUpIntent) {
        removeFloatView();
        Context context = AppConfig.getAppContext();
        try {
            CommonOperationReport.setExitType("1");
            context.startActivity(intent);
            return 8;
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.warn(TAG, "activity not found or not have the permission:{}", e);
        }
        if (backUpIntent != null) {
            try {
                context.startActivity(backUpIntent);
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.error(TAG, "start with backUpIntent failed, stop:{}", e);
                return 16;
            }
            return 8;
        }
        return 16;
    }

    /**
     * Exact package comparison; null never matches.
     */
    private boolean isAssistantApp(String openPkgName) {
        return TextUtils.equals(openPkgName, "com.huawei.vassistant");
    }

    /**
     * Both the system UI package and the configured flashlight app name must match; getPackageName
     * maps that name to this package when no package name is given.
     */
    private boolean isFlashLightApp(String appName, String pkgName) {
        return TextUtils.equals(pkgName, "com.android.systemui")
                && TextUtils.equals(appName, AppInfoConstant.flashLightAppName);
    }

    /**
     * The assistant and packages on DmVaUtils' special lists count as valid without a launch
     * intent. Other packages need getLaunchIntentForPackage to return non-null, and a null
     * PackageManager gives false.
     */
    private boolean isIntentValid(String pkgName) {
        boolean isIntentValid = true;
        if (!isAssistantApp(pkgName) && !DmVaUtils.isNeedStartSpecialActivity(pkgName)
                && !DmVaUtils.isNeedRestartActivity(pkgName) && !DmVaUtils.inSpecialList(pkgName)) {
            PackageManager pm = AppConfig.getAppContext().getPackageManager();
            if (pm == null) {
                VaLog.error(TAG, "isIntentValid pm == null");
                return false;
            }
            isIntentValid = pm.getLaunchIntentForPackage(pkgName) != null;
        } else {
            VaLog.debug(TAG, "isIntentValid special packageName");
        }
        return isIntentValid;
    }

    private void startAssistantApp(String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("hw://vassistant/mainPage"));
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * An explicit package name wins and is passed through AppUtil.getCurrentPackageName. Without
     * one, the flashlight app name maps to the system UI package, and any other name is looked up
     * locally through DmVaUtils.
     */
    private String getPackageName(String appName, String packageName) {
        VaLog.debug(TAG, "appName is {}", appName);
        String pkgName;
        if (!TextUtils.isEmpty(packageName)) {
            pkgName = AppUtil.getCurrentPackageName(packageName);
        } else {
            VaLog.debug(TAG, "Search packageName from local");
            if (TextUtils.equals(appName, AppInfoConstant.flashLightAppName)) {
                pkgName = "com.android.systemui";
            } else {
                pkgName = DmVaUtils.getPackageName(AppConfig.getAppContext(), appName);
            }
        }
        return pkgName;
    }

    /**
     * Special-activity packages get an intent from getIntentWithParams and go to
     * launchAppWithIntent. Others get one through getIntentByPackageName, which rejects empty
     * names, and go to startAppByPackage. A missing intent is passed as null, and callers here
     * ignore the returned flag.
     */
    private boolean executeOpen(String openPkg, String appName, OpenApp openApp) {
        boolean success;
        if (DmVaUtils.isNeedStartSpecialActivity(openPkg)) {
            VaLog.debug(TAG, "NeedStartSpecialActivity!");
            Optional<Intent> intentOptional = getIntentWithParams(openPkg, openApp);
            success = OpenAppUtil.launchAppWithIntent(openPkg, appName,
                    intentOptional.isPresent() ? intentOptional.get() : null);
        } else {
            VaLog.debug(TAG, "startAppByPackageName!");
            Optional<Intent> intentOptional = getIntentByPackageName(openPkg, openApp);
            success = OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), openPkg,
                    intentOptional.isPresent() ? intentOptional.get() : null);
        }
        return success;
    }

    /**
     * Without an action, returns the launch intent, which may be absent. With an action, builds an
     * intent for it, pinned to the package with DEFAULT category, and copies each primitive call
     * param as an extra. JSON objects, arrays and nulls are skipped. For example,
     * {"a":true,"b":"x","c":3} gives extras a=true, b="x" and c=3.
     */
    private Optional<Intent> getIntentWithParams(String packageName, OpenApp openApp) {
        if (TextUtils.isEmpty(openApp.getAction())) {
            PackageManager pm = AppConfig.getAppContext().getPackageManager();
            if (pm == null) {
                VaLog.error(TAG, "open app failed for pm == null");
                return Optional.empty();
            }
            return Optional.ofNullable(pm.getLaunchIntentForPackage(packageName));
        }
        Intent intent = new Intent();
        intent.setAction(openApp.getAction());
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        for (String key : openApp.getCallParams().keySet()) {
            JsonElement param = openApp.getCallParams().get(key);
            if (param.isJsonPrimitive()) {
                if (param.getAsJsonPrimitive().isBoolean()) {
                    intent.putExtra(key, param.getAsBoolean());
                }
                if (param.getAsJsonPrimitive().isString()) {
                    intent.putExtra(key, param.getAsString());
                }
                if (param.getAsJsonPrimitive().isNumber()) {
                    // getAsNumber returns a Number, which is Serializable, so the value is stored
                    // as that object rather than as an int or long extra.
                    intent.putExtra(key, param.getAsNumber());
                }
            }
        }
        return Optional.ofNullable(intent);
    }

    /**
     * Copies module, package and service names and the string form of faParams, so a null faParams
     * becomes the text "null". Called only after getFaLink was checked for null.
     */
    @NonNull
    private FloatBannerCard.FaLink covertFaLink(JumpLink jumpLink) {
        FloatBannerCard.FaLink faLink = new FloatBannerCard.FaLink();
        faLink.setModuleName(jumpLink.getFaLink().getModuleName());
        faLink.setPackageName(jumpLink.getFaLink().getPackageName());
        faLink.setServiceName(jumpLink.getFaLink().getServiceName());
        faLink.setFaParams(String.valueOf(jumpLink.getFaLink().getFaParams()));
        return faLink;
    }
}

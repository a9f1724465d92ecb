/*
 * Renders a card whose content is a JS template run by the FastSDKEngine, inside a rounded
 * container of a list item. updateCardData is the entry point. It either re-attaches the FastView
 * already cached on the entry, when the window size and orientation still match, or hides the
 * container and loads the JS data on a worker pool. createFastView then builds a new engine
 * instance back on the main handler. Messages from the script pass to JsViewCardMessage, which
 * dispatches on the first matching key. Render callbacks pass through JsViewHolderRenderListener
 * to FastViewRenderListener, which records heights after delays and reveals the container. The
 * holder keeps one JsViewCardMessage at a time and dismisses its bubble on rebuild and in
 * onDestroy.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.CommEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.FastViewUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.JsFileManager;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.customview.WindowBlurView;
import com.huawei.vassistant.platform.ui.mainui.view.template.beans.CardDetailUrlBean;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCardViewHolder extends BaseViewHolder {
    private static final String TAG = "JsViewHolder";
    /**
     * Shared blur type applied by setChildViewBlur to every WindowBlurView it finds in the item
     * tree.
     */
    public static final HwBlurEngine.BlurType blurType = HwBlurEngine.BlurType.LightBlur;
    /**
     * Application context, used for resources, engine version queries and the package name that
     * createFastView gives the widget as id and name.
     */
    public final Context context = AppConfig.getAppContext();
    public final ViewGroup container;
    public final TouchLayout touchLayout;
    /**
     * Message handler registered with the most recent FastViewInstance; null until the first
     * createFastView, and replaced on each later one.
     */
    public JsViewCardMessage cardMessage;

    public JsCardViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
        // The FastView is added to and removed from this container. touchLayout wraps it, and
        // updateCardData and resetLayoutHeight set touchLayout's layout height.
        this.container = itemView.findViewById(R.id.container_ll);
        this.touchLayout = itemView.findViewById(R.id.va_js_view);
        touchLayout.setIsUseParentMove(true);

        // Clipping to the outline is what makes the rounded rectangle below cut the FastView's
        // corners; without it the provider would only shape the outline.
        container.setClipToOutline(true);
        container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Context context = AppConfig.getAppContext();
                // The radius is read from resources each time the outline is requested, and the
                // rectangle always spans the view's current width and height.
                int cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_card);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });

        // Each new holder queries the engine version, so a holder created while the engine is
        // absent starts a download.
        checkEngineVersion();
    }

    public final void checkEngineVersion() {
        int version = FastSDKEngine.getVersion(context);
        // Only a reported version of -1 triggers downloadFastEngine; any other value, including an
        // old one, does nothing here.
        if (version == -1) {
            downloadFastEngine();
        }
    }

    /**
     * Passed to FastSDKEngine.initialize after a successful download; it only logs the result, so
     * a failed initialisation is not retried.
     */
    public static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {
        @Override
        public void initRes(int result) {
            VaLog.d(TAG, "initialize FastSDKEngine, result is -> {}", result);
        }
    }

    /**
     * Builds the engine instance and view for one entry and records them on the entry. The entry's
     * JSON parameters are first rewritten by UpdateParameter.updateUrl; if they do not parse, the
     * raw string is used unchanged and fault 20021 is reported. The render width is fixed at 360
     * dp, converted to pixels. The previous card message's bubble is dismissed before a new
     * message is registered. Screen attribute and orientation are stored so updateCardData can
     * later decide whether this view may be reused.
     */
    public final FastView createFastView(JsViewEntry jsViewEntry, int screenAttribute,
                                    String jsDataString, boolean isLandscape) {
        // 传入js数据
        String fastViewData = jsViewEntry.getJsParameters();
        try {
            JSONObject jsonObject = new JSONObject(fastViewData);
            // On JSONException this assignment is skipped, so fastViewData keeps the original
            // parameter string and the view is still built from it.
            fastViewData =
                    UpdateParameter.updateUrl(context, jsonObject, parentWindowType);
        } catch (JSONException e) {
            VaLog.error(TAG, "[bind] JSONException");
            FaultEventReportAbility.getInstance().reportJsCardRenderError(
                    String.valueOf(FastSDKEngine.getVersion(AppConfig.getAppContext())), 20021, "js data format error");
        }
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setId(context.getPackageName());
        widgetInfo.setName(context.getPackageName());
        // 360 dp times the display density, truncated: at density 3.0 this gives 1080 px, at 2.75
        // it gives 990 px.
        int viewWidth = (int) (360 * context.getResources().getDisplayMetrics().density);
        VaLog.debug(TAG, "dm.density:{} viewWidth:{}", context.getResources().getDisplayMetrics().density, viewWidth);
        // The delegate keeps only weak references to the entry and this holder, but being an inner
        // class it also reads this holder through JsCardViewHolder.this.
        FastViewRenderListener delegate =
                new FastViewRenderListener(jsViewEntry, this);

        // Dismisses the bubble of the previous message, then replaces the stored message;
        // onDestroy dismisses the bubble of the message held here.
        if (cardMessage != null) {
            JsViewCardMessage.destroyMessage(cardMessage);
        }
        cardMessage = new JsViewCardMessage(jsViewEntry, this);
        // The loader carries the JS source, the render listener wraps the delegate, and
        // cardMessage receives messages the script sends; all three are bound to this one
        // instance.
        FastViewInstance fastViewInstance = FastViewInstance.builder()
                .setContext(AppConfig.getAppContext())
                .setJSBundleLoader(new FastViewUtil.JsDataLoader("", widgetInfo, jsDataString))
                .setRenderListener(new JsViewHolderRenderListener(delegate))
                .registerCardMessage(cardMessage)
                .setViewWidth(viewWidth)
                .build();

        ExtFastView fastView = FastViewUtil.createView(context, jsDataString, fastViewData,
                fastViewInstance);
        VaLog.debug(TAG, "[bind] screenAttribute={} and fastView = {}", screenAttribute, fastView);
        // These four values are what updateCardData compares on the next bind; a FastView is
        // reused only when the stored screen attribute and orientation equal the current ones.
        jsViewEntry.setFastViewInstance(fastViewInstance);
        jsViewEntry.setFastView(fastView);
        jsViewEntry.setScreenAttribute(screenAttribute);
        jsViewEntry.setIsLandscape(isLandscape);

        return fastView;
    }

    /**
     * Adapts the engine's RenderListener to FastViewUtil.RenderListener by dropping the instance
     * argument. onRefreshSuccess is only logged and is not forwarded.
     */
    public static class JsViewHolderRenderListener implements RenderListener {
        public FastViewUtil.RenderListener delegate;

        public JsViewHolderRenderListener(FastViewUtil.RenderListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onViewCreated(FastViewInstance fastViewInstance, View view) {
            VaLog.debug(TAG, "onViewCreated, view = {}", view);
            delegate.onViewCreated();
        }

        @Override
        public void onRenderSuccess(FastViewInstance fastViewInstance) {
            VaLog.debug(TAG, "onRenderSuccess");
            delegate.onRenderSuccess();
            // Ends the CARD_DISPLAY delay measurement after the delegate has run its own success
            // handling.
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.CARD_DISPLAY);
        }

        @Override
        public void onRefreshSuccess(FastViewInstance fastViewInstance) {
            VaLog.debug(TAG, "onRefreshSuccess");
        }

        @Override
        public void onException(FastViewInstance fastViewInstance, String value, String text) {
            VaLog.debug(TAG, "onException value={}, text={}", value, text);
            delegate.onException(value, text);
        }

        @Override
        public void onRoute(FastViewInstance fastViewInstance, String text) {
            VaLog.debug(TAG, "onRoute, text = {}", text);
            delegate.onRoute(text);
        }
    }

    /**
     * Handles messages the script posts to the host. The entry and holder are held weakly, so they
     * can be collected while the engine still holds this object; handlers that need them fetch and
     * null-check them first.
     */
    public static class JsViewCardMessage implements ICardMessage {
        public final WeakReference<JsViewEntry> entryRef;
        public final WeakReference<JsCardViewHolder> holderRef;
        /**
         * At most one bubble is tracked; a new showBubble request and dismissBubble both dismiss
         * the current one.
         */
        public PopupWindow bubblePopup;

        public JsViewCardMessage(JsViewEntry entry, JsCardViewHolder holder) {
            this.entryRef = new WeakReference<>(entry);
            this.holderRef = new WeakReference<>(holder);
        }

        @Override
        public void onCardMessage(FastViewInstance fastViewInstance, String card) {
            VaLog.d(TAG, "onCardMessage");
            VaLog.debug(TAG, "onCardMessage {}", card);
            if (TextUtils.isEmpty(card)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(card);
                // 优先处理more链接信息
                String moreLink = jsonObject.optString("messageToHivoice");
                // interceptMoreAction also returns true when the entry has been collected, so then
                // every message is dropped, even one without a more link.
                if (interceptMoreAction(moreLink)) {
                    return;
                }
                // 跳转更多内容 或者 卡片选中
                if (!TextUtils.isEmpty(moreLink)) {
                    // A non-empty messageToHivoice value that was not intercepted is sent as
                    // recognized text through handleSelectCard.
                    handleSelectCard(moreLink);
                    return;
                }
                JSONObject jumpApp = jsonObject.optJSONObject("jumpApp");
                if (jumpApp != null) {
                    handleJumpApp(jumpApp);
                    return;
                }
                // 协议链接
                JSONObject jumpLink = jsonObject.optJSONObject("jumpLink");
                if (jumpLink != null) {
                    handleJumpLink(jumpLink);
                    return;
                }
                // 智能日程卡片消息
                JSONObject scheduleSwitch = jsonObject.optJSONObject("scheduleSwitch");
                if (scheduleSwitch != null) {
                    handleScheduleSwitch(scheduleSwitch);
                    return;
                }

                JSONObject showBubble = jsonObject.optJSONObject("showBubble");
                if (showBubble != null) {
                    handleShowBubble(showBubble);
                    return;
                }

                // The whole message is parsed again as a CardDetailUrlBean. It is taken as a link
                // when quickApp or deepLink is non-null or finalLink is non-empty, but
                // startDeeplink itself acts only on quickApp.url and finalLink.
                CardDetailUrlBean cardDetailUrlBean =
                        GsonUtils.fromJsonSanitized(card, CardDetailUrlBean.class);
                if (cardDetailUrlBean != null && (cardDetailUrlBean.quickApp != null || cardDetailUrlBean.deepLink != null
                        || !TextUtils.isEmpty(cardDetailUrlBean.finalLink))) {
                    startDeeplink(cardDetailUrlBean);
                    return;
                }

                // 收敛expanded消息
                if (jsonObject.has("expanded")) {
                    handleExpanded(jsonObject);
                    return;
                }

                if (jsonObject.has("responses")) {
                    VaLog.debug(TAG, "messageToHiVoiceResponse");
                    handleResponses(jsonObject);
                    return;
                }

                // Any remaining message reaches handlePlayVoice, which does nothing unless a
                // non-empty voicePlay array is present.
                handlePlayVoice(jsonObject);
            } catch (JSONException e) {
                VaLog.error(TAG, "[onCardMessage] JSONException");
            }
        }

        /**
         * Uses only the first element of responses. Nothing happens when resultCode is 0 or
         * absent, since optInt defaults to 0. Otherwise the first ttsText string is spoken and the
         * first displayText string is shown as a robot message. Example: resultCode 1 with ttsText
         * ["hi"] and no displayText speaks "hi", logs the missing display text and stops.
         */
        public final void handleResponses(JSONObject jsonObject) throws JSONException {
            JSONArray responseArray = jsonObject.optJSONArray("responses");
            if (responseArray == null || responseArray.length() <= 0) {
                VaLog.error(TAG, "responseArray is null");
                return;
            }
            // If the first element is not an object this throws JSONException, which propagates to
            // onCardMessage's catch.
            JSONObject responseJson = responseArray.getJSONObject(0);
            if (responseJson == null) {
                return;
            }
            if (responseJson.optInt("resultCode") == 0) {
                return;
            }

            // 如果有ttsText,则进行播报
            JSONArray ttsArray = responseJson.optJSONArray("ttsText");
            // A missing or empty ttsText array returns before displayText is looked at, so display
            // text alone is never shown.
            if (ttsArray == null || ttsArray.length() <= 0) {
                VaLog.error(TAG, "ttsText is null");
                return;
            }
            if (!TextUtils.isEmpty(ttsArray.getString(0))) {
                AppManager.SDK.speakWithDialogCheck(ttsArray.getString(0), new Intent());
            }

            // 如果有displayText，则进行展示
            JSONArray displayArray = responseJson.optJSONArray("displayText");
            if (displayArray == null || displayArray.length() <= 0) {
                VaLog.error(TAG, "displayText is null");
                return;
            }
            if (!TextUtils.isEmpty(displayArray.getString(0))) {
                IaUtils.sendRobotMsgCard(displayArray.getString(0), false);
            }
        }

        /**
         * Speaks the text of the first voicePlay element in the given language and then reports a
         * speaker event for the entry's view type. Rapid repeated clicks are ignored before any
         * parsing.
         */
        public final void handlePlayVoice(JSONObject jsonObject) {
            VaLog.d(TAG, "playVoice");
            if (IaUtils.isRapidClick()) {
                VaLog.i(TAG, "isFastClick");
                return;
            }

            JSONArray voicePlay = jsonObject.optJSONArray("voicePlay");
            if (voicePlay != null && voicePlay.length() > 0) {
                JSONObject voicePlayJsonObject = voicePlay.optJSONObject(0);
                if (voicePlayJsonObject == null) {
                    return;
                }

                String language = voicePlayJsonObject.optString("language");
                String voice = voicePlayJsonObject.optString("text");
                Intent intent = new Intent();
                intent.putExtra("language", language);
                // The compressRate extra is passed with the fixed value 24 on every request.
                intent.putExtra("compressRate", 24);
                AppManager.SDK.textToSpeak(voice, intent);
                // Speech has already been requested here, so a collected entry only skips the
                // report.
                JsViewEntry jsViewEntry = entryRef.get();
                if (jsViewEntry == null) {
                    VaLog.i(TAG, "playVoice() jsViewEntry is null");
                    return;
                }
                CommonOperationReport.setRecordType(jsViewEntry.getViewType());
                CommonOperationReport.reportVoiceRecordEvent("2", "other", "speaker", "");
            }
        }

        /**
         * Shows a text bubble just above a point inside the card. The vertical position is the
         * card's window top plus the point's top in dp, minus the bubble height and 8 dp. Example:
         * card top 400 px, top 20 at density 3 gives 460; a 120 px bubble then sits at 460 − 120 −
         * 24 = 316. The left edge comes from the x that updateLocationInWindow stored, or the
         * card's own window x for a plain FastView.
         */
        public final void handleShowBubble(JSONObject bubbleJson) {
            VaLog.debug(TAG, "actionShowBubble, bubbleJson:{} ", bubbleJson);
            // The old bubble is dismissed before any validation, so even an invalid request with
            // empty text removes the bubble already shown.
            if (bubblePopup != null) {
                bubblePopup.dismiss();
            }
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null || jsViewEntry.getFastView() == null) {
                VaLog.i(TAG, "actionShowBubble, jsViewEntry or fastView is null");
                return;
            }
            Context context = AppConfig.getAppContext();
            String text = bubbleJson.optString("text");
            JSONObject bubblePoint = bubbleJson.optJSONObject("bubblePoint");
            if (TextUtils.isEmpty(text) || bubblePoint == null) {
                return;
            }

            int[] fastViewLocation = new int[2];
            jsViewEntry.getFastView().getLocationInWindow(fastViewLocation);
            VaLog.debug(TAG, "jsCardLocation left: {}, top: {}", fastViewLocation[0], fastViewLocation[1]);

            int[] iconLocation = new int[2];
            int top = bubblePoint.optInt("top");
            iconLocation[1] = fastViewLocation[1] + IaUtils.dpToPx(context, top);
            VaLog.debug(TAG, "iconLocation top: {}", iconLocation[1]);

            // The bubble is measured at the card's measured width, so the popup width equals the
            // card width and the text wraps inside it.
            View contentView = createBubbleView(context, jsViewEntry.getFastView().getMeasuredWidth(), text);

            int popupWidth = contentView.getMeasuredWidth();
            int popupHeight = contentView.getMeasuredHeight();
            VaLog.debug(TAG, "contentView MeasuredWidth: {}, MeasuredHeight: {}", popupWidth, popupHeight);
            // createBubbleView has already measured the view, so these measured sizes are valid
            // here and fix the popup size.
            bubblePopup = new PopupWindow(contentView, popupWidth, popupHeight);
            bubblePopup.setOutsideTouchable(true);
            bubblePopup.setFocusable(false);

            int bubbleX;
            if (jsViewEntry.getFastView() instanceof ExtFastView) {
                bubbleX = ((ExtFastView) jsViewEntry.getFastView()).getLeftLocationInWindow();
            } else {
                bubbleX = fastViewLocation[0];
            }
            int bubbleY = iconLocation[1] - popupHeight - IaUtils.dpToPx(context, 8f);
            // Gravity.NO_GRAVITY makes bubbleX and bubbleY absolute window coordinates rather than
            // offsets.
            bubblePopup.showAtLocation(jsViewEntry.getFastView(), Gravity.NO_GRAVITY, bubbleX, bubbleY);
        }

        /**
         * Inflates the bubble layout without a parent and sets the text if the expected child is a
         * TextView. It measures with an exact width and an unspecified height, so
         * getMeasuredHeight reflects the height of the wrapped text.
         */
        public final View createBubbleView(Context context, int contentWidth, String text) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.bubble_pop_up_layout, null);
            View view = contentView.findViewById(R.id.tips_content_tv);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            VaLog.debug(TAG, "contentWidth: {}", contentWidth);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthSpec, heightSpec);
            return contentView;
        }

        /**
         * Submits a ScheduleSwitchExecutorImpl for the event. When FeatureCustUtil.isXiaoyiApp is
         * true, it also writes the new isEnhanceReminder into the first item of cardParams.items
         * in the card's jsParameters and posts UPDATE_HISTORY with that card. A missing key throws
         * JSONException, which is only logged; the action has already been submitted by then.
         */
        public final void handleScheduleSwitch(JSONObject jsonObject) {
            VaLog.d(TAG, "actionScheduleSwitch");
            String eventId = jsonObject.optString("eventId", "");
            boolean isEnhanceReminder = jsonObject.optBoolean("isEnhanceReminder");
            // An empty or absent eventId returns before anything is submitted.
            if (TextUtils.isEmpty(eventId)) {
                VaLog.d(TAG, "eventId is empty");
                return;
            }
            ScheduleSwitchExecutorImpl impl = new ScheduleSwitchExecutorImpl(eventId, isEnhanceReminder);
            AppManager.SDK.submitIntentionAction(impl);
            if (!FeatureCustUtil.isXiaoyiApp) {
                return;
            }
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null || jsViewEntry.getCard() == null) {
                return;
            }
            UiConversationCard card = jsViewEntry.getCard();
            UiConversationCard.TemplateData templateData = card.getTemplateData();
            // 获取jsParameters内容
            String jsParameters = templateData.getValue("jsParameters");
            try {
                JSONObject jsParametersJson = new JSONObject(jsParameters);
                JSONObject cardParams = jsParametersJson.getJSONObject("cardParams");
                JSONArray items = cardParams.getJSONArray("items");
                JSONObject item = items.getJSONObject(0);
                item.put("isEnhanceReminder", isEnhanceReminder);
                templateData.setKeyValue("jsParameters", jsParametersJson.toString());
                DisplayCardPayload displayCardPayload = new DisplayCardPayload();
                displayCardPayload.setCard(card);
                VaBus.postMessage(PhoneUnitName.XIAO_YI_APP,
                        new VaMessage(new CommEvent("UPDATE_HISTORY"), displayCardPayload));
            } catch (JSONException e) {
                VaLog.i(TAG, "JSONException");
            }
        }

        /**
         * The message content is ignored; any expanded message only makes the holder reset its
         * height for the entry.
         */
        public final void handleExpanded(JSONObject jsonObject) {
            JsCardViewHolder holder = holderRef.get();
            if (holder != null) {
                holder.resetHeight(entryRef.get());
            }
        }

        /**
         * Converts the jumpLink object to a Gson JsonObject payload and leaves half-screen mode.
         * The JumpLink action is submitted only from onDismissSucceeded, so nothing is submitted
         * if the keyguard is not dismissed.
         */
        public final void handleJumpLink(JSONObject jsonObject) {
            Payload payload = new Payload();
            payload.setJsonObject(GsonUtils.fromJsonSanitized(jsonObject.toString(), JsonObject.class));
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    AppManager.SDK.submitIntentionAction(
                            new IntentionActionContent("JumpLink", "UserInteraction", payload));
                }
            });
        }

        /**
         * Callers pass a non-empty string; the Optional only adds a null guard before recognition.
         */
        public final void handleSelectCard(String text) {
            VaLog.d(TAG, "selectCardByClick");
            Optional.ofNullable(text).ifPresent(s -> recognizeSelectedText(s));
        }

        /**
         * Opens appLink with an ACTION_VIEW intent, limited to packageName when one is given. It
         * exits half-screen mode and reports a skip event for the entry. An empty appLink returns
         * before the exit type is set.
         */
        public final void handleJumpApp(JSONObject jsonObject) {
            VaLog.d(TAG, "jumpLink");
            String appLink = jsonObject.optString("appLink");
            if (TextUtils.isEmpty(appLink)) {
                VaLog.i(TAG, "appLink is null");
                return;
            }
            CommonOperationReport.setExitType("9");
            String packageName = jsonObject.optString("packageName");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appLink));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = AppConfig.getAppContext();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            KeyguardJumpLinkUtil.startActivityKeyguardAware(context, intent); // 启动Activity
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.i(TAG, "jumpLink() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setRecordType(jsViewEntry.getViewType());
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "0", "");
        }

        /**
         * The two branches are independent. A quick-app url starts the quick-app package only when
         * that package is installed, and a non-empty finalLink also opens the browser, so a bean
         * with both can launch twice. The browser result is ignored.
         */
        public static void startDeeplink(CardDetailUrlBean item) {
            VaLog.debug(TAG, "startDeeplink");
            if (item.quickApp != null && !TextUtils.isEmpty(item.quickApp.url) && PackageUtil.isAppInstalled2(
                    AppConfig.getAppContext(), "com.huawei.fastapp")) {
                // 进入快应用
                VaLog.d(TAG, "start fast app");
                String deepLink = item.quickApp.url;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deepLink));
                intent.setPackage("com.huawei.fastapp");
                KeyguardJumpLinkUtil.startActivityKeyguardAware(AppConfig.getAppContext(), intent);
            }
            if (!TextUtils.isEmpty(item.finalLink)) {
                // 卡片上的链接
                jumpToBrowser(item);
            }
        }

        public static boolean jumpToBrowser(CardDetailUrlBean urlBean) {
            VaLog.debug(TAG, "jump to browser");
            Uri website;
            String finalLink = urlBean.finalLink;
            if (TextUtils.isEmpty(finalLink)) {
                VaLog.error(TAG, "goToBrowser website is null!");
                return false;
            }
            website = Uri.parse(finalLink);
            if (TextUtils.isEmpty(website.getScheme())) {
                website = Uri.parse("http://" + finalLink);
            }
            final Intent intentGoBrowser = new Intent(Intent.ACTION_VIEW, website);
            intentGoBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return AmsUtil.startActivitySafely(AppConfig.getAppContext(), intentGoBrowser);
        }

        /**
         * Returns true to swallow the message: always when the entry is gone. For a disabled entry
         * with a more link, the taxi-addressList template shows an expired toast and meetimeList
         * opens its app through HistoryCardUtil.openCardApp. Other disabled templates fall through
         * to false, so their link is still handled as a selection.
         */
        public final boolean interceptMoreAction(String moreLink) {
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                return true;
            }
            String jsTemplateType = jsViewEntry.getJsTemplateType();
            if (!jsViewEntry.isEnabled() && !TextUtils.isEmpty(moreLink)) {
                if (TextUtils.equals(jsTemplateType, "taxi-addressList")) {
                    HistoryCardUtil.showCardExpiredToast();
                    return true;
                }
                if (TextUtils.equals(jsTemplateType, "meetimeList")) {
                    HistoryCardUtil.openCardApp("com.huawei.meetime");
                    return true;
                }
                VaLog.debug(TAG, "click more action!");
            }
            return false;
        }

        /**
         * Feeds the text into text recognition as if the user had entered it, with calledType
         * "cardText", then reports a select event carrying the same text. The report is skipped if
         * the entry is gone.
         */
        public final void recognizeSelectedText(String text) {
            Intent intent = new Intent()
                    .putExtra("text", text)
                    .putExtra("calledType", "cardText");
            AppManager.RECOGNIZE.startTextRecognize(intent);
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.i(TAG, "selectCardByClick() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setRecordType(jsViewEntry.getViewType());
            CommonOperationReport.reportVoiceRecordEvent("2", "select", text, "");
        }

        /**
         * Called from destroyMessage, which both createFastView and onDestroy use; dismissing an
         * already dismissed popup has no effect.
         */
        public final void dismissBubble() {
            VaLog.d(TAG, "ondestroy, dismiss popupwindow.");
            if (bubblePopup != null) {
                bubblePopup.dismiss();
            }
        }

        public static void destroyMessage(JsViewCardMessage cardMessage) {
            cardMessage.dismissBubble();
        }
    }

    /**
     * Inner, non-static listener. It reaches the holder's container and cardEntry through
     * JsCardViewHolder.this and uses the weak references only to fetch the holder and entry in its
     * callbacks.
     */
    public class FastViewRenderListener implements FastViewUtil.RenderListener {
        public WeakReference<JsViewEntry> entryRef;
        public WeakReference<JsCardViewHolder> holderRef;

        public FastViewRenderListener(JsViewEntry jsViewEntry, JsCardViewHolder jsViewHolder) {
            entryRef = new WeakReference<>(jsViewEntry);
            holderRef = new WeakReference<>(jsViewHolder);
        }

        /**
         * Runs 150 ms after render success; the same onRenderFinished work is repeated 300 ms
         * after it, so the height is recorded again after later layout passes.
         */
        public final void updateHeightEarly(JsCardViewHolder jsViewHolder, JsViewEntry jsViewEntry) {
            onRenderFinished(jsViewHolder, jsViewEntry);
        }

        public final void updateHeightLate(JsCardViewHolder jsViewHolder, JsViewEntry jsViewEntry) {
            onRenderFinished(jsViewHolder, jsViewEntry);
        }

        /**
         * Runs 3000 ms after render success. It only records the final measured height and applies
         * the accessibility change; it does not reveal the container or post events.
         */
        public final void updateHeightFinal(JsViewEntry jsViewEntry, JsCardViewHolder jsViewHolder) {
            jsViewEntry.setViewHeight(jsViewHolder.itemView.getMeasuredHeight());
            VaLog.d(TAG, "onRenderSuccess height again : {}", jsViewHolder.itemView.getMeasuredHeight());
            setAccessibilityImportance();
        }

        /**
         * Walks container child 0, its child 0, and that view's child 0. If the last view's
         * content description equals the application package name, the string createFastView gives
         * the widget as id and name, the view is excluded from accessibility. Any other shape of
         * the tree leaves everything unchanged.
         */
        public final void setAccessibilityImportance() {
            View viewGroup = getContainer(JsCardViewHolder.this).getChildAt(0);
            if (viewGroup instanceof ViewGroup && ((ViewGroup) viewGroup).getChildAt(0) instanceof ViewGroup) {
                ViewGroup errorView = (ViewGroup) ((ViewGroup) viewGroup).getChildAt(0);
                if (errorView != null) {
                    View errorSubView = errorView.getChildAt(0);
                    if (errorSubView != null && TextUtils.equals(AppConfig.getAppContext().getPackageName(),
                            String.valueOf(errorSubView.getContentDescription()))) {
                        errorSubView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
            }
        }

        /**
         * Stores the item view's window x on an ExtFastView; handleShowBubble later uses it as the
         * bubble's left edge.
         */
        public final void updateLocationInWindow(JsCardViewHolder jsViewHolder, JsViewEntry jsViewEntry) {
            int[] location = new int[2];
            jsViewHolder.itemView.getLocationInWindow(location);
            FastView fastView = jsViewEntry.getFastView();
            if (fastView instanceof ExtFastView) {
                ((ExtFastView) fastView).setLeftLocationInWindow(location[0]);
            }
        }

        /**
         * Reveals the container that updateCardData hid at alpha 0. It records the height and
         * clears the config-changing flag. On the first finished render of an enabled, non-history
         * card, it asks the voice UI and the app unit to scroll to the last item's bottom. It then
         * refreshes the footer and returns touchLayout to wrap_content.
         */
        public final void onRenderFinished(JsCardViewHolder jsViewHolder, JsViewEntry jsViewEntry) {
            getContainer(JsCardViewHolder.this).setAlpha(1.0f);
            int measuredHeight = jsViewHolder.itemView.getMeasuredHeight();
            VaLog.d(TAG, "onRenderSuccess height after delay : {}", measuredHeight);
            jsViewEntry.setViewHeight(measuredHeight);
            jsViewEntry.setConfigChanging(false);
            // The 150 ms call sets renderSuccess, so the 300 ms call never posts the scroll again,
            // and a re-attached history or disabled card never posts it at all.
            if (!jsViewEntry.isRenderSuccess()
                    && jsViewEntry.isEnabled() && !jsViewEntry.isHistory()) {
                VaBus.postMessageToUnits(
                        Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                        new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, getCardEntry(JsCardViewHolder.this)));
            }
            jsViewEntry.setIsRenderSuccess(true);
            VaBus.postMessage(PhoneUnitName.VOICE_UI,
                    new VaMessage(PhoneEvent.REFRESH_FOOTER, jsViewEntry.isScrollBottom()));
            resetLayoutHeightOf(jsViewHolder);
        }

        @Override
        public void onViewCreated() {

        }

        /**
         * Reports a successful render and clears any minimum set through setMinHeight, so the item
         * can shrink to the card. It keeps the measured height only if positive and stores the
         * left position, then schedules the height updates at 150, 300 and 3000 ms.
         */
        @Override
        public void onRenderSuccess() {
            JsCardViewHolder jsViewHolder = holderRef.get();
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewHolder == null || jsViewEntry == null) {
                VaLog.i(TAG, "onRenderSuccess() holder is null");
                return;
            }
            CommonOperationReport.setRecordMotion("2");
            CommonOperationReport.setRecordResult("1");
            CommonOperationReport.reportRecordEventCode(jsViewEntry.getViewType());
            jsViewHolder.itemView.setMinimumHeight(0);
            CommonOperationReport.setT9Time(System.currentTimeMillis());
            CommonOperationReport.reportInteractionTimes();
            VaLog.d(TAG, "onRenderSuccess isScrollBottom : {} height {}",
                    jsViewEntry.isScrollBottom(), jsViewHolder.itemView.getMeasuredHeight());
            if (jsViewHolder.itemView.getMeasuredHeight() > 0) {
                jsViewEntry.setViewHeight(jsViewHolder.itemView.getMeasuredHeight());
            }
            updateLocationInWindow(jsViewHolder, jsViewEntry);
            // The lambdas capture the strong references fetched above, so the delayed updates
            // still run even if the weak references are cleared in the meantime.
            AppExecutors.getMainHandler().postDelayed(() -> updateHeightEarly(jsViewHolder, jsViewEntry), 150);
            AppExecutors.getMainHandler().postDelayed(() -> updateHeightLate(jsViewHolder, jsViewEntry), 300);
            AppExecutors.getMainHandler().postDelayed(() -> updateHeightFinal(jsViewEntry, jsViewHolder), 3000);
        }

        /**
         * On a render error it reports fault 20022, deletes the stored JS file for the template id
         * and clears the entry's FastView, so the next bind does not reuse it. It starts an engine
         * download when the installed version is below the entry's minimum. Example: version 1070
         * with minimum "1075" downloads; a missing or unparsable minimum becomes -1 and never
         * does.
         */
        @Override
        public void onException(String stackTrace, String errMsg) {
            VaLog.error(TAG, "onException");
            VaLog.debug(TAG, "[value]:{} [text]:{}", stackTrace, errMsg);
            JsCardViewHolder jsViewHolder = holderRef.get();
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewHolder == null || jsViewEntry == null) {
                VaLog.i(TAG, "onException() holder is null");
                return;
            }
            if (FastSDKEngine.getVersion(getContext(jsViewHolder))
                    < NumberUtil.parseIntOrDefault(jsViewEntry.getMinPlatformVersion(), -1)) {
                retryEngineDownload(JsCardViewHolder.this);
            }
            CommonOperationReport.setRecordMotion("2");
            CommonOperationReport.setRecordResult("0");
            CommonOperationReport.reportRecordEventCode(jsViewEntry.getViewType());
            FaultEventReportAbility.getInstance().reportJsCardRenderError(
                    String.valueOf(FastSDKEngine.getVersion(getContext(jsViewHolder))), 20022, stackTrace + errMsg);
            JsFileManager.deleteJsFile(getContext(jsViewHolder), jsViewEntry.getJsTemplateId());
            jsViewEntry.setFastView(null);
        }

        /**
         * Dismisses the keyguard if locked, leaves half-screen mode and reports a skip event; the
         * route text itself is only logged by the wrapping listener.
         */
        @Override
        public void onRoute(String text) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(null);
            }
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            CommonOperationReport.setExitType("9");
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.i(TAG, "onRoute() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setRecordType(jsViewEntry.getViewType());
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "none", "");
        }
    }

    /**
     * Static accessors used by FastViewRenderListener to reach this holder's container, context,
     * download, layout reset and current entry.
     */
    public static ViewGroup getContainer(JsCardViewHolder jsViewHolder) {
        return jsViewHolder.container;
    }

    public static Context getContext(JsCardViewHolder jsViewHolder) {
        return jsViewHolder.context;
    }

    public static void retryEngineDownload(JsCardViewHolder jsViewHolder) {
        jsViewHolder.downloadFastEngine();
    }

    public static void resetLayoutHeightOf(JsCardViewHolder jsViewHolder) {
        jsViewHolder.resetLayoutHeight();
    }

    public static ViewEntry getCardEntry(JsCardViewHolder jsViewHolder) {
        return jsViewHolder.cardEntry;
    }

    /**
     * 设置子view的模糊效果
     *
     * @param needBlur 是否需要模糊
     */
    public void setChildViewBlur(View view, boolean needBlur) {
        if (view == null) {
            return;
        }
        VaLog.debug(TAG, "parent = {}", view.getClass().getSimpleName());
        if (view instanceof WindowBlurView) {
            // 该效果只针对WindowBlurView
            VaLog.debug(TAG, "enableChildViewBlur");
            final WindowBlurView parent = (WindowBlurView) view;
            parent.setBlurType(blurType);
            parent.setRadius(context.getResources().getDimensionPixelSize(R.dimen.blur_corner));
            parent.setTargetViewBlurEnable(needBlur);
        } else if (needBlur && view instanceof ViewParent) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            VaLog.debug(TAG, "enableChildViewBlur do nothing");
        }
        if (view instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                setChildViewBlur(parent.getChildAt(i), needBlur);
            }
        }
    }

    /**
     * Static wrapper over the base class resetHeight, for callers outside this holder.
     */
    public static void resetHolderHeight(JsCardViewHolder jsCardViewHolder, ViewEntry viewEntry) {
        jsCardViewHolder.resetHeight(viewEntry);
    }

    @Override
    public int calculateHeight(int calHeight) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardMessage != null) {
            JsViewCardMessage.destroyMessage(cardMessage);
        }
    }

    /**
     * 更改js动画开关
     */
    public final void updateAnimationSwitch(String templateId) {
        final String shortVideo = "audioVideo-allScenarioVideo";
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        touchLayout.setIsEnableAnimation(!templateId.contains(shortVideo));
    }

    /**
     * Reads the JS file on AppExecutors.multiPool under the task name "getJsData"; prepareJsData
     * then hands the result back to the main handler, where onJsDataReady builds the view.
     */
    public final void loadJsDataAsync(JsViewEntry jsViewEntry, int screenAttribute, boolean isLandscape,
            String templateId) {
        AppExecutors.multiPool.execute(
                () -> prepareJsData(jsViewEntry, templateId, screenAttribute, isLandscape), "getJsData");
    }

    public final void prepareJsData(JsViewEntry jsViewEntry, String templateId,
            int screenAttribute, boolean isLandscape) {
        String jsDataString = JsFileManager.getJsData(context, jsViewEntry);
        AppExecutors.getMainHandler().post(
                () -> onJsDataReady(templateId, jsDataString, jsViewEntry, screenAttribute, isLandscape));
    }

    /**
     * Runs on the main thread once JS data is loaded. If the holder has since been bound to
     * another entry, compared by identity with cardEntry, the data is discarded. An empty template
     * id or empty data reports fault 20020 and leaves the container empty and at alpha 0.
     */
    public final void onJsDataReady(String templateId, String jsDataString,
            JsViewEntry jsViewEntry, int screenAttribute, boolean isLandscape) {
        VaLog.d(TAG, "accept");
        if (cardEntry != jsViewEntry) {
            VaLog.i(TAG, "[bind] holder rebound, drop stale js data");
            return;
        }
        // template id为空 或者jsdata为空时退出
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(jsDataString)) {
            VaLog.error(TAG, "[bind] quit.{} jsData empty:{}", templateId, TextUtils.isEmpty(jsDataString));
            FaultEventReportAbility.getInstance().reportJsCardRenderError(
                    String.valueOf(FastSDKEngine.getVersion(AppConfig.getAppContext())), 20020, "no js data");
            return;
        }

        FastView fastView = createFastView(jsViewEntry, screenAttribute, jsDataString, isLandscape);
        if (WindowBlurView.isBlurSupported()) {
            // Blur is applied to the item tree before the new FastView is added, so the FastView's
            // own subviews are not walked in this pass.
            setChildViewBlur(itemView, true);
        }
        container.addView(fastView);
        // The entry is disabled only after its view is attached, the same order used when a cached
        // view is re-attached.
        if (!jsViewEntry.isEnabled()) {
            jsViewEntry.disable();
        }
    }

    /**
     * Reads the download server from the bundled server config, cancels any ongoing speech,
     * recognition and business work, then asks the engine to download itself and report a result
     * code to onEngineDownloaded.
     */
    public final void downloadFastEngine() {
        String fastAppDownloadServer = HttpConfig.getBaseUrlFromAssets(context,
                "server_config/vassistant_server_config.json", "fast_app_download_server");
        AppManager.SDK.cancelSpeak();
        AppManager.SDK.cancelRecognizeAndBusiness();
        FastSDKEngine.downloadEngine(context, fastAppDownloadServer,
                code -> onEngineDownloaded(code));
    }

    public final void onEngineDownloaded(int code) {
        // Initialisation happens only for result code 0 and only when the stored context is an
        // Application instance; any other code leaves the engine uninitialised.
        if (code == 0 && (context instanceof Application)) {
            FastSDKEngine.initialize(((Application) context), new FastSdkInitCallback());
        }
    }

    /**
     * Returns touchLayout to wrap_content, undoing the fixed height updateCardData sets while a
     * configuration change is in progress.
     */
    public final void resetLayoutHeight() {
        // 重置高度信息
        ViewGroup.LayoutParams layoutParams = touchLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        touchLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof JsViewEntry)) {
            return;
        }
        if (!FastSDKEngine.isInitialized()) {
            VaLog.error(TAG, "FastSDKEngine not initialized!!!");
        }
        final JsViewEntry jsViewEntry = (JsViewEntry) viewEntry;

        // 先清空view，再creat fastView
        container.removeAllViews();
        jsViewEntry.setRenderStart(true);

        // 获取viewHeight，设置view高度
        int viewHeight = jsViewEntry.getViewHeight();
        ViewGroup.LayoutParams layoutParams = touchLayout.getLayoutParams();
        if (viewHeight > 0 && jsViewEntry.isConfigChanging()) {
            layoutParams.height = viewHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        VaLog.debug(TAG, "bindEntry set height {}", layoutParams.height);
        touchLayout.setLayoutParams(layoutParams);

        // 记录当前fast view的窗口大小（小、大），用于后续view复用判断
        int screenAttribute = IaUtils.getFloatWindowSize();
        boolean isLandscape = IaUtils.isLandscape();

        if (jsViewEntry.getFastView() != null
                && jsViewEntry.getScreenAttribute() == screenAttribute
                && jsViewEntry.isLandscape() == isLandscape) {
            VaLog.d(TAG, "[bind] fastView is not null, don't re-create.");
            // 避免view重复添加
            IaUtils.removeViewFromParent(jsViewEntry.getFastView());
            container.addView(jsViewEntry.getFastView());
            if (!jsViewEntry.isEnabled()) {
                jsViewEntry.disable();
            }
            return;
        }

        // Hidden until onRenderFinished sets alpha back to 1; on a load or render failure it stays
        // hidden.
        container.setAlpha(0.f);
        // 传入js类型
        String templateId = jsViewEntry.getJsTemplateId();

        updateAnimationSwitch(templateId);
        loadJsDataAsync(jsViewEntry, screenAttribute, isLandscape, templateId);
    }

    @Override
    public String getCardLabel() {
        ViewEntry entry = cardEntry;
        return (entry instanceof JsViewEntry) ? ((JsViewEntry) entry).getJsTemplateType() : entry.getCardLabel();
    }

    /**
     * Placeholder minimum height for the item; onRenderSuccess resets it to 0.
     */
    public void setMinHeight(int height) {
        itemView.setMinimumHeight(height);
    }
}

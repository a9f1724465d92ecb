/*
 * Shows FA (ability) cards inside a list item, in one of two ways picked by the template's
 * "jsCardType". Type "4" acquires common forms through AbilityFormUtils and gathers them, or
 * snapshot images, into a CommonFaFlowLayout. Type "5" asks KitSdkManager for AbilityKit card
 * views on a background executor and adds them on the main thread. Each built layout is cached on
 * the FaViewEntry, so a later recycler bind reattaches it instead of requesting again. The fields
 * viewEntry, container, dimensionList and expectedViewCount are shared by the asynchronous
 * callbacks, and each addition ends in a delayed measure-and-refresh that updates the cached
 * height, scroll and footer. A click-report string is derived once from template statistics or
 * from the loaded forms and cached on the entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack;
import com.huawei.hag.abilitykit.ui.view.AbilityKitCardView;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.ohos.localability.AbilityFormUtils;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.ohos.localability.Form;
import com.huawei.ohos.localability.FormCallback;
import com.huawei.ohos.localability.FormException;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 智能卡片FA卡片的ViewHolder */
public class FaCardViewHolder extends BaseViewHolder {
    /**
     * Gson reflection type that parsePayloadList uses to turn the "jsOhosAbilityForms" JSON array
     * into a List of CommonFaPayload.
     */
    public static final Type payloadListType = new TypeToken<List<CommonFaPayload>>() {
    }.getType();
    /**
     * Dimension strings such as "2*2", appended right after each child is added to the flow
     * layout, so index i describes child i. It is cleared at the start of each request and handed
     * to the flow layout only once every expected child is present.
     */
    public final List<String> dimensionList = new ArrayList<>();
    /**
     * The "container_ll" view that every card layout is put into; updateCardData does nothing
     * unless it is a TouchLayout.
     */
    public ViewGroup container;
    /**
     * Current entry; besides the card data it caches forms, built layouts, measured height, render
     * flags and report data across rebinds.
     */
    public FaViewEntry viewEntry;
    /**
     * How many children sendCommonFlowLayout waits for: the payload count, or 1 for the legacy
     * single form, minus each payload that ends up showing nothing.
     */
    public int expectedViewCount;

    /**
     * constructor.
     *
     * @param itemView view.
     * @param cardType The card type.
     */
    public FaCardViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
        // Looked up once here so that every later method can use container without a null check.
        findContainerView();
    }

    /**
     * Starts the payload's ability by an explicit package/class intent that asks for install on
     * demand and carries the caller name and start time, using the application context. Start
     * failures are only logged.
     */
    public static void launchFaAbility(CommonFaPayload payload, View view) {
        VaLog.info("FaCardViewHolder", "onClick");
        Intent intent = new Intent();
        intent.setPackage(payload.getPackageName());
        intent.setClassName(payload.getPackageName(), payload.getServiceName());
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        intent.putExtra("time_start", System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
        } catch (IllegalArgumentException e) {
            VaLog.error("FaCardViewHolder", "startAbility IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.error("FaCardViewHolder", "startAbility SecurityException");
        } catch (IllegalStateException e) {
            VaLog.error("FaCardViewHolder", "startAbility IllegalStateException");
        }
        // Posted after the try block, so the half-screen UI exits whether or not the ability
        // actually started.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Left empty: long press is wired per form layout through setListener callbacks instead.
     */
    @Override
    public void bindLongPressListener() { }

    @Override
    public void buildExposureCardInfo(Map<String, Object> cardExposureInfoMap) {
        VaLog.info("FaCardViewHolder", "buildExposureCardInfo");
        super.buildExposureCardInfo(cardExposureInfoMap);
        // Stores the report string from getCardClickReportExtraInfo under "extraInfo", which may
        // also build and cache it.
        cardExposureInfoMap.put("extraInfo", getCardClickReportExtraInfo());
    }

    @Override
    public int calculateHeight(int height) {
        return 0;
    }

    /**
     * Builds the report in priority order: the cached string; each "statisticInfo" found in the
     * first "jsAbilityInfos" item's "abilityDatas"; "cardParams.statisticInfo" from
     * "jsParameters"; and last a description of the forms already loaded. For example,
     * jsAbilityInfos [{"abilityDatas":[{"abilityDataContent":[{"statisticInfo":"{\"k\":1}"}]}]}]
     * gives {"faInfo":[{"k":1}]}.
     */
    @Override
    public String getCardClickReportExtraInfo() {
        if (viewEntry == null) {
            return "";
        }
        // Once a non-empty report is cached it is returned unchanged, even if more forms load
        // afterwards.
        if (!TextUtils.isEmpty(viewEntry.getFaReportData())) {
            return viewEntry.getFaReportData();
        }
        JsonArray faInfo = new JsonArray();
        // Optional.map turns any null step result into an empty Optional, so a missing key or
        // unparsable string ends the chain without an exception.
        Optional<JsonArray> abilityDatasOpt = Optional.of(viewEntry)
            .map(ViewEntry::getTemplateData)
            .map(templateData -> templateData.getValue("jsAbilityInfos"))
            .map(str -> GsonUtils.fromJsonSanitized(str, JsonArray.class))
            .map(jsonArray -> JsonUtil.getJsonObjectAt(jsonArray, 0))
            .map(jsonObject -> JsonUtil.getJsonArray(jsonObject, "abilityDatas"));
        if (abilityDatasOpt.isPresent()) {
            for (int i = 0; i < abilityDatasOpt.get().size(); i++) {
                // Only the first "abilityDataContent" element of each entry is read; entries whose
                // statistic info is missing or unparsable are skipped.
                Optional.ofNullable(JsonUtil.getJsonObjectAt(abilityDatasOpt.get(), i))
                    .map(jsonObject -> JsonUtil.getJsonArray(jsonObject, "abilityDataContent"))
                    .map(jsonArray -> JsonUtil.getJsonObjectAt(jsonArray, 0))
                    .map(jsonObject -> JsonUtil.getString(jsonObject, "statisticInfo"))
                    .map(value -> GsonUtils.fromJsonSanitized(value, JsonObject.class))
                    .ifPresent(faInfo::add);
            }
        }
        if (faInfo.isEmpty()) {
            // Used only when no per-ability statistics were found; it is added only if parsing
            // yields a non-null object.
            JsonObject fallbackInfo =
                GsonUtils.fromJsonSanitized(Optional.of(viewEntry)
                    .map(ViewEntry::getTemplateData)
                    .map(templateData -> templateData.getValue("jsParameters"))
                    .map(str -> GsonUtils.fromJsonSanitized(str, JsonObject.class))
                    .map(jsonObject -> JsonUtil.getJsonObject(jsonObject, "cardParams"))
                    .map(jsonObject -> JsonUtil.getString(jsonObject, "statisticInfo"))
                    .orElse(""), JsonObject.class);
            if (fallbackInfo != null) {
                faInfo.add(fallbackInfo);
            }
        }
        // Statistics found: wrap them as {"faInfo":[...]} and cache that on the entry.
        if (!faInfo.isEmpty()) {
            JsonObject result = new JsonObject();
            result.add("faInfo", faInfo);
            viewEntry.setFaReportData(result.toString());
            return viewEntry.getFaReportData();
        }
        // 未找到统计信息时由已加载的卡片生成上报数据
        List<FaCardForm> faCardForms = Collections.emptyList();
        // AbilityKit views are mapped first; if common forms also exist, their list replaces this
        // one, so common forms take precedence.
        if (!viewEntry.getCardViewList().isEmpty()) {
            faCardForms = viewEntry.getCardViewList().stream()
                .map(this::buildAbilityKitForm)
                .collect(Collectors.toList());
        }
        if (!viewEntry.getFormList().isEmpty()) {
            faCardForms = viewEntry.getFormList().stream()
                .map(this::buildCommonForm)
                .collect(Collectors.toList());
        }
        // The form-based report is cached too, so later calls return it from the cache as long as
        // it is non-empty.
        FaCardClickReport faCardClickReport = new FaCardClickReport();
        faCardClickReport.setFaInfo(faCardForms);
        String report = GsonUtils.toJson(faCardClickReport);
        viewEntry.setFaReportData(report);
        return report;
    }

    private void findContainerView() {
        container = itemView.findViewById(R.id.container_ll);
    }

    /**
     * Loads common (type "4") cards: it needs viewEntry, context and template data, resets
     * dimensionList and builds a fresh flow layout. Then it reads the "jsOhosAbilityForms" list,
     * or falls back to the single legacy form when that list is empty. Invalid payloads go
     * straight to a snapshot, and valid ones are acquired asynchronously.
     */
    public void requestCommonFaCards() {
        ViewEntry entry = viewEntry;
        if (entry == null || context == null) {
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card == null) {
            return;
        }
        // Cleared before the new request so dimensions left from an earlier load don't pair with
        // the new children.
        if (dimensionList != null && dimensionList.size() > 0) {
            dimensionList.clear();
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        CommonFaFlowLayout commonFaFlowLayout = new CommonFaFlowLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin offsets the flow layout's own default margin.
        layoutParams.setMargins(0, 0, 0, -commonFaFlowLayout.getDefaultMargin());
        commonFaFlowLayout.setLayoutParams(layoutParams);
        String payloadListStr = templateData.getValue("jsOhosAbilityForms");
        if (TextUtils.isEmpty(payloadListStr)) {
            loadLegacyForm(templateData, commonFaFlowLayout);
        } else {
            List<CommonFaPayload> payloadList = parsePayloadList(payloadListStr);
            // An empty or unparsable list returns here and leaves the container empty, since
            // reloadCardContent already cleared it.
            if (payloadList.size() == 0) {
                return;
            }
            // Set before any acquire starts, because the form callbacks compare the child count
            // against it.
            expectedViewCount = payloadList.size();
            VaLog.debug("FaCardViewHolder", "viewSize:{}", expectedViewCount);
            for (CommonFaPayload payload : payloadList) {
                if (!payload.isValid()) {
                    VaLog.error("FaCardViewHolder", "payload is not valid");
                    showSnapshotFallback(payload, commonFaFlowLayout);
                    continue;
                }
                acquireCommonForm(payload, commonFaFlowLayout);
            }
        }
    }

    /**
     * Legacy path for one form under "jsOhosAbilityForm": exactly one child is expected, and its
     * size is forced to "2*2" whatever the payload says.
     */
    public final void loadLegacyForm(UiConversationCard.TemplateData templateData,
                                     CommonFaFlowLayout commonFaFlowLayout) {
        // parsePayload never returns null, so the setDimensions call below cannot fail on a null
        // payload.
        CommonFaPayload payload = parsePayload(templateData.getValue("jsOhosAbilityForm"));
        expectedViewCount = 1;
        payload.setDimensions("2*2");
        VaTrace.logInfo("FaCardViewHolder", "get Old FaForm");
        if (!payload.isValid()) {
            VaLog.error("FaCardViewHolder", "payload is not valid");
            showSnapshotFallback(payload, commonFaFlowLayout);
        } else {
            acquireCommonForm(payload, commonFaFlowLayout);
        }
    }

    /**
     * Puts the payload's snapshot image in place of a live form. The image gets rounded corners, a
     * click that launches the ability, and a long click forwarded to the content view. It counts
     * as one child with size "2*2".
     */
    public final void showSnapshotFallback(CommonFaPayload payload, CommonFaFlowLayout commonFaFlowLayout) {
        if (payload == null || commonFaFlowLayout == null) {
            return;
        }
        VaTrace.logInfo("FaCardViewHolder", "show common FA snapshot");
        // Without a URL nothing is added, so this payload is removed from the expected count.
        if (TextUtils.isEmpty(payload.getSnapshotUrl())) {
            VaLog.error("FaCardViewHolder", "snapshotUrl is null");
            expectedViewCount--;
            // Re-send only if other children are already shown, so that the lowered count can now
            // match. For example, with 3 expected and 2 forms added, a third payload without a
            // snapshot drops the count to 2, and the 2 children get laid out.
            if (commonFaFlowLayout.getChildCount() > 0) {
                sendCommonFlowLayout(commonFaFlowLayout);
            }
            return;
        }
        RoundImageView formLayout = new RoundImageView(context);
        formLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        GlideUtils.displayImageUrl(context, payload.getSnapshotUrl(),
                formLayout);
        applyRoundCorners(context, formLayout);
        bindSnapshotClick(payload, formLayout);
        formLayout.setOnLongClickListener(v -> onLongClick(getContentView()));
        // Detaching first matters because Android throws if a view that still has a parent is
        // added to another ViewGroup.
        IaUtils.removeViewFromParent(formLayout);
        commonFaFlowLayout.addView(formLayout);
        dimensionList.add("2*2");
        sendCommonFlowLayout(commonFaFlowLayout);
    }

    /**
     * Binds an entry. It accepts only a FaViewEntry, needs the container to be a TouchLayout,
     * clears the container and sets its height. Only recycler binds go on to show content: cached
     * layouts are restored, or else a new request starts unless one is already pending.
     */
    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof FaViewEntry) || !(container instanceof TouchLayout)) {
            VaLog.error("FaCardViewHolder", "updateCardData is null");
            return;
        }
        this.viewEntry = (FaViewEntry) viewEntry;
        container.removeAllViews();
        updateContainerHeight();
        // Binds that don't come from the recycler leave the container empty.
        if (!viewEntry.isFromRecycler()) {
            return;
        }
        if (this.viewEntry.getCommonFaFlowLayout().size() > 0 || this.viewEntry.getAbilityKitFaFormLayout().size() > 0) {
            // 布局结构已存在直接restore
            VaLog.info("FaCardViewHolder", "[bind] faView is not null, don't re-create.");
            restoreCachedLayouts();
        } else {
            // Guards against duplicate requests while one is in flight; addAbilityKitViews clears
            // this flag again.
            if (this.viewEntry.isViewOnRequest()) {
                return;
            }
            VaLog.info("FaCardViewHolder", "faViewEntry is not onRequest");
            this.viewEntry.setViewOnRequest(true);
            reloadCardContent();
        }
    }

    /**
     * Gives the first item no top margin and every later item the 14dp resource margin. Views
     * whose layout params are not MarginLayoutParams are left unchanged.
     */
    public final void applyItemSpacing(View item, int index) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.about_margin_14dp);
        if (index == 0) {
            margin = 0;
        }
        // Copied into an effectively final local because the lambda below cannot capture the
        // reassigned variable.
        int finalMargin = margin;
        getMarginParams(item)
            .ifPresent(marginParams -> applyTopMargin(finalMargin, item, marginParams));
    }

    public final Optional<ViewGroup.MarginLayoutParams> getMarginParams(View item) {
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return Optional.of((ViewGroup.MarginLayoutParams) layoutParams);
        }
        return Optional.empty();
    }

    /**
     * Setting the params again makes the view request a new layout, so the changed margin takes
     * effect.
     */
    public static void applyTopMargin(int margin, View item, ViewGroup.MarginLayoutParams marginParams) {
        marginParams.topMargin = margin;
        item.setLayoutParams(marginParams);
    }

    /**
     * Stores the current measured height on the entry; it is posted 3 s after each render to catch
     * content that changed size late.
     */
    public final void refreshViewHeight() {
        if (viewEntry != null && itemView != null) {
            viewEntry.setViewHeight(itemView.getMeasuredHeight());
            VaLog.debug("FaCardViewHolder", "updateViewHeight height again : {}", itemView.getMeasuredHeight());
        }
    }

    /**
     * Swaps the container's contents for the given flow layout. It runs after every child is
     * added, so for N payloads it runs up to N times.
     */
    public final void sendCommonFlowLayout(CommonFaFlowLayout commonFaFlowLayout) {
        container.removeAllViews();
        VaLog.info("FaCardViewHolder", "send common faCard to ui");
        // The dimension list is applied only once every expected child is present. For example,
        // with 3 payloads the first two calls see 1 and 2 children and skip this; the third sees 3
        // and lays them out. If a child is never added (no form), the count never
        // matches and updateChildLayouts is not called.
        if (commonFaFlowLayout.getChildCount() == expectedViewCount) {
            commonFaFlowLayout.setDimensionList(dimensionList);
            commonFaFlowLayout.updateChildLayouts();
        }
        // Recorded on the entry so that restoreCachedLayouts can reattach it on a later bind
        // without acquiring forms again.
        viewEntry.addCommonFaFlowLayout(commonFaFlowLayout);
        IaUtils.removeViewFromParent(commonFaFlowLayout);
        container.addView(commonFaFlowLayout);
        scheduleDelayedRefresh();
        // Called for its side effect of filling the report cache; since the cache is then reused,
        // it describes the forms loaded so far.
        getCardClickReportExtraInfo();
    }

    /**
     * On restore, re-binds the long-click listener of the first child only, and only when that
     * child is a CommonFaFormLayout, so it points at this holder.
     */
    public final void bindFormListener(CommonFaFlowLayout commonFaFlowLayout) {
        if (commonFaFlowLayout.getChildCount() > 0
            && commonFaFlowLayout.getChildAt(0) instanceof CommonFaFormLayout) {
            CommonFaFormLayout commonFaFormLayout = (CommonFaFormLayout) commonFaFlowLayout.getChildAt(0);
            commonFaFormLayout.setListener(view -> handleCommonFormLongClick(commonFaFormLayout, view));
        }
    }

    /**
     * The click launches the payload's ability directly, since a snapshot has no live form to
     * handle it.
     */
    public final void bindSnapshotClick(CommonFaPayload payload, ImageView imageView) {
        imageView.setOnClickListener(view -> launchFaAbility(payload, view));
    }

    /**
     * Runs the holder's long-click handling on the content view and gives its result to the form
     * layout.
     */
    public final void handleCommonFormLongClick(CommonFaFormLayout commonFaFormLayout, View view) {
        commonFaFormLayout.setHandleLongClick(onLongClick(getContentView()));
    }

    /**
     * Loads AbilityKit (type "5") cards by wrapping the raw "jsAbilityInfos" array into a request
     * of the form {"version":"2.0","callerInfo":{"packageName":...},"abilityInfos":[...]}. If the
     * array does not parse, requestMsg stays empty and the method returns before any request.
     */
    public void requestAbilityKitCards() {
        ViewEntry entry = viewEntry;
        if (entry == null || context == null) {
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card == null) {
            return;
        }
        if (dimensionList != null && dimensionList.size() > 0) {
            dimensionList.clear();
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            VaLog.error("FaCardViewHolder", "templateData is null");
            return;
        }
        String abilityKitFaFroms = templateData.getValue("jsAbilityInfos");
        if (TextUtils.isEmpty(abilityKitFaFroms)) {
            VaLog.error("FaCardViewHolder", "abilityKitFaFroms is null");
            return;
        }
        String requestMsg = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", "2.0");
            JSONObject innerJson = new JSONObject();
            innerJson.put("packageName", "com.huawei.vassistant");
            jsonObj.put("callerInfo", innerJson);
            jsonObj.put("abilityInfos", new JSONArray(abilityKitFaFroms));
            requestMsg = GsonUtils.toJson(jsonObj);
        } catch (JSONException e) {
            VaLog.error("FaCardViewHolder", "show requestMsg JSONException");
        }
        if (TextUtils.isEmpty(requestMsg)) {
            VaLog.error("FaCardViewHolder", "requestMsg is null");
            return;
        }
        requestAbilityKitCallback(requestMsg);
    }

    /**
     * Hands the request to a background task with the application context instead of the holder's
     * context.
     */
    public final void requestAbilityKitCallback(String requestMsg) {
        VaLog.info("FaCardViewHolder", "start get abilityKit callBack");
        Context context = this.context.getApplicationContext();
        if (requestMsg == null || context == null) {
            return;
        }
        // Runs off the main thread on the priority-2 executor under the task name
        // "requestAbilityKitFa".
        AppExecutors.executePriority2(() -> runAbilityKitRequest(requestMsg, context), "requestAbilityKitFa");
    }

    /**
     * Issues the request and then sleeps 500 ms, which keeps this executor thread busy for that
     * time; an interruption is only logged.
     */
    public final void runAbilityKitRequest(String requestMsg, Context context) {
        fetchAbilityKitCards(requestMsg, context);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            VaLog.error("FaCardViewHolder", "request FA has InterruptedException");
        }
    }

    /**
     * On a non-empty result, clears the container and the cached AbilityKit layouts, then posts
     * the views to the main thread. An empty result or a failure is only logged, and viewOnRequest
     * stays set.
     */
    public final void fetchAbilityKitCards(String requestMsg, Context context) {
        KitSdkManager.getInstance().getCardViewByAbilityInfo(context, requestMsg, new DispatchCallBack() {
            @Override
            public void onLoadSucceed(int loadType, List<AbilityKitCardView> cardViewList) {
                if (cardViewList == null || cardViewList.size() == 0) {
                    VaLog.warn("FaCardViewHolder", "AbilityKitCardView List is null");
                    return;
                }
                VaLog.debug("FaCardViewHolder", "get AbilityKit callBack success, viewSize:{}", cardViewList.size());
                container.removeAllViews();
                viewEntry.clearAbilityKitFaFormLayout();
                dispatchAbilityKitCards(cardViewList);
            }

            @Override
            public void onLoadFailed(int errCode, String errMsg) {
                VaLog.error("FaCardViewHolder", "cannot receive AbilityKit callBack {} errMsg {}", errCode, errMsg);
            }
        });
    }

    /**
     * Posted to the main handler because Android views may only be changed on the UI thread.
     */
    public final void dispatchAbilityKitCards(List<AbilityKitCardView> cardViewList) {
        AppExecutors.getMainHandler().post(() -> addAbilityKitViews(cardViewList));
    }

    /**
     * For each card view: records it on the entry, sizes it full width by wrapped height, reports
     * event "1", wraps it, spaces it by index and adds it. A MethodNotSupportException skips only
     * that card. The request flag is cleared and a refresh is scheduled afterwards.
     */
    public final void addAbilityKitViews(List<AbilityKitCardView> cardViewList) {
        for (int indexView = 0; indexView < cardViewList.size(); indexView++) {
            VaLog.info("FaCardViewHolder", "send abilityKit faCard to ui");
            try {
                AbilityKitCardView cardView = cardViewList.get(indexView);
                viewEntry.addCardView(cardView);
                cardView.setCardViewLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                FaReportManager.reportAbilityKitCardEvent("1", cardView);
                AbilityKitFaFormLayout formLayout = createAbilityKitLayout(cardView);
                // The content view's own long-click listener is removed, so long press comes
                // through the form layout's listener.
                getContentView().setOnLongClickListener(null);
                formLayout.setListener(view -> handleAbilityKitTouch(formLayout, view));
                viewEntry.addAbilityKitFaFormLayout(formLayout);
                // The index is the position in the input list, so if card 0 throws, card 1 still
                // gets the 14dp margin.
                applyItemSpacing(formLayout, indexView);
                IaUtils.removeViewFromParent(formLayout);
                container.addView(formLayout);
                getCardClickReportExtraInfo();
            } catch (MethodNotSupportException e) {
                VaLog.error("FaCardViewHolder", "AbilityKit MethodNotSupportException");
            }
        }
        viewEntry.setViewOnRequest(false);
        scheduleDelayedRefresh();
    }

    public final void handleAbilityKitTouch(AbilityKitFaFormLayout formLayout, View view) {
        formLayout.setHandleLongClick(onLongClick(getContentView()));
    }

    /**
     * Wraps a card view in a full-width AbilityKitFaFormLayout with rounded clipping. A null
     * context or card view gives an empty layout.
     */
    public final AbilityKitFaFormLayout createAbilityKitLayout(AbilityKitCardView cardView)
            throws MethodNotSupportException {
        if (context == null || cardView == null) {
            return new AbilityKitFaFormLayout(context);
        }
        Optional<ViewGroup> abilityKitCardOpt = ClassUtil.castToOptional(cardView.getParent(), ViewGroup.class);
        // Detaches the card view by clearing its old parent completely, which also removes any
        // sibling views there.
        abilityKitCardOpt.ifPresent(ViewGroup::removeAllViews);
        AbilityKitFaFormLayout cardViewLayout = new AbilityKitFaFormLayout(context);
        cardViewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        cardViewLayout.addView(cardView);
        cardViewLayout.setClipToOutline(true);
        cardViewLayout.setCardView(cardView);
        applyRoundCorners(context, cardViewLayout);
        return cardViewLayout;
    }

    /**
     * Builds the form request intent from the payload: component, module name, size code, form
     * name and, when present, "callParams" in a customize bundle. The form arrives later in the
     * callback; a FormException shows the snapshot instead.
     */
    public final void acquireCommonForm(CommonFaPayload payload, CommonFaFlowLayout commonFaFlowLayout) {
        if (payload == null || commonFaFlowLayout == null) {
            return;
        }
        VaTrace.logInfo("FaCardViewHolder", "get common faForm");
        Intent wantIntent = new Intent();
        wantIntent.setComponent(new ComponentName(payload.getPackageName(), payload.getServiceName()));
        wantIntent.putExtra("ohos.extra.param.key.module_name", payload.getModuleName());
        if (TextUtils.isEmpty(payload.getDimensions())) {
            // The default is written back into the payload, so the dimensionList entry added in
            // onAcquired is "2*2" as well.
            payload.setDimensions("2*2");
        }
        wantIntent.putExtra("ohos.extra.param.key.form_dimension",
            parseDimensionCode(payload.getDimensions()));
        wantIntent.putExtra("ohos.extra.param.key.form_name", payload.getFormName());
        if (!TextUtils.isEmpty(payload.getCallParams())) {
            Bundle customBundles = new Bundle();
            customBundles.putString("callParams", payload.getCallParams());
            wantIntent.putExtra("ohos.extra.param.key.form_customize", customBundles);
        }
        try {
            // createFormCallback returns null only for null arguments, and this method has already
            // returned on those.
            FormCallback faFormCallback = createFormCallback(payload, wantIntent, commonFaFlowLayout);
            VaTrace.logInfo("FaCardViewHolder", "acquire common faForm result:{}",
                AbilityFormUtils.acquireForm(context, wantIntent, faFormCallback));
        } catch (FormException e) {
            VaLog.error("FaCardViewHolder", "acquire common faForm get exception");
            showSnapshotFallback(payload, commonFaFlowLayout);
        }
    }

    /**
     * Maps a dimension such as "2*4" to the form dimension code.
     */
    public static int parseDimensionCode(String dimension) {
        if (TextUtils.isEmpty(dimension)) {
            return 2;
        }
        // Any other string, "2*2" included, falls to the default code 2; for example "2*4" gives 3
        // and "4*4" gives 4.
        switch (dimension) {
            case "4*4":
                return 4;
            case "2*4":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Creates the callback for one payload. onAcquired wraps the form's view in a rounded
     * CommonFaFormLayout, records the form on the entry, adds the child with its size, re-sends
     * the flow layout and reports event "1". onFormUninstalled shows the snapshot instead.
     */
    public final FormCallback createFormCallback(CommonFaPayload payload, Intent intent,
                                                 CommonFaFlowLayout commonFaFlowLayout) {
        if (payload == null || commonFaFlowLayout == null || intent == null) {
            return null;
        }
        return new FormCallback() {
            @Override
            public void onAcquired(int code, Form form) {
                if (form == null) {
                    VaLog.error("FaCardViewHolder", "onAcquired fail: null form");
                    return;
                }
                View formView = form.getView();
                viewEntry.addForm(form);
                VaLog.debug("FaCardViewHolder", "common FaForm id:{}", form.getFormId());
                // The form view is detached by clearing whatever parent it already has before it
                // is wrapped.
                ClassUtil.castToOptional(formView.getParent(), ViewGroup.class)
                    .ifPresent(ViewGroup::removeAllViews);
                CommonFaFormLayout commonFaFormLayout = new CommonFaFormLayout(context);
                commonFaFormLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                commonFaFormLayout.setPayload(payload);
                commonFaFormLayout.addView(form.getView());
                commonFaFormLayout.setClipToOutline(true);
                getContentView().setOnLongClickListener(null);
                commonFaFormLayout.setListener(view -> bindLongClick(commonFaFormLayout, view));
                applyRoundCorners(context, commonFaFormLayout);
                IaUtils.removeViewFromParent(commonFaFormLayout);
                commonFaFlowLayout.addView(commonFaFormLayout);
                // Appended right after addView, so the dimension's index matches the child's index
                // even when callbacks arrive out of payload order.
                dimensionList.add(payload.getDimensions());
                sendCommonFlowLayout(commonFaFlowLayout);
                FaReportManager.reportFaCardEvent("1", payload);
            }

            @Override
            public void onFormUninstalled(int code) {
                VaLog.error("FaCardViewHolder", "onFormUninstalled");
                showSnapshotFallback(payload, commonFaFlowLayout);
            }

            private void bindLongClick(CommonFaFormLayout commonFaFormLayout, View view) {
                commonFaFormLayout.setHandleLongClick(onLongClick(getContentView()));
            }
        };
    }

    /**
     * Sets a rounded-rectangle outline that takes the view's current size each time it is queried,
     * with the card corner-radius resource as radius. Corners are clipped only on views that also
     * enable clipToOutline.
     */
    public static void applyRoundCorners(Context context, View formLayout) {
        formLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                final int radius = (int) (context.getResources().getDimension(R.dimen.emui_corner_radius_card));
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * Reattaches cached layouts in order, common flow layouts first and then AbilityKit layouts,
     * and re-binds their long-click listeners to this holder.
     */
    public final void restoreCachedLayouts() {
        if (viewEntry.getCommonFaFlowLayout().size() > 0) {
            for (int i = 0; i < viewEntry.getCommonFaFlowLayout().size(); i++) {
                CommonFaFlowLayout commonFaFlowLayout = viewEntry.getCommonFaFlowLayout().get(i);
                // A cached view may still sit in a previous holder's container, and Android throws
                // when a view that has a parent is added elsewhere.
                IaUtils.removeViewFromParent(commonFaFlowLayout);
                container.addView(commonFaFlowLayout);
                bindFormListener(commonFaFlowLayout);
            }
        }
        if (viewEntry.getAbilityKitFaFormLayout().size() > 0) {
            for (int i = 0; i < viewEntry.getAbilityKitFaFormLayout().size(); i++) {
                AbilityKitFaFormLayout abilityKitFaFormLayout =
                    viewEntry.getAbilityKitFaFormLayout().get(i);
                IaUtils.removeViewFromParent(abilityKitFaFormLayout);
                container.addView(abilityKitFaFormLayout);
                abilityKitFaFormLayout.setListener(view -> handleAbilityKitTouch(
                    abilityKitFaFormLayout, view));
            }
        }
    }

    /**
     * Restores the cached height while the configuration is changing, otherwise wraps the content.
     */
    private void updateContainerHeight() {
        int viewHeight = viewEntry.getViewHeight();
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // For example, a cached height of 600 during a configuration change fixes the container at
        // 600 px until refreshAfterRender resets it to wrap content.
        if (viewHeight > 0 && viewEntry.isConfigChanging()) {
            lp.height = viewHeight;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        container.setLayoutParams(lp);
    }

    /**
     * Discards every cached view and layout and requests content again, based on "jsCardType": "4"
     * for common forms, "5" for AbilityKit, and anything else, missing included, is only logged.
     */
    public final void reloadCardContent() {
        container.removeAllViews();
        List<AbilityKitCardView> cardImgView = viewEntry.getCardViewList();
        // The views are released before the list is cleared, since clearing drops the only
        // references held here.
        viewEntry.releaseAbilityCardView(cardImgView);
        viewEntry.clearCardViewList();
        viewEntry.clearCommonFaFlowLayout();
        viewEntry.clearAbilityKitFaFormLayout();
        String cardType =
                Optional.ofNullable(viewEntry).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
                        .map(templateData -> templateData.getValue("jsCardType")).orElse("");
        switch (cardType) {
            case "4":
                VaLog.info("FaCardViewHolder", "request Common FaCard");
                requestCommonFaCards();
                break;
            case "5":
                VaLog.info("FaCardViewHolder", "request AbilityKit FaCard");
                requestAbilityKitCards();
                break;
            default:
                VaLog.error("FaCardViewHolder", "cardType is invalid");
                break;
        }
        // The disabled state is applied after the request has started.
        if (!viewEntry.isEnabled()) {
            viewEntry.disable();
        }
    }

    /**
     * Measures the item at its current width with unbounded height so that getMeasuredHeight
     * reflects the new content. It then posts refreshAfterRender after 150 ms and
     * refreshViewHeight after 3 s; a null viewEntry is only logged here.
     */
    public final void scheduleDelayedRefresh() {
        if (viewEntry == null) {
            VaLog.warn("FaCardViewHolder", "viewEntry is null");
        }
        itemView.measure(View.MeasureSpec.makeMeasureSpec(itemView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        AppExecutors.getMainHandler().postDelayed(
                this::refreshAfterRender, 150);
        AppExecutors.getMainHandler().postDelayed(this::refreshViewHeight, 3000);
    }

    /**
     * Saves the measured height and ends the config-changing state, so later binds wrap content.
     * On every call it posts REFRESH_FOOTER with the pending scroll-bottom flag and then resets
     * that flag. Finally it returns the container to wrap content, undoing any fixed height from
     * updateContainerHeight.
     */
    public final void refreshAfterRender() {
        viewEntry.setViewHeight(itemView.getMeasuredHeight());
        viewEntry.setConfigChanging(false);
        if (!viewEntry.isRenderSuccess()) {
            // 首次渲染成功时滚动到最后一项底部
            VaBus.postMessageToUnits(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                    new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, cardEntry));
        }
        viewEntry.setIsRenderSuccess(true);
        VaBus.postMessage(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.REFRESH_FOOTER, viewEntry.isScrollBottom()));
        viewEntry.setScrollBottom(false);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(layoutParams);
    }

    /**
     * Reads a legacy payload shaped {"ohosAbilityForm":{...}}. Empty input, a missing key, a JSON
     * error or a null Gson result each give an empty payload, so the result is never null.
     */
    public final CommonFaPayload parsePayload(String payloadStr) {
        CommonFaPayload faPayload = new CommonFaPayload();
        if (TextUtils.isEmpty(payloadStr)) {
            return faPayload;
        }

        try {
            JSONObject json = new JSONObject(payloadStr);
            JSONObject oldPayloadJson = json.optJSONObject("ohosAbilityForm");
            if (oldPayloadJson == null) {
                return faPayload;
            }
            faPayload = GsonUtils.fromJsonSanitized(oldPayloadJson.toString(), CommonFaPayload.class);
            if (faPayload == null) {
                VaLog.error("FaCardViewHolder", "payload is null");
                return new CommonFaPayload();
            }
        } catch (JSONException e) {
            VaLog.error("FaCardViewHolder", "[bind] JSONException");
        }
        return faPayload;
    }

    /**
     * Never returns null; an unparsable string gives Collections.emptyList(), which is immutable,
     * so callers must not add to the result.
     */
    public final List<CommonFaPayload> parsePayloadList(String payloadStr) {
        List<CommonFaPayload> payloadList = new ArrayList<>();
        if (TextUtils.isEmpty(payloadStr)) {
            return payloadList;
        }

        payloadList = GsonUtils.fromJsonSanitizedWithType(payloadStr, payloadListType);
        if (payloadList == null) {
            VaLog.error("FaCardViewHolder", "payloadList is null");
            payloadList = Collections.emptyList();
        }
        return payloadList;
    }

    /**
     * Copies a loaded form's metadata into a report entry, turning the numeric id and dimension
     * into strings.
     */
    public final FaCardForm buildCommonForm(Form commonForm) {
        FaCardForm faCardForm = new FaCardForm();
        faCardForm.setBundleName(commonForm.getBundleName());
        faCardForm.setModuleName(commonForm.getModuleName());
        faCardForm.setFormName(commonForm.getFormName());
        faCardForm.setAbilityId(String.valueOf(commonForm.getFormId()));
        faCardForm.setAbilityName(commonForm.getAbilityName());
        faCardForm.setFormDimension(String.valueOf(commonForm.getDimension()));
        faCardForm.setVersionCode(FaReportManager.fetchVersionCode());
        return faCardForm;
    }

    /**
     * If any getter throws MethodNotSupportException, the fields set before it stay and the
     * version code is set to an empty string.
     */
    public final FaCardForm buildAbilityKitForm(AbilityKitCardView cardView) {
        FaCardForm faCardForm = new FaCardForm();
        try {
            faCardForm.setFormName(cardView.getFormName());
            faCardForm.setFormDimension(cardView.getAbilityDimension());
            faCardForm.setModuleName(cardView.getModuleName());
            faCardForm.setAbilityName(cardView.getAbilityName());
            faCardForm.setAbilityId(cardView.getAbilityId());
            faCardForm.setBundleName(cardView.getBundleName());
            faCardForm.setVersionCode(FaReportManager.fetchVersionCode());
        } catch (MethodNotSupportException e) {
            faCardForm.setVersionCode("");
        }
        return faCardForm;
    }
}

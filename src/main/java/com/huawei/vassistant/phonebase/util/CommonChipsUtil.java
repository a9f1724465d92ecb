/*
 * Turns server Chip objects into OperateChips for display and sends exposure or click receipts for
 * chips back through AppManager.SDK. applyChipToOperate copies the chip's fields, takes the view
 * from parseChipsView, and uses the agent icon when the view has no icon URL. reportChipShow and
 * reportChipClick both call buildReceiptReport. That method keeps only chips whose needReceipt
 * flag is set and packs them into a VoiceEvent with one Interaction/MessageReceipt header. When no
 * chip qualifies it returns empty, so nothing is sent.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ChipsView;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理chips数据公共能力
 *
 */
public class CommonChipsUtil {
    private static final String TAG = "ChipsUtil";

    private static final String NAMESPACE = "Interaction";
    private static final String HEADER_NAME = "MessageReceipt";
    private static final String RECEIPT_LIST = "receiptList";
    private static final String ACTIVITY_ID = "activityId";
    private static final String RECEIPT_TYPE = "receiptType";
    private static final String ACTION_TYPE = "actionType";

    private static final String CHIPS_PARSER_ICON_URL = "iconUrl";
    private static final String CHIPS_PARSER_DARK_ICON_URL = "darkIconUrl";
    private static final String CHIPS_PARSER_SKIN_URL = "skinUrl";
    private static final String CHIPS_PARSER_DARK_SKIN_URL = "darkSkinUrl";
    /**
     * Appended to every non-empty chip content in applyChipToOperate, so "weather" is stored as
     * "weather##cloud"; empty content gets no suffix and leaves the target's content unchanged.
     */
    private static final String CHIPS_CONTENT_CLOUD_SUFFIX = "##cloud";

    /**
     * Written as the actionType of every receipt entry: EXPOSURE when chips are shown
     * (reportChipShow), USE when one is clicked (reportChipClick).
     */
    private static final String EXPOSURE_TYPE = "EXPOSURE";
    private static final String USE_TYPE = "USE";

    /**
     * 把chips转化成operate内存，用于展示
     *
     * @param operate chips
     * @param chips 待展示的chips
     * @return 填充后的OperateChips
     */
    public static OperateChips applyChipToOperate(OperateChips operate, Chip chips) {
        // A null target is replaced by a new OperateChips, so the result is never null, even when
        // chips is also null.
        if (operate == null) {
            operate = new OperateChips();
        }

        if (chips == null) {
            return operate;
        }

        if (!TextUtils.isEmpty(chips.getContent())) {
            final String content = chips.getContent() + CHIPS_CONTENT_CLOUD_SUFFIX;
            operate.setContent(content);
        }

        // top and displayIndex are stored as their string forms, e.g. an index of 3 becomes "3".
        operate.setTop(String.valueOf(chips.getTop()));
        operate.setDisplayIndex(String.valueOf(chips.getDisplayIndex()));
        // Reset on every apply, so a reused OperateChips counts as not yet shown.
        operate.setHasShow(false);
        operate.setActivityId(chips.getActivityId());
        operate.setNeedReceipt(chips.isNeedReceipt());
        operate.setType(chips.getType());
        operate.setAdResponse(chips.getAdResponse());
        operate.setCommercialType(chips.getCommercialType());
        operate.setCommandType(chips.getCommandType());
        operate.setDialogContent(chips.getDialogContent());
        operate.setAgentMode(chips.getAgentMode());
        operate.setAgentId(chips.getAgentId());
        operate.setAgentIcon(chips.getAgentIcon());
        operate.setAgentName(chips.getAgentName());
        operate.setAgentDescription(chips.getAgentDescription());

        VaLog.verbose(TAG, "chips: {}, type: {}, top: {}, index: {}, activityId: {}, receipt: {}",
                chips.getContent(), chips.getType(), chips.getTop(), chips.getDisplayIndex(),
                chips.getActivityId(), chips.isNeedReceipt());

        // parseChipsView is empty only for a null view, so in that case a view already on a reused
        // operate is kept.
        parseChipsView(chips.getView()).ifPresent(operate::setView);

        // Becomes "" both when there is no view and when getViewIconUrl returns null, because
        // Optional.map turns a null result into empty.
        final String iconUrl = Optional.ofNullable(operate.getView())
            .map(CommonChipsUtil::getViewIconUrl).orElse("");

        // Falls back to the agent icon only when the chip has one and the view's icon is blank; if
        // there is no view, a new one holding just that icon is created.
        if (!TextUtils.isEmpty(chips.getAgentIcon()) && TextUtils.isEmpty(iconUrl)) {
            final ChipsView view = operate.getView();
            if (view == null) {
                ChipsView newView = new ChipsView();
                newView.setIconUrl(chips.getAgentIcon());
                operate.setView(newView);
            } else {
                view.setIconUrl(chips.getAgentIcon());
            }
        }
        return operate;
    }

    /**
     * 构造上报云侧的参数json串
     *
     * @param actionType 用户行为[EXPOSURE,USE]
     * @param receiptChips 待上报的chips
     * @return 上报云侧的参数
     */
    public static Optional<String> buildReceiptReport(String actionType, List<OperateChips> receiptChips) {
        // Built before the chips are filtered; it is discarded if no entry qualifies.
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace(NAMESPACE);
        header.setName(HEADER_NAME);
        headerPayload.setHeader(header);

        JsonArray receiptArray = new JsonArray();
        // receiptChips must not be null, because the for-each would throw; reportChipShow checks
        // for null before calling.
        for (OperateChips chips : receiptChips) {
            // Null entries and chips without needReceipt are skipped, so a mixed list reports only
            // the chips that ask for a receipt.
            if (chips == null || !chips.isNeedReceipt()) {
                continue;
            }
            JsonObject object = new JsonObject();
            object.addProperty(ACTIVITY_ID, chips.getActivityId());
            object.addProperty(RECEIPT_TYPE, chips.getType());
            object.addProperty(ACTION_TYPE, actionType);
            receiptArray.add(object);
        }

        // An empty receipt list produces Optional.empty, so callers using ifPresent make no SDK
        // call.
        if (receiptArray.size() == 0) {
            VaLog.d(TAG, "getChipsReport: no need receipt");
            return Optional.empty();
        }

        Payload payload = new Payload();
        payload.getJsonObject().add(RECEIPT_LIST, receiptArray);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        String params = GsonUtils.toJson(voiceEvent);
        VaLog.verbose(TAG, "getChipsReport params {}", params);
        // A null serialization is also mapped to empty rather than sent.
        return params == null ? Optional.empty() : Optional.of(params);
    }

    /**
     * 解析chips的view数据
     *
     * @param obj chips的原始view数据
     * @return ChipsView
     */
    public static Optional<ChipsView> parseChipsView(Object obj) {
        if (obj == null) {
            return Optional.empty();
        }
        // The raw view object is first serialized with Gson and then re-read with org.json, so any
        // bean or map holding these four keys can be parsed; optString yields "" for a missing
        // key.
        String jsonString = GsonUtils.toJson(obj);
        ChipsView view = new ChipsView();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String skinUrl = jsonObject.optString(CHIPS_PARSER_SKIN_URL);
            String iconUrl = jsonObject.optString(CHIPS_PARSER_ICON_URL);
            String darkIconUrl = jsonObject.optString(CHIPS_PARSER_DARK_ICON_URL);
            String darkSkinUrl = jsonObject.optString(CHIPS_PARSER_DARK_SKIN_URL);
            VaLog.verbose(TAG, "skinUrl: {}, iconUrl {}, darkSkinUrl {}, darkIconUrl {}",
                    skinUrl, iconUrl, darkSkinUrl, darkIconUrl);
            view.setSkinUrl(skinUrl);
            view.setIconUrl(iconUrl);
            view.setDarkSkinUrl(darkSkinUrl);
            view.setDarkIconUrl(darkIconUrl);
        } catch (JSONException e) {
            VaLog.error(TAG, "parse jsonObject, json exception.");
        }
        return Optional.of(view);
    }

    /**
     * Used as a method reference when applyChipToOperate reads the icon of a parsed view.
     */
    public static String getViewIconUrl(ChipsView view) {
        return view.getIconUrl();
    }

    /**
     * 上报chips点击事件
     *
     * @param operateChips chips
     */
    public static void reportChipClick(OperateChips operateChips) {
        VaLog.d(TAG, "reportChipsChick");
        if (operateChips == null) {
            VaLog.d(TAG, "click chips null");
            return;
        }
        // The single chip is wrapped in a list so the shared report builder can be reused; it is
        // sent only if its needReceipt flag is set.
        List<OperateChips> chipsList = new ArrayList<>();
        chipsList.add(operateChips);
        buildReceiptReport(USE_TYPE, chipsList).ifPresent(AppManager.SDK::updateVoiceEvent);
    }

    /**
     * 上报chips展示事件
     *
     * @param operateChips 展示的chips
     */
    public static void reportChipShow(List<OperateChips> operateChips) {
        VaLog.d(TAG, "reportChipsShow");
        // A null list is rejected here because buildReceiptReport iterates it without a check.
        if (operateChips == null) {
            VaLog.d(TAG, " show helpChips null");
            return;
        }

        buildReceiptReport(EXPOSURE_TYPE, operateChips).ifPresent(AppManager.SDK::updateVoiceEvent);
    }
}

/*
 * Turns a conversation card's template data into a row of form cards and sends the finished row to
 * the voice UI over the message bus. renderCards parses one payload or a JSON list and requests a
 * live form for each valid payload. It shows a snapshot image for invalid payloads or failed
 * requests, and live forms are added later in FormCallback.onAcquired. Static formCount holds how
 * many cards are expected and dimensionList collects each added card's dimension. updateFormLayout
 * sends the layout only when the child count equals formCount, and a payload without a snapshot
 * URL lowers formCount instead of adding a child.
 */
package com.huawei.vassistant.platform.ui.abilityform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.ohos.localability.AbilityFormUtils;
import com.huawei.ohos.localability.Form;
import com.huawei.ohos.localability.FormCallback;
import com.huawei.ohos.localability.FormException;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.FAFlowLayout;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FA 相关的工具类
 *
 */
public class AbilityFormUtil {
    private static final String TAG = "AbilityFormUtil";

    /**
     * 列表类型
     */
    public static final Type payloadListType = new TypeToken<List<AbilityFormPayload>>(){}.getType();

    /**
     * 渲染全局变量
     */
    static int formCount = 0;
    /**
     * formCount and this list are static and so shared by every render. The list holds dimensions
     * in the order cards are added and is cleared at the start of renderCards.
     */
    static List<String> dimensionList = new ArrayList<>();

    /**
     * 渲染卡片，构造布局，显示FA和快照
     */
    public static void renderCards(UiConversationCard conversationCard, Context context) {
        // Prefers the jsOhosAbilityForms list and falls back to the single jsOhosAbilityForm value
        // only when the list string is empty. Nothing is sent from here: the layout reaches the UI
        // once the callbacks or snapshots bring its child count up to formCount.
        if (conversationCard == null || context == null) {
            return;
        }
        // Cleared before the template data check, so dimensions from an earlier render never reach
        // this render's layout.
        if (dimensionList != null && dimensionList.size() > 0) {
            dimensionList.clear();
        }

        UiConversationCard.TemplateData templateData = conversationCard.getTemplateData();
        if (templateData == null) {
            return;
        }

        FAFlowLayout flowLayout = new FAFlowLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, -flowLayout.getDefaultMargin());
        flowLayout.setLayoutParams(layoutParams);

        String payloadsStr = templateData.getValue("jsOhosAbilityForms");
        if (TextUtils.isEmpty(payloadsStr)) {
            String payloadStr = templateData.getValue("jsOhosAbilityForm");
            AbilityFormPayload payload = parsePayload(payloadStr);
            // Set before the validity check, so an invalid payload without a snapshot URL lowers
            // the count to 0 in showSnapshot and nothing is sent.
            formCount = 1;
            // Overrides any dimension from the JSON, so a lone card always gets span 2 from
            // dimensionToSpan.
            payload.setDimensions("2*2");
            VaLog.debug(TAG, payload.toString());
            if (!payload.isValid()) {
                VaLog.error(TAG, "payload is not valid");
                showSnapshot(payload, context, flowLayout);
                return;
            }
            showAbilityForm(payload, context, flowLayout);
        } else {
            List<AbilityFormPayload> payloads = parsePayloads(payloadsStr);
            // An empty list produces no layout and nothing is sent.
            if (payloads == null || payloads.size() == 0) {
                return;
            }
            // For example, three payloads set formCount to 3, and the layout is sent when the
            // third child is added. If one payload has no snapshot URL the count drops to 2, and
            // the layout is sent once two children exist.
            formCount = payloads.size();
            for (AbilityFormPayload payload : payloads) {
                if (!payload.isValid()) {
                    VaLog.error(TAG, "payload is not valid");
                    showSnapshot(payload, context, flowLayout);
                } else {
                    showAbilityForm(payload, context, flowLayout);
                }
            }
        }
    }

    /**
     * 把多个FA卡片更新到局部ui界面
     */
    public static void updateFormLayout(FAFlowLayout flowLayout) {
        // Sends only on exact equality, so the send happens when the last expected card is added;
        // calls with fewer children do nothing.
        if (flowLayout.getChildCount() == formCount) {
            flowLayout.setDimensionList(dimensionList);
            flowLayout.refreshChildParams();
            sendCardToUi(flowLayout);
        }
    }

    /**
     * 将FA卡片展示到界面
     *
     * @param abilityFormPayload FA的fab信息，packagename、moduleName、abilityName
     * @param flowLayout FA刷新请求的是发起页面容器
     */
    public static void showAbilityForm(AbilityFormPayload abilityFormPayload, Context context,
        FAFlowLayout flowLayout) {
        if (abilityFormPayload == null || context == null || flowLayout == null) {
            return;
        }

        VaLog.debug(TAG, "showAbilityForm");
        // The component is the package plus service name, and the module name, span and form name
        // go in as extras. An empty dimension is first set to "2*2" on the payload itself, so the
        // entry later added to dimensionList is "2*2" as well.
        Intent want = new Intent();
        want.setComponent(new ComponentName(abilityFormPayload.getPackageName(), abilityFormPayload.getServiceName()));
        want.putExtra("ohos.extra.param.key.module_name", abilityFormPayload.getModuleName());
        if (TextUtils.isEmpty(abilityFormPayload.getDimensions())) {
            String defaultDimensions = "2*2";
            abilityFormPayload.setDimensions(defaultDimensions);
        }
        int dimension = dimensionToSpan(abilityFormPayload.getDimensions());
        want.putExtra("ohos.extra.param.key.form_dimension", dimension);
        want.putExtra("ohos.extra.param.key.form_name", abilityFormPayload.getFormName());
        try {
            // The result is only logged; the card view is added in the callback's onAcquired, not
            // here. A FormException falls back to the snapshot for the same payload.
            boolean acquireRes = AbilityFormUtils.acquireForm(context, want,
                createFormCallback(abilityFormPayload, want, context, flowLayout));
            VaLog.debug(TAG, "acquire form result:{}", acquireRes);
        } catch (FormException exception) {
            VaLog.error(TAG, "acquire form get exception");
            showSnapshot(abilityFormPayload, context, flowLayout);
        }
    }

    /**
     * 解析 FA 载荷数据，k-v 转换为 FA 的 payload
     */
    public static AbilityFormPayload parsePayload(String payloadJson) {
        // Expects the form object nested under the "ohosAbilityForm" key. An empty string, a
        // missing key or malformed JSON returns a payload of empty strings, which fails isValid
        // and leads renderCards to the snapshot path.
        AbilityFormPayload payload = new AbilityFormPayload();
        if (TextUtils.isEmpty(payloadJson)) {
            return payload;
        }

        String key = "ohosAbilityForm";
        try {
            JSONObject jsonObject = new JSONObject(payloadJson);
            JSONObject payloadObj = jsonObject.optJSONObject(key);
            if (payloadObj == null) {
                return payload;
            }
            // Gson maps JSON fields by the Java field names, for example packageName, serviceName,
            // snapshotUrl and dimensions.
            payload = GsonUtils.fromJson(payloadObj.toString(), AbilityFormPayload.class);
        } catch (JSONException e) {
            VaLog.error(TAG, "[bind] JSONException");
        }
        return payload;
    }

    /**
     * 解析 FA 载荷数据，k-v 转换为 FA 的 payload
     */
    public static List<AbilityFormPayload> parsePayloads(String payloadJson) {
        // Decodes a top-level JSON array of payload objects using payloadListType. An empty input
        // gives an empty list, and renderCards returns early on an empty or null result.
        List<AbilityFormPayload> list = new ArrayList<AbilityFormPayload>();
        if (TextUtils.isEmpty(payloadJson)) {
            return list;
        }
        List<AbilityFormPayload> payloads = GsonUtils.fromJson(payloadJson, payloadListType);
        return payloads;
    }

    /**
     * 将FA卡片外加圆角处理
     */
    public static void applyCardOutline(Context context, View view) {
        setCardOutline(context, view);
    }

    /**
     * 将FA卡片外加圆角处理
     */
    public static void setCardOutline(Context context, View view) {
        // The outline uses the view's width and height at the time it is computed, with the radius
        // read from R.dimen.emui_corner_radius_card.
        ViewOutlineProvider viewOutlineProviderNew = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int mRadius = (int) context.getResources().getDimension(R.dimen.emui_corner_radius_card);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        };
        view.setOutlineProvider(viewOutlineProviderNew);
    }

    /**
     * 根据transdimension转化span
     */
    public static int dimensionToSpan(String dimension) {
        // Maps the dimension string to the span sent in the form request: "2*4" gives 3, "4*4"
        // gives 4, and anything else, including "2*2" and empty strings, gives 2.
        if (TextUtils.isEmpty(dimension)) {
            return 2;
        }
        switch (dimension) {
            case "2*4":
                return 3;
            case "4*4":
                return 4;
        }
        return 2;
    }

    /**
     * 创建FA卡片，FormCallback的回调函数
     *
     * @param abilityFormPayload FA 载荷
     * @param want FA intent
     * @param flowLayout 父视图
     */
    public static FormCallback createFormCallback(AbilityFormPayload abilityFormPayload, Intent want,
                                                             Context context, FAFlowLayout flowLayout) {
        // Returns null if any argument is null. When the form is acquired, its view is wrapped in
        // a rounded FormLayout that carries the payload and added to the flow layout with its
        // dimension recorded; then a send is tried and event motion "1" is reported. If the form
        // is uninstalled, the snapshot is shown instead.
        if (abilityFormPayload == null || context == null || flowLayout == null || want == null) {
            return null;
        }
        FormCallback formCallback = new FormCallback() {
            @Override
            public void onAcquired(int formRes, Form form) {
                if (form == null) {
                    VaLog.error(TAG, "onAcquired fail: null form");
                    return;
                }
                View view = form.getView();
                VaLog.info(TAG, "formid = " + form.getFormId());

                // 如果已经有fa卡片，先移除，确保不会重复显示
                ClassUtil.cast(view.getParent(), ViewGroup.class).ifPresent(parent -> {
                    // A view can have only one parent, so the old parent is cleared first;
                    // otherwise addView below would throw.
                    parent.removeAllViews();
                });
                // 将FA 卡片放在 formLayout view 中展示
                FormLayout formLayout = new FormLayout(context);
                LinearLayout.LayoutParams formLayoutParameters = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                formLayout.setLayoutParams(formLayoutParameters);

                formLayout.setPayload(abilityFormPayload);
                formLayout.addView(form.getView());
                formLayout.setClipToOutline(true);
                applyCardOutline(context, formLayout);

                // 添加到流式布局
                if (flowLayout == null) {
                    return;
                }
                flowLayout.addView(formLayout);
                // The dimension is recorded right after the child is added, keeping dimensionList
                // in the same order as the flow layout's children.
                getDimensionList().add(abilityFormPayload.getDimensions());

                // Sends the layout only if this form was the last expected card.
                refreshFormLayout(flowLayout);
                reportFormEvent("1", abilityFormPayload);
            }

            @Override
            public void onFormUninstalled(int formid) {
                VaLog.error(TAG, "onFormUninstalled");
                // 展示快照兜底
                showSnapshotCard(abilityFormPayload, context, flowLayout);
            }
        };

        return formCallback;
    }

    /**
     * 刷新FA卡片布局
     */
    public static void refreshFormLayout(FAFlowLayout flowLayout) {
        updateFormLayout(flowLayout);
    }

    /**
     * 获取dimensionList
     */
    public static List getDimensionList() {
        // Returns the live static list rather than a copy, so entries added through it land in the
        // list that renderCards clears.
        return dimensionList;
    }

    /**
     * 展示快照卡片
     */
    public static void showSnapshotCard(AbilityFormPayload abilityFormPayload, Context context, FAFlowLayout flowLayout) {
        showSnapshot(abilityFormPayload, context, flowLayout);
    }

    /**
     * 渲染快照卡片到局部ui界面
     */
    public static void showSnapshot(AbilityFormPayload abilityFormPayload, Context context,
                              FAFlowLayout flowLayout) {
        // Fallback for a payload that cannot be shown live. It adds a rounded image loaded from
        // the snapshot URL, which opens the form when tapped, and records it as "2*2".
        if (abilityFormPayload == null || context == null || flowLayout == null) {
            return;
        }

        VaLog.debug(TAG, "show FA snapshot ");
        // With no snapshot URL nothing is added, so this payload is removed from the expected count.
        if (TextUtils.isEmpty(abilityFormPayload.getSnapshotUrl())) {
            VaLog.error(TAG, "SnapshotUrl is null ");
            // For example, formCount 3 with one payload lacking a URL becomes 2. If two cards are
            // already present the layout is sent now, otherwise a later card triggers the send;
            // with no children, no send is tried here.
            formCount--;
            if (flowLayout.getChildCount() > 0) {
                updateFormLayout(flowLayout);
            }
            return;
        }
        RoundImageView snapshotImgView = new RoundImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        snapshotImgView.setLayoutParams(layoutParams);
        // 显示快照卡片
        GlideUtils.displayImageUrl(context, abilityFormPayload.getSnapshotUrl(),
                snapshotImgView);

        // 圆角处理
        setCardOutline(context, snapshotImgView);

        // 添加跳转到对应的FA
        snapshotImgView.setOnClickListener(new FormClickListener(abilityFormPayload));
        flowLayout.addView(snapshotImgView);

        // Snapshots always count as "2*2", whatever dimension the payload carries.
        dimensionList.add("2*2");
        updateFormLayout(flowLayout);
    }

    /**
     * 将卡片刷新请求发给ui
     *
     * @param flowLayout FA 的刷新请求获取的view
     */
    public static void sendCardToUi(View flowLayout) {
        if (flowLayout == null) {
            return;
        }
        VaLog.debug(TAG, "send FA Card To Ui");
        // Wraps the flow layout as the card view of a "SubViewContainerCard" conversation card and
        // posts it with CARD_DISPLAY to the VOICE_UI unit.
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName("SubViewContainerCard");
        conversationCard.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
        conversationCard.setTemplateData(new UiConversationCard.TemplateData());
        conversationCard.getTemplateData().setCardView(flowLayout);

        // 发送给ui
        DisplayCardPayload cardPayload = new DisplayCardPayload();
        cardPayload.setCard(conversationCard);
        VaMessageBus.send(PhoneUnitName.VOICE_UI,
                new VaMessage(VaEvent.CARD_DISPLAY, cardPayload));
    }

    /**
     * 上报卡片事件
     *
     * @param motion 卡片上报事件
     * @param abilityFormPayload 卡片载荷
     */
    public static void reportFormEvent(String motion, AbilityFormPayload abilityFormPayload) {
        // Reports nothing for an invalid payload. Otherwise it sends the motion code, card type
        // "04" and the form's package, module and ability names under report id 66107.
        if (!abilityFormPayload.isValid()) {
            return;
        }
        VaLog.debug(TAG, "report FA card event, motion :{}", motion);
        Map<String, String> extras = new ArrayMap<>();
        extras.put("motion", motion);
        extras.put("cardType", "04");
        extras.put("packageName", abilityFormPayload.getPackageName());
        extras.put("moduleName", abilityFormPayload.getModuleName());
        extras.put("abilityName", abilityFormPayload.getServiceName());
        ReportUtils.reportWithMap(66107, extras);
    }
}

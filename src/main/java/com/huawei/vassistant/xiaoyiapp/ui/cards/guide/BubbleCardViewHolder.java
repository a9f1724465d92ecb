/*
 * Renders a guide bubble with a title, a subtitle and a column of tappable buttons, and reports
 * exposure and clicks. updateCardData stores the entry, takes the columnInfo JSON from the first
 * data map and parses it. showContent then shows the first content item, rebuilds the buttons and
 * may report exposure once per activity id. Each button's listener comes from its click action
 * JSON: AIGC actions stop running business and send the text as a query, and other actions go
 * through a service link. contentInfo is set by showContent and read by the later click and
 * exposure reports.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ClickAction;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ActionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ServiceLink;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideButtonInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideClickAction;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 气泡卡片
 *
 */
public class BubbleCardViewHolder extends BaseViewHolder {

    private static final String TAG = "BubbleCardViewHolder";

    /**
     * Entry last passed to updateCardData, kept so that click reports refer to the card that is
     * shown.
     */
    public ViewEntry viewEntry;

    /**
     * Content currently shown; only showContent sets it, so it stays null until content is first
     * bound.
     */
    public GuideContentInfo contentInfo;

    /**
     * Together with reportedCardId, stops reportCardExposure from sending the same activity id
     * twice in a row; a different id replaces both.
     */
    public boolean exposureReported = false;
    public String reportedCardId;

    /**
     * BaseViewHolder
     *
     * @param itemView   itemView
     * @param windowType windowType
     */
    public BubbleCardViewHolder(@NonNull View itemView, int windowType) {
        super(itemView, windowType);
    }

    /**
     * Sends a USE receipt for the activity, as opposed to the EXPOSURE receipt sent by
     * reportCardExposure.
     */
    public static void reportCardItemClick(String activityId) {
        VaLog.info(TAG, "reportHagCardItemClick:{}", activityId);
        HagReportUtil.reportActivityReceipt(activityId, HagReportUtil.ActionType.USE);
    }

    /**
     * Guard in the updateCardData chain so that getFirstMap never reads index 0 of an empty list.
     */
    public static boolean hasData(List<Map<String, String>> dataList) {
        return !dataList.isEmpty();
    }

    public static Map<String, String> getFirstMap(List<Map<String, String>> dataList) {
        return dataList.get(0);
    }

    /**
     * Returns the raw columnInfo JSON string, or null when the key is absent, which ends the
     * Optional chain in updateCardData.
     */
    public static String getColumnInfo(Map<String, String> firstMap) {
        return firstMap.get("columnInfo");
    }

    /**
     * Binds a click only when the button has a click action, so a button without one is shown but
     * does nothing on tap; index becomes the position in the click report.
     */
    public final View createButtonView(int index, GuideButtonInfo buttonInfo) {
        View buttonView = View.inflate(itemView.getContext(), R.layout.bubble_item, null);
        TextView textView = buttonView.findViewById(R.id.item_text);
        textView.setText(buttonInfo.getButtonText());
        Optional.ofNullable(buttonInfo.getClickAction())
                .ifPresent(
                        clickAction ->
                                bindButtonClick(buttonView, buttonInfo, index, clickAction));
        return buttonView;
    }

    /**
     * Called with the command value of a service link before that link is handled; whatever the
     * value, it stops all running business.
     */
    public final void handleCommandValue(String commandValue) {
        stopAllBusiness();
    }

    /**
     * Taps are dropped when they come too fast, or when the front agent's label reports that it is
     * still generating, in which case a toast explains why. An AIGC guide action stops business
     * and sends its action text as a new query; otherwise the generic action is read as a service
     * link. The content and button click reports run even when neither action could be used.
     */
    public final void onButtonClick(
            GuideClickAction guideClickAction,
            ClickAction clickAction,
            GuideButtonInfo buttonInfo,
            int index,
            View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.info(TAG, "bubble button is fast click");
            return;
        } else if (VoiceRouter.createService(AgentManagerService.class)
                .getLlmLabel(BusinessSession.getFrontAgent().getId())
                .isGenerating()) {
            ToastUtil.showEmuiToastText(
                    AppConfig.getAppContext().getString(R.string.stream_text_generating_tips),
                    Toast.LENGTH_SHORT);
            return;
        }

        // The type comparison ignores case, so aigc and AIGC take the same path.
        if (guideClickAction != null && "AIGC".equalsIgnoreCase(guideClickAction.getType())) {
            stopAllBusiness();
            ActionUtil.startTextRecognizeWithText(guideClickAction.getAction(), true);
        } else if (clickAction != null) {
            ServiceLink serviceLink =
                    GsonUtils.fromJsonElement(clickAction.getAction(), ServiceLink.class);
            Optional.ofNullable(serviceLink)
                    .map(ServiceLink::getCommandValue)
                    .ifPresent(this::handleCommandValue);
            ActionUtil.handleServiceLinkClick(serviceLink);
        } else {
            VaLog.warn(TAG, "ClickAction parse error");
        }
        reportContentClick();
        // 按钮点击
        reportClick(contentInfo.getContentId(), buttonInfo.getButtonText(), index);
    }

    /**
     * The same JSON is parsed twice, once as a generic ClickAction and once as a GuideClickAction,
     * so that onButtonClick can choose between the AIGC path and the service link path at tap
     * time.
     */
    public final void bindButtonClick(
            View button, GuideButtonInfo buttonInfo, int index, JsonObject asJsonObject) {
        ClickAction clickAction = GsonUtils.fromJsonElement(asJsonObject, ClickAction.class);
        GuideClickAction guideClickAction =
                GsonUtils.fromJsonElement(asJsonObject, GuideClickAction.class);
        button.setOnClickListener(
                (v) -> onButtonClick(guideClickAction, clickAction, buttonInfo, index, v));
    }

    /**
     * Example: showing A reports A, and showing A again is skipped. Showing B then reports B, and
     * showing A after B reports A again, because only the last id is kept.
     */
    public final void reportCardExposure(String activityId) {
        if(exposureReported && TextUtils.equals(reportedCardId, activityId)) {
            VaLog.info(TAG, "already reported:{}", activityId);
        } else {
            VaLog.info(TAG, "reportHagCardShow:{}", activityId);
            reportedCardId = activityId;
            exposureReported = true;
            HagReportUtil.reportActivityReceipt(activityId, HagReportUtil.ActionType.EXPOSURE);
        }
    }

    /**
     * Only the first content item is shown. A failed parse, a null contents list or an empty one
     * leaves the current views unchanged.
     */
    public final void bindColumnInfo(String columnInfo) {
        GuideColumnInfo guideColumnInfo = GsonUtils.fromJsonSanitized(columnInfo,
                GuideColumnInfo.class);

        if (guideColumnInfo == null || guideColumnInfo.getContents() == null) {
            VaLog.warn(TAG, "updateCardData columnInfo is empty");
            return;
        }
        if (guideColumnInfo.getContents() != null
                && !guideColumnInfo.getContents().isEmpty()) {
            showContent(guideColumnInfo.getContents().get(0));
        }
    }

    /**
     * Sends a click whose extra info looks like {contentId, context: the button text, position:
     * the button index}, tagged with the card label.
     */
    public final void reportClick(String contentId, String context, int position) {
        JsonObject extraInfo = new JsonObject();
        extraInfo.addProperty("contentId", contentId);
        extraInfo.addProperty("context", context);
        extraInfo.addProperty("position", position);
        ViewHolderUtil.reportCardClick(viewEntry, parentWindowType, "click", null,
                extraInfo.toString(), getCardLabel());
    }

    /**
     * Reports exposure only for content that asks for a receipt; a null content or a null activity
     * id ends the chain.
     */
    public final void reportExposureIfNeeded() {
        Optional.ofNullable(contentInfo)
                .filter(GuideContentInfo::isNeedReceipt)
                .map(GuideContentInfo::getActivityId)
                .ifPresent(this::reportCardExposure);
    }

    public final void reportContentClick() {
        Optional.ofNullable(contentInfo)
                .filter(GuideContentInfo::isNeedReceipt)
                .map(GuideContentInfo::getActivityId)
                .ifPresent(BubbleCardViewHolder::reportCardItemClick);
    }

    /**
     * Runs after addView, so the button has the default params that LinearLayout generates for a
     * child added without any; those carry margins and get the cs_12_dp top margin. Params without
     * margins are left as they are.
     */
    public final void applyTopMargin(View button) {
        if (button.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            params.topMargin =
                    context.getResources().getDimensionPixelOffset(R.dimen.cs_12_dp);
        }
    }

    /**
     * Hides a text view whose text is null or empty, so that no blank line takes up space.
     */
    public final void updateVisibility(TextView view) {
        view.setVisibility(TextUtils.isEmpty(view.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Old buttons are removed before the rebuild, so rebinding a recycled holder does not stack
     * rows. The container is hidden when there are no buttons, and exposure is checked last, when
     * contentInfo already holds the new content.
     */
    public final void showContent(@NonNull GuideContentInfo contentInfo) {
        VaLog.d(TAG, "showData");
        this.contentInfo = contentInfo;
        TextView titleView = itemView.findViewById(R.id.bubble_title);
        TextView messageView = itemView.findViewById(R.id.bubble_message);

        titleView.setText(contentInfo.getTitle());
        messageView.setText(contentInfo.getSubTitle());
        updateVisibility(titleView);
        updateVisibility(messageView);

        LinearLayout linearLayout = itemView.findViewById(R.id.content_container);
        linearLayout.removeAllViews();
        List<GuideButtonInfo> buttonInfos = contentInfo.getButtonInfos();
        for (int i = 0; i < buttonInfos.size(); i++) {
            GuideButtonInfo buttonInfo = buttonInfos.get(i);
            View button = createButtonView(i, buttonInfo);
            linearLayout.addView(button);
            applyTopMargin(button);
        }
        linearLayout.setVisibility(linearLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        reportExposureIfNeeded();
    }

    /**
     * Asks the SDK to stop, with the ext_stop_type extra set to stopAllBusiness.
     */
    public final void stopAllBusiness() {
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        AppManager.SDK.stopBusiness(intent);
    }

    /**
     * Adds the shown contentId as extraInfo JSON on top of the base exposure fields; it reads
     * contentInfo, so showContent must have run first.
     */
    @Override
    public void buildExposureCardInfo(Map<String, Object> reportInfo) {
        VaLog.d(TAG, "buildExposureCardInfo");
        super.buildExposureCardInfo(reportInfo);
        JsonObject extraInfo = new JsonObject();
        extraInfo.addProperty("contentId", contentInfo.getContentId());
        reportInfo.put("extraInfo", extraInfo.toString());
    }

    @Override
    public boolean isIgnoreExposure() {
        return false;
    }

    /**
     * Any step of the chain may come up empty: a missing entry, missing template data, an empty
     * list or an absent columnInfo leaves the views as they were, though viewEntry is still
     * replaced.
     */
    @Override
    public void updateCardData(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
        Optional.ofNullable(viewEntry)
                .map(ViewEntry::getTemplateData)
                .map(UiConversationCard.TemplateData::getDataList)
                .filter(BubbleCardViewHolder::hasData)
                .map(BubbleCardViewHolder::getFirstMap)
                .map(BubbleCardViewHolder::getColumnInfo)
                .ifPresent(this::bindColumnInfo);
    }

    /**
     * Taps on the card itself do nothing; only the buttons react.
     */
    @Override
    public void onClick() {}
}

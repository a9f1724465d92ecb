/*
 * Binds a Plan to the schedule card: a non-scrolling list of directives driven by PlanListAdapter,
 * plus cancel and confirm buttons that are shown only while the plan is unsaved. While the entry
 * is enabled, confirm stays enabled only if at least one item is checked, which the adapter
 * reports through a count callback. Each button sends its own localized label as a text
 * recognition request and reports the click under the current session. The holder also trims the
 * fixed content height for unsaved cards, times exposure once per Plan, and builds the report
 * extra info from the directives list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.eventmanager;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ScrollDisabledListView;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.Plan;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 日程管理卡片ui控制器
 *
 */
public class EventsManagerViewHolder extends BaseViewHolder {
    /**
     * 日历事件列表
     */
    public final ScrollDisabledListView eventList;

    /**
     * 取消按钮
     */
    public final HwButton cancelButton;

    /**
     * 确认按钮
     */
    public final HwButton confirmButton;

    /**
     * The layout must contain the event_recycler, cancel and confirm ids, because the views are
     * looked up only once here.
     */
    public EventsManagerViewHolder(@NonNull View itemView, int viewUiType) {
        super(itemView, viewUiType);
        eventList = itemView.findViewById(R.id.event_recycler);
        cancelButton = itemView.findViewById(R.id.cancel);
        confirmButton = itemView.findViewById(R.id.confirm);
    }


    /**
     * 更新卡片数据
     *
     * @param uiCard uiCard
     */
    @Override
    public void updateCardData(ViewEntry uiCard) {
        // Entries that are not a Plan leave every view untouched.
        if (!(uiCard instanceof Plan)) {
            return;
        }
        ViewHolderUtil.bindCardTitles(itemView,
            AppConfig.getAppContext().getString(R.string.event_title), "events_title_image");
        Plan plan = (Plan) uiCard;
        cancelButton.setEnabled(uiCard.isEnabled());
        cancelButton.setVisibility(plan.isSave() ? View.GONE : View.VISIBLE);
        cancelButton.setText(VassistantConfig.getContext().getString(R.string.button_cancel));
        confirmButton.setEnabled(uiCard.isEnabled());
        confirmButton.setVisibility(plan.isSave() ? View.GONE : View.VISIBLE);
        confirmButton.setText(VassistantConfig.getContext().getString(R.string.button_ok));
        // A fresh adapter is created on each bind, so checked state lives in the Plan's items
        // rather than in the adapter.
        PlanListAdapter adapter = new PlanListAdapter(plan);
        adapter.setSaved(plan.isSave());
        // setCheckedCountListener calls back right away with the current checked count. Because
        // confirm was enabled from the entry just above, an enabled card with nothing checked ends
        // up with confirm disabled.
        adapter.setCheckedCountListener(checkedSize -> onCheckedCountChanged(uiCard, checkedSize));
        adapter.setItemsEnabled(uiCard.isEnabled());
        eventList.setAdapter(adapter);
        eventList.setDivider(null);
        eventList.setIsEnableAnimation(false);
        // The lambdas capture this plan, so binding again replaces both listeners with ones for
        // the new entry.
        cancelButton.setOnClickListener(view -> onCancelClick(plan, view));
        confirmButton.setOnClickListener(view -> onConfirmClick(plan, view));

        SuperFontSizeUtil.setTextSizeForViews(1.3f, confirmButton, cancelButton);
    }

    /**
     * For a disabled entry the confirm button keeps the disabled state set in updateCardData.
     * Otherwise a count of zero disables it and any other count enables it.
     */
    public final void onCheckedCountChanged(ViewEntry entry, Integer checkedSize) {
        VaLog.debug("EventsManagerViewHolder", "checkedSize {}", checkedSize);
        if (entry.isEnabled()) {
            confirmButton.setEnabled(checkedSize != 0);
        }
    }

    /**
     * Taps that IaUtils treats as fast clicks are dropped before anything runs. Otherwise the
     * localized cancel label is sent as recognized text, then the click is reported with option
     * "cancel" and the plan's report content.
     */
    public static void onCancelClick(Plan plan, View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent().putExtra("text",
            VassistantConfig.getContext().getString(R.string.button_cancel));
        AppManager.RECOGNIZE.startTextRecognize(intent);
        // 取消按钮点击上报
        Map<String, String> map = new ArrayMap<>();
        map.put("option", "cancel");
        map.put("taskcard", plan.getReportContent());
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(), 1,
            plan.getReportName(), "native", map);
    }

    /**
     * Follows the same flow as onCancelClick, but sends the OK label and reports option "confirm".
     */
    public static void onConfirmClick(Plan plan, View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent().putExtra("text",
            VassistantConfig.getContext().getString(R.string.button_ok));
        AppManager.RECOGNIZE.startTextRecognize(intent);
        // 确认按钮点击上报
        Map<String, String> map = new ArrayMap<>();
        map.put("option", "confirm");
        map.put("taskcard", plan.getReportContent());
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(), 1, plan.getReportName(), "native", map);
    }

    /**
     * This cast helper is used as a method reference in buildExtraInfo.
     */
    public static Plan toPlan(ViewEntry uiCard) {
        return (Plan) uiCard;
    }

    @Override
    public float getFixContentHeight() {
        // 未保存的日程管理卡片高度减去72
        if (cardEntry instanceof Plan) {
            Plan plan = (Plan) cardEntry;
            return plan.isSave() ? super.getFixContentHeight() : super.getFixContentHeight() - 72;
        }
        return super.getFixContentHeight();
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        if (!(cardEntry instanceof Plan)) {
            return;
        }
        // The exposed flag is set by reportExposureTime. Once it is set, visibility changes stop
        // timing, so each Plan object is reported at most once.
        if (((Plan) cardEntry).isExposed()) {
            return;
        }
        if (isVisible) { // 当卡片可见时记录开始时间
            startExposureTimeStamp = System.currentTimeMillis();
        } else { // 不可见时，计算可见总时长
            // reportExposureTime reads startExposureTimeStamp, so it must run before the stamp is
            // reset to 0.
            reportExposureTime();
            startExposureTimeStamp = 0;
        }
    }

    @Override
    public void reportExposureTime() {
        // Base reporting runs first. The Plan is then marked exposed, and the card result is
        // reported from the recorded start time.
        super.reportExposureTime();
        if (!(cardEntry instanceof Plan)) {
            return;
        }
        Plan plan = (Plan) cardEntry;
        plan.setExposed(true);
        Map<String, String> map = new ArrayMap<>();
        map.put("taskcard", plan.getReportContent());
        ReportUtil.reportCardResult(context, startExposureTimeStamp, "native",
            plan.getReportName(), "success", "AI", map);
    }

    @Override
    public void onClick() {
        super.onClick();
        // After the base click handling, the current entry is passed to the expired-card handler.
        HistoryCardUtil.handleExpiredCard(cardEntry);
    }

    @Override
    public String getCardClickReportExtraInfo() {
        // The click report sends the same map as exposure, flattened with Map.toString.
        return buildExtraInfo().toString();
    }

    @Override
    public void buildExposureCardInfo(Map<String, Object> map) {
        map.put("extraInfo", buildExtraInfo());
    }

    public final Map<String, Object> buildExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        // Optional.of needs a non-null cardEntry. If getDirectives returns null, the chain falls
        // back to an empty list, so "listContent" is never null.
        List listContent =
            (List) Optional.of(cardEntry).map(EventsManagerViewHolder::toPlan)
                .map(Plan::getDirectives).orElse(new ArrayList<>());
        map.put("actionName", "CreateSchedule");
        map.put("listContent", listContent);
        return map;
    }
}

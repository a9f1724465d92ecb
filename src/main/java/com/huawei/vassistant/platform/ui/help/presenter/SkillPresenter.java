/*
 * Drives the skill pages: it picks a data model by page type, asks it for data, forwards the
 * result to the view, and handles card, chip and more-button clicks. requestSkillList and
 * requestLocalSkillList first derive the page type from pageId and columnId. If that type changed,
 * they release the old model and create a new one, so dataModel must only be used after that
 * switch. Clicks either start a detail or "more" activity, returning a result when launched from a
 * suitable activity, or report a chip click and run its card action.
 */
package com.huawei.vassistant.platform.ui.help.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillDetailActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillMoreActivity;
import com.huawei.vassistant.platform.ui.help.data.CardAction;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillOperateUtil;
import com.huawei.vassistant.platform.ui.help.model.SkillBaseDataModel;
import com.huawei.vassistant.platform.ui.help.model.SkillModelFactory;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.Map;
import java.util.Optional;

/**
 * 技能页面Presenter
 */
public class SkillPresenter implements SkillContract.Presenter {
    public final SkillContract.View view;
    public SkillBaseDataModel dataModel;
    public String fromSkillPage;

    public SkillPresenter(SkillContract.View view, String intentPage) {
        this.view = view;
        // Starts with the model the factory builds for "PseudoSkill", which is
        // PseudoPageDataModel. The first request therefore switches model whenever its page type
        // differs from the one that model reports.
        dataModel = SkillModelFactory.createModel("PseudoSkill");
        this.fromSkillPage = intentPage;
    }

    /**
     * Reports the click with the action's voice-skill value, the item's content id, the action's
     * command key, the position as a string and type "4", then opens the card action.
     */
    public static void reportCardChipClick(OperationItemData operationItemData, int position,
            CardAction cardAction) {
        String fromSkill = cardAction.getVoiceSkillValue();
        String word = operationItemData.getContentId();
        String commandKey = cardAction.getCommandKey();
        CommonClickAndShowReportBean clickBean =
                new CommonClickAndShowReportBean(fromSkill, word, commandKey, "SkillCenterActivity", "COMMAND");
        clickBean.setPosition(String.valueOf(position));
        clickBean.setType("4");
        AssistantReportUtils.reportMotionClick(clickBean);
        SkillOperateUtil.openCardAction(cardAction);
    }

    /**
     * Only FragmentActivity contexts start anything, with request code 1. Null arguments and other
     * contexts return silently, and ActivityNotFound, Security and ClassCast exceptions are logged
     * instead of thrown.
     */
    public static void startActivityForResultSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).startActivityForResult(intent, 1);
            }
        } catch (ActivityNotFoundException exception) {
            VaLog.error("SkillPresenter", "activity is not found");
        } catch (SecurityException exception) {
            VaLog.error("SkillPresenter", "not have the permission for the app");
        } catch (ClassCastException exception) {
            VaLog.error("SkillPresenter", "context not instanceof Activity");
        }
    }

    public final boolean isPageTypeChanged(String pageType) {
        // TextUtils.equals treats two nulls as equal, so a null type matches a model that reports
        // null.
        return !TextUtils.equals(dataModel.getSkillPageType(), pageType);
    }

    @Override
    public void destroy() {
        dataModel.release();
    }

    public final void notifySkillData(RequestResultCode resultCode, SkillData skillData) {
        VaLog.d("SkillPresenter", "requestSkillList resultCode: {}", resultCode);
        if (view != null) {
            view.onGetSkillData(resultCode, skillData);
        }
    }

    /**
     * Example: ("p1", "c1") gives OperateListPage, while ("p1", "") or (null, "c1") gives
     * SkillHomePage.
     */
    public final String resolvePageType(String pageId, String columnId) {
        return !TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(columnId)
                ? "OperateListPage"
                : "SkillHomePage";
    }

    public final void switchDataModel(String newPageType) {
        // 页面类型变化时切换数据模型
        if (isPageTypeChanged(newPageType)) {
            dataModel.release();
            dataModel = SkillModelFactory.createModel(newPageType);
        }
    }

    @Override
    public void onMoreButtonClick(Context context, String pageId, String columnId,
            String moreJumpNavigation) {
        VaLog.d("SkillPresenter", "onMoreButtonClick pageId: {} columnId: {}", pageId, columnId);
        Intent intent = new Intent(AppConfig.getAppContext(), SkillMoreActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("columnId", columnId);
        intent.putExtra("from_last_page", "SkillCenterActivity");
        // The moreCardId extra is only added when a navigation value is given.
        if (!TextUtils.isEmpty(moreJumpNavigation)) {
            intent.putExtra("moreCardId", moreJumpNavigation);
        }
        // Only SkillCenterActivity gets a result-returning start; any other context starts the
        // activity from the application context.
        if (context instanceof SkillCenterActivity) {
            startActivityForResultSafely(context, intent);
        } else {
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    @Override
    public void onSkillCardChipsClick(String voiceSkillName, OperationCardData operationCardData,
            OperationItemData operationItemData, int position) {
        VaLog.verbose("SkillPresenter", "tryButtonClick--skillType : {} operationItemData : {}",
                voiceSkillName,
                operationItemData);
        // 上报埋点
        Optional.ofNullable(operationItemData).map(OperationItemData::getItemAction)
                .ifPresent(operationItemAction -> reportCardChipClick(operationItemData,
                position, operationItemAction));
        // This report runs even when the item or its action is null, unlike the chip report above.
        // operationCardData must be non-null because its title and subtitle are read.
        Map<String, String> metaData = new ArrayMap<>();
        metaData.put("module", voiceSkillName);
        metaData.put("appName", operationCardData.getCardTitle());
        metaData.put("word", operationCardData.getSubTitle());
        metaData.put("from", "2");
        metaData.put("motion", "1");
        metaData.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        ReportUtils.reportWithMap(66094, metaData);
        // The start type is set before reportInnerAssistantStart, so that report carries "30".
        CommonOperationReport.setStartType("30");
        CommonOperationReport.reportInnerAssistantStart();
    }

    @Override
    public void onSkillCardClick(Context context, OperationCardData skillDataInfo, String moreJumpNavigation,
            String moreCardId) {
        // A null card is logged and ignored, so no activity starts.
        if (skillDataInfo == null) {
            VaLog.error("SkillPresenter", "onSkillCardClick operationCardData null");
            return;
        }
        // Only detail-page cards open anything; any other card type is only logged.
        if (skillDataInfo.isDetailPageType()) {
            Intent intent = new Intent(AppConfig.getAppContext(), SkillDetailActivity.class);
            intent.putExtra("skill_type", skillDataInfo);
            intent.putExtra("from_skill_page", fromSkillPage);
            intent.putExtra("from_last_page", moreJumpNavigation);
            intent.putExtra("operatePage", moreCardId);
            // Unlike the more button, any FragmentActivity gets a result-returning start here, not
            // just SkillCenterActivity.
            if (context instanceof FragmentActivity) {
                startActivityForResultSafely(context, intent);
            } else {
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
            }
        } else {
            VaLog.i("SkillPresenter", "onSkillCardClick type not DETAIL_PAGE");
        }
    }

    @Override
    public Optional<SkillData> requestLocalSkillList(String pageId, String columnId) {
        // Switching first means the returned data comes from the model that matches this pageId
        // and columnId pair.
        switchDataModel(resolvePageType(pageId, columnId));
        VaLog.d("SkillPresenter", "requestLocalSkillList pageId: {} columnId: {}", pageId, columnId);
        return dataModel.requestDataFromLocal(pageId, columnId);
    }

    @Override
    public void requestSkillList(String pageId, String columnId) {
        switchDataModel(resolvePageType(pageId, columnId));
        VaLog.d("SkillPresenter", "requestSkillList pageId: {} columnId: {}", pageId, columnId);
        // The model gets notifySkillData as its callback, so results reach the view only through
        // that log-and-forward step.
        dataModel.requestSkillData(pageId, columnId, this::notifySkillData);
    }
}

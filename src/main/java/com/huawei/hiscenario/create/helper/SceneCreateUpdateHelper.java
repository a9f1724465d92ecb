/*
 * Static helpers for a scenario card's detail page: a BI click report, a delete confirmation
 * dialog whose buttons either log or carry out the deletion, and a step that adds a manual trigger
 * to a scenario's first flow.
 */
package com.huawei.hiscenario.create.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;

import java.util.UUID;

public class SceneCreateUpdateHelper {
    /**
     * Sends the template and scenario ids as JSON content, together with the fixed detail-page
     * name and a success status.
     */
    public static void biOperLogClick(String operType, String cardId, String tmplId) {
        JsonObject content = new JsonObject();
        GsonUtils.put(content,"template_id", tmplId);
        GsonUtils.put(content, "scenario_id", cardId);
        BiUtils.getHiScenarioClick(operType, "page_mine_carddetail_scenario", "",
            GsonUtils.toJson(content), "succ", "", cardId);
    }

    public static void showDeleteConfirmDialog(ScenarioDetail scenarioDetail, Handler handler,
                                               Activity activity, FragmentManager manager,
                                               boolean isFromSearch) {
        // Returns without showing a dialog once the fragment manager is destroyed.
        if (manager.isDestroyed()) {
            return;
        }
        String positive =
                AppContext.getContext().getString(R.string.hiscenario_delete);
        String negative =
                AppContext.getContext().getString(R.string.hiscenario_cancel);
        String content =
                activity.getString(R.string.hiscenario_double_check_delete_va);
        final TwoBtnDlg correctDlg = TwoBtnDlg.create(
                new TwoBtnDlg.ButtonParams(content, positive, null, negative));
        // Cancel only reports the click; confirm dismisses the dialog and then deletes the
        // scenario.
        correctDlg.setOnBtnClickListener(new DialogBtnListener<TwoBtnDlg>() {
            @Override
            public void onCancel(TwoBtnDlg twoBtnDlg) {
                super.onCancel(twoBtnDlg);
                biOperLogClick("click_cancel_delete_scenario",
                        scenarioDetail.getScenarioCard().getScenarioCardId(),
                        scenarioDetail.getScenarioCard().getTemplateId());
            }

            @Override
            public void onConfirm(TwoBtnDlg di) {
                di.dismiss();
                String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
                // A simulated-click scenario is deleted locally, then 1010 is published under
                // "MINE_OPERATE_SCENE" and message 1 is sent to the handler. Any other scenario is
                // deleted through MVVMCardRepository with getVaIds() and isSupportVa(), and the
                // handler is passed along.
                if (VoiceSceneHelper.isMockClickScenario(scenarioDetail)) {
                    VoiceSceneHelper.deleteSimulatedClickScene(scenarioCardId);
                    LifeCycleBus.getInstance()
                            .publish("MINE_OPERATE_SCENE", 1010);
                    handler.sendEmptyMessage(1);
                } else {
                    BiUtils.addToDottingContent("from_search",
                            String.valueOf(isFromSearch));
                    // Template name and id go into the dotting content before the server call, and
                    // only when the template id is non-empty.
                    if (!TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
                        BiUtils.addToDottingContent("template_name",
                                scenarioDetail.getScenarioCard().getTitle());
                        BiUtils.addToDottingContent("template_id",
                                scenarioDetail.getScenarioCard().getTemplateId());
                    }
                    MVVMCardRepository.notifyServerDeleteScenario(scenarioCardId, scenarioDetail.getVaIds(),
                            scenarioDetail.isSupportVa(), handler);
                }
            }
        });
        correctDlg.show(manager, correctDlg.getClass().getName());
    }

    /**
     * 添加手动触发的逻辑
     *
     * @param activity 当前activity
     */
    public static void addManualEvent(Activity activity, ScenarioDetail scenarioDetail) {
        // Does nothing when a manual event already exists, so repeated calls add at most one.
        if (ScenarioOperUtil.hasManualEvent(scenarioDetail)) {
            return;
        }
        String manualEventJson = ScenarioUtil.generateManualEvent(activity);
        ScenarioTriggerEvent manualEvent = null;
        try {
            manualEvent = GsonUtils.fromJson(manualEventJson, ScenarioTriggerEvent.class);
        } catch (GsonUtilException e) {
            FastLogger.error("parse manualevent failed");
        }
        // A parse failure leaves manualEvent null and returns with the scenario unchanged.
        if (manualEvent == null) {
            return;
        }
        // Requires a non-empty flow whose first element is a ScenarioInfo; the event is appended
        // to that flow's trigger events.
        ScenarioInfo scenarioInfo = (ScenarioInfo) scenarioDetail.getFlow().get(0);
        // A fresh random UUID gives the added event an id of its own.
        manualEvent.setEventId(UUID.randomUUID().toString());
        scenarioInfo.getTrigger().getEvents().add(manualEvent);
        // The trigger's event logic is switched to "any" only when SceneFragmentHelper.isAnyLogic
        // accepts the manual event's type.
        if (SceneFragmentHelper.isAnyLogic(manualEvent.getEventType())) {
            scenarioInfo.getTrigger().setEventLogic("any");
        }
        // setFlowType runs last, so it sees the trigger list with the added event.
        SceneFragmentHelper.setFlowType(scenarioDetail.getFlow());
    }
}

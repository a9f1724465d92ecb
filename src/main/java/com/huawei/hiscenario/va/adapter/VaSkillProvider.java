/*
 * Adapter for the VA skill list of manual scenario cards, holding the dialog that shows it. A tap
 * on a manual card passes the FGC privacy check, logs the click and calls executeManualCard. That
 * method builds a FragmentHelper subclass whose sync path (posted to the UI thread from the async
 * path) validates the helper's scenarioDetail. If the scenario is runnable and deployed, it
 * animates the card, runs it, donates it to VA and closes the dialog; otherwise it shows a tip.
 */
package com.huawei.hiscenario.va.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.BiFunction;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.mine.utils.CardOperUtil;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.FragmentHelper;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.va.dialog.VaSkillDialogImpl;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * VA skill Adapter
 *
 */
public class VaSkillProvider extends BaseProviderMultiAdapter<MineUICard> {
    /**
     * May be null; when present and visible, it is dismissed after a successful run.
     */
    private final VaSkillDialogImpl vaSkillDialog;

    public VaSkillProvider(Context context, @Nullable List<MineUICard> data,
                           VaSkillDialogImpl vaSkillDialog, boolean isInMultiWindowMode) {
        super(data);
        this.vaSkillDialog = vaSkillDialog;
        addItemProvider(new VaManualCardProvider(context, isInMultiWindowMode));
        initListener();
    }

    @Override
    public int getItemType(@NonNull List<? extends MineUICard> data, int position) {
        // The value must equal the view type of the registered VaManualCardProvider for the item
        // to be drawn.
        return data.get(position).getItemType();
    }

    private String getContent(MineUICard item) {
        JsonObject gContent = new JsonObject();
        gContent.addProperty("template_id", item.getMineTemplateId());
        return gContent.toString();
    }

    private void initListener() {
        setOnItemClickListener((adapter, view, position) -> {
            MineUICard item = getItem(position);
            // Taps on cards of any other type do nothing.
            if (item.getMineCardType() == CardType.MANUAL) {
                // Returning here skips both logging and execution when the FGC privacy check
                // fails.
                if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(view.getContext())) {
                    return;
                }
                BiUtils.getHiScenarioClick("click_va_manual_card_execute", "",
                        "", getContent(item), "", "", "");
                executeManualCard(view, item, CardOperUtil::showToastTip);
            }
        });
    }

    /**
     * tipToaster receives the scenario detail as JSON plus a message resource id; the click
     * listener passes CardOperUtil::showToastTip.
     */
    private void executeManualCard(@NonNull View view, MineUICard mineUiCard, BiFunction<String, Integer, Boolean> tipToaster) {
        String scenarioTemplateId = mineUiCard.getMineTemplateId();
        String scenarioId = mineUiCard.getMineCardId();
        String vaId = mineUiCard.getManualVaId();
        int dataVersion = mineUiCard.getCardVersion();
        FragmentHelper fragmentHelper = new FragmentHelper(scenarioId, scenarioTemplateId) {
            @Override
            public void handleAsyncAction() {
                // This re-enters through handleSyncAction so that manualMixedCardClickEvent, which
                // touches views and shows toasts, runs on the UI thread.
                HiScenario.INSTANCE.runOnUiThread(this::handleSyncAction);
            }

            @Override
            public void handleSyncAction() {
                manualMixedCardClickEvent();
            }

            private void manualMixedCardClickEvent() {
                // A result of 0 leads to the deployment check and run, 1 shows the condition-based
                // auto-execute toast, and any other value hands the detail JSON to tipToaster.
                int result = EAValidationHelper.getEventActionEffectiveness(
                        scenarioDetail, true);
                String content = GsonUtils.toJson(scenarioDetail);
                if (result == 0) {
                    deployAndExecuteScenario();
                } else if (result == 1) {
                    ToastHelper.showToast(R.string.hiscenario_auto_execute_on_condition);
                } else {
                    tipToaster.apply(content, R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                }
            }

            private void deployAndExecuteScenario() {
                // Execution goes ahead only when the card's data version, scenario id and VA id
                // pass the deployment check; otherwise the user gets the configure-in-detail tip.
                if (ScenarioOperUtil.isDeployed(dataVersion, scenarioId, vaId)) {
                    CardOperUtil.setCardClickAnimation(view);
                    // The card click animation always plays here, but the logo animation plays
                    // only when a network connection is available.
                    if (NetworkUtil.isNetworkAvailable(view.getContext())) {
                        CardOperUtil.setLogoAnimation(mineUiCard, view);
                    }
                    //执行场景时修改视图
                    HwTextView hwTextView = view.findViewById(R.id.tv_title);
                    HwTextView tvSpDesc = view.findViewById(R.id.tv_sp_desc);
                    hwTextView.setMaxLines(1);
                    tvSpDesc.setVisibility(View.VISIBLE);
                    // The no-argument Handler uses the calling thread's Looper. After 5000 ms it
                    // restores the title line limit (2 for large font scale, else 1) and hides the
                    // description again.
                    Handler myHandler = new Handler();
                    myHandler.postDelayed(() -> {
                        hwTextView.setMaxLines(AppUtils.isFontScaleL() ? 2 : 1);
                        tvSpDesc.setVisibility(View.GONE);
                    }, 5000);
                    FastLogger.info("executeScenario start");
                    ScenarioOperUtil.executeScenario(dataVersion, scenarioId, vaId);

                    //手动执行后向va捐献该卡片
                    ScenarioCommonUtil.donateManualCard2Va(scenarioId, false, false);
                    // Closing the dialog comes last, after the run and the donation have been
                    // started.
                    if (vaSkillDialog != null && vaSkillDialog.isVisible()) {
                        vaSkillDialog.dismiss();
                    }
                } else {
                    String content = GsonUtils.toJson(scenarioDetail);
                    tipToaster.apply(content, R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                }
            }
        };
        fragmentHelper.executeAction(mineUiCard.getVersion());
    }
}

/*
 * Drives the list of voice-assistant skill cards. The adapter registers VaManualCardProvider to
 * render manual cards, and each card's item type selects its provider. Clicking a manual card
 * checks the privacy permission, reports a click event with the card's template id, and then hands
 * off to a FragmentHelper subclass built for the card's scenario. That helper decides from the
 * scenario detail whether to execute it, show a hint or show a guide toast. A successful execution
 * plays card animations, restores the card's text after five seconds, and dismisses the
 * surrounding skill dialog if it is showing.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.dialog.VaSkillDialogImpl;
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
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class VaCardProvider extends BaseProviderMultiAdapter<MineUICard> {
    /**
     * The same list given to the base adapter, so click positions index the items on display.
     */
    private final List<MineUICard> mCards;

    private VaSkillDialogImpl vaSkillDialog;

    public VaCardProvider(Context context, @Nullable List<MineUICard> cards,
            VaSkillDialogImpl vaSkillDialog) {
        super(cards);
        mCards = cards;
        this.vaSkillDialog = vaSkillDialog;
        addItemProvider(new VaManualCardProvider(context));
        initListener();
    }

    /**
     * The scenario and template ids are taken from the card when the click happens, and the
     * FragmentHelper's internal calls land in the overrides below. executeAction receives the
     * card's version.
     */
    private void executeManualCard(@NonNull View view, MineUICard mineUICard, BiFunction<String, Integer, Boolean> toastTip) {
        String vaTpId = mineUICard.getMineTemplateId();
        String scenarioId = mineUICard.getMineCardId();
        String vaId = mineUICard.getManualVaId();
        int version = mineUICard.getCardVersion();

        new FragmentHelper(scenarioId, vaTpId) {
            @Override
            public void handleSyncAction() {
                manualMixedCardClickEvent();
            }

            private void executeAiScene(boolean stateEnable) {
                deployAndExecuteScenario();
            }

            @Override
            public void handleAsyncAction() {
                // Moves the click handling onto the UI thread, since it touches views and shows
                // toasts.
                HiScenario.INSTANCE.runOnUiThread(this::handleSyncAction);
            }

            private void manualMixedCardClickEvent() {
                // Effectiveness 0 means the scenario can run manually and 1 means it runs
                // automatically on a condition. Any other value means no executable action, so the
                // detail JSON goes to toastTip to guide the user to the detail page.
                int effective =
                        EAValidationHelper.getEventActionEffectiveness(scenarioDetail, true);
                String scenarioDetailStr = GsonUtils.toJson(scenarioDetail);
                if (effective == 0) {
                    deployAndExecuteScenario();
                } else if (effective == 1) {
                    ToastHelper.showToast(R.string.hiscenario_auto_execute_on_condition);
                } else {
                    toastTip.apply(scenarioDetailStr,
                            R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                }
            }

            // Executes only when ScenarioOperUtil.isDeployed confirms this version, scenario and
            // assistant id. Otherwise it shows the same configure-in-detail toast.
            private void deployAndExecuteScenario() {
                if (ScenarioOperUtil.isDeployed(version, scenarioId, vaId)) {
                    CardOperUtil.setCardClickAnimation(view);
                    // The logo animation plays only when a network is available, while the click
                    // animation always plays.
                    if (NetworkUtil.isNetworkAvailable(view.getContext())) {
                        CardOperUtil.setLogoAnimation(mineUICard, view);
                    }
                    HwTextView tvTitle = view.findViewById(R.id.tv_title);
                    HwTextView tvSpDesc = view.findViewById(R.id.tv_sp_desc);
                    // The title is cut to one line and the description shown for 5000 ms. Then the
                    // title goes back to 2 lines under the large font scale, or 1 otherwise,
                    // matching the layout VaManualCardProvider picks, and the description is
                    // hidden.
                    tvTitle.setMaxLines(1);
                    tvSpDesc.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> {
                        tvTitle.setMaxLines(AppUtils.isFontScaleL() ? 2 : 1);
                        tvSpDesc.setVisibility(View.GONE);
                    }, 5000);
                    FastLogger.info("executeScenario start");
                    ScenarioOperUtil.executeScenario(scenarioDetail, vaId);
                    ScenarioCommonUtil.donateManualCard2Va(scenarioId, false, false);

                    // Closes the skill dialog after launching, but only if it was given and is
                    // currently visible.
                    if (vaSkillDialog != null && vaSkillDialog.isVisible()) {
                        vaSkillDialog.dismiss();
                    }

                } else {
                    String scenarioDetailStr = GsonUtils.toJson(scenarioDetail);
                    toastTip.apply(scenarioDetailStr,
                            R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                }
            }
        }.executeAction(mineUICard.getVersion());
    }

    /**
     * Builds a JSON object holding only the template id, such as {"template_id":"t1"}, for the
     * click report.
     */
    private String getContent(MineUICard card) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("template_id", card.getMineTemplateId());
        return jsonObject.toString();
    }

    @Override
    public int getItemType(@NonNull List<? extends MineUICard> list, int position) {
        // The card's item type decides which registered provider renders it; manual cards match
        // VaManualCardProvider.
        return list.get(position).getItemType();
    }

    private void initListener() {
        setOnItemClickListener((adapter, view, position) -> {
            MineUICard mineUICard = mCards.get(position);
            // Only manual cards react to clicks, and only when the privacy check passes; otherwise
            // nothing is reported or executed.
            if (mineUICard.getMineCardType() == CardType.MANUAL) {
                if (!FGCUtils.INSTANCE.checkFgcPrivacyEnable(view.getContext())) {
                    return;
                }
                BiUtils.getHiScenarioClick("click_va_manual_card_execute", "", "",
                        getContent(mineUICard), "", "", "");
                executeManualCard(view, mineUICard, CardOperUtil::showToastTip);
            }
        });
    }
}

package com.huawei.hiscenario.common.dialog;

import android.view.View;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The VA skill dialog's scene inquiry: the repository gets every brief, the dialog shows those of item
 * type 1 (on the UI thread, in the card list its adapter holds).
 */
public class VaSkillInquiryCallback extends NetResultCallback<List<ScenarioBrief>> {
    private final VaSkillDialogImpl dialog;

    private final View view;

    public VaSkillInquiryCallback(VaSkillDialogImpl dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("VaSkillDialog Inquiry scenarioBrf failed.");
    }

    @Override
    public void onNetResponse(Response<List<ScenarioBrief>> response) {
        if (!response.isOK()) {
            FastLogger.error("VaSkillDialog Inquiry scenarioBrf not ok, code = {}", response.getCode());
            return;
        }
        List<ScenarioBrief> briefs = response.getBody() == null ? new ArrayList<>() : response.getBody();
        ScenarioRepository.INSTANCE.updateAll(briefs);
        HiScenario.INSTANCE.runOnUiThread(() -> {
            if (!dialog.isAdded()) {
                return;
            }
            dialog.scenarioBriefs = briefs;
            dialog.scenarioBriefList.clear();
            for (ScenarioBrief brief : briefs) {
                if (brief.getItemType() == 1) {
                    dialog.scenarioBriefList.add(brief);
                }
            }
            dialog.cards.clear();
            dialog.cards.addAll(CardUiUtil.batchConvert2UICard(dialog.scenarioBriefList));
            dialog.updateCardVisibility(view);
        });
    }
}

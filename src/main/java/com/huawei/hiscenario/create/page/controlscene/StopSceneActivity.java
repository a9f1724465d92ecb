/*
 * Lets the user pick which scene a stop action should target, reusing the manual-scene picker it
 * extends for the list, search box and adapter. filterScenarios narrows the inherited list to
 * scenarios of the current app and marks every remaining one with alpha. A tap builds a stop-scene
 * ScenarioAction from a raw template, publishes it on COMMON_BACK_FILL_MESSAGE and closes the
 * screen.
 */
package com.huawei.hiscenario.create.page.controlscene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ControlSceneBean;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Collections;
import java.util.Objects;

public class StopSceneActivity extends ManualSceneSelectActivity {
    /**
     * Builds the stop action from the raw JSON template after its resource placeholders are
     * replaced; a template that fails to parse throws IllegalStateException.
     */
    public ScenarioAction backFillStopSceneAction(String scenarioId, String scenarioName) {
        String stopSceneRaw = ReflectionUtils.replaceResource(FileUtils.getRawResource(R.raw.hiscenario_template_create_action_stop_scene), this);
        ScenarioAction scenarioAction;
        try {
            scenarioAction = GsonUtils.fromJson(stopSceneRaw, ScenarioAction.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        // The template title must contain ui.huawei.getSceneDetail; without it indexOf returns -1
        // and substring throws. The text before that marker is kept, followed by the marker key
        // with "=" and a localized suffix formatted with the scenario name plus a closing brace.
        String oldTitle = scenarioAction.getTitle();
        scenarioAction.setTitle(PrefixedStringBuilder.of(oldTitle.substring(0, oldTitle.indexOf("ui.huawei.getSceneDetail")),
            "ui.huawei.getSceneDetail=")
            .append(getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, CacheKeyBuilder.concat(scenarioName, "}"))).toString());
        // The template input is replaced by a single JSON object naming the chosen scenario, with
        // modify set to custom.
        scenarioAction.setInput(Collections.singletonList(
            GsonUtils.toJsonTree(ControlSceneBean.builder().modify("custom").scenarioId(scenarioId).scenarioName(scenarioName)
                .build()).getAsJsonObject()));
        return scenarioAction;
    }

    @Override
    public void filterScenarios() {
        // There is nothing to filter when the inherited list was never loaded.
        if (mScenarioBriefs == null) {
            FastLogger.error("the mScenarioBriefs is null");
            return;
        }
        String curApp = AppUtils.getAppId();
        // Removal happens in place on the inherited list; Objects.equals means a null appId
        // matches only when the current app id is also null.
        IterableX.removeIf(mScenarioBriefs, item -> !Objects.equals(curApp, item.getAppId()));
        IterableX.forEach(mScenarioBriefs, item -> item.setHasAlpha(true));
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mTitleView.setTitle(R.string.hiscenario_stop_scenario_executing_va);
        HwTextView tvSubTitleTextView = findViewById(R.id.subTitleText);
        tvSubTitleTextView.setText(R.string.hiscenario_choose_scene_to_stop_va);
        cardAdapter.setOnItemClickListener(new MultiClickUtils.ItemAntiShakeListener() {

            @Override
            public void onEffectiveClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                ScenarioBrief data = mScenarioBriefs.get(position);
                // A click made while the search box holds a query also reports a search-result
                // click event.
                if (!TextUtils.isEmpty(svCardSearchScene.getQuery())) {
                    BiUtils.getHiScenarioClick("click_search_click_scenario", StopSceneActivity.this.getPageId(), "",
                        "", "succ", "", "");
                }
                ScenarioAction scenarioAction = backFillStopSceneAction(data.getScenarioCardId(), data.getTitle());
                // abilityType "2" and the serialized action go to any subscriber of
                // COMMON_BACK_FILL_MESSAGE; finish then returns to the previous screen.
                CreateMessageBean createMessage = CreateMessageBean.builder().abilityType("2")
                    .content(GsonUtils.toJson(scenarioAction)).build();
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", createMessage);
                finish();
            }
        });
    }
}

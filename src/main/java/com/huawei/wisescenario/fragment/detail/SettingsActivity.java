/*
 * Shows scene settings with a home-page card switch and an execution confirmation switch, and
 * reports the card choice back when the user leaves. The intent supplies the current card flag,
 * scene type and scenario id. Only scene types 0 and 1 may show a card; for other types the switch
 * is dimmed and forced off, and any attempt to turn it on is reverted with a toast and an
 * analytics failure event. onBackPressed returns the final flag with result code 5000.
 */
package com.huawei.wisescenario.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.fragment.detail.widgets.DoubleLineSwitchButtonListItem;
import com.huawei.wisescenario.fragment.detail.widgets.SingleLineSwitchButtonListItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsActivity extends AutoResizeToolbarActivity {
    public static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

    public SingleLineSwitchButtonListItem addCardSwitch;

    /**
     * Current card choice; the value at back press is what the caller receives.
     */
    public boolean addCard = false;

    /**
     * Scene type from the intent; -1 when absent, which counts as unsupported.
     */
    public int sceneType = -1;

    public String scenarioId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        logger.debug("onCreate()");

        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
            R.color.hiscenario_color_sub_background), this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void initViews() {
        // The layout depends on font scale and must be set before any findViewById, since every
        // view below comes from it.
        super.setContentView(AppUtils.isFontScaleL() ? R.layout.hiscenario_settings_big :
                                                                 R.layout.hiscenario_settings);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(-1);
        titleView.setTitle(R.string.hiscenario_settings);
        titleView.getLeftImageButton().setOnClickListener(this::onBackClick);

        // 卡片展示开关
        addCardSwitch = findViewById(R.id.homepage_display);
        // The listener is attached before the initial setChecked below, so any change that call
        // causes also passes through onSwitchChanged.
        addCardSwitch.switchButton
                     .setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));

        // 执行前确认开关
        SingleLineSwitchButtonListItem executionSwitch =
            (DoubleLineSwitchButtonListItem) findViewById(R.id.confirm_before_exec);
        // The confirmation switch gets a no-op listener and is forced off, so its state has no
        // effect on this screen.
        executionSwitch.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> FindBugs.nop());
        executionSwitch.switchButton.setChecked(false); // 当前默认关闭执行前确认

        SafeIntent intent = new SafeIntent(getIntent());
        addCard = intent.getBooleanExtra("intent_key_scene_add_home_page_flag", false);
        sceneType = intent.getIntExtra("intent_key_scene_type", -1);
        scenarioId = intent.getStringExtra("scenario_id");
        // Unsupported types clear the flag whatever the intent said and dim the row to 0.38 alpha.
        if (sceneType != 0 && sceneType != 1) {
            addCard = false;
            addCardSwitch.setAlpha(0.38F);
        }
        addCardSwitch.switchButton.setChecked(addCard);
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // For unsupported types the change is undone, the user is told and the failed attempt is
        // reported with the scenario id; for types 0 and 1 the switch state becomes the returned
        // flag.
        if (sceneType != 0 && sceneType != 1) {
            addCard = false;
            buttonView.setChecked(false);
            ToastHelper.showToast(getString(R.string.hiscenario_scenario_not_supported), Toast.LENGTH_SHORT);
            AnalyticsReporter.report("click_show_card_scenario",
                "page_mine_carddetail_setting_scenario",
                "",
                "",
                "fail",
                "card_cannot_add_home",
                scenarioId);
            return;
        }
        addCard = isChecked;
    }

    /**
     * 单击返回按钮的事件
     *
     * @param view 被点击的view
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public String getContent() {
        // Analytics content holds the processed scenario id under scenario_id, or is the empty
        // object {} when that id is empty.
        String scenarioId = AnalyticsReporter.buildScenarioId(this.scenarioId);
        JsonObject param = new JsonObject();
        if (!TextUtils.isEmpty(scenarioId)) {
            param.addProperty("scenario_id", scenarioId);
        }
        return param.toString();
    }

    /**
     * Fixed analytics ids for this page and for the page expected before it.
     */
    @Override
    public String getPageId() {
        return "page_mine_carddetail_setting_scenario";
    }

    @Override
    public String getLastPageId() {
        return "page_mine_carddetail_scenario";
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // code 5000 with the current flag.
        Intent intent = new Intent();
        intent.putExtra("intent_key_scene_add_home_page_flag", addCard);
        setResult(5000, intent);
        super.onBackPressed();
    }
}

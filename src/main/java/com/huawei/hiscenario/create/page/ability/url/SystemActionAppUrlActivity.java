/*
 * Lets the user enter a URL for a scenario action that arrives as JSON in the launching intent,
 * then sends the completed action back over the LifeCycleBus. onCreateImpl parses the intent
 * extras through initData, binds the views and shows an optional tip panel. A text watcher checks
 * each edit and enables the next button only for a valid URL, which it stores trimmed. Clicking
 * next calls setResult, which writes the URL into the action, publishes it and closes the screen.
 */
package com.huawei.hiscenario.create.page.ability.url;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.SceneCreateDeviceEventTips;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * SystemActionAppUrlActivity
 *
 */
public class SystemActionAppUrlActivity extends BaseCreateActivity {

    private HwEditText editUrl;

    private HwButton nextStep;

    /**
     * Optional hint card parsed from the "tip" extra; when it is null the tip panel is hidden.
     */
    private SceneCreateDeviceEventTips tip;

    private RelativeLayout rlTips;

    private TextView tvTipTitle;

    private HwTextView errorTips;

    private TextView tvTipContent;

    private TextView tvTipConfirm;

    private String title;

    /**
     * Action parsed from the "ScenarioAction" extra; setResult fills in its URL, and while it is
     * null no tip is refreshed and no result is sent.
     */
    private ScenarioAction scenarioAction;

    /**
     * Both parses share one try block, so if the action JSON fails the tip is never parsed and
     * stays null; the title is read before either parse and survives a failure.
     */
    private void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        String strAction = intent.getStringExtra("ScenarioAction");
        String tipJson = intent.getStringExtra("tip");
        title = intent.getStringExtra("title");
        try {
            scenarioAction = GsonUtils.fromJson(strAction, ScenarioAction.class);
            tip = GsonUtils.fromJson(tipJson, SceneCreateDeviceEventTips.class);
        } catch (GsonUtilException e) {
            FastLogger.error("browser parse gson error");
        }

    }

    /**
     * Shows the tip card when a tip exists, hiding only its title line when the title is empty,
     * and returns early if the card view is not bound yet.
     */
    private void refreshTipContent() {
        final View view = rlTips;
        if (view == null) {
            return;
        }
        if (tip != null) {
            view.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(tip.getTitle())) {
                tvTipTitle.setVisibility(View.GONE);
            } else {
                tvTipTitle.setVisibility(View.VISIBLE);
                tvTipTitle.setText(tip.getTitle());
            }
            tvTipConfirm.setText(tip.getOperation());
            tvTipContent.setText(tip.getContent());
            // Uses the captured card view, so the confirm text hides the whole card.
            tvTipConfirm.setOnClickListener(v -> view.setVisibility(View.GONE));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the tip refresh to the UI thread through HiScenario; when the action failed to parse,
     * the tip panel is left as laid out.
     */
    private void refreshUi() {
        HiScenario.INSTANCE.runOnUiThread(() -> {
            if (scenarioAction != null) {
                refreshTipContent();
            } else {
                FastLogger.info("query action failure");
            }
        });
    }

    /**
     * Writes the entered URL into the first input object and into the title, then publishes the
     * action as JSON and closes the activity; with no inputs the action is published unchanged.
     */
    private void setResult(){
        if (scenarioAction == null) {
            FastLogger.error("scenarioAction is null");
            return;
        }
        List<JsonObject> inputs = scenarioAction.getInput();
        if (CollectionUtils.isNotEmpty(inputs)) {
            JsonObject firstInput = inputs.get(0);
            firstInput.addProperty("url", contentUrl);
            // Every "=" in the title gets the URL inserted after it, for example title "a=b" with
            // URL "u" becomes "a=ub".
            scenarioAction.setTitle(scenarioAction.getTitle().replace("=", "=" + contentUrl));
        }
        // The action travels as a JSON string with ability type "2", the same pair
        // VoiceCommonSkillActivity publishes.
        CreateMessageBean createMessageBean = CreateMessageBean.builder()
            .abilityType("2")
            .content(GsonUtils.toJson(scenarioAction))
            .build();
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", createMessageBean);
        finish();

    }

    /**
     * Last URL that passed validation, stored trimmed; it is not cleared when the text later
     * becomes blank or invalid, so the click handler checks it again.
     */
    private String contentUrl;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_system_url);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // initData must run before the title is set, because it fills title from the intent.
        initData();
        mTitleView.setTitle(title);
        rlTips = findViewById(R.id.rl_tips_hint);
        tvTipTitle = findViewById(R.id.tv_tips_title);
        tvTipContent = findViewById(R.id.tv_tips_content);
        tvTipConfirm = findViewById(R.id.tv_goto_confirm);
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        mTitleView.getLeftImageButton().setOnClickListener(view -> finish());
        editUrl = findViewById(R.id.edit_url);
        nextStep = findViewById(R.id.nextStep);
        // Stays disabled until the watcher sees a valid URL.
        nextStep.setEnabled(false);
        errorTips = findViewById(R.id.tv_error_tips);
        // Runs after the tip views are bound, because refreshTipContent reads them.
        refreshUi();
        editUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank or whitespace-only text restores the normal background and disables next
                // without touching contentUrl.
                if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence.toString().trim())) {
                    editUrl.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                    errorTips.setVisibility(View.GONE);
                    nextStep.setEnabled(false);
                } else {
                    // Validation runs on the raw text, while the stored URL is trimmed.
                    if (!StringUtils.isValidUrl(charSequence.toString())) {
                        editUrl.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                        errorTips.setText(getResources().getString(R.string.hiscenario_can_input_correct_url));
                        errorTips.setVisibility(View.VISIBLE);
                        nextStep.setEnabled(false);
                    } else {
                        editUrl.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                        errorTips.setVisibility(View.GONE);
                        contentUrl = charSequence.toString().trim();
                        nextStep.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checks the stored URL again before sending, so nothing is sent when no valid URL has
        // been recorded.
        nextStep.setOnClickListener(view -> {
            if (TextUtils.isEmpty(contentUrl)) {
                return;
            }
            if (StringUtils.isValidUrl(contentUrl)) {
                setResult();
            }
        });
    }
}

/*
 * Shows an introduction to recording simulated clicks and then passes the cached scene JSON on.
 * onCreateImpl fills a paged description with a dot indicator and reads whether the page was
 * opened internally. Pressing the start button goes through showRecordingPrompt, which may show a
 * confirmation dialog, and ends in returnSceneJson. The dialog's checkbox writes the shared
 * preference that decides whether the dialog appears next time, so that flag is state shared
 * between the dialog and later button presses. returnSceneJson either returns the JSON as an
 * activity result or opens the scene creation page with it, depending on internalFlag.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SceneCacheHelper;
import com.huawei.hiscenario.SimulatedClickDescAdapter;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.util.IntentJumpUtil;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulatedClickActivity extends AutoResizeToolbarActivity implements View.OnClickListener {
    public static final Logger logger = LoggerFactory.getLogger(SimulatedClickActivity.class);
    /**
     * True when the launching intent set "internalFlag". It is read in onCreateImpl, so
     * returnSceneJson depends on that having run first.
     */
    public boolean internalFlag;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        this.setContentView(R.layout.hiscenario_activity_simulated_click);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.titleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        this.titleView.setTitle(R.string.hiscenario_simulated_click);
        this.titleView.getLeftImageButton().setOnClickListener(this);
        HwViewPager pager = (HwViewPager) this.findViewById(R.id.vp_simulated_click_desc);
        pager.setAdapter(new SimulatedClickDescAdapter(this));
        ((HwDotsPageIndicator) this.findViewById(R.id.indicator_dot)).setViewPager(pager);
        this.findViewById(R.id.btn_start_recording).setOnClickListener(this);
        this.internalFlag = new SafeIntent(this.getIntent()).getBooleanExtra("internalFlag", false);
    }

    public final void showRecordingPrompt() {
        // The stored flag defaults to true, so the dialog keeps appearing until the user ticks the
        // checkbox in createDialogView. When the flag is false, the JSON is returned at once.
        if (!new PLSharedPreferences(AppContext.getContext(), "simulated_click_recording_prompt_flag").getBoolean("simulated_click_recording_prompt_flag", true)) {
            this.returnSceneJson();
        }
        else {
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
            builder.title = this.getString(R.string.hiscenario_warmness_hints);
            // Uppercasing with a fixed locale keeps the result the same whatever the device locale
            // is.
            String cancelText = this.getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
            builder.negativeText = cancelText;
            builder.negativeListener = cancelListener;
            String confirmText = this.getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH);
            DialogInterface.OnClickListener confirmListener = this::onConfirm;
            builder.positiveText = confirmText;
            builder.positiveListener = confirmListener;
            builder.contentView = this.createDialogView();
            builder.create().show();
        }
    }

    /**
     * Entry point that reads "context" and "fromWhere" from the params Map. fromWhere is only
     * logged and the callback is unused. No task flags are added to the intent, whatever kind of
     * context is passed.
     */
    public static Object startActivity(Object params, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FindBugs.cast(params);
        Map paramMap = (Map) params;
        Object contextObj = paramMap.get("context");
        FindBugs.cast(contextObj);
        Context context = (Context) contextObj;
        Object fromWhereObj = paramMap.get("fromWhere");
        FindBugs.cast(fromWhereObj);
        String fromWhere = (String) fromWhereObj;
        SimulatedClickActivity.logger.info("start activity from {}", fromWhere);
        SafeIntentUtils.safeStartActivity(context, new Intent(context, SimulatedClickActivity.class));
        return FindBugs.UNUSED;
    }

    /**
     * Positive button returns the scene JSON first and then dismisses the dialog. When
     * internalFlag is set, returnSceneJson has already called finish by this point.
     */
    private void onConfirm(DialogInterface dialog, int which) {
        this.returnSceneJson();
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The cancel id closes the page, the start button leads to the prompt, and any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            this.finish();
        }
        else if (id == R.id.btn_start_recording) {
            this.showRecordingPrompt();
        }
        else {
            FindBugs.nop();
        }
    }

    public final View createDialogView() {
        View dialogView = View.inflate(this, R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox checkBox = dialogView.findViewById(R.id.check_try);
        HwTextView checkText = dialogView.findViewById(R.id.tv_check);
        checkText.setText(R.string.hiscenario_scene_create_dialog_try_no_way);
        // The box always starts unticked, whatever the stored flag holds. Only a click on it
        // writes a new value.
        checkBox.setChecked(false);
        checkBox.setOnClickListener(clicked -> {
            // a checked box means the prompt is not shown again
            boolean showPrompt = !checkBox.isChecked();
            new PLSharedPreferences(AppContext.getContext(), "simulated_click_recording_prompt_flag").putBoolean("simulated_click_recording_prompt_flag", showPrompt);
        });
        HwTextView subTitle = dialogView.findViewById(R.id.tv_sub_title);
        subTitle.setText(this.getString(R.string.hiscenario_simulated_click_scene_create_inquired));
        return dialogView;
    }

    public final void returnSceneJson() {
        // Takes the scene JSON from SceneCacheHelper and passes it under the extra key "sceneJson"
        // in both branches below.
        String sceneJson = SceneCacheHelper.getSceneJson();
        // For an internal launch, result code 2006 carries the JSON back to the caller and this
        // page closes. Otherwise the scene creation page is opened through IntentJumpUtil, tagged
        // with a page id.
        if (this.internalFlag) {
            Intent intent = new Intent();
            intent.putExtra("sceneJson", sceneJson);
            this.setResult(2006, intent);
            this.finish();
        }
        else {
            Intent intent = new Intent(this, SceneCreateActivity.class);
            intent.putExtra("sceneJson", sceneJson);
            IntentJumpUtil.jumpStart(this, "page_vassistant_mockclick_start", intent, false);
        }
    }
}

/*
 * Introduces the simulated-click feature through a paged description with a dot indicator, and
 * starts recording when the start button is pressed. The static startActivity entry opens the
 * screen from a map argument. startRecording, or the confirm button of its prompt dialog, takes
 * the scene data from VoiceSceneHelper. If the launch intent carried internalFlag, that data is
 * published on LifeCycleBus and the activity finishes; otherwise ManualCreateActivity is opened
 * with the data as "sceneJson". A stored preference decides whether the prompt dialog shows first,
 * and its checkbox can turn that prompt off.
 */
package com.huawei.hiscenario.features.simulatedclick.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SimulatedClickDescAdapter;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.Locale;
import java.util.Map;

public class SimulatedClickActivity extends BaseCreateActivity implements View.OnClickListener {
    /**
     * Set from the "internalFlag" extra in onCreateImpl and false when the extra is absent. It
     * chooses between sending data back to the caller and starting a new manual creation.
     */
    public boolean isInternalLaunch;

    /**
     * The object is used as a Map: its "context" entry supplies the Context that builds and starts
     * the intent, and "fromWhere" is only logged. The callback is ignored and FindBugs.UNUSED is
     * returned.
     */
    public static Object startActivity(Object object, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        Map map = (Map) FindBugs.cast(object);
        Context context = (Context) FindBugs.cast(map.get("context"));
        FastLogger.info("start activity from {}", (String) FindBugs.cast(map.get("fromWhere")));
        SafeIntentUtils.safeStartActivity(context, new Intent(context, SimulatedClickActivity.class));
        return FindBugs.UNUSED;
    }

    /**
     * Positive-button handler of the prompt dialog. It runs the same branch as the no-prompt path
     * in startRecording and then dismisses the dialog.
     */
    public final void onConfirmDialogClick(DialogInterface dialogInterface, int i) {
        String sceneData = VoiceSceneHelper.getSceneData();
        if (this.isInternalLaunch) {
            // The scene data goes out on the simulated-click topic first; the common back-fill
            // topic then carries null, and the activity finishes only after both are published.
            LifeCycleBus.getInstance().publish("SIMULATED_CLICK_BACK_FILL_MESSAGE", sceneData);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
            finish();
        } else {
            Intent intent = new Intent(this, ManualCreateActivity.class);
            intent.putExtra("sceneJson", sceneData);
            IntentJumpUtil.jumpStart(this, "page_vassistant_mockclick_start", intent, false);
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Cancel finishes the screen, the start button begins recording, and any other id falls
        // through to a no-op.
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            finish();
        } else if (id != R.id.btn_start_recording) {
            FindBugs.nop();
        } else {
            startRecording();
        }
    }

    @Override
    public final void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_simulated_click);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        this.mTitleView.setTitle(R.string.hiscenario_simulated_click);
        // The title's back button shares this activity's onClick dispatch.
        this.mTitleView.getLeftImageButton().setOnClickListener(this);
        HwViewPager hwViewPager = (HwViewPager) findViewById(R.id.vp_simulated_click_desc);
        hwViewPager.setAdapter(new SimulatedClickDescAdapter(this));
        HwDotsPageIndicator hwDotsPageIndicator = (HwDotsPageIndicator) findViewById(R.id.indicator_dot);
        hwDotsPageIndicator.setViewPager(hwViewPager);
        ((HwButton) findViewById(R.id.btn_start_recording)).setOnClickListener(this);
        // Read last in setup, but still before any click can reach startRecording or the dialog
        // handler, which both depend on it.
        this.isInternalLaunch = new SafeIntent(getIntent()).getBooleanExtra("internalFlag", false);
    }

    /**
     * Builds the dialog body: a subtitle plus an unchecked "don't show again" checkbox.
     */
    public final View createTryView() {
        View inflate = View.inflate(this, R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox hwCheckBox = (HwCheckBox) inflate.findViewById(R.id.check_try);
        ((HwTextView) inflate.findViewById(R.id.tv_check)).setText(R.string.hiscenario_scene_create_dialog_try_no_way);
        hwCheckBox.setChecked(false);
        // The stored value is the inverse of the box. Checking it stores false, so the next
        // startRecording call skips the dialog; unchecking it stores true again.
        hwCheckBox.setOnClickListener(view -> SpUtils.showScreenRecordingPrompt(!hwCheckBox.isChecked()));
        ((HwTextView) inflate.findViewById(R.id.tv_sub_title)).setText(getString(R.string.hiscenario_simulated_click_scene_create_inquired_va));
        return inflate;
    }

    public final void startRecording() {
        // When the prompt preference is off, recording proceeds at once without a dialog.
        if (!SpUtils.getShowScreenRecordingPrompt()) {
            String sceneData = VoiceSceneHelper.getSceneData();
            if (this.isInternalLaunch) {
                LifeCycleBus.getInstance().publish("SIMULATED_CLICK_BACK_FILL_MESSAGE", sceneData);
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
                finish();
                return;
            }
            Intent intent = new Intent(this, ManualCreateActivity.class);
            intent.putExtra("sceneJson", sceneData);
            IntentJumpUtil.jumpStart(this, "page_vassistant_mockclick_start", intent, false);
            return;
        }
        // Cancel only dismisses the dialog, while confirm routes to onConfirmDialogClick. Button
        // labels are upper-cased with Locale.ENGLISH so the casing rules do not vary with the
        // device locale.
        new CommonTitleDialog.Builder(this).setTitle(getString(R.string.hiscenario_warmness_hints)).setButtonNegative(getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH), (dialogInterface, i) -> dialogInterface.dismiss()).setButtonPositive(getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH), this::onConfirmDialogClick).setContentView(createTryView()).build().show();
    }
}

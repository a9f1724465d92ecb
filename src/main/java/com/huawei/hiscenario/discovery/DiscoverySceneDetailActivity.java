/*
 * Shows a discovery scene's detail page and reports back to the caller through activity result
 * codes: 5001 with a JSON brief, 4999 or RESULT_OK with card ids, and 5004 on back. Choosing a
 * brief hands it to ScenarioAddHelper with openMyScenes as the follow-up, which opens the
 * my-scenes tab and queues the brief for publishing. Back presses can be held by a confirmation
 * dialog that onBackPressed rebuilds each time and onDestroy dismisses. An ADD_SCENARIO_SWITCH_TAB
 * event on the lifecycle bus closes the page.
 */
package com.huawei.hiscenario.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.ScenarioAddHelper;
import com.huawei.hiscenario.SceneCacheUtil;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public class DiscoverySceneDetailActivity extends SceneDetailActivity {

    /**
     * When true, back shows a confirmation dialog instead of finishing right away.
     */
    public boolean backAlertEnabled;
    /**
     * Holds only the latest dialog; it is dismissed before a new one is built and in onDestroy.
     */
    public CommonTitleDialog backAlertDialog = null;

    public DiscoverySceneDetailActivity() {
        FastLogger.info("DEEP_LINK DiscoverySceneDetailActivity");
    }

    /**
     * Sets result 5001 with the brief as JSON under scenarioBrief; it does not finish the
     * activity.
     */
    public final void returnBriefResult(ScenarioBrief scenarioBrief) {
        Intent intent = new Intent();
        intent.putExtra("scenarioBrief", GsonUtils.toJson(scenarioBrief));
        setResult(5001, intent);
    }

    public final void returnCardResult(String themeId, String scenarioCardId) {
        Intent intent = new Intent();
        long likeState = 0;
        // A like-enabled card gives result code 4999; a null detail or card, or likes off, gives
        // RESULT_OK.
        if (!(this.scenarioDetail == null || this.scenarioDetail.getScenarioCard() == null || !this.scenarioDetail.getScenarioCard().isLikeEnable())) {
            likeState = -1;
        }
        // Ids are added only when non-empty, so a receiver can get neither; usage_count is always
        // true.
        if (!TextUtils.isEmpty(themeId)) {
            intent.putExtra("themeId", themeId);
        }
        if (!TextUtils.isEmpty(scenarioCardId)) {
            intent.putExtra("scenarioCardId", scenarioCardId);
        }
        intent.putExtra("usage_count", true);
        if (likeState == 1) {
            setResult(4998, intent);
        } else if (likeState == -1) {
            setResult(4999, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    // Opens the smart home app on the "my scenes" tab and publishes the brief once that tab is shown.
    public final void openMyScenes(ScenarioBrief scenarioBrief) {
        SafeIntent safeIntent = new SafeIntent(new Intent("android.intent.action.VIEW",
                Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora")));
        // Setting the package limits the deep link to that one app rather than any handler of the
        // scheme.
        safeIntent.setPackage("com.huawei.smarthome");
        SafeIntentUtils.safeStartActivity(this, safeIntent);
        // The brief is not published here but queued as a task under the myScenes key.
        SceneCacheUtil.addPendingTask("myScenes", () -> LifeCycleBus.getInstance().publish("ADD_ONE_BRIEF", scenarioBrief));
        finish();
        // No enter animation; the closing page uses hiscenario_slide_in_left.
        overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
    }

    public final void setBackAlertEnabled(boolean enabled) {
        this.backAlertEnabled = enabled;
    }

    public void setBackResult() {
        setResult(5004);
    }

    public final void onBriefSelected(ScenarioBrief scenarioBrief) {
        // openMyScenes is handed to ScenarioAddHelper as the callback that takes the brief.
        ScenarioAddHelper.addScenario(this, getIntent(), scenarioBrief, this::openMyScenes);
    }

    @Override
    public final void onBackPressed() {
        // Result 5004 is set first, so it stands whether the page then closes, shows the dialog,
        // or stays open because BubbleUtil reports a dialog already shown.
        setBackResult();
        if (!BubbleUtil.hasDialogAlreadyShown()) {
            if (this.backAlertEnabled) {
                CommonTitleDialog commonTitleDialog = this.backAlertDialog;
                // An earlier alert still on screen is dismissed so two alerts never stack.
                if (commonTitleDialog != null && commonTitleDialog.isShowing()) {
                    this.backAlertDialog.dismiss();
                }
                View inflate = View.inflate(this, R.layout.hiscenario_dialog_detail_back, null);
                ((TextView) inflate.findViewById(R.id.tv_detail_back_alert)).setText(R.string.hisenario_author_dialog_title_va);
                ((TextView) inflate.findViewById(R.id.tv_detail_back_alert)).setText(R.string.hiscenario_detail_back_alert_va);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(17);
                CommonTitleDialog.Builder contentLayoutParams = new CommonTitleDialog.Builder(this).setContentView(inflate).setContentLayoutParams(layoutParams);
                // The positive button only dismisses and keeps the user on the page; the negative
                // one dismisses and finishes.
                CommonTitleDialog.Builder buttonPositive = contentLayoutParams.setButtonPositive(getString(R.string.hiscenario_edit_back_dialog_look_button).toUpperCase(Locale.ENGLISH),
                        (dialogInterface, i) -> dialogInterface.dismiss());
                this.backAlertDialog = buttonPositive.setButtonNegative(getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH),
                        this::dismissAndFinish).build();
                // Showing is skipped when the activity is finishing or destroyed, since the dialog
                // would have no live window; back then does nothing more either way.
                if (!isFinishing() && !isDestroyed()) {
                    this.backAlertDialog.show();
                    return;
                }
                return;
            }
            finish();
        }
    }

    private void dismissAndFinish(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        finish();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recreating rebuilds the page for the new configuration, and onDestroy then dismisses any
        // open alert.
        recreate();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        FastLogger.info("DEEP_LINK onCreateImpl");
        super.onCreateImpl(bundle);
        new SafeIntent(getIntent()).getStringExtra("from");
        LifeCycleBus instance = LifeCycleBus.getInstance();
        // The subscription is bound to this activity, and the event closes the page.
        instance.subscribe(this, "ADD_SCENARIO_SWITCH_TAB", event -> finish());
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        FastLogger.info("DEEP_LINK onResume");
    }

    @Override
    public final void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity window.
        CommonTitleDialog commonTitleDialog = this.backAlertDialog;
        if (commonTitleDialog != null) {
            commonTitleDialog.dismiss();
            this.backAlertDialog = null;
        }
        super.onDestroy();
    }
}

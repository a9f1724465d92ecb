/*
 * Shows a page of rows for data sync, my scenes, execution log and permission description, and
 * opens each row's activity once the account is logged in. startActivity is the entry reached
 * through the module's api map. onCreateImpl either builds the page or, when the privacy check
 * fails, starts a welcome page and finishes. Taps go through onClick. It finishes for the cancel
 * id, shows a toast when no system account is logged in, and otherwise calls
 * doItemClickedWhenSuccess at once or after InitUtil waits for login. The data sync row's
 * visibility is set by initDataFusionView. initListener runs it again when a cloud setting event
 * with value 1015 arrives.
 */
package com.huawei.hiscenario.mine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.features.permission.activity.PermissionDescriptionActivity;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.DataSyncJumpUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SceneLinkageActivity extends AutoResizeToolbarActivity implements View.OnClickListener {
    /**
     * Fills the unused BiUtils click fields with empty strings; it is only called for the data
     * sync tap.
     */
    private static void biOperLogClick(String eventCode, String pageId, String result, String issueType) {
        BiUtils.getHiScenarioClick(eventCode, pageId, "", "", result, issueType, "");
    }

    /**
     * The module's "openSceneLinkagePage" api: params is a Map holding "context" and "fromWhere" (only logged);
     * from an Application context the page starts in a new task.
     */
    public static Object startActivity(Object params, HiScenario.Callback callback) {
        // The callback is ignored, and the returned object is a marker rather than a result.
        FindBugs.unused(callback);
        Map<?, ?> paramMap = (Map<?, ?>) FindBugs.cast(params);
        Context context = (Context) FindBugs.cast(paramMap.get("context"));
        FastLogger.info("start activity from {}", paramMap.get("fromWhere"));
        Intent intent = new Intent(context, SceneLinkageActivity.class);
        // An Application context has no activity task, so NEW_TASK is needed to start from it;
        // CLEAR_TOP also drops activities above an existing instance of this page.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    @Override
    public String getPageId() {
        // The same page id string is passed to biOperLogClick for the data sync tap.
        return "page_scene_linkage_scenario";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any id other than the cancel button counts as a row tap and needs a logged-in system
        // account; the cancel button skips all checks and reaches finish().
        if (id != R.id.hiscenario_ib_cancel) {
            if (InitUtil.checkIfAccountLogin(this)) {
                // While login is still in progress, a toast is shown and the row id captured by
                // the lambdas is handled when InitUtil reports success; on failure a network toast
                // appears instead.
                if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
                    FastLogger.info("SceneLinkageActivity click when account login ok, just go");
                    doItemClickedWhenSuccess(id);
                    return;
                } else {
                    FastLogger.info("SceneLinkageActivity click when account logining, will wait...");
                    ToastHelper.showToast(getString(R.string.hiscenario_toast_init));
                    InitUtil.waitTillOKEnhanced(() -> {
                        doItemClickedWhenSuccess(id);
                    }, () -> {
                        doItemClickedWhenFailed();
                    }, 3, new AtomicInteger(0), 30, 200);
                    return;
                }
            } else {
                FastLogger.info("SceneLinkageActivity click when sys account not login");
                ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast));
                // Without a system account the tap only shows a toast, and the page stays open.
                return;
            }
        }

        finish();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_scene_linkage);
        // The page is built only when the privacy check passes; otherwise the else branch hands
        // over to a welcome page and closes this one.
        if (ScenarioCommonUtil.checkPrivacyInVassistant()) {
            ScenarioCommonUtil.initDoraInVassistant(this);
            ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
            mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
            mTitleView.setTitle(R.string.hiscene_smart_scenes);
            mTitleView.getLeftImageButton().setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) FindBugs.cast(mContainerLayout.getLayoutParams());
            // On pads and foldables the container's start and end margins are set to zero.
            if (DeviceInfoUtils.isPadEx() || VaScreenUtil.isFoldable()) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            RelativeLayout relativeLayout = findViewById(R.id.rl_date_fusion);
            relativeLayout.setOnClickListener(this);
            RelativeLayout rlExecutionLog = findViewById(R.id.rl_execution_log);
            rlExecutionLog.setOnClickListener(this);
            RelativeLayout rlPermissionDescription = findViewById(R.id.rl_permission_description);
            rlPermissionDescription.setOnClickListener(this);
            RelativeLayout rlMyScene = findViewById(R.id.rl_my_scene);
            rlMyScene.setOnClickListener(this);
            // initDataFusionView runs once here, and initListener then subscribes so that a later
            // cloud setting event re-runs it.
            initDataFusionView();
            initListener();
        } else {
            ScenarioCommonUtil.initDoraInVaLite(this);
            FastLogger.warn("SceneLinkageActivity", "vassistant privicy has not signed!");
            Intent intent = new Intent();
            // The target is named by a class name string in another package; the extra value 20 is
            // passed as it stands.
            intent.setClassName(SceneLinkageActivity.this,
                "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
            intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE",
                20);
            SafeIntentUtils.safeStartActivity(SceneLinkageActivity.this, intent);
            // Finishes right after starting the welcome page, so this page does not stay beneath
            // it.
            finish();
        }
    }

    @Override
    public boolean needCheckInit() {
        // Returns false; this page checks login itself in onClick and initDataFusionView.
        return false;
    }

    private void checkNewTask(Intent intent) {
        // On pads and foldables the target opens with NEW_TASK and CLEAR_TOP; setFlags replaces
        // any flags already on the intent.
        if (DeviceInfoUtils.isPadEx() || VaScreenUtil.isFoldable()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private void doItemClickedWhenSuccess(int id) {
        // This can run later from InitUtil's success callback, so it returns if the activity was
        // destroyed in the meantime.
        if (isDestroyed()) {
            return;
        }
        Intent intent;
        if (id == R.id.rl_date_fusion) {
            biOperLogClick("click_data_sync_scenelinkage", "page_scene_linkage_scenario", "succ", "");
            intent = new Intent(this, DataSyncActivity.class);
        } else if (id == R.id.rl_my_scene) {
            intent = new Intent(this, HiscenarioMainActivity.class);
        } else if (id == R.id.rl_execution_log) {
            intent = new Intent(this, ExecuteLogListActivity.class);
        } else if (id == R.id.rl_permission_description) {
            intent = new Intent(this, PermissionDescriptionActivity.class);
        } else {
            // Unknown ids start nothing.
            FindBugs.nop();
            return;
        }
        checkNewTask(intent);
        SafeIntentUtils.safeStartActivity(this, intent);
    }

    private void doItemClickedWhenFailed() {
        // Also reached later from the failure callback, so a destroyed activity shows no toast.
        if (isDestroyed()) {
            return;
        }
        ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready));
    }

    private void initDataFusionView() {
        FastLogger.info("enter initDataFusionView");
        RelativeLayout relativeLayout = findViewById(R.id.rl_date_fusion);
        // Without an account the data sync row is hidden and no cloud query starts.
        if (!InitUtil.checkIfAccountLogin(this)) {
            relativeLayout.setVisibility(View.GONE);
            FastLogger.warn("not log account");
            return;
        }
        HiScenario.INSTANCE.tryAccountLoggedIn();
        String dateFusionGlobalSwitch = CloudGeneralSettingsUtil.getInstance().getDataIntentKey(
            "dataShareGlobalSwitch", "dataShareGlobalSwitch.dataShareGlobalSwitch");
        // For example, an empty global switch goes to the cloud query below. "false", or any text
        // other than "true" in any case, hides the row. "true" with a stored user switch shows or
        // hides the row by that switch. "true" without a stored switch goes to the cloud query.
        if (!TextUtils.isEmpty(dateFusionGlobalSwitch)) {
            if (!Boolean.parseBoolean(dateFusionGlobalSwitch)) {
                relativeLayout.setVisibility(View.GONE);
                FastLogger.warn("globalSwitch is false");
                return;
            } else {
                final String dateFusionUserSwitch = DataStore.getInstance().getString("dateFusionUserSwitch");
                if (!TextUtils.isEmpty(dateFusionUserSwitch)) {
                    toggleDataFusionViewBySwitch(relativeLayout, dateFusionUserSwitch);
                    FastLogger.warn("userSwitch is false");
                    return;
                }
            }
        }

        // The first callback is null; the second fetches the status from the server, then queries
        // the cloud common settings and passes the value through unchanged.
        InitUtil.waitTillOK(3, 15, 200,
            null,
            () -> {
                FastLogger.warn("start query switch from cloud");
                DataSyncJumpUtils.initDateFusionStatusFromServer(value -> {
                    CloudGeneralSettingsUtil.getInstance().queryCloudCommonSettings();
                    return value;
                });
            }
        );
    }

    private void initListener() {
        LifeCycleBus.getInstance().subscribe(this,
            "CLOUD_SETTING_DONE_GET",
            value -> {
                // Only event value 1015 re-evaluates the data sync row; other values are ignored.
                if (((Integer) FindBugs.cast(value)).intValue() == 1015) {
                    initDataFusionView();
                }
            });
    }

    private void toggleDataFusionViewBySwitch(RelativeLayout relativeLayout, String dateFusionUserSwitch) {
        // The update is posted to the UI thread and may run after the page is destroyed, hence the
        // check. "true" in any case shows the row, and any other text hides it.
        HiScenario.INSTANCE.runOnUiThread(() -> {
            if (isDestroyed()) {
                return;
            }

            relativeLayout.setVisibility(
                Boolean.parseBoolean(dateFusionUserSwitch) ? View.VISIBLE : View.GONE);
        });
    }
}

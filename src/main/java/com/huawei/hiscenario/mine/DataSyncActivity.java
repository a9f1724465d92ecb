/*
 * Shows one switch that turns syncing of the user's scene data on or off, and keeps it in line
 * with a local cache and the server. On create, the screen checks who started it and whether
 * privacy has been accepted, then binds the views. It seeds the switch from the cached
 * "dateFusionUserSwitch" value and asks the server for the current value. Tapping the row flips
 * the switch at once, logs a click event and posts the new value. Success updates the cache and
 * sets the activity result; failure puts the switch back and shows a toast.
 */
package com.huawei.hiscenario.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.AppDataGrantInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.CheckJumpAppHashUtils;
import com.huawei.hiscenario.util.DataSyncJumpUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

public class DataSyncActivity extends AutoResizeToolbarActivity {
    /**
     * Request code for the privacy welcome page; onActivityResultImpl does not check it, so a
     * cancelled result from any request closes this screen.
     */
    private static final int PRIVACY_REQUEST_CODE = 1421;

    private HwSwitch mSwitch;

    private FrameLayout frUserDateFusion;

    /**
     * Last value reported by the server; it stays false until the server answers, and
     * saveSceneDataSyncStatus compares against it to pick the activity result.
     */
    private boolean isSwitchOpen;

    /**
     * Makes the cache read and server fetch happen once per activity instance; it is set only
     * after isDuolaInited() is true, so onResume keeps retrying until then.
     */
    private boolean isInitSwitch;

    @Override
    public String getPageId() {
        return "page_scene_data_sync";
    }

    @Override
    public boolean needCheckInit() {
        return false;
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_data_sync);
        // finish() does not end onCreateImpl, so initView and the switch setup still run even when
        // the caller is rejected.
        checkStartActivityAndPrivacy();
        initView();
        // Both of the next calls need the views that initView has just looked up: mSwitch here and
        // frUserDateFusion for the click listener.
        initSwitchState();
        onSwitchStateChange();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        ScenarioCommonUtil.initDoraInVassistant(this);
        // Retries the one-time switch setup for the case where isDuolaInited() was still false
        // during onCreateImpl.
        initSwitchState();
    }

    private void checkStartActivityAndPrivacy() {
        // Inside vassistant the caller and privacy checks are skipped entirely.
        if (AppUtils.isVassistant()) {
            return;
        }

        String packageName = getCallingPackage();
        if (!CheckJumpAppHashUtils.isJumpAllowed(packageName)) {
            FastLogger.warn("DataSyncActivity", "activity request is not allowed!");
            finish();
            return;
        }
        // The welcome page is opened for a result; if the user cancels it, onActivityResultImpl
        // finishes this screen.
        boolean agreePrivacy = ScenarioCommonUtil.checkPrivacyInVassistant();
        if (!agreePrivacy) {
            Log.d("DataSyncActivity", "privacy not agree, jumping..");
            Intent intent = new Intent();
            intent.setClassName(
                    DataSyncActivity.this,
                    "com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity");
            intent.putExtra(
                    "com.huawei.vassistant.extra.SERVICE_START_MODE",
                    20);
            SafeIntentUtils.safeStartActivityForResult(this, intent, PRIVACY_REQUEST_CODE);
        }
    }

    private void initSwitchState() {
        // The server fetch is asynchronous, so the cached value is shown first and may be replaced
        // when the server replies. Boolean.parseBoolean gives false for a missing (null) entry or
        // any text other than "true", so an empty cache shows the switch off.
        if (HiScenario.INSTANCE.isDuolaInited() && !isInitSwitch) {
            // 从服务端获取状态
            initDateFusionStatus();
            // 从缓存中读取状态
            boolean status =
                    Boolean.parseBoolean(
                            DataStore.getInstance().getString("dateFusionUserSwitch"));
            mSwitch.setChecked(status);
            isInitSwitch = true;
        }
    }

    private void initDateFusionStatus() {
        FastLogger.info("initDateFusionStatusFromServer");
        DataSyncJumpUtils.initDateFusionStatusFromServer(
                result -> {
                    // Going through String.valueOf maps a null result to "null" and therefore to
                    // false.
                    boolean status = Boolean.parseBoolean(String.valueOf(result));
                    CompoundButton compoundButton = mSwitch;
                    if (compoundButton != null) {
                        // The switch is only touched when the server value differs from what is
                        // shown, and the change is posted to the UI thread. isSwitchOpen is
                        // updated even if the view is gone.
                        if (status != compoundButton.isChecked()) {
                            HiScenario.INSTANCE.runOnUiThread(
                                    () -> {
                                        HwSwitch currentSwitch = mSwitch;
                                        if (currentSwitch != null) {
                                            currentSwitch.setChecked(status);
                                        }
                                    });
                        }
                    }
                    isSwitchOpen = status;
                    return status;
                });
    }

    private void initView() {
        ScreenUtils.getInstance()
                .setNavAndStatusBarColor(
                        ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
                        this);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        View back = mTitleView.getLeftImageButton();
        mTitleView.setTitle(R.string.hiscenario_data_sync);
        back.setOnClickListener(v -> onBackPressed());
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        // The switch itself has no listener; taps on the surrounding frUserDateFusion row drive it
        // in onSwitchStateChange.
        mSwitch = findViewById(R.id.data_sync_switch);
        frUserDateFusion = findViewById(R.id.fr_user_date_fusion);
    }

    private void onSwitchStateChange() {
        frUserDateFusion.setOnClickListener(
                v -> {
                    // Without a network connection or a logged-in account, only a toast is shown:
                    // the switch keeps its state and nothing is sent.
                    if (!(WiFiUtil.isNetworkConnected(AppContext.getContext()))) {
                        ToastHelper.showToast(R.string.hiscenario_toast_no_network);
                        return;
                    }
                    if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
                        ToastHelper.showToast(R.string.hiscenario_not_login_toast);
                        return;
                    }
                    // The flip happens before the request is sent; resetErrorStatus undoes it if
                    // the save fails.
                    mSwitch.setChecked(!mSwitch.isChecked());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("user_switch_checked", mSwitch.isChecked());
                    // The event carries the new state as JSON, for example
                    // {"user_switch_checked":true} after turning the switch on.
                    BiUtils.getHiScenarioClick(
                            "user_click_data_sync_switch",
                            "page_scene_data_sync",
                            "",
                            jsonObject.toString(),
                            "",
                            "",
                            "");
                    saveSceneDataSyncStatus(mSwitch.isChecked());
                });
    }

    private void saveSceneDataSyncStatus(final boolean isCheck) {
        // The new state becomes the grant flag sent to the server.
        AppDataGrantInfo dataGrantInfo = AppDataGrantInfo.builder().grantFlag(isCheck).build();

        NetworkService.proxy()
                .setUserDataFusionStatus(dataGrantInfo)
                .enqueue(
                        new NetResultCallback<String>() {
                            @Override
                            public void onFailure(Throwable error) {
                                FastLogger.info("DataSyncActivity save sync switch failed");
                                resetErrorStatus(isCheck);
                            }

                            @Override
                            public void onNetResponse(Response<String> response) {
                                // On success the cache is written as "true" or "false", which is
                                // the format initSwitchState parses on the next launch.
                                if (response.isOK()) {
                                    FastLogger.info(
                                            "DataSyncActivity save sync switch success, status is"
                                                    + " {}",
                                            isCheck);
                                    // 存入缓存
                                    DataStore.getInstance()
                                            .putString(
                                                    "dateFusionUserSwitch",
                                                    String.valueOf(isCheck));
                                    // 如果前端开关状态跟服务端开关状态不一致，需要回传结果
                                    if (isCheck != isSwitchOpen) {
                                        // Example: the server reported false and the user turned
                                        // the switch on, so the result is 5008 with
                                        // userDateSwitch=true. Turning it back to the server's
                                        // value instead gives RESULT_OK.
                                        Intent intent = new Intent();
                                        intent.putExtra("userDateSwitch", isCheck);
                                        setResult(5008, intent);
                                    } else {
                                        setResult(RESULT_OK);
                                    }
                                } else {
                                    // A response that is not OK is handled the same way as a
                                    // transport failure.
                                    FastLogger.info(
                                            "DataSyncActivity save sync switch failed, not 200");
                                    resetErrorStatus(isCheck);
                                }
                            }
                        });
    }

    /**
     * Restores the state the switch had before the tap (!isCheck) on the UI thread. The toast
     * always appears, but the view is skipped once the activity is finishing or destroyed.
     */
    private void resetErrorStatus(final boolean isCheck) {
        FastLogger.error("upLoadUserFusionSwitchStatus failed");
        HiScenario.INSTANCE.runOnUiThread(
                () -> {
                    ToastHelper.showToast(
                            AppContext.getContext()
                                    .getString(R.string.hiscenario_network_not_ready));
                    if (!isDestroyed() && !isFinishing()) {
                        mSwitch.setChecked(!isCheck);
                    }
                });
    }
}

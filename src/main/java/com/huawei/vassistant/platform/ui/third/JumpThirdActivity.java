/*
 * Trampoline activity that dispatches on the integer "type" extra to one of three flows: placing a
 * call through CaasManager, requesting an HMS login and then resuming text recognition with the
 * saved utterance, or opening a clock page and reporting its result to the SDK as an
 * AddAlarmResult UI manipulation. Each flow reaches finish(), either right away or once a result
 * arrives, through the activity result launcher for the clock or through onActivityResult with
 * request code 1003 for login. pendingUtterance carries the utterance across the login round trip.
 */
package com.huawei.vassistant.platform.ui.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HmsLoginTool;

/**
 * 三方应用跳转处理页面
 */
public class JumpThirdActivity extends FragmentActivity {
    /**
     * Utterance saved by the login flow so recognition can resume after sign-in; it is set to
     * empty once recognition starts, so a later 1003 result only finishes the activity.
     */
    public String pendingUtterance;

    /**
     * Registered in a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; the clock page's result is routed to handleAddAlarmResult.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> handleAddAlarmResult(result.getResultCode(), result.getData()));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentInfo = getIntent();
        // -1 when the extra is absent, which falls to the default branch and finishes.
        int type = SecureIntentUtil.safeGetIntExtra(intentInfo, "type", -1);
        // Types 0 and 1 run their flow again when the activity is recreated.
        if (savedInstanceState != null && type == 2) {
            // Recreated while the clock page is open: its result is delivered to the launcher.
            return;
        }
        handleLaunchType(type, intentInfo);
    }

    public final void handleLaunchType(int type, Intent info) {
        if (info == null) {
            VaLog.i("JumpThirdActivity", "info is null");
            return;
        }
        VaLog.d("JumpThirdActivity", "type: {}", type);
        switch (type) {
            case 0:
                // 拨打电话
                CaasManager.init(AppConfig.getAppContext());
                CaasManager.getInstance().getCaasInterface().placeCall(this, info);
                finish();
                break;
            case 1:
                // 登录后继续文本识别
                pendingUtterance = SecureIntentUtil.safeGetStringExtraOrNull(info, "utterance");
                // The activity stays open here; the login result returns to onActivityResult under
                // request code 1003.
                InternalHmsDelegateUtil.getInstance().requestLogin(this, 1003);
                break;
            case 2:
                // 拉起闹钟页面
                Intent clockIntent = MemoryCache.get("processClockIntent", info);
                MemoryCache.remove("processClockIntent");
                activityResultLauncher.launch(clockIntent);
                break;
            default:
                finish();
        }
    }

    public final void handleAddAlarmResult(int resultCode, @Nullable Intent data) {
        // Only RESULT_OK with a "currentId" other than -1 is reported, e.g. currentId 7 submits
        // {"clockId":7}; any other result just finishes.
        if (resultCode == Activity.RESULT_OK) {
            int clockId = SecureIntentUtil.safeGetIntExtra(data, "currentId", -1);
            if (clockId != -1) {
                JsonObject object = new JsonObject();
                object.addProperty("clockId", clockId);
                AppManager.SDK.submitIntentionAction(UiManipulationInterface.generateUiManipulation("UiOperator",
                    "AddAlarmResult", object));
            } else {
                VaLog.i("JumpThirdActivity", "INVALID_ALARM_ID");
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.d("JumpThirdActivity", "onActivityResult: {} resultCode: {}", requestCode, resultCode);
        // Reacts only to the login request from type 1 while an utterance is still pending. On
        // RESULT_OK the login result and the utterance are turned into a recognition intent,
        // AppAdapter is created and text recognition starts. Every result, matching or not,
        // finishes the activity.
        if (requestCode == 1003 && !TextUtils.isEmpty(pendingUtterance)) {
            if (resultCode == Activity.RESULT_OK) {
                VaLog.d("JumpThirdActivity", "requestCode: REQUEST_SIGN_IN_LOGIN_CODE");
                Intent intent = HmsLoginTool.parseLoginResult(data, pendingUtterance);
                AppAdapter.getInstance().onCreate();
                AppManager.RECOGNIZE.startTextRecognize(intent);
                // Cleared so the same utterance is not recognised twice.
                pendingUtterance = "";
            }
        }
        finish();
    }
}

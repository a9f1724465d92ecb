/*
 * Screen with no content of its own: it screens the launch intent, stores the intent's data URI in
 * the shared EmptyActivityPresenter singleton, then hands login checking to that presenter on
 * every resume. The presenter's jumping-to-login flag is cleared when the activity is destroyed.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.voiceui.setting.instruction.presenter.EmptyActivityPresenter;

public class EmptyActivity extends SkillBaseActivity {
    public static final String logTag = "EmptyActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.debug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If IntentUtils.hasIntentBomb flags the intent, it is replaced with an empty Intent
        // before finishing, so later getIntent calls never see it.
        if (IntentUtils.hasIntentBomb(intent)) {
            VaLog.i(logTag, "intent oom attack");
            setIntent(new Intent());
            finish();
            return;
        }

        if (HiCarBusinessUtil.checkHiCarExit() || PrivacyBaseUtil.isOnStartupPage(this)) {
            finish();
            return;
        }

        // 无标题栏全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The URI is stored before the privacy check, so the presenter holds it even when the
        // activity finishes just below.
        EmptyActivityPresenter.getInstance().setUri(intent.getData());
        CommonOperationReport.setGuideShowType("8");
        // Calling finish inside onCreate skips onResume, so checkLogin never runs for an activity
        // that fails this check.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset here so the next instance starts with the flag false.
        EmptyActivityPresenter.getInstance().setJumpingToLogin(false);
        VaLog.debug(logTag, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.debug(logTag, "onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(logTag, "onResume");
        // Runs on every resume, including each return from another screen, not only on first
        // display.
        EmptyActivityPresenter.getInstance().checkLogin(this);
    }
}

/*
 * Launch screen for the reader. If any precondition fails, onCreate finishes the activity at once.
 * Otherwise it closes the voice UI's full-screen or float view, collapses the status bar and
 * starts a new report session. The first onResume reads the intent's data string and stores it as
 * the cache's source type. For most commands it then posts READER_ENTER on the message bus
 * immediately. For the scan command it captures the screen into the intent, plays a scan animation
 * and posts the event 800 ms later; either way the activity finishes after posting.
 */
package com.huawei.vassistant.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.report.ReaderReportUtils;
import com.huawei.vassistant.reader.ui.view.ScanAnimateView;

/**
 * 阅读启动页
 */
public class ReaderLaunchActivity extends SafeActivity {
    private static final long ANIM_SHOW_DURATION = 800L;

    private static final int LAUNCH_REQUEST_CODE = 18;

    private static final String TAG = "ReaderLaunchActivity";

    public String readerCommand;

    private boolean isCommandHandled = false;

    /**
     * 检查启动前置条件
     *
     * @return true 前置条件不满足，需结束页面，否则已满足
     */
    private boolean checkLaunchPreconditions() {
        // Without overlay permission the user is sent to its settings page, and the launch is
        // still aborted because the result includes !canDrawOverlays.
        boolean canDrawOverlays = Settings.canDrawOverlays(this);
        if (!canDrawOverlays) {
            ActivityUtil.jumpToOverlayPermissionSettings();
        }
        boolean isHonor = PropertyUtil.isHonorManufacturer();
        boolean isInvalidScene = HiCarBusinessUtil.checkHiCarExit() || PrivacyBaseUtil.isOnStartupPage(this);
        boolean isPrivacyAgreed = ZiriUtil.isPassPrivacyAndPermissions(this, LAUNCH_REQUEST_CODE, getIntent());
        VaLog.debug(TAG, "canDrawOverlays:{}, isHonor: {}, isInvalidScene:{}, isPrivacyAgreed:{}", canDrawOverlays,
                isHonor, isInvalidScene, isPrivacyAgreed);
        // Aborts when any of these holds: no overlay permission, a Honor manufacturer, a HiCar
        // exit or the startup privacy page, or privacy and permissions not passed. Every check
        // runs before the result is combined.
        return !canDrawOverlays || isHonor || isInvalidScene || !isPrivacyAgreed;
    }

    public final void enterReaderAfterScan(ScanAnimateView view, Intent intent) {
        view.stopScan();
        VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_ENTER, intent));
        finish();
    }

    public final void handleReaderCommand() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // A missing intent or an empty data string becomes "", so readerCommand is never null and
        // the equals call below cannot throw.
        readerCommand = TextUtils.isEmpty(intent.getDataString()) ? "" : intent.getDataString();
        VaLog.d(TAG, "reader command is: {}", readerCommand);
        CacheManager.getInstance().updateSrcType(readerCommand);
        // Only this exact string takes the scan path; any other command, including "", enters the
        // reader directly.
        if (readerCommand.equals("hw://vassistant/reader?type=scan")) {
            startScanAnimation(intent);
        } else {
            VaMessageBus.post(PhoneUnitName.READER, new VaMessage(ReaderEvent.READER_ENTER, intent));
            finish();
        }
    }

    public final void startScanAnimation(Intent intent) {
        // The screen is captured before the scan animation starts and is passed to the reader in
        // the intent extra "screenshot".
        intent.putExtra("screenshot", ScreenUtil.captureScreen(this));
        ScanAnimateView view = new ScanAnimateView(this);
        AppExecutors.getMainHandler().post(view::startScan);
        // Both tasks are posted to the main handler, so the animation starts first. About 800 ms
        // later enterReaderAfterScan stops it, posts the enter event and finishes.
        AppExecutors.getMainHandler().postDelayed(() -> enterReaderAfterScan(view, intent), ANIM_SHOW_DURATION);
    }

    @Override
    public void onCreate(Bundle bundle) {
        VaLog.d(TAG, "onCreate");
        super.onCreate(bundle);
        // Returning right after finish keeps the setup below from running for a rejected launch.
        if (checkLaunchPreconditions()) {
            finish();
            return;
        }
        VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW);
        StatusBarUtil.collapseStatusBar();
        // Each accepted launch starts a fresh report session, so the reader reports that follow
        // are grouped per launch.
        ReaderReportUtils.resetReportSession();
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume");
        super.onResume();
        // Runs on the first resume only, so the command is handled once per launch.
        if (!isCommandHandled) {
            isCommandHandled = true;
            handleReaderCommand();
        }
    }
}

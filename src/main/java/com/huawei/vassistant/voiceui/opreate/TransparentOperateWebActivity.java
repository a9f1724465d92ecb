/*
 * Shows an operation web page full-screen in a transparent window, also over the lock screen,
 * while a loading card is shown and an 8-second timeout waits to speak a network-overtime message
 * if the page has not finished loading. The page talks back through the JsInterface registered as
 * "XiaoYi", which can quit, dismiss the share dialog, or report clicks and the end of its
 * animation. The activity closes on screen off, on stop, or when TTS completes or fails on the
 * ACTION message bus, and several of these exits reopen the assistant UI. The bus listener lives
 * from onStart to onStop, and onDestroy cancels the pending timeout and unregisters the screen-off
 * receiver.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

public class TransparentOperateWebActivity extends OperateWebActivity {
    private static final String TAG = "TransparentOperateWebActivity";

    /**
     * Set when the page reports "animationEnd"; onBackPressed reads it to decide whether to report
     * an early end, and onStop resets it to false.
     */
    public boolean animationFinished = false;

    /**
     * Receives ACTION bus events only between onStart and onStop; a TTS error or completion closes
     * the page and brings the assistant UI back, and every other event is ignored.
     */
    public final VaEventListener eventListener = message -> {
        final VaEvent vaEvent = VaEvent.findEvent(message.getEvent().type());
        VaLog.debug(TAG, "onReceive eventType: {}", vaEvent);
        switch (vaEvent) {
            case ON_TTS_ERROR:
            case ON_TTS_COMPLETE:
                finish();
                startAssistantUi();
                break;
            default:
                break;
        }
    };

    /**
     * Methods exposed to the page's JavaScript as window.XiaoYi; WebView calls them off the main
     * thread, which is why shareFullH5 switches to the UI thread before touching the dialog.
     */
    public final class JsInterface {
        @JavascriptInterface
        public void quit(final int quitType) {
            VaLog.d(TAG, "quitType {}", quitType);
            // Quit type 2 closes without reopening the assistant; any other type reopens it only
            // when the float ball is not already active.
            if (quitType != 2 && !VoiceSession.isFloatBallActive()) {
                startAssistantUi();
            }
            finish();
        }

        @JavascriptInterface
        public void shareFullH5() {
            VaLog.debug(TAG, "shareFullH5");
            runOnUiThread(this::dismissPage);
        }

        /**
         * 上报h5数据
         */
        @JavascriptInterface
        public void report(String content) {
            VaLog.debug(TAG, "content {}", content);
            // The exact string "animationEnd" marks a completed run and is reported as a
            // successful end; any other content is reported as a click carrying that string.
            if (TextUtils.equals(content, "animationEnd")) {
                animationFinished = true;
                CommonOperationReport.reportFullScreenEnd(title, operateUrl, true);
            } else {
                CommonOperationReport.reportFullScreenClick(title, operateUrl, content);
            }
        }

        public final void dismissPage() {
            showShareDialog(false);
        }
    }

    /**
     * Runs the load timeout on the main thread: message 100 is queued by initLayout with an 8000
     * ms delay and removed by onPageFinished and onDestroy, so it fires only when the page has not
     * finished loading within 8 seconds.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            VaLog.d(TAG, "handleMessage :{}", msg.what);
            if (msg.what == 100) {
                final String ttsAudio = VassistantConfig.getAppContext().getString(R.string.brieftts_syscommon_network_overtime);
                AppManager.SDK.showRobotMsgCard(ttsAudio);
                AppManager.SDK.textToSpeak(ttsAudio, null);
            }
        }
    };

    /**
     * Cancels any speech first, then picks the entry point: with an IP mode name and a cached
     * non-empty welcome text, the half-screen UI starts with that text as recognized input;
     * otherwise START_ASSISTANT_UI is posted to VOICE_UI with start mode 0.
     */
    public final void startAssistantUi() {
        AppManager.SDK.cancelTts();
        IpModeUiInfo ipModeInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        String ipModeWelcomeText = ipModeInfo.getWelcomeText();
        Intent intent = new Intent();
        if (IaUtils.hasIpModeName() && !TextUtils.isEmpty(ipModeWelcomeText)) {
            // Clearing the text and writing the info back makes the welcome text a one-time use,
            // so the next call takes the else branch.
            ipModeInfo.setWelcomeText(null);
            MemoryCache.put("IP_MODE_INFO", ipModeInfo);
            intent.putExtra("TEXT_RECOGNIZE", ipModeWelcomeText);
            intent.putExtra("calledType", "ipWakeup");
            ModeUtils.startHalfScreen(intent);
        } else {
            intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
            VaMessageBus.post(PhoneUnitName.VOICE_UI,
                    new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
        }
    }

    @Override
    public void initLayout() {
        super.initLayout();
        ActivityUtil.setFullScreenWindow(this);
        // The background resource, the color and the drawable alpha are all set transparent so
        // that whatever is behind the activity shows through the page.
        if (webView != null) {
            webView.setBackgroundResource(android.R.color.transparent);
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        AppManager.SDK.showRobotMsgCard(
                VassistantConfig.getAppContext().getString(R.string.wait_loading));
        // Starts the 8-second load timeout; the loading card stays until the page finishes or the
        // timeout speaks its message.
        handler.sendEmptyMessageDelayed(100, 8000);
    }

    @Override
    public void initParams(final Intent intent) {
        super.initParams(intent);
        // Lets the page show above the keyguard and keeps the screen on while it is visible.
        setShowWhenLocked(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(screenOffReceiver, intentFilter);
    }

    @Override
    public void initWebview() {
        super.initWebview();
        if (null != webView) {
            webView.addJavascriptInterface(new JsInterface(), "XiaoYi");
        }
    }

    /**
     * Closes the page when the screen turns off; null intents and other actions are ignored.
     */
    public BroadcastReceiver screenOffReceiver = new SafeBroadcastReceiver() {
        /**
         * 接收广播回调
         *
         * @param context 上下文
         * @param intent 接收的Intent
         */
        @Override
        public void onReceiveMsg(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(100);
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException ex) {
            VaLog.error(TAG, "unregisterReceiver IllegalArgumentException");
        }
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        // A loaded page cancels the timeout, removes the float window at once and reports a
        // successful start together with the keyguard lock state.
        handler.removeMessages(100);
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately(TAG);
        CommonOperationReport.reportFullScreenStart(title, operateUrl, true,
                KeyguardUtil.checkKeyguardLocked());
    }

    @Override
    public void onReceivedError() {
        super.onReceivedError();
        // A load error is reported as a failed start with the keyguard lock state; the timeout is
        // not cancelled here.
        CommonOperationReport.reportFullScreenStart(title, operateUrl, false,
                KeyguardUtil.checkKeyguardLocked());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAssistantUi();
        // If the page never reported "animationEnd", backing out is recorded as an incomplete end.
        if (!animationFinished) {
            CommonOperationReport.reportFullScreenEnd(title, operateUrl, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the next screen; this one leaves with anim_out.
        overridePendingTransition(0, R.anim.anim_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        VaMessageBus.registerListener(VaUnitName.ACTION, eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaMessageBus.unregisterListener(VaUnitName.ACTION, eventListener);
        animationFinished = false;
        AppAdapter.getInstance().releaseVoiceKitDefault();
        // Finishing in onStop means any move to the background ends the page; the flag is reset
        // and the default voice kit is released beforehand.
        finish();
    }

}

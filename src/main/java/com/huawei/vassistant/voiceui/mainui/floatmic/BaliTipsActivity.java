/*
 * Lock-screen tip screen that shows the Bali tip text and, when the privacy check passes, speaks
 * it. It closes itself in three ways: through a runnable posted on the main handler after five
 * seconds, on back press, or when the fold display mode is anything but 3. onDestroy removes the
 * pending runnable and the fold listener.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * BaliTipsActivity
 */
public class BaliTipsActivity extends BaseActivity {
    private static final String TAG = "BaliTipsActivity";
    public Runnable delayFinishRunnable;
    public HwFoldScreenManagerEx.FoldableStateListener foldableStateListener =
            this::onFoldStateChange;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        setContentView(R.layout.activity_bali_tips);
        setShowWhenLocked(true);
        // Kept in a field so onDestroy can remove exactly this runnable from the main handler, so
        // an activity closed early gets no late finish call.
        delayFinishRunnable = this::onDelayFinish;
        if (PhoneScreenUtil.hasFoldScreenManagerClass()) {
            HwFoldScreenManagerEx.registerFoldableState(foldableStateListener, 1);
        }
        HandleBackRelativeLayout rootView = findViewById(R.id.root_view);
        rootView.setOnBackPressedListener(this::onBackPressedFinish);
        // 5000 ms: the tip closes itself five seconds after creation unless something finishes it
        // sooner.
        AppExecutors.getMainHandler().postDelayed(delayFinishRunnable, 5000);
        TextView textView = findViewById(R.id.tv);
        textView.setText(R.string.bali_tips);
        speakTips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        AppExecutors.getMainHandler().removeCallbacks(delayFinishRunnable);
        if (PhoneScreenUtil.hasFoldScreenManagerClass()) {
            HwFoldScreenManagerEx.unregisterFoldableState(foldableStateListener);
        }
    }


    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
    }

    public final void speakTips() {
        // Without privacy consent the text is still displayed but not spoken.
        if (!PrivacyHelper.canPrivacyPass()) {
            VaLog.debug(TAG, "canPrivacyPass false");
            return;
        }
        String text = getString(R.string.bali_tips);
        AppManager.SDK.textToSpeak(text, null);
    }

    public final void onFoldStateChange(Bundle state) {
        int activeMode = PhoneScreenUtil.getDisplayMode();
        VaLog.debug(TAG, "ScreenUtil.getDisplayMode() {}", activeMode);

        // The mode is read again here rather than reusing activeMode; any value other than 3 ends
        // the tip.
        if (PhoneScreenUtil.getDisplayMode() != 3) {
            finish();
        }
    }

    public final void onDelayFinish() {
        VaLog.debug(TAG, "delayFinishRunnable time reach");
        finish();
    }

    public final void onBackPressedFinish() {
        finish();
    }
}

/*
 * Shows a dialog that offers to download the IDS resource and finishes the activity on its own
 * after an eight-second countdown. onCreate reads the isSwitchTo4G extra, registers
 * downloadResultListener on the VOICE_UI bus, then builds the dialog, which also creates and
 * starts the timer. The positive button stops the countdown, shows progress and posts
 * DOWNLOAD_IDS_RESOURCE, and the activity then waits for a DOWNLOAD_IDS_RESULT message before
 * closing. The negative button, the back key and the timer's end also finish it, and onDestroy
 * dismisses the dialog, cancels the timer, unregisters the listener and posts DOWNLOAD_IDS_RESULT
 * itself.
 */
package com.huawei.vassistant.platform.ui.ids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * Dialog activity that asks to download the IDS resource and closes itself after a countdown.
 */
public class IdsDownloadActivity extends SafeActivity {
    private static final String TAG = "IdsDownloadActivity";

    /**
     * Countdown length in seconds: multiplied by 1000 for the timer and passed as the plural
     * quantity for the first label text.
     */
    private static final long DOWNLOAD_RESOURCE_TIMEOUT_SEC = 8L;
    public ClickListener clickListener = new ClickListener();
    public AlertDialog dialog;
    public TextView countText;
    public HwProgressBar progressBar;
    public View positiveButton;
    public CountDownTimer countDownTimer;
    /**
     * Stays false unless the intent carries the isSwitchTo4G extra; when true the dialog notice
     * switches to the Wi-Fi-to-4G text.
     */
    public boolean switchTo4G = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The field's current value, false, is the default used when the extra is absent.
        switchTo4G = SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(), "isSwitchTo4G", switchTo4G);
        // Registered before the dialog appears so a result posted while it is up still closes the
        // activity; onDestroy unregisters it.
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, downloadResultListener);
        showDownloadDialog();
    }

    public final void showDownloadDialog() {
        AlertDialog.Builder downloadBuilder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
        LayoutInflater selectInflater = LayoutInflater.from(this);
        View selectLayout = selectInflater.inflate(R.layout.ids_resource_download_dialog, null);
        TextView ids_resource_notice = selectLayout.findViewById(R.id.ids_resource_notice);
        if (switchTo4G) {
            ids_resource_notice.setText(R.string.ids_wifi_to_4g);
        }
        progressBar = selectLayout.findViewById(R.id.ids_wait_icon);
        countText = selectLayout.findViewById(R.id.ids_positive_text);
        countText.setText(AppConfig.getAppContext().getResources().getQuantityString(
            R.plurals.ids_resource_download, (int) DOWNLOAD_RESOURCE_TIMEOUT_SEC, (int) DOWNLOAD_RESOURCE_TIMEOUT_SEC));
        downloadBuilder.setView(selectLayout);
        positiveButton = selectLayout.findViewById(R.id.ids_positive_btn);
        positiveButton.setOnClickListener(clickListener);
        // countText is already set at this point, which matters because every onTick writes to it.
        createCountDownTimer();
        countDownTimer.start();

        TextView negativeButton = selectLayout.findViewById(R.id.ids_negative_btn);
        negativeButton.setOnClickListener(clickListener);

        dialog = downloadBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        if (dialog.getWindow() != null) {
            if (!IaUtils.isLandscape()) {
                // move the dialog down when not in landscape
                dialog.getWindow().getAttributes().y = 250;
            }
            // Uses the keyguard dialog window type while the device is locked and an application
            // overlay otherwise.
            dialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked()
                ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    public final void createCountDownTimer() {
        // Runs 8000 ms in total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(DOWNLOAD_RESOURCE_TIMEOUT_SEC * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // round up to whole seconds
                int count = (int) Math.ceil(millisUntilFinished / 1000.0);
                // For example 7980 ms left gives ceil(7.98) = 8, so the label counts 8, 7, …
                // rather than dropping a second early.
                VaLog.debug(TAG, "currentCount {}", count);
                countText.setText(AppConfig.getAppContext().getResources().getQuantityString(
                    R.plurals.ids_resource_download, count, count));
            }

            @Override
            public void onFinish() {
                VaLog.d(TAG, "timer is onFinish");
                // Finishing leads to onDestroy, which posts DOWNLOAD_IDS_RESULT, so a timeout also
                // reports a result.
                IdsDownloadActivity.this.finish();
            }
        };
    }

    /**
     * Back dismisses the dialog and finishes, returning true to consume the key; any other key
     * returns false and gets the dialog's normal handling.
     */
    public final boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            IdsDownloadActivity.this.finish();
            return true;
        }
        return false;
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String text;
            if (view.getId() == R.id.ids_positive_btn) {
                // positive button: start downloading the IDS resource
                if (IaUtils.isRapidClick()) {
                    VaLog.d(TAG, "ignore, fast click");
                    return;
                }

                // to avoid onFinish call
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                progressBar.setVisibility(View.VISIBLE);
                text = AppConfig.getAppContext().getString(R.string.ids_resource_downloading);
                text = text + "...";

                countText.setText(text);
                // After posting, the button is disabled and dimmed to 0.4 alpha so the request
                // cannot be sent twice; the activity stays open until the result listener finishes
                // it.
                VaMessageBus.post(PhoneUnitName.VOICE_UI,
                        new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESOURCE));
                view.setEnabled(false);
                view.setAlpha(0.4f);
            } else if (view.getId() == R.id.ids_negative_btn) {
                // Cancelled before finishing so a pending onFinish cannot call finish a second
                // time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                IdsDownloadActivity.this.finish();
            } else {
                VaLog.d(TAG, "not find view id");
            }
        }
    }

    public VaEventListener downloadResultListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            // Any DOWNLOAD_IDS_RESULT on VOICE_UI closes the activity, whatever its source.
            if (message.getEvent() == PhoneEvent.DOWNLOAD_IDS_RESULT) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                IdsDownloadActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // countDownTimer is assigned during onCreate through showDownloadDialog, which is why,
        // unlike the click handler, this call has no null check.
        countDownTimer.cancel();
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, downloadResultListener);
        // Posted after unregistering, so this activity's own listener does not react; every close
        // path, including cancel, back and timeout, therefore ends with a result message.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DOWNLOAD_IDS_RESULT));
        // When the float ball is active, the float window view is also told to exit immediately.
        if (VoiceSession.isFloatBallActive()) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
        }
    }
}

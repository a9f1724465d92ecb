/*
 * Decides, for each intent sent to the quick-call start mode, whether to open the quick-call
 * screen, open a guide, or do nothing. It also manages a one-second window that links a "wakeup"
 * command to a following "start" command. process runs a chain of gates (phone idle, screen
 * already on top, user switch, headset setting, region-specific privacy or guide state,
 * permissions) and only then hands the intent to processQuickCall. The key event saved from a
 * "wakeup" and the long-press timer are shared across calls, so "start" relies on an earlier
 * "wakeup", and releaseQuickCall clears both.
 */
package com.huawei.ziri.startmode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.ui.quickcall.VAQuickCallingGuideActivity;
import com.huawei.vassistant.ui.quickcall.VAssistantWidgetQuickCallActivity;
import com.huawei.vassistant.util.PrivacyUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.HashMap;
import java.util.Locale;

public class QuickCallMode extends BaseMode {
    private static final String TAG = "QuickCallMode";

    private static final long LONG_PRESS_EVENT_WAITING_IN_MILLIS = 1000L;

    private static final String COMMAND_START_QUICK_CALL_SERVICE = "wakeup";

    private static final String COMMAND_START_QUICK_CALL_ACTION = "start";

    private static final String EXTRA_KEYEVENT = "KeyEvent";

    public static final String ACTION_QUICK_CALL_ACTIVITY_OVERSEA = "com.huawei.vassistant.action.QUICK_CALL";

    /**
     * Maps a product-name fragment to the comma-separated input device ids treated as headset keys
     * on that product; lookups are substring tests on that string, so on an h60 product ids 4 and
     * -1 both match.
     */
    private static HashMap<String, String> HEADSET_DEVICE_MAP = new HashMap<>();
    static {
        HEADSET_DEVICE_MAP.put("p7", "4");
        HEADSET_DEVICE_MAP.put("h60", "4,-1");
        HEADSET_DEVICE_MAP.put("jazz", "6");
        HEADSET_DEVICE_MAP.put("z100", "6");

        HEADSET_DEVICE_MAP.put("mt3", "6");
    }

    /**
     * Read once when the class loads; the product checks in isValidHeadsetKeyEvent lowercase it
     * before matching.
     */
    private static final String PRODUCT = SystemPropertiesEx.get(
            "ro.product.name", "");

    /**
     * Set true when a "start" command arrives; the long-press timer reads it in onFinish and stops
     * the service if it is still false.
     */
    private boolean mIsLongPressEvent = false;

    /**
     * Key event from the latest "wakeup" command, kept across calls so a later "start" is still
     * judged by the headset gate; cleared by releaseQuickCall.
     */
    private KeyEvent mCurrentKeyEvent;
    /**
     * One-second timer started on "wakeup"; cancelled and nulled when "start" arrives or on
     * release.
     */
    private CountDownTimer mLongPressEventTimer;


    public QuickCallMode(Context context, ModuleController controller) {
        super(context, controller);
    }

    @Override
    public int getMode() {
        // Same value that process passes to processQuickCall as the start mode.
        return 2;
    }

    @Override
    public void destroy() {
        releaseQuickCall();
    }

    /**
     * Cancels any pending long-press timer so its onFinish cannot stop the service later, then
     * drops the stored key event; mIsLongPressEvent is left unchanged.
     */
    public void releaseQuickCall() {
        if (null != mLongPressEventTimer) {
            mLongPressEventTimer.cancel();
            mLongPressEventTimer = null;
        }
        mCurrentKeyEvent = null;
    }

    @Override
    public void process(Intent intent) {
        // A non-idle phone ends the request and asks the owner to stop the service through the
        // listener, if one is set.
        if(!TelephoneMgr.getInstance().isPhoneIdle()){
            VALog.i(TAG,"phone is not idle, do not process quickcall and stop service!");
            if (mOnServiceStopListener != null)
                mOnServiceStopListener.onStopService();
            return;
        }

        // Repeated intents while the quick-call screen is already in front are ignored, without
        // stopping the service.
        if (VAUtils.isActivityRunTop(
                VAssistantWidgetQuickCallActivity.class.getName(), true)) {
            VALog.d(TAG, "VAssistantWidgetQuickCallActivity has started. Don't start again");
            return;
        }

        String command = intent
                .getStringExtra("command");
        final KeyEvent event = intent.getParcelableExtra(EXTRA_KEYEVENT);

        String state = VASettings.Settings.getString(mContext.getContentResolver(),
                "quick_calling_switch");

        // An unset switch is filled from the device default and written back, so later calls read
        // the stored value.
        if (state == null || state.length() == 0) {
            // quick calling default value comes from VAUtils.isQuickcallSwitchCheck()
            state = VAUtils.isQuickcallSwitchCheck() ? "1" : "0";
            VASettings.Settings.putString(mContext.getContentResolver(),
                    "quick_calling_switch", state);
        }

        // Only the exact string "1" turns quick calling on; any other stored value means off.
        final boolean quickcallingON = ("1".equals(state)) ? true : false;
        if (!quickcallingON) {
            VALog.d(TAG, "quick calling off");
            return;
        }

        // Only "wakeup" replaces the stored event; for "start" the gate below still sees the event
        // saved by the preceding "wakeup".
        if (COMMAND_START_QUICK_CALL_SERVICE.equals(command)) {
            mCurrentKeyEvent = event;
        }

        // Presses from a headset need a second setting equal to "1"; a null or non-headset event
        // skips this gate.
        if (isValidHeadsetKeyEvent(mCurrentKeyEvent)) {
            VALog.e(TAG, "validHeasetKeyEvent!");
            final String stateHeadset = VASettings.Settings.getString(
                    mContext.getContentResolver(),
                    "quick_calling_startup_mode_headset");

            VALog.e(TAG, "stateHeadset :" + stateHeadset);

            final boolean qcOn = ("1".equals(stateHeadset)) ? true : false;
            VALog.e(TAG, "qcOn :" + qcOn);
            if (!qcOn) {
                return;
            }
        }

        // In this region, privacy that has not been agreed blocks the normal flow: a "start"
        // command wakes the screen and opens the UI directly, and any other command just returns.
        if (ContactsUtils.isChinaArea()) {
            final boolean mHasPrivacyAgreed = PrivacyUtil.hasPrivacyAgreed();
            if (!mHasPrivacyAgreed) {
                if (COMMAND_START_QUICK_CALL_ACTION.equals(command)) {
                    VALog.i(TAG, "privacy not agreed, wakeup the device!");
                    checkIFWakeupDevice();
                    startQuickCallUI(2);
                }
                return;
            }
        } else {
            // Elsewhere the guide must have been shown first; the setting reads "0" once it has,
            // and until then a "start" opens the guide instead of the call screen.
            final String showGuide = VASettings.Settings.getString(
                    mContext.getContentResolver(),
                    "quick_calling_show_guide");

            final boolean hasShownGuide = ("0".equals(showGuide)) ? true
                    : false;

            if (!hasShownGuide) {
                if (COMMAND_START_QUICK_CALL_ACTION.equals(command)) {
                    startQuickCallGuide();
                }
                return;
            }
        }

        // Last gate before acting; when permissions are missing nothing is launched and the
        // service is not stopped.
        boolean hasCriticalPermissions = ZiriUtil.checkPermissions(mContext,
                ACTION_QUICK_CALL_ACTIVITY_OVERSEA, true);
        if (!hasCriticalPermissions) {
            VALog.e(TAG,"process quick call mode: Missing critical permissions.");
            return;
        }

        processQuickCall(intent, 2);

    }

    /**
     * Empty or unrecognised commands open the UI and initialize the service at once; "wakeup" only
     * initializes and waits up to one second for "start"; "start" opens the UI and ends the wait.
     */
    private void processQuickCall(Intent intent, int startMode) {
        String command = intent.getStringExtra("command");
        VALog.d(TAG, "Quick call command = " + command);
        if (TextUtils.isEmpty(command)) {
            startQuickCallUI(startMode);
            mModuleController.doServiceInitial(startMode);
        } else if (COMMAND_START_QUICK_CALL_SERVICE.equals(command)) {
            VALog.d(TAG, "[Quick Call] loading source");

            // load resources early; stop the service if no long press follows
            mModuleController.doServiceInitial(startMode);
            // A repeated "wakeup" restarts the one-second window instead of leaving an older timer
            // running.
            if (null != mLongPressEventTimer) {
                mLongPressEventTimer.cancel();
            }
            mIsLongPressEvent = false;
            // Only onFinish matters; with a "wakeup" at t=0 and no "start" by t=1000 ms, onFinish
            // finds the flag false and stops the service.
            mLongPressEventTimer = new CountDownTimer(
                    LONG_PRESS_EVENT_WAITING_IN_MILLIS,
                    LONG_PRESS_EVENT_WAITING_IN_MILLIS) {
                @Override
                public void onFinish() {
                    if (false == mIsLongPressEvent) {
                        VALog.d(TAG, "Destroy for not long press event.");
                        if (mOnServiceStopListener != null)
                            mOnServiceStopListener.onStopService();
                        else
                            VALog.i(TAG, "mOnServiceStopListener is null!");
                        return;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            mLongPressEventTimer.start();
        } else if (COMMAND_START_QUICK_CALL_ACTION.equals(command)) {
            VALog.d(TAG, "[Quick Call] start Asr Engine");
            // Cancelling before the UI starts keeps the pending onFinish from stopping the service
            // that is now in use.
            if (null != mLongPressEventTimer) {
                mLongPressEventTimer.cancel();
                mLongPressEventTimer = null;
            }

            startQuickCallUI(startMode);
            mIsLongPressEvent = true;
        } else {
            // Any other command is handled like an empty one.
            startQuickCallUI(startMode);
            mModuleController.doServiceInitial(startMode);
        }
    }

    /**
     * Wakes the screen only when the device is not interactive, using uptimeMillis as the wake
     * time.
     */
    private void checkIFWakeupDevice() {
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = pm.isInteractive();
        if (!isInteractive) {
            PowerManagerEx.wakeUp(pm, SystemClock.uptimeMillis(), "wakeUp");
        }
        VALog.d(TAG, "start quick call mode:isInteractive = " + isInteractive);
    }

    /**
     * Rejects a name containing "gpio_key" first, even if it also contains "headset", then accepts
     * any name containing "headset". Otherwise only the first product fragment found in PRODUCT
     * decides, by whether the device id appears in its mapped string; for example, on a "jazz"
     * product device id 6 returns true. A null event or device gives false.
     */
    private boolean isValidHeadsetKeyEvent(KeyEvent event) {
        VALog.sd(TAG, "Event = " + event);
        if (null == event) {
            return false;
        }
        InputDevice device = event.getDevice();
        VALog.sd(TAG, "device = " + device);
        if (null == device) {
            return false;
        }
        int id = device.getId();
        String name = device.getName();
        VALog.sd(TAG, "name = " + name);
        if (null != name && name.toLowerCase(Locale.US).contains("gpio_key")) {
            return false;
        } else if (null != name
                && name.toLowerCase(Locale.US).contains("headset")) {
            return true;
        } else if (PRODUCT.toLowerCase(Locale.US).contains("p7")) {
            String ids = HEADSET_DEVICE_MAP.get("p7");
            if (null != ids && ids.contains(String.valueOf(id))) {
                return true;
            }
        } else if (PRODUCT.toLowerCase(Locale.US).contains("h60")) {
            String ids = HEADSET_DEVICE_MAP.get("h60");
            if (null != ids && ids.contains(String.valueOf(id))) {
                return true;
            }
        } else if (PRODUCT.toLowerCase(Locale.US).contains("z100")) {
            String ids = HEADSET_DEVICE_MAP.get("z100");
            if (null != ids && ids.contains(String.valueOf(id))) {
                return true;
            }
        } else if (PRODUCT.toLowerCase(Locale.US).contains("mt3")) {
            String ids = HEADSET_DEVICE_MAP.get("mt3");
            if (null != ids && ids.contains(String.valueOf(id))) {
                return true;
            }
        } else if (PRODUCT.toLowerCase(Locale.US).contains("jazz")) {
            String ids = HEADSET_DEVICE_MAP.get("jazz");
            if (null != ids && ids.contains(String.valueOf(id))) {
                return true;
            }

        }
        return false;
    }

    /**
     * Builds the launch intent: an implicit action in the China area and an explicit activity
     * elsewhere, both limited to the app package and carrying the SIM PIN/PUK state and the start
     * mode.
     */
    private void startQuickCallUI(int startMode) {
        VALog.d(TAG, "startQuickCall UI");

        Intent intent = new Intent();
        // CLEAR_TASK only takes effect together with NEW_TASK, so the quick-call task starts fresh
        // each time.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ContactsUtils.isChinaArea()) {
            intent.setAction("com.huawei.action.VOICE_ASSISTANT");
        } else {
            intent.setClass(VAssistantConfig.getAppContext(), VAssistantWidgetQuickCallActivity.class);
        }

        intent.setPackage("com.huawei.vassistant");
        intent.putExtra("isSimCardPINorPUKRequired",
                TelephoneMgr.getInstance().isSimCardPinOrPukRequired());
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        // The flag is set before launching and stays set even if the launch fails; an
        // ActivityNotFoundException is only logged.
        mModuleController.setCanHFBroadcastFlagTrue();

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VALog.e(TAG, e.getMessage());
        }
    }

    /**
     * Opens the guide in a new task; reached only from process, for a "start" command when the
     * guide has not yet been shown.
     */
    private void startQuickCallGuide() {
        Intent intent = new Intent();
        intent.setClass(VAssistantConfig.getAppContext(), VAQuickCallingGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.vassistant");
        mContext.startActivity(intent);
    }

}

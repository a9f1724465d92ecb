/*
 * A started service takes a five-byte command frame and a Bluetooth address from a system app,
 * then starts or stops a face-to-face translation session for that headset. onStartCommand checks
 * the ROM level and the caller, schedules a 20-second timeout, and passes the data to
 * handleReceivedData, which hands it to parseCommand. A flag of 1 leads to startTranslation and
 * any other flag to stopTranslation. Starting resets the voice UI, wakes the screen and opens the
 * translation screen after a privacy check; off a secure lock screen it also starts SCO and a
 * headset wakeup, whose completion posts the face-to-face start. The state shared across calls is
 * mainHandler, which holds the pending timeout.
 */
package com.huawei.vassistant.iconnect;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.translation.TranslationEvent;

import java.util.Arrays;

/**
 * Handles translation commands received from iConnect.
 */
public class IconnectService extends SafeService {
    private static final String TAG = "IconnectService";

    /**
     * Delay of 20 seconds from each accepted start command until onDelayedTimeout tears the
     * session down for that address.
     */
    private static final int DELAY_MILLIS = 20000;

    private static final int PRIVATE_INTENT_FLAG = 0x30000000;

    /**
     * Main-looper handler that only ever holds the timeout; onStartCommand and stopTranslation
     * clear it with removeCallbacksAndMessages(null).
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks run in order and the first failure returns false: the startup privacy page is
     * showing, the translation screen is on top while the voice-recognition source records, or the
     * phone is not idle.
     */
    public final boolean canStartIconnect(Context context) {
        if (PrivacyBaseUtil.isOnStartupPage(context)) {
            VaLog.d(TAG, "isOnStartupPage.");
            return false;
        }

        // 翻译界面在前台且正在录音时不启动
        if (DmVaUtils.isTanslationActivityRunTop() && AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)) {
            VaLog.d(TAG, "translation recording");
            return false;
        }

        /*
         * 判断电话是否处于空闲状态
         */
        TelephoneService telephoneService = VoiceRouter.createService(TelephoneService.class);
        if (!telephoneService.isPhoneIdle()) {
            VaLog.d(TAG, "phone not idle");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.debug(TAG, "onBind.");
        // Returning null means the service cannot be bound and works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.debug(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand.");
        // On an older ROM the service stops before the intent is read.
        if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
            VaLog.i(TAG, "not support below 11");
            stopSelf();
            return START_STICKY;
        }

        // A null intent, as delivered on a sticky restart, or a connecting package that is not a
        // system app stops the service without handling anything.
        if (intent == null || !PackageUtil.isSystemApp(getApplicationContext(),
            PackageNameConst.ICONNECT_PACKAGE)) {
            stopSelf();
            return START_STICKY;
        }
        // Drops the timeout from any earlier command, so each command starts a new 20-second
        // window.
        mainHandler.removeCallbacksAndMessages(null);

        // Missing extras default to an empty string and an empty array, which handleReceivedData
        // then rejects.
        String address = SecureIntentUtil.safeGetStringExtra(intent, "address", "");
        byte[] datas = SecureIntentUtil.safeGetByteArrayExtra(intent, "data", new byte[0]);
        // 超时自动断开链路
        mainHandler.postDelayed(() -> onDelayedTimeout(address), DELAY_MILLIS);
        handleReceivedData(address, datas);
        return START_STICKY;
    }

    public final void onDelayedTimeout(String address) {
        stopTranslation(address);
    }

    public final void onWakeupComplete(String address) {
        startFaceToFace(address);
    }

    public final void onDisconnectRunnable(String address) {
        stopTranslation(address);
    }

    public final void handleReceivedData(String address, byte[] datas) {
        if (datas == null || datas.length == 0 || TextUtils.isEmpty(address)) {
            VaLog.i(TAG, "the datas or address from iconnect is empty");
            return;
        }
        VaLog.debug(TAG, "address is {}, datas is {}", BluetoothUtil.maskAddress(address), Arrays.toString(datas));
        // Data whose first byte is not '+' is logged and ignored.
        if (datas[0] == '+') { // Message head +, Plus sign
            parseCommand(address, datas);
        }
    }

    /**
     * After posting the start event, a headset disconnect is wired to stopTranslation for this
     * same address.
     */
    public final void startFaceToFace(String address) {
        VaMessageBus.postSticky(PhoneUnitName.TRANSLATION, new VaMessage(TranslationEvent.FACE_TO_FACE_START));
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        headsetScoService.setDisconnectRunnable(() -> onDisconnectRunnable(address));
    }

    /**
     * Clears the timeout and the disconnect runnable first. SCO is stopped only for the headset
     * whose address matches, but the stop event and stopSelf always run.
     */
    public final void stopTranslation(String address) {
        mainHandler.removeCallbacksAndMessages(null);
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        headsetScoService.setDisconnectRunnable(null);
        // TextUtils.equals also counts two null addresses as equal.
        if (TextUtils.equals(address, headsetScoService.getBluetoothAddress())) {
            // stopBluetoothSco is passed as the completion callback of the wakeup.
            headsetScoService.startBlueToothWakeup(headsetScoService::stopBluetoothSco);
        } else {
            VaLog.i(TAG, "ignore this message");
        }
        VaMessageBus.postEvent(PhoneUnitName.TRANSLATION, TranslationEvent.FACE_TO_FACE_STOP);
        stopSelf();
    }

    // 帧格式: '+', '(', type, length, flag
    public final void parseCommand(String address, byte[] datas) {
        if (datas.length != 5) {
            VaLog.i(TAG, "the receiveData is invalid");
            return;
        }
        if (datas[1] != '(') {
            VaLog.i(TAG, "the command is invalid");
            return;
        }
        byte type = datas[2];
        byte lenght = datas[3];
        byte flag = datas[4];
        // Both the type byte and the length byte must be 1, so {'+','(',2,1,1} is rejected before
        // the flag is read.
        if (type != 1 || lenght != 1) {
            VaLog.i(TAG, "the type or length is invalid");
            return;
        }
        if (flag == 1) {
            startTranslation(address);
        } else {
            stopTranslation(address);
        }
    }

    /**
     * Always cancels skill learning, removes the float view when the float ball is active, and
     * releases the default voice business.
     */
    public final void resetSkillLearnUi() {
        UiPayload payload = new UiPayload();
        payload.setContent("CANCEL_SKILL_LEARN");
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, payload));
        if (VoiceSession.isFloatBallActive()) {
            UiPayload removePayload = new UiPayload();
            removePayload.setContent("REMOVE_FLOATVIEW");
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, removePayload));
        }
        AppAdapter.getInstance().releaseVoiceBusinessDefault();

        // The activities below are closed only while the keyguard is locked.
        if (!KeyguardUtil.checkKeyguardLocked()) {
            return;
        }

        IaActivityManager.getInstance().removeActivitiesByClass(IassistantFsActivity.class);
        IaActivityManager.getInstance().removeActivitiesByName("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
    }

    /**
     * The order here matters. The UI is reset and the screen woken before the translation link is
     * opened, and the headset wakeup comes last.
     */
    public final void startTranslation(String address) {
        Context context = getApplicationContext();
        if (!canStartIconnect(context)) {
            return;
        }

        // 先重置学技能值机适配
        resetSkillLearnUi();
        // 适配解锁唤醒亮屏
        ScreenUtil.wakeUpScreen();

        // 初始化隐私界面
        ZiriUtil.initPrivacyAgreeFlag(context);
        Intent startIntent = new Intent();
        startIntent.setPackage(context.getPackageName());
        startIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("hw://vassistant/translation?type=1");
        startIntent.setData(uri);
        startIntent.addFlags(PRIVATE_INTENT_FLAG);
        // When the privacy and permission check fails, nothing is launched here and the headset
        // wakeup is skipped.
        if (!ZiriUtil.isPassPrivacyAndPermissions(context, 5, startIntent)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions false.");
            return;
        }
        KeyguardJumpLinkUtil.startActivityForPackage(context, startIntent, context.getPackageName());
        // On a secure lock screen only the translation screen is opened; SCO and the headset
        // wakeup do not start.
        if (KeyguardUtil.isLockedAndSecure()) {
            VaLog.d(TAG, "screen is locked.");
            return;
        }
        startHeadsetWakeup(address);
    }

    /**
     * The address is stored before SCO starts and AppAdapter is created before the wakeup; when
     * the wakeup completes it reaches startFaceToFace.
     */
    public final void startHeadsetWakeup(String address) {
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        headsetScoService.setBluetoothAddress(address);
        headsetScoService.startBluetoothScoDelay();
        AppAdapter.getInstance().onCreate();
        headsetScoService.startBlueToothWakeup(() -> onWakeupComplete(address));
    }
}

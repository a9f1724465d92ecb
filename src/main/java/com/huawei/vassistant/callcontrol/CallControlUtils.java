/*
 * Static helpers for call handling. They decide whether an incoming call is announced by voice and
 * build that announcement. They also switch echo cancellation for speech recognition on or off,
 * join recognizer JSON into text, answer and end calls on different platform versions, and send
 * stop broadcasts, drive-mode events and reports. The only shared state is aecEnabled:
 * tryToOpenAec sets it and resetAec clears it, so repeated open or reset requests are skipped.
 * Before Android Q, answering and ending calls go through MSimTelephonyManagerWrapper reflection;
 * from Q on they go through TelecomManager behind permission checks.
 */
package com.huawei.vassistant.callcontrol;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.PermissionUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallControlUtils {
    private static final String TAG = "CallControlUtils";
    /**
     * Process-wide flag meaning the echo-cancellation parameters were last sent as "on"; it is not
     * tied to any one AudioManager instance.
     */
    public static boolean aecEnabled = false;

    public static void setNeedIncomingCallBroadCast(boolean isNeed) {
        // Kept in the shared memory cache under a fixed key so other components can read it;
        // nothing in this class reads it back.
        MemoryCache.put("isNeedIncomingCallBroadCast", isNeed);
    }

    /**
     * The result comes from three checks in order: drive mode, then the older setting pair when
     * multi-device broadcast is not enabled, and finally the stored switch value.
     */
    public static boolean isIncomingCallBroadcastSwitchOpen() {
        // Drive mode returns before any setting is read, so announcing stays on even when the
        // stored switch is "0".
        if (IaUtils.isDriveModeOn()) {
            return true;
        }
        if (!IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "isIncomingCallBroadcastSwitchOpen: {} isConnectedHeadSet: {}",
                        Boolean.valueOf(IaUtils.isIncomingCallVoiceBroadcastOn()), Boolean.valueOf(IaUtils.isHeadsetConnected()));
            }
            // Both the voice-broadcast setting and a connected headset are required; if either is
            // off, the result is false.
            return IaUtils.isIncomingCallVoiceBroadcastOn() && IaUtils.isHeadsetConnected();
        }
        String broadcastSwitch = getIncomingCallVoiceBroadcastSwitch();
        VaLog.info(TAG, "incomingCallVoiceBroadcastSwitch {}", broadcastSwitch);
        // "1": always, "2": with a bluetooth headset, "3": with a headset, car bluetooth or HiCar cast
        switch (broadcastSwitch) {
            case "1":
                return true;
            case "2":
                // If BluetoothUtil already reports an audio device, the router service is never
                // created; it is only asked when that first check fails.
                return BluetoothUtil.hasBluetoothAudioDevice()
                        || VoiceRouter.createService(QueryBtDevice.class).isConnectBluetoothHeadset();
            case "3":
                return BluetoothUtil.hasBluetoothAudioDevice()
                        || VoiceRouter.createService(QueryBtDevice.class).isConnectBluetoothHeadsetOrCarBluetooth()
                        || isHiCarCastMode();
            // Covers the stored default "0" and any unknown value, so a missing or unexpected
            // setting turns announcing off.
            default:
                return false;
        }
    }

    public static String getIncomingCallVoiceBroadcastSwitch() {
        // Returns "0" when the key was never written, which isIncomingCallBroadcastSwitchOpen
        // treats as off.
        return AppManager.BaseStorage.appShareKvPrimary.getString("incoming_call_voice_broadcast_switch", "0");
    }

    public static String getIncomingCallText(ParamsFromUi paramUi) {
        // Checks for a null contact, which buildIncomingCallText does not do, and returns an empty
        // string in that case.
        return (paramUi == null || paramUi.getContact() == null) ? "" : buildIncomingCallText(paramUi);
    }

    /**
     * A named contact gets the named phrase. Otherwise the stranger phrase is used, followed by a
     * location phrase only when the number location is non-empty. For example, no name and
     * location "X" gives stranger text plus the location text for "X". No name and no location
     * gives just the stranger text.
     */
    public static String buildIncomingCallText(ParamsFromUi paramUi) {
        String text;
        if (paramUi == null) {
            return "";
        }
        Contact contact = paramUi.getContact();
        VaLog.debug(TAG, "contactFromPhone {}", contact);
        Context appContext = AppConfig.getAppContext();
        if (!TextUtils.isEmpty(contact.getName())) {
            text = appContext.getString(R.string.output_incoming_call, contact.getName());
        } else {
            String numLocation = contact.getNumLocation();
            String locationText = !TextUtils.isEmpty(numLocation) ? appContext.getString(R.string.output_incoming_call_stranger_with_location, numLocation) : "";
            text = appContext.getString(R.string.output_incoming_call_stranger) + locationText;
        }
        // Asks the drive-mode unit whether a drive notification is active; if there is no answer,
        // the value is false.
        boolean inVdriveNotify = VaMessageBus.askEvent(PhoneUnitName.VDRIVE, VdriveEvent.IN_VDRIVE_NOTIFY).getValue(Boolean.class, Boolean.FALSE).booleanValue();
        // The closing prompt is added only when incoming-call voice control or the drive
        // notification is on and no headset is connected; with a headset, the plain text is
        // returned.
        return ((IaUtils.isIncomingCallVoiceControlOn() || inVdriveNotify) && !IaUtils.isHeadsetConnected()) ? text + appContext.getString(R.string.output_incoming_call_end) : text;
    }

    /**
     * At SDK level 23 or higher, the platform helper is called directly. Older ROMs reach a hidden
     * static method by reflection, and a reflection failure or a non-Boolean result gives false.
     */
    public static boolean isHiCarCastMode() {
        boolean isCastMode = false;
        if (RomVersionUtil.isEmuiSdkAtLeast23()) {
            return HwPCUtilsEx.isHiCarCastMode();
        }
        try {
            Class<?> utilsClass = Class.forName("android.util.HwPCUtils");
            Method declaredMethod = utilsClass.getDeclaredMethod("isHiCarCastModeForClient", new Class[0]);
            // The method is static, so it is invoked with a null receiver and no arguments.
            Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof Boolean) {
                isCastMode = ((Boolean) result).booleanValue();
            }
            return isCastMode;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
            VaLog.error(TAG, "isHiCarCastMode reflect error");
            return false;
        }
    }

    public static boolean isHideOutGoingToast() {
        // Reads the manifest meta-data of the in-call UI package; if it is absent, the toast is
        // not hidden.
        Optional<Bundle> appMetaData = PackageUtil.getAppMetaData("com.android.incallui");
        if (!appMetaData.isPresent()) {
            VaLog.info(TAG, "meta data is null");
            return false;
        }
        // Bundle.getBoolean returns false when the key is missing, so only an explicit true hides
        // the toast.
        boolean isHide = appMetaData.get().getBoolean("outgoingVoiceTips");
        VaLog.info(TAG, "isHideOutGoingToast:{}", Boolean.valueOf(isHide));
        return isHide;
    }

    /**
     * Numeric form of the flag: 1 while echo cancellation is open, 0 otherwise.
     */
    public static int getAecState() {
        return aecEnabled ? 1 : 0;
    }

    public static void tryToResetAec() {
        // If nothing was opened, no parameters are sent, so calling this twice resets only once.
        if (!aecEnabled) {
            VaLog.info(TAG, "tryToResetAec::aec not opened");
        } else {
            // resetAec runs only when the system service really is an AudioManager; otherwise
            // nothing is sent and aecEnabled stays true.
            ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService("audio"), AudioManager.class).ifPresent(audioManager -> resetAec(audioManager));
        }
    }

    /**
     * Sends the "off" parameter that matches how tryToOpenAec enabled it at the same SDK level,
     * then clears the flag. Calling this directly skips the aecEnabled check.
     */
    public static void resetAec(AudioManager audioManager) {
        VaLog.info(TAG, "tryToResetAec");
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            audioManager.setParameters("ASR_AEC=OFF");
        } else {
            audioManager.setParameters("ASR_SCENE=-1");
        }
        aecEnabled = false;
    }

    /**
     * Returns early when already open, so parameters are not sent again. The flag is set only
     * after the parameters are sent; if no AudioManager is available it stays false, so the next
     * call tries again.
     */
    public static void tryToOpenAec(boolean isHiCall) {
        if (aecEnabled) {
            VaLog.info(TAG, "tryToOpenAec::aec has opened");
            return;
        }
        Object systemService = AppConfig.getAppContext().getSystemService("audio");
        if (!(systemService instanceof AudioManager)) {
            VaLog.error(TAG, "tryToOpenAec::Can't get AudioManager instance");
            return;
        }
        AudioManager audioManager = (AudioManager) systemService;
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            VaLog.info(TAG, "tryToOpenAec 11.x");
            audioManager.setParameters("ASR_AEC=ON");
        } else {
            VaLog.info(TAG, "tryToOpenAec less than 11.0");
            // Below level 25, the scene value depends on the call type, and the vendor parameter
            // follows it.
            if (isHiCall) {
                VaLog.info(TAG, "tryToOpenAec hicall");
                audioManager.setParameters("ASR_SCENE=6");
            } else {
                VaLog.info(TAG, "tryToOpenAec telephone call");
                audioManager.setParameters("ASR_SCENE=1");
            }
            audioManager.setParameters("ASR_VENDOR=HUAWEI");
        }
        aecEnabled = true;
    }

    /**
     * Expects an object whose "result" array holds objects with a "word" field, and joins the
     * words in order. For example, {"result":[{"word":"ab"},{"word":"c"}]} gives "abc". Entries
     * that are not objects are skipped, and a missing word adds an empty string. Malformed JSON or
     * a missing or empty array returns "".
     */
    public static String parseVuiResultText(String resultStr) {
        VaLog.debug(TAG, "Vui resultStr {}", resultStr);
        StringBuilder builder = new StringBuilder();
        try {
            JSONArray rawTextArray = new JSONObject(resultStr).optJSONArray("result");
            if (rawTextArray == null || rawTextArray.length() <= 0) {
                VaLog.error(TAG, "rawTextArray is null");
                return "";
            }
            int length = rawTextArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject wordObject = rawTextArray.optJSONObject(i);
                if (wordObject != null) {
                    builder.append(wordObject.optString("word"));
                }
            }
            VaLog.debug(TAG, "rawText = {}", builder);
            return new String(builder.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        } catch (JSONException e) {
            VaLog.error(TAG, "getInComingCallResult JSONException");
            return "";
        }
    }

    /**
     * Before Q with multi-SIM, calls end through the wrapper on subscriptions 1 and 2. With a
     * single SIM, TelecomManager.endCall is used with no permission check, and nothing happens if
     * it is unavailable. From Q on, ANSWER_PHONE_CALLS and a non-null TelecomManager are required;
     * otherwise only an error is logged.
     */
    public static void endCall(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (!PackageUtil.isAndroidQOrLater()) {
            MSimTelephonyManagerWrapper mSimTelephonyManagerWrapper = MSimTelephonyManagerWrapper.getInstance();
            if (mSimTelephonyManagerWrapper.isMultiSimEnabled()) {
                VaLog.info(TAG, "endCall when isMultiSimEnabled true");
                // Both subscriber ids are tried because this method does not know which one holds
                // the call.
                mSimTelephonyManagerWrapper.endCallForSubscriber(1);
                mSimTelephonyManagerWrapper.endCallForSubscriber(2);
                return;
            } else if (telecomManager != null) {
                VaLog.info(TAG, "endCall when isMultiSimEnabled false");
                telecomManager.endCall();
                return;
            } else {
                return;
            }
        }
        boolean hasPermissions = PermissionUtils.hasPermissions(context, new String[]{"android.permission.ANSWER_PHONE_CALLS"});
        if (!hasPermissions || telecomManager == null) {
            VaLog.error(TAG, "not permission ANSWER_PHONE_CALLS");
        } else {
            telecomManager.endCall();
        }
    }

    /**
     * Before Q, the work goes to the wrapper, which does nothing if no telephony object was
     * obtained. From Q on, either ANSWER_PHONE_CALLS or MODIFY_PHONE_STATE is enough to accept the
     * ringing call.
     */
    public static void answerRingingCall(Context context) {
        if (!PackageUtil.isAndroidQOrLater()) {
            MSimTelephonyManagerWrapper.getInstance().answerRingingCall();
        } else if (PermissionUtils.hasPermissions(context, new String[]{"android.permission.ANSWER_PHONE_CALLS"}) || PermissionUtils.hasPermissions(context, new String[]{"android.permission.MODIFY_PHONE_STATE"})) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(TelecomManager.class);
            if (telecomManager == null) {
                VaLog.error(TAG, "answerRingingCall break::telecomManager is null");
            } else {
                telecomManager.acceptRingingCall();
            }
        } else {
            VaLog.error(TAG, "not permission ANSWER_PHONE_CALLS OR MODIFY_PHONE_STATE");
        }
    }

    public static void stopSoundRecorder(Context context) {
        if (context == null) {
            return;
        }
        // The broadcast goes only to the recorder package, and a receiver must hold the permission
        // given to sendBroadcast; a null context is ignored.
        Intent intent = new Intent();
        intent.setAction("com.android.soundrecorder.outside.action.stoprecord");
        intent.setPackage(PackageNameConst.SOUNDRECORDER_PACKAGE);
        context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_SOUND_RECORDER");
    }

    public static void stopFmRadio(Context context) {
        if (context == null) {
            return;
        }
        // Same pattern as stopSoundRecorder: an explicit package, plus a receiver permission the
        // FM app must hold.
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.FMRadio.fmradioservicecommand.stop");
        intent.setPackage(PackageNameConst.FM_RADIO_PACKAGE);
        context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_FM");
    }

    public static void sendDriveModeVolumeChange(String changeType) {
        // Wraps changeType in a "DriveModeVolumeChange" response and submits it through the SDK as
        // an intention action.
        CallControlToDriveModeResponse callControlToDriveModeResponse = new CallControlToDriveModeResponse("DriveModeVolumeChange");
        callControlToDriveModeResponse.addPayloadProperty("changeType", changeType);
        AppManager.SDK.submitIntentionAction(callControlToDriveModeResponse);
    }

    public static void reportCallType(String type) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("type", type);
        // Reports under a fixed event id with a single "type" entry.
        ReportUtils.reportWithMap(65557, arrayMap);
    }
}

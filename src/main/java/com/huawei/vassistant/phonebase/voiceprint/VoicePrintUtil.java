/*
 * Builds the objects and messages exchanged with the co-authentication framework for voice
 * authentication, and decides whether lock-screen customisation should be applied. The context
 * builders share fixed group and device identifiers; buildVoiceContext passes its builder through
 * applyCacheFlag, which sets a cache flag by reflection only when the runtime builder declares
 * such a setter. Init and release commands are written as JSON, then wrapped as the executor
 * parameter in an AuthAttributes TLV whose encoded bytes are read back from the bundle's "msgData"
 * entry. scheduleConfigCheck runs checkCustomizeOnKeyguard on a task executor after removing any
 * pending run of the same task.
 */
package com.huawei.vassistant.phonebase.voiceprint;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.coauth.auth.CoAuthContext;
import com.huawei.coauth.auth.CoAuthType;
import com.huawei.coauth.pool.helper.AuthAttributes;
import com.huawei.coauth.pool.types.AuthAttributeType;
import com.huawei.useriam.useridm.CredentialInfo;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CustomizeUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * VoicePrintUtil
 */
public class VoicePrintUtil {
    private static final String TAG = "VoicePrintUtil";

    /**
     * A single shared Runnable instance, so that removeCallbacks in scheduleConfigCheck can match
     * and cancel a run that is already queued.
     */
    public static Runnable configCheckTask = () -> checkCustomizeOnKeyguard();

    public static CoAuthContext buildDefaultVoiceContext(long challenge, byte[] executorInfo) {
        // An empty limitedId makes buildVoiceContext choose cache flag 0.
        return buildVoiceContext(challenge, executorInfo, "");
    }

    /**
     * build voice authen context
     *
     * @param challenge challenge
     * @param executorInfo extra info
     * @param limitedId limited id
     * @return CoAuthContext
     */
    public static CoAuthContext buildVoiceContext(long challenge, byte[] executorInfo, String limitedId) {
        // The cache flag is 1 only when a limited id is given, and 0 when it is null or empty; for
        // example, "abc" gives 1.
        int cacheFlag = 1;
        if (TextUtils.isEmpty(limitedId)) {
            cacheFlag = 0;
        }
        CoAuthContext.Builder coAuthContextBuilder = new CoAuthContext.Builder()
            .setCoAuthGroup("54E4293DF6F019F48212E1630D7D27916780FBE971724AD48F9056586213ED3E")
            .setAuthType(CoAuthType.VOICE)
            .setAuthSubType(4L)
            .setChallenge(challenge)
            .setSensorDeviceId("E9452E1B0767BCADFDFD5F99B240451835517CCF918D7291EA677A40A6BAD8AD")
            .setVerifyDeviceId("E9452E1B0767BCADFDFD5F99B240451835517CCF918D7291EA677A40A6BAD8AD")
            .setEnableRetry(1)
            .setAuthParam(executorInfo, null)
            .setAccountType(1)
            .setCollaborativeMode(2);
        // The returned builder is used because the reflective setter may hand back a different
        // Builder instance; on failure the original builder comes back, so the context is still
        // built, just without the flag.
        coAuthContextBuilder = applyCacheFlag(coAuthContextBuilder, cacheFlag);
        return coAuthContextBuilder.build();
    }

    public static CredentialInfo buildCredentialInfo() {
        // The account id is the UTF-8 bytes of "0", the same single byte '0' that buildAuthBundle
        // puts in its bundle.
        return new CredentialInfo.Builder()
            .setAccountType(1)
            .setAccountId("0".getBytes(StandardCharsets.UTF_8))
            .setAuthType(CoAuthType.VOICE)
            .setVerifyDeviceId("E9452E1B0767BCADFDFD5F99B240451835517CCF918D7291EA677A40A6BAD8AD")
            .setAuthSubType(4L)
            .build();
    }

    public static CoAuthContext buildVoiceVerifyContext() {
        return new CoAuthContext.Builder()
            .setCoAuthGroup("54E4293DF6F019F48212E1630D7D27916780FBE971724AD48F9056586213ED3E")
            .setAuthType(CoAuthType.VOICE)
            .setAuthSubType(4L)
            .setVerifyDeviceId("E9452E1B0767BCADFDFD5F99B240451835517CCF918D7291EA677A40A6BAD8AD")
            .build();
    }

    /**
     * buildAuthBundle
     */
    public static Bundle buildAuthBundle(byte[] callBackBytes) {
        Bundle msgBundle = new Bundle();
        // A one-byte array holding the character '0', matching the account id bytes in
        // buildCredentialInfo.
        byte[] accountId = new byte[1];
        accountId[0] = '0';
        msgBundle.putByteArray("accountId", accountId);
        msgBundle.putInt("accountType", 1);
        // The challenge is read from shared preferences under key_voice_challenge; when nothing is
        // stored, 0 is sent.
        msgBundle.putLong("authChallenge", AppManager.BaseStorage.appSharePrefsKv.getLong(
                "key_voice_challenge", 0L));
        msgBundle.putInt("operationId", 2);
        msgBundle.putInt("scenarioId", 240);
        msgBundle.putBundle("extraPara", new Bundle());
        msgBundle.putByteArray("extraTokens", callBackBytes);
        return msgBundle;
    }

    public static byte[] buildVoiceInitMsg(int appId, int sessionId, boolean isNativeMic, boolean cancelTrustedObjUpdate,
        String limitedId) {
        // Example: appId 3, sessionId 7, isNativeMic true, cancelTrustedObjUpdate false and
        // limitedId "abc" yield
        // {"cmd":"init","dataId":7,"data":"abc","seq":3,"opType":1,"dataType":0,"releaseType":0,"rate":16000}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", "init");
        jsonObject.addProperty("dataId", sessionId);
        jsonObject.addProperty("data", limitedId);
        jsonObject.addProperty("seq", appId);
        jsonObject.addProperty("opType", (isNativeMic ? 1 : 0));
        // dataType and releaseType both mirror cancelTrustedObjUpdate, so the two are always
        // equal.
        jsonObject.addProperty("dataType", (cancelTrustedObjUpdate ? 1 : 0));
        jsonObject.addProperty("releaseType", (cancelTrustedObjUpdate ? 1 : 0));
        jsonObject.addProperty("rate", 16000);
        String messageStr = GsonUtils.toJson(jsonObject);
        VaLog.debug(TAG, "voiceInitMsr:{}", messageStr);
        // The JSON text is encoded as UTF-8 so it can be placed directly into the TLV executor
        // parameter.
        return messageStr.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] buildVoiceReleaseMsg(JsonArray cancelId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", "release");
        // The id array is embedded as it is, so one release message can name several ids, for
        // example [7, 9].
        jsonObject.add("dataId", cancelId);
        String dataStr = GsonUtils.toJson(jsonObject);
        VaLog.debug(TAG, "buildVoiceReleaseMsg:{}", dataStr);
        return dataStr.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * These identity functions are handed to AuthAttributes.create as method references and return
     * their input unchanged.
     */
    public static byte[] passThroughInitBytes(byte[] bytes) {
        return bytes;
    }

    public static byte[] passThroughReleaseBytes(byte[] bytes) {
        return bytes;
    }

    /**
     * encodeVoiceInitTlv
     */
    public static byte[] encodeVoiceInitTlv(int appId, int sessionId, boolean isNativeMic, boolean cancelTrustedObjUpdate,
        String limitedId) {
        VaLog.info(TAG, "encodeSetVoiceInitPropTlv");
        // The expected-attributes list names only the executor-parameter attribute, which is the
        // one set just below.
        int[] expectAttrs = new int[1];
        AuthAttributes authAttributes = com.huawei.coauth.pool.helper.AuthAttributes.create(VoicePrintUtil::passThroughInitBytes);
        expectAttrs[0] = AuthAttributeType.AUTH_EXECUTOR_PARA.getValue();
        authAttributes.setIntArrayValue(AuthAttributeType.AUTH_EXPECT_ATTRS, expectAttrs);
        authAttributes.setByteArrayValue(AuthAttributeType.AUTH_EXECUTOR_PARA,
            buildVoiceInitMsg(appId, sessionId, isNativeMic, cancelTrustedObjUpdate,
                limitedId));
        // The TLV encoding is read from the bundle's msgData entry. A missing entry yields null,
        // and either caught exception yields an empty array, so callers must handle both cases.
        Bundle bundle = authAttributes.setTlvtoBundle();
        try {
            return bundle.getByteArray("msgData");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.info(TAG, "getByteArray fail with ArrayIndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            VaLog.info(TAG, "getByteArray fail with BadParcelableException");
        }
        return new byte[0];
    }

    /**
     * encodeVoiceReleaseTlv
     */
    public static byte[] encodeVoiceReleaseTlv(JsonArray cancelId) {
        VaLog.info(TAG, "encodeVoiceReleasePropTlv");
        int[] expectAttrs = new int[1];
        AuthAttributes authAttributes =
            com.huawei.coauth.pool.helper.AuthAttributes.create(VoicePrintUtil::passThroughReleaseBytes);
        expectAttrs[0] = AuthAttributeType.AUTH_EXECUTOR_PARA.getValue();
        authAttributes.setIntArrayValue(AuthAttributeType.AUTH_EXPECT_ATTRS, expectAttrs);
        // This follows the same flow as encodeVoiceInitTlv, but with the release JSON as the
        // executor parameter.
        authAttributes.setByteArrayValue(AuthAttributeType.AUTH_EXECUTOR_PARA, buildVoiceReleaseMsg(cancelId));
        Bundle bundle = authAttributes.setTlvtoBundle();
        try {
            return bundle.getByteArray("msgData");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.info(TAG, "getByteArray fail with ArrayIndexOutOfBoundsException");
        } catch (BadParcelableException e) {
            VaLog.info(TAG, "getByteArray fail with BadParcelableException");
        }
        return new byte[0];
    }

    public static void scheduleConfigCheck() {
        // Any pending run of the shared task is removed before a new one is posted, so rapid calls
        // do not queue duplicate checks.
        AppExecutors.createTaskExecutor(TAG).removeCallbacks(configCheckTask);
        AppExecutors.createTaskExecutor(TAG).async(configCheckTask);
    }

    public static void checkCustomizeOnKeyguard() {
        boolean isKeyGuard = KeyguardUtil.checkDeviceLocked();
        boolean isSwitchOn = VassistantConfig.isVoicePrintSwitchOn();
        // The foreground process must equal com.tencent.mm exactly; the name is queried again for
        // the log line, so the logged value can differ from the one tested.
        boolean isTopPackageWhiteClient = TextUtils.equals(ProcessUtil.getForegroundProcessName(), "com.tencent.mm");
        VaLog.info(TAG, "isKeyGuard:{} isSwitchOn:{} topPackage:{}", isKeyGuard, isSwitchOn,
            ProcessUtil.getForegroundProcessName());
        // Customisation is applied only when all three conditions hold: the device is locked, the
        // voiceprint switch is on and that package is in the foreground. Otherwise nothing
        // happens.
        if (isKeyGuard && isSwitchOn && isTopPackageWhiteClient) {
            CustomizeUtils.applyCustomize(AppConfig.getAppContext());
        }
    }

    // setCacheFlag is looked up by reflection since the builder may not provide it
    public static CoAuthContext.Builder applyCacheFlag(CoAuthContext.Builder builder, int cacheFlag) {
        // This stays null unless the reflective call returns a Builder, which makes the last line
        // fall back to the input builder.
        CoAuthContext.Builder result = null;
        try {
            // getDeclaredMethod sees only methods declared on the runtime class itself, so an
            // inherited setter raises NoSuchMethodException, which is caught below.
            Method setCacheFlag = builder.getClass().getDeclaredMethod("setCacheFlag", int.class);
            Object invokeResult = setCacheFlag.invoke(builder, cacheFlag);
            // A setter that returns void or another type may still have changed the builder in
            // place; in that case the original, changed builder is returned.
            if (invokeResult instanceof CoAuthContext.Builder) {
                VaLog.info(TAG, "setCacheFlag result is Builder");
                result = (CoAuthContext.Builder) invokeResult;
            }
        } catch (NoSuchMethodException | InvocationTargetException | SecurityException | IllegalAccessException |
            IllegalArgumentException e) {
            // Every reflective failure is logged and swallowed, and the builder is returned
            // without the flag.
            VaLog.error(TAG, "setCacheFlag Exception");
        }
        return result != null ? result : builder;
    }

    public static boolean isVoicePrintDisabled() {
        // Returns false for every call, so voiceprint is never reported as disabled.
        return false;
    }

    public static boolean isVoicePrintDisabledFor(boolean isResForWear) {
        // Also returns false whatever isResForWear is.
        return false;
    }
}

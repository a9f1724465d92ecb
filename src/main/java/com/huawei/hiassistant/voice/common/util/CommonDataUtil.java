/*
 * Static helpers that build request data for recognition and dialog calls: authentication
 * requests, session objects, dialog request parameters, visible-scene parameters and a tone value.
 * persistentUid encrypts a uid into a private preferences file. getHwUid decrypts it back and
 * caches the plaintext next to the ciphertext it came from, so it decrypts again only when the
 * stored ciphertext changes. getSessionInstanceWithInitialData either copies ids from a given
 * session or reads them from the shared flow and full-duplex state. It then fills device, app and
 * account fields, including the uid from getHwUid. Most values come from the global
 * VoiceKitSdkContext key store, with empty-string defaults when a key is absent.
 */
package com.huawei.hiassistant.voice.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleContextHelper;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.vassistant.base.util.security.AesGcmAlg;

import java.util.Optional;

/**
 * 公共数据工具类
 *
 */
public class CommonDataUtil {
    private static final String TAG = "CommonDataUtil";
    /**
     * Preference key under which persistentUid stores the encrypted uid and from which getHwUid
     * reads it.
     */
    private static final String KEY_UID = "key_uid";
    /**
     * Key alias given to AesGcmAlg for both encryption in persistentUid and decryption in
     * getHwUid, so both sides use the same alias.
     */
    private static final String KEY_ALIAS_UID = "key_alias_kit_uid";
    /**
     * Name of the preferences file that holds only the encrypted uid.
     */
    private static final String UID_SHARED_PREFERENCES = "_uid_sharedPreferences";

    // getHwUid使用的解密缓存
    private static String hwUid = "";
    /**
     * Ciphertext that hwUid was decrypted from; getHwUid compares the stored value against it to
     * decide whether to decrypt again.
     */
    private static String lastEncryptUid = "";

    private CommonDataUtil() {
    }

    /**
     * Only the auth type authCode and the uid are set here; no ak, sk or cert are filled in.
     */
    private static AuthRequest createAuthCodeRequest(String uid) {
        AuthRequest authRequest = new AuthRequest();
        authRequest.setAuthType("authCode");
        authRequest.setUid(uid);
        return authRequest;
    }

    /**
     * 获取鉴权对象
     *
     * @param authType 鉴权类型
     * @return 鉴权信息对象
     */
    public static AuthRequest createAuthRequest(String authType) {
        // Delegates with an empty uid, so any type other than common falls back to the account uid
        // fetched synchronously through the proxy.
        return  createAuthRequest(authType, "");
    }

    /**
     * Fills ak, sk and cert from the SDK context; a missing ak or sk becomes an empty string while
     * a missing cert becomes null. With a null context the request is returned with none of these
     * set.
     */
    private static AuthRequest createDefaultCommonAuthRequest(VoiceKitSdkContext voiceKitSdkContext) {
        AuthRequest authRequest = new AuthRequest();
        if (voiceKitSdkContext == null) {
            KitLog.error(TAG, "getDefaultAuthRequest VoiceKitSdkContext is null");
            return authRequest;
        }
        authRequest.setAk(voiceKitSdkContext.get("authAk", String.class).orElse(""));
        authRequest.setSk(voiceKitSdkContext.get("authSk", String.class).orElse(""));
        authRequest.setCert(voiceKitSdkContext.get("authCert", String.class).orElse(null));
        return authRequest;
    }


    /**
     * 获取AppId信息
     *
     * @return AppId数据
     */
    public static String getAppId() {
        // Uses the deviceId3rd key from the SDK context as the app id, or an empty string when the
        // key is absent.
        return VoiceKitSdkContext.getInstance().get("deviceId3rd", String.class).orElse("");
    }

    /**
     * 获取解密后的uid
     *
     * @param context app上下文对象
     * @return 解密后的uid
     */
    public static String getHwUid(Context context) {
        // If the preferences file cannot be obtained, the lambda is skipped and the previously
        // cached hwUid is returned unchanged.
        SharedPreferencesUtil.getSharedPreferences(context, UID_SHARED_PREFERENCES).ifPresent(sharedPreferences -> {
            String encryptUid = sharedPreferences.getString(KEY_UID, "");
            // Decrypts only when the stored ciphertext differs from the one last decrypted;
            // lastEncryptUid is updated together with hwUid, so the pair always describes the same
            // value.
            if (!TextUtils.equals(lastEncryptUid, encryptUid)) {
                hwUid = AesGcmAlg.decrypt(encryptUid, KEY_ALIAS_UID);
                lastEncryptUid = encryptUid;
            }
        });
        return hwUid;
    }

    /**
     * 请求数据格式转换
     *
     * @param session session对象
     * @return 请求数据
     */
    public static DialogRequestParam getNluParamDialogRequestParam(Session session) {
        // A null session gives an empty audio stream id, which is still passed to the full-duplex
        // state lookup.
        String interactionId = Optional.ofNullable(session).map(Session::getAudioStreamId).orElse("");
        String contextString = FullDuplex.stateManager().getContextByAudioStreamId(interactionId);
        // A context already stored for this stream takes priority; only when toBean yields null is
        // a fresh parameter built from the session below.
        DialogRequestParam  dialogRequestParam = GsonUtils.toBean(contextString, DialogRequestParam.class);

        if (dialogRequestParam == null) {
            dialogRequestParam = new DialogRequestParam(session);
            String clientContext = VoiceKitSdkContext.getInstance().get("client_context", String.class)
                    .orElse("");
            KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", clientContext);
            // Contexts and events from the client_context key are merged only when that key is
            // non-empty and parses; otherwise the fresh parameter carries only what its session
            // constructor sets.
            if (!TextUtils.isEmpty(clientContext)) {
                RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);

                if (recognizeContext != null) {
                    KitLog.debug(TAG, "constructDmServiceParam recognizeContext: {}, contexts: {}",
                            recognizeContext, recognizeContext.getContexts().size());
                    dialogRequestParam.addContexts(recognizeContext.getContexts());
                    dialogRequestParam.addEvents(recognizeContext.getEvents());
                }
            }
        }
        return dialogRequestParam;
    }

    /**
     * 获取场景数据
     *
     * @param dialogRequestParam 请求对象
     * @return 场景信息
     */
    public static NluRecognizeParam.SceneParams getSceneParams(DialogRequestParam dialogRequestParam) {
        // The scene name is always VISIBLE_INFO; when no usable visible data is found, the scene
        // is returned without params.
        NluRecognizeParam.SceneParams sceneParams = new NluRecognizeParam.SceneParams();
        sceneParams.setName("VISIBLE_INFO");
        NluRecognizeParam.Params params = new NluRecognizeParam.Params();
        JsonArray visibleArray;

        // Visible data already in the request wins, and the module's cached visible info is the
        // fallback.
        Optional<JsonArray> visible = VisibleContextHelper.getVisibleArray(dialogRequestParam);
        if (visible.isPresent()) {
            visibleArray = visible.get();
        } else {
            String visibleInfo = ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo();
            KitLog.debug(TAG, "visibleInfo is {}", visibleInfo);
            // An invalid or empty cache returns early so the parser is never given it; the cached
            // text must be a JSON array, since getAsJsonArray is called on the parsed value.
            if (!GsonUtils.isJsonValid(visibleInfo)) {
                KitLog.error(TAG, "visibleInfo is empty or other");
                return sceneParams;
            }
            visibleArray = new JsonParser().parse(visibleInfo).getAsJsonArray();
        }

        params.setAppVisible(visibleArray);
        sceneParams.setParams(params);
        return sceneParams;
    }

    /**
     * 获取Session实例
     *
     * @return Session实例
     */
    public static Session getSessionInstanceWithInitialData() {
        // A null current session makes the overload read every id from BusinessFlowId and the
        // full-duplex state and generate a new message id.
        return getSessionInstanceWithInitialData(null);
    }

    /**
     * 音色参数获取
     *
     * @return 音色数据
     */
    public static int getToneColor() {
        // Returns 1 when the device theme check in DeviceUtil passes and 0 otherwise.
        int toneColor = 0;
        if (DeviceUtil.isHonorTheme()) {
            toneColor = 1;
        }

        return toneColor;
    }

    /**
     * 设置uid数据
     *
     * @param context app上下文对象
     * @param uid 待加密保存的uid
     */
    public static void persistentUid(Context context, String uid) {
        // Overwrites any previous value; a later getHwUid call sees stored text different from
        // what it last decrypted and decrypts anew.
        SharedPreferencesUtil.getSharedPreferences(context, UID_SHARED_PREFERENCES)
                .ifPresent(sharedPreferences -> sharedPreferences.edit()
                        .putString(KEY_UID, AesGcmAlg.encrypt(uid, KEY_ALIAS_UID)).apply());
    }

    /**
     * 获取鉴权信息
     *
     * @param authType 鉴权类型
     * @param uid uid数据
     * @return AuthRequest实例
     */
    public static AuthRequest createAuthRequest(String authType, String uid) {
        // Only the exact type common uses the SDK key credentials; any other type, including null,
        // builds an authCode request.
        if (TextUtils.equals(authType, "common")) {
            return createDefaultCommonAuthRequest(VoiceKitSdkContext.getInstance());
        } else {
            // 优先使用传递的uid，如果没有，获取本地的
            String accountUId = TextUtils.isEmpty(uid) ? HmsProxyFactory.getHmsDelegateProxy()
                    .getAccountUidSync(IAssistantConfig.getInstance().getAppContext()) : uid;
            return createAuthCodeRequest(accountUId);
        }
    }

    /**
     * 获取session信息
     *
     * @param currentSession 当前session信息对象
     * @return Session实例
     */
    public static Session getSessionInstanceWithInitialData(Session currentSession) {
        // Always returns a new Session. With a current session, its ids, message id and
        // conversation id are copied. Otherwise the ids come from the global flow state, a new
        // UUID becomes the message id, and no conversation id is set.
        Session session = new Session();
        if (currentSession == null) {
            session.setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setAgentId(BusinessFlowId.getInstance().getAgentId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode())
                    .setMessageId(UuidUtils.getUuid());
        } else {
            session.setSessionId(currentSession.getSessionId()).setAgentId(currentSession.getAgentId())
                    .setInteractionId(currentSession.getInteractionId()).setDialogId(currentSession.getDialogId())
                    .setAudioStreamId(currentSession.getAudioStreamId())
                    .setFullDuplexMode(currentSession.isFullDuplexMode()).setMessageId(currentSession.getMessageId())
                    .setConversationId(currentSession.getConversationId());
        }
        Context context = IAssistantConfig.getInstance().getAppContext();

        // Defaults to false when the SDK context has no isExperiencePlan value.
        boolean isExperiencePlan = VoiceKitSdkContext.getInstance().get("isExperiencePlan", Boolean.class)
                .orElse(Boolean.FALSE);

        // These device and app fields are set on both paths; a null device name falls back to
        // phone.
        session.setSender(context.getPackageName()).setDevF(DeviceUtil.getDevF(context))
                .setAppId(getAppId())
                .setDeviceId(DeviceUtil.getCompatUdid())
                .setDeviceCategory(Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"))
                .setExperiencePlan(isExperiencePlan)
                .setDeviceModel(DeviceUtil.getDeviceModel());

        // hwUid, vtId and oaid are each set only when non-empty, so an empty value leaves that
        // Session field as the Session itself initialises it.
        String hwId = getHwUid(context);

        if (!TextUtils.isEmpty(hwId)) {
            session.setHwUid(hwId);
        } else {
            KitLog.debug(TAG, "hwId is empty");
        }

        String vtId = VoiceKitSdkContext.getInstance().get("vtId", String.class).orElse("");
        if (!TextUtils.isEmpty(vtId)) {
            session.setvtId(vtId);
        }

        String oaId = VoiceKitSdkContext.getInstance().get("oaid", String.class).orElse("");
        if (!TextUtils.isEmpty(oaId)) {
            session.setOaid(oaId);
        }
        return session;
    }
}

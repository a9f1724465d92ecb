/*
 * Static facade over one shared translation engine stub: init chooses a plugin-backed or standard
 * stub from the installed version of a fixed system package, starts it, and wraps it in a
 * VoiceAPI, and the other calls forward to that stub. All state lives in two static fields, and
 * the engine-facing methods, including the VoiceAPI ones, hold M_LOCK while they read or change
 * it. Callers must call init first: most methods throw IllegalStateException while the stub is
 * null, whereas cancel, cancelAll and the two plugin-version methods do nothing or report failure
 * instead. Text and delete requests are serialized to JSON and sent in a Bundle, while most other
 * calls hand their arguments to the stub directly. destroy releases the stub and detaches the
 * VoiceAPI, so init must run again before further use.
 */
package com.huawei.hiai.translation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.translation2.DeleteRequest;
import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.IUpgradePluginCallback;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationRequest;
import com.huawei.hiai.translation2.TxtTranslationResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;

public final class AITranslationEngine
{
    public static final String TAG = "AITranslationEngine";
    /**
     * Single monitor shared by the facade and VoiceAPI, so that creating, using and clearing
     * sEngineStub and sVoiceAPI are serialized between threads.
     */
    public static final Object M_LOCK = new Object();
    /**
     * Mask applied to the package version code in isPluginSupported; widened to a long, -1 has all
     * 64 bits set, so the AND leaves the value unchanged.
     */
    public static final int VERSION_CODE_FIXER = -1;
    /**
     * The active stub, null before init and after destroy; init picks
     * PluginAITranslationEngineStub or AITranslationEngineStub, and the plugin-only methods test
     * for the former with instanceof.
     */
    public static BaseAITranslationEngineStub sEngineStub = null;
    /**
     * Wrapper handed out by getVoiceAPI; it keeps its own reference to the stub, which destroy
     * clears so that stale holders fail.
     */
    public static VoiceAPI sVoiceAPI = null;

    /**
     * 根据请求类型cancel一个未完成的请求
     *
     * @param type 请求类型
     */
    public static void cancel(int type)
    {
        synchronized (M_LOCK)
        {
            // Before init or after destroy there is nothing to cancel, so the call is ignored
            // rather than throwing.
            if (sEngineStub != null)
            {
                sEngineStub.cancel(type);
            }
        }
    }

    /**
     * 取消所有正在进行的请求
     */
    public static void cancelAll()
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub != null)
            {
                // Cancels request types 2, 0, 1 and 3 in that order; type 4, which delete sends,
                // is not cancelled here.
                sEngineStub.cancel(2);
                sEngineStub.cancel(0);
                sEngineStub.cancel(1);
                sEngineStub.cancel(3);
            }
        }
    }

    /**
     * 查看服务器版本是否最新
     */
    public static boolean checkServerVersion(int versionCode)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            return sEngineStub.checkServerVersion(versionCode);
        }
    }

    /**
     * 查看terminal翻译插件版本号
     *
     * @param versionCode 目标版本号
     * @return 插件版本号
     * -2: 当前不是插件服务, 调用失败
     */
    public static int checkTranslationPluginVersion(int versionCode) {
        Log.d(TAG, "checkTranslationPluginVersion.");
        synchronized (M_LOCK) {
            // The instanceof test is also false for null, so both a missing stub and the standard
            // stub return the documented failure value.
            if (sEngineStub == null || !(sEngineStub instanceof PluginAITranslationEngineStub)) {
                Log.e(TAG, "checkTranslationPluginVersion fail.");
                return -2;
            }
            return ((PluginAITranslationEngineStub) sEngineStub).checkTranslationPluginVersion(versionCode);
        }
    }

    /**
     * 发送删除请求
     */
    public static void delete(DeleteRequest deleteRequest)
    {
        synchronized (M_LOCK)
        {
            // The argument check runs before the init check, so a null request fails with
            // IllegalArgumentException even when init was never called.
            if (deleteRequest == null)
            {
                throw new IllegalArgumentException("delete request can't be null");
            }

            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // Delete goes through the generic sendRequest path: the request is serialized to JSON
            // with the shared Gson instance and tagged with request_type 4, the same key pair the
            // TxtTranslationRequest overload uses with type 0.
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 4);
            bundle.putString("request_body", GsonUtil.getGson().toJson(deleteRequest));
            sEngineStub.sendRequest(bundle);
        }
    }

    /**
     * 销毁资源, 销毁之后, 如果再次需要使用, 需要重新调用init
     */
    public static void destroy()
    {
        Log.i(TAG, "destroy");
        synchronized (M_LOCK)
        {
            if (sEngineStub != null)
            {
                // The stub is destroyed and then dropped, so the next init builds a fresh stub and
                // passes its callback to it.
                sEngineStub.destroy();
                sEngineStub = null;
            }
            else
            {
                Log.i(TAG, "sEngineStub is null");
            }
            if (sVoiceAPI != null)
            {
                // Clearing the VoiceAPI's own stub reference makes any VoiceAPI a caller still
                // holds throw IllegalStateException instead of reaching the destroyed stub; the
                // nested lock in VoiceAPI.destroy works because Java monitors are reentrant.
                sVoiceAPI.destroy();
                sVoiceAPI = null;
            }
        }
    }

    /**
     * 语言检测
     */
    public static void detect(IDetectRequest detectRequest)
    {
        synchronized (M_LOCK)
        {
            if (detectRequest == null)
            {
                throw new IllegalArgumentException("detect request can't be null");
            }
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.detect(detectRequest);
        }
    }

    public static VoiceAPI getVoiceAPI()
    {
        synchronized (M_LOCK)
        {
            // init sets both fields and destroy clears both, so either one being null means the
            // engine is not ready.
            if (sEngineStub == null || sVoiceAPI == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            return sVoiceAPI;
        }
    }

    /**
     * 初始化资源
     *
     * @param context 调用进对外接口AITranslationEngine的init接口的上下文环境
     * @param initCallback 初始化结果回调
     */
    public static void init(Context context, InitCallback initCallback)
    {
        synchronized (M_LOCK)
        {
            if (context == null)
            {
                throw new IllegalArgumentException("context can't be null");
            }
            // An existing stub is kept as is, and in that case the new initCallback is never
            // passed on, so a repeated init gets no init result.
            if (sEngineStub == null)
            {
                // The stub type is fixed when it is created; a later change to the installed
                // package has no effect until destroy and a new init.
                if (isPluginSupported(context)) {
                    sEngineStub = new PluginAITranslationEngineStub(context, context.getPackageName());
                } else {
                    sEngineStub = new AITranslationEngineStub(context, context.getPackageName());
                }
                sEngineStub.init(initCallback);
            }
            if (sVoiceAPI == null)
            {
                // The VoiceAPI captures the stub present now, and the null check keeps one
                // instance across repeated init calls.
                sVoiceAPI = new VoiceAPI(sEngineStub);
            }
        }
    }

    /**
     * Decides between the plugin and standard stubs from the version code of a fixed package; a
     * missing PackageManager, a failed lookup or a null PackageInfo all count as unsupported.
     * Example: 1,500,000,000 and 2,100,000,000 pass, while 999,999,999 and 1,900,000,000 do not.
     */
    public static boolean isPluginSupported(Context context) {
        Log.d(TAG, "getHiaiVersion");
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.d(TAG, "packageManager is null");
            return false;
        }

        PackageInfo info;
        try {
            // Flag 0 asks for no extra package details; only the version code is read afterwards.
            info = packageManager.getPackageInfo("com.huawei.hiai", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException: " + e.getMessage());
            return false;
        }
        if (info == null) {
            Log.d(TAG, "packageInfo is null");
            return false;
        }
        long versionCode = info.getLongVersionCode() & VERSION_CODE_FIXER;
        Log.d(TAG, "hiai version: " + versionCode);
        // 低于最低版本时禁用翻译插件服务
        if (versionCode < 1000000000L) {
            Log.d(TAG, "china plugin unsupported");
            return false;
        }
        // Second excluded band, from 1,800,000,000 up to but not including 2,000,000,000; values
        // at or above 2,000,000,000 pass again.
        if (versionCode >= 1800000000L && versionCode < 2000000000L) {
            Log.d(TAG, "oversea plugin unsupported");
            return false;
        }

        Log.d(TAG, "plugin supported");
        return true;
    }

    /**
     * 删除结果回调
     */
    public static void setDeleteCallback(TranslationCallback<DeleteRespone> deleteCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // Callbacks are stored on the stub itself, so after destroy and a new init they must
            // be set again on the new stub.
            sEngineStub.setDeleteCallback(deleteCallback);
        }
    }

    /**
     * 语言检测回调
     */
    public static void setDetectCallback(DetectCallback detectCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setDetectCallback(detectCallback);
        }
    }

    /**
     * 是否支持检测请求的回调
     */
    public static void setSupportCallback(SupportCallback supportCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setSupportCallback(supportCallback);
        }
    }

    /**
     * 语音合成回调
     */
    public static void setTTSCallback(TTSCallback ttsCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTTSCallback(ttsCallback);
        }
    }

    /**
     * 文本翻译回调方法
     */
    public static void setTextCallback(TranslationCallback<TxtTranslationResponse> txtTranslationCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTextCallback(txtTranslationCallback);
        }
    }

    /**
     * 语音翻译回调
     */
    public static void setVoiceCallback(VoiceCallback voiceCallback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setVoiceCallback(voiceCallback);
        }
    }

    /**
     * 查看是否支持检测请求
     */
    public static void support(int type)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // The method returns nothing; it only forwards the query type to the stub, and the
            // setSupportCallback setter is the facade's route for handing the stub a
            // SupportCallback.
            sEngineStub.support(type);
        }
    }

    /**
     * 根据不同类型的文本翻译请求调用
     */
    public static void translation(ITranslationRequest data)
    {
        synchronized (M_LOCK)
        {
            if (data == null)
            {
                throw new IllegalArgumentException("text request can't be null");
            }
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // This overload hands the request object to the stub unchanged, unlike the
            // TxtTranslationRequest overload, which serializes it into a Bundle.
            sEngineStub.translate(data);
        }
    }

    /**
     * 语音合成请求
     */
    public static void tts(ITTSRequest ttsRequest)
    {
        synchronized (M_LOCK)
        {
            if (ttsRequest == null)
            {
                throw new IllegalArgumentException("tts request can't be null");
            }
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.tts(ttsRequest);
        }
    }

    /**
     * 升级翻译插件
     * @param versionCode 目标版本号
     * @param callback 升级结果回调
     */
    public static void upgradeTranslationPlugin(int versionCode, IUpgradePluginCallback callback) {
        Log.d(TAG, "upgradeTranslationPlugin engineVersion:" + versionCode);
        synchronized (M_LOCK) {
            // The instanceof test alone already rejects null. On failure the caller gets code 101
            // through the callback instead of an exception, and with a null callback the failure
            // is only logged.
            if( sEngineStub != null && sEngineStub instanceof PluginAITranslationEngineStub) {
                ((PluginAITranslationEngineStub)sEngineStub).upgradeTranslationPlugin(versionCode, callback);
            } else {
                Log.e(TAG, "upgradeTranslationPlugin fail.");
                if (callback != null) {
                    callback.onResult(101);
                }
            }

        }
    }

    /**
     * 文本语音翻译结果
     */
    public static void setTextCallback(TextCallback callback)
    {
        synchronized (M_LOCK)
        {
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTextCallback(callback);
        }
    }

    /**
     * 文本翻译请求
     */
    public static void translation(TxtTranslationRequest translationRequest)
    {
        synchronized (M_LOCK)
        {
            if (translationRequest == null)
            {
                throw new IllegalArgumentException("text request can't be null");
            }
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // Serialized the same way as delete, but tagged with request_type 0.
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 0);
            bundle.putString("request_body", GsonUtil.getGson().toJson(translationRequest));
            sEngineStub.sendRequest(bundle);
        }
    }

    /**
     * 语音翻译请求
     */
    public static void translation(VoiceTranslationRequest voiceRequest)
    {
        synchronized (M_LOCK)
        {
            if (voiceRequest == null)
            {
                throw new IllegalArgumentException("voice request can't be null");
            }
            if (sEngineStub == null)
            {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            // Calls the stub's translate method for a VoiceTranslationRequest, which Java selects
            // at compile time from the argument's declared type.
            sEngineStub.translate(voiceRequest);
        }
    }

    /**
     * Exposes startTranslation, writeAudio and stopTranslation over the stub captured at init;
     * each method takes M_LOCK and throws IllegalStateException once destroy has cleared mStub.
     */
    public static final class VoiceAPI {

        /**
         * 语音翻译请求
         */
        public void startTranslation(String srcLanguage, String dstLanguage, boolean needTTS)
        {
            synchronized (M_LOCK)
            {
                // TextUtils.isEmpty is true for both null and "", so a missing language on either
                // side is rejected before the destroyed-state check.
                if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(dstLanguage))
                {
                    throw new IllegalArgumentException("languages can't be null or empty string");
                }
                if (mStub == null)
                {
                    throw new IllegalStateException("You can not call it after destroy called");
                }

                // Any unfinished request of type 1 is cancelled before the new translation is
                // started on the same stub.
                mStub.cancel(1);
                mStub.startTranslation(srcLanguage, dstLanguage, needTTS);
            }
        }

        public void stopTranslation()
        {
            synchronized (M_LOCK)
            {
                if (mStub == null)
                {
                    throw new IllegalStateException("You can not call it after destroy called");
                }
                mStub.stopTranslation();
            }
        }

        /**
         * 同步写入音频
         */
        public void writeAudio(byte[] data)
        {
            synchronized (M_LOCK)
            {
                // Only null is rejected; a zero-length array is passed on to the stub as is.
                if (data == null)
                {
                    throw new IllegalArgumentException("audio data can't be null object");
                }
                if (mStub == null)
                {
                    throw new IllegalStateException("You can not call it after destroy called");
                }
                mStub.writeAudio(data);
            }
        }

        /**
         * Private and called only from AITranslationEngine.destroy; the VoiceAPI object stays
         * reachable, but its public methods throw afterwards.
         */
        private void destroy() {
            synchronized (M_LOCK) {
                mStub = null;
            }
        }

        /**
         * Private, so instances come only from AITranslationEngine.init.
         */
        private VoiceAPI(BaseAITranslationEngineStub stub)
        {
            mStub = stub;
        }

        /**
         * Set by the constructor and cleared by destroy; null means this VoiceAPI is detached.
         */
        public BaseAITranslationEngineStub mStub;
    }
}

/*
 * Wraps the voice-clone SDK service behind one shared manager. Each request method creates the
 * service through init() if needed, fetches account info where required, packs its arguments into
 * Intent extras with a build...Intent helper, and returns the int code from the matching
 * VoiceCloneService call. Results arrive later through the inner VaTtsModelCallback, which
 * repackages them and replies on the message bus under SOUND_CLONE with one SoundCloneEvent per
 * operation. The uid and access token are shared fields: fetchHwAccountInfo fills them, and
 * release() clears them together with the service, so the next request starts again from init().
 */
package com.huawei.vassistant.sondclone.logic.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;
import com.huawei.tts.voiceclone.sdk.VoiceCloneService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * sdk管理类
 *
 */
public class SoundCloneSdkManager implements SdkInterface {
    /**
     * Null until init() runs and again after release(); the request methods test it and call
     * init() when it is null.
     */
    public VoiceCloneService voiceCloneService;

    /**
     * Empty string means no uid has been fetched yet, and that state makes fetchHwAccountInfo
     * request it again. The account callback writes it and the bundle builders read it.
     */
    public String uId = "";

    /**
     * Sent as the hwAT extra. It is set only together with uId on a successful account fetch and
     * is cleared by release().
     */
    public String hwAccessToken = "";

    /**
     * Created in init() before the service, because the VoiceCloneService constructor takes it;
     * the SDK reports its asynchronous results through this object.
     */
    public IHwTTsModelCallback callback; // 声音克隆的回调监听器

    /**
     * 单例对象
     *
     * @return 单例
     */
    public static SoundCloneSdkManager getInstance() {
        // Every caller gets the one instance held by SingletonHolder, so service, uid and token
        // are shared across all callers.
        return SingletonHolder.getInstance();
    }

    // 版本信息的bundle构造
    public final Intent buildVersionIntent() {
        // Carries only the clone version and no account fields; modelGetCorpus uses it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("cloneVersion", "v1");
        intent.putExtras(bundle);
        return intent;
    }

    // 操作模型服务的bundle构造
    public final Intent buildModelIntent(String modelId) {
        // Used by modelDelete. It carries the same three extras as buildModelLoadIntent but,
        // unlike buildModelQueryIntent, no cloneVersion.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("modelId", modelId);
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        intent.putExtras(bundle);
        return intent;
    }

    // gpu增强的bundle构造
    public final Intent buildEnhanceTaskIntent(String taskId, String pushToken) {
        // Holds the same account, push-token, app and experience-plan fields as
        // buildTaskCommitIntent. It differs in messageName trainEnhancedCommitGpu and has no name,
        // icon or randomId.
        Bundle bundle = new Bundle();
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("taskId", taskId);
        bundle.putString("token", pushToken);
        bundle.putString("appId", IaUtils.getUserUuid());
        // The version name of the app's own package, read fresh from PackageUtil on each build.
        bundle.putString("appVersion", PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        // Read at build time, so a change to the experience-plan setting applies from the next
        // request on.
        bundle.putBoolean("isExperiencePlan", PrivacyHelper.isUserExperiencePlanOn());
        bundle.putString("cloneVersion", "v1");
        bundle.putString("receiver", "TTS-GPU");
        bundle.putString("messageName", "trainEnhancedCommitGpu");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    // 获取分享链接的bundle构造
    public final Intent buildInviteIntent(String pushToken) {
        // pushToken is whatever modelInvite resolved, which may be the cached fallback.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("token", pushToken);
        bundle.putString("cloneVersion", "v1");
        intent.putExtras(bundle);
        return intent;
    }

    // 加载模型的bundle构造
    public final Intent buildModelLoadIntent(String modelId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("modelId", modelId); // 模型id
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        intent.putExtras(bundle);
        return intent;
    }

    // 查询模型的bundle构造
    public final Intent buildModelQueryIntent(String modelId) {
        // modelQuery turns a null or empty id into "" before calling this, so the modelId extra it
        // receives is never null.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("modelId", modelId);
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("cloneVersion", "v1");
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int init() {
        // A repeated call only logs and returns -1, and the existing service and callback are
        // kept. The lazy callers reach init() only when the field is null, so they never take this
        // branch.
        if (voiceCloneService != null) {
            VaLog.e("SoundCloneSdkManager", "The SDK is initialized repeatedly.");
            return -1;
        }
        callback = new VaTtsModelCallback();
        voiceCloneService = new VoiceCloneService(AppConfig.getAppContext(), callback); // 配置上下文和回调
        // The SDK's init code is returned unchanged; the lazy callers in the request methods
        // ignore it and go on to use the service.
        int result = voiceCloneService.init(buildInitIntent()); // 配置sdk初始化，设置请求超时，设置asUrl等
        VaTrace.logDebug("SoundCloneSdkManager", "init resultCode:{}", result);
        // Runs after service init and may block for up to two seconds. Its outcome has no effect
        // on the returned code.
        fetchHwAccountInfo();
        VaLog.d("SoundCloneSdkManager", "hwUid={}", uId);
        return result;
    }

    // 开始录音的bundle构造
    public final Intent buildRecordingIntent(String taskId, int textIdx) {
        // Declares a 16000 Hz sample rate and carries no account fields.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("taskId", taskId);
        bundle.putInt("textIdx", textIdx);
        bundle.putInt("sampleRate", 16000);
        bundle.putString("cloneVersion", "v1");
        intent.putExtras(bundle);
        return intent;
    }

    // 训练提交的bundle构造
    public final Intent buildTaskCommitIntent(String taskId, String pushToken, String name, String corpus) {
        // taskCommit passes its modelId parameter as the fourth argument, so that value ends up
        // under the icon extra, while name goes under name.
        Bundle bundle = new Bundle();
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("taskId", taskId);
        bundle.putString("token", pushToken);
        bundle.putString("appId", IaUtils.getUserUuid());
        bundle.putString("appVersion", PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        bundle.putBoolean("isExperiencePlan", PrivacyHelper.isUserExperiencePlanOn());
        // A fresh random UUID on each call, so two commits of the same task carry different
        // randomId values.
        bundle.putString("randomId", UUID.randomUUID().toString());
        bundle.putString("name", name);
        bundle.putString("icon", corpus);
        bundle.putString("cloneVersion", "v1");
        bundle.putString("receiver", "TTS-GPU");
        bundle.putString("messageName", "trainTaskCommitGpu");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    // 创建任务的bundle构造
    public final Intent buildCreateTaskIntent(String modelId) {
        // The argument is stored under corpusGroupName; taskCreate passes its inputLan parameter
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("corpusGroupName", modelId);
        bundle.putString("cloneVersion", "v1");
        VaLog.d("SoundCloneSdkManager", " hwUid{}", uId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    // 初始化的bundle构造
    public final Intent buildInitIntent() {
        // Built only inside init(), so changes to the keys, device id or server address take
        // effect only after release() and a new init().
        Bundle bundle = new Bundle();
        bundle.putString("ak", AuthUtils.authKeyOne);
        bundle.putString("sk", AuthUtils.authKeyTwo);
        bundle.putString("language", "CN");
        bundle.putString("deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        // Example: if isTabletDevice() is true, this gives deviceType 3 and deviceCategory "pad";
        // otherwise it gives 0 and "phone".
        bundle.putInt("deviceType", IaUtils.isTabletDevice() ? 3 : 0);
        bundle.putString("deviceCategory", IaUtils.isTabletDevice() ? "pad" : "phone");
        bundle.putString("appName", "com.huawei.vassistant");
        bundle.putInt("requestConnectTime", 3000);
        bundle.putString("asUrl", IaUtils.getTrsAddress2(AppConfig.getAppContext()));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int modelDelete(String modelId) {
        VaTrace.logDebug("SoundCloneSdkManager", "modelDelete");
        // Lazy start: after release(), or before the first init(), this builds the service and
        // fetches account info. This method makes no separate ensureAccountInfo call, so when the
        // service already exists it relies on the uId from an earlier fetch.
        if (voiceCloneService == null) {
            init();
        }
        Intent intent = buildModelIntent(modelId);
        return voiceCloneService.deleteModel(intent);
    }

    @Override
    public int modelEnhance(String taskId) {
        if (voiceCloneService == null) {
            init();
        }
        // The push token is resolved on every call, before the intent is built.
        String pushToken = SoundCloneUtil.requestPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            VaTrace.logDebug("SoundCloneSdkManager", "taskCommit:9.X use saved token");
            // Fallback when no fresh token is returned: the value cached under HW_PUSH_TOKEN, or a
            // single space when the cache has no entry.
            pushToken = MemoryCache.get("HW_PUSH_TOKEN", " ");
        }
        Intent intent = buildEnhanceTaskIntent(taskId, pushToken);
        return voiceCloneService.commitEnhanceTask(intent);
    }

    @Override
    public int modelGetCorpus() {
        VaTrace.logDebug("SoundCloneSdkManager", "modelGetCorpus");
        if (voiceCloneService == null) {
            init();
        }
        Intent intent = buildVersionIntent();
        // Completion is reported through onModelGetCorpus, not through this return code.
        return voiceCloneService.getCorpus(intent);
    }

    @Override
    public int modelInvite() {
        VaTrace.logDebug("SoundCloneSdkManager", "modelInvite");
        if (voiceCloneService == null) {
            init();
        }
        // Account info is ensured before the token lookup, so the invite bundle carries the
        // current uId and hwAccessToken.
        ensureAccountInfo();
        String pushToken = SoundCloneUtil.requestPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            VaTrace.logDebug("SoundCloneSdkManager", "modelInvite:9.X use saved token");
            pushToken = MemoryCache.get("HW_PUSH_TOKEN", " ");
        }
        Intent intent = buildInviteIntent(pushToken);
        return voiceCloneService.inviteModel(intent);
    }

    @Override
    public int modelLoad(String modelId) {
        VaTrace.logDebug("SoundCloneSdkManager", "modelLoad");
        if (voiceCloneService == null) {
            init();
        }
        ensureAccountInfo();
        Intent intent = buildModelLoadIntent(modelId);
        return voiceCloneService.loadModel(intent);
    }

    @Override
    public int modelQuery(String modelId) {
        if (voiceCloneService == null) {
            init();
        }
        ensureAccountInfo();
        VaTrace.logDebug("SoundCloneSdkManager", "modelQuery");
        // Maps null to "", so the SDK never receives a null model id.
        Intent intent = buildModelQueryIntent(TextUtils.isEmpty(modelId) ? "" : modelId);
        return voiceCloneService.queryModel(intent);
    }

    @Override
    public int modelUnload(String modelId, String uri) {
        if (voiceCloneService == null) {
            init();
        }
        Intent intent = new Intent();
        return voiceCloneService.unloadModel(intent);
    }

    @Override
    public int modelUpdate(String modelId, String newModelName, String remark) {
        if (voiceCloneService == null) {
            init();
        }
        ensureAccountInfo();
        VaTrace.logDebug("SoundCloneSdkManager", "modelUpdate");
        // The remark argument travels under the icon key, which matches what buildUpdateIntent
        // writes.
        Intent intent = buildUpdateIntent(modelId, newModelName, remark);
        return voiceCloneService.updateModel(intent);
    }

    public final Intent buildUpdateIntent(String modelId, String newModelName, String remark) {
        Bundle bundle = new Bundle();
        bundle.putString("modelId", modelId);
        bundle.putString("uId", uId);
        bundle.putString("hwAT", hwAccessToken);
        bundle.putString("newModelName", newModelName);
        bundle.putString("icon", remark);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 获取uid
     *
     * @return uid
     */
    public String getUid() {
        return uId;
    }

    public final void fetchHwAccountInfo() {
        // When the account is not logged in, the method returns at once and leaves uId and
        // hwAccessToken as they were. After release() both are empty, so the builders then send
        // empty strings.
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            VaLog.i("SoundCloneSdkManager", "hms is not login");
            return;
        }
        // A fetch happens only while uId is empty. Once a uid is set, the uid and token are reused
        // until release() clears them.
        if (TextUtils.isEmpty(uId)) {
            // Count of one, so the first of onSuccess or onFail releases the waiting thread.
            CountDownLatch latch = new CountDownLatch(1); // 设置倒计时器
            // 获取uid
            InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), new HmsListener() {
                @Override
                public void onSuccess(Optional<AuthHuaweiIdConversion> data) {
                    VaTrace.logDebug("SoundCloneSdkManager", "get hwuid success");
                    // An empty Optional, or a getter that returns null, yields "". That keeps uId
                    // empty, so the next call tries again.
                    uId = data.map(AuthHuaweiIdConversion::getUid).orElse("");
                    hwAccessToken = data.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                    latch.countDown();
                }

                @Override
                public void onFail() {
                    VaTrace.logDebug("SoundCloneSdkManager", "get hwuid fail");
                    // Both fields stay unchanged; counting down lets the waiting thread return at
                    // once instead of waiting out the timeout.
                    latch.countDown();
                }
            });
            // Waits at most 2000 ms and logs true if a callback arrived or false on timeout. In
            // either case the method returns, and a callback that arrives later still writes the
            // fields for later requests.
            try {
                // 设置最大阻塞2s
                VaTrace.logDebug("SoundCloneSdkManager", "isAwait:{}", latch.await(2000L, TimeUnit.MILLISECONDS));
            } catch (InterruptedException exception) {
                VaLog.e("SoundCloneSdkManager", "getCurrentHwId InterruptedException");
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        VaTrace.logDebug("SoundCloneSdkManager", "release");
        // Nulling the service makes the next request run init() again, and clearing uId forces a
        // new account fetch inside that init().
        if (voiceCloneService != null) {
            voiceCloneService.release();
            voiceCloneService = null;
        }
        uId = "";
        hwAccessToken = "";
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which the JVM does once and
     * in a thread-safe way.
     */
    public static class SingletonHolder {
        public static final SoundCloneSdkManager INSTANCE = new SoundCloneSdkManager();

        public static SoundCloneSdkManager getInstance() {
            return INSTANCE;
        }
    }

    // /////////////////////////////////////////////声音克隆回调/////////////////////////////////////////////
    public class VaTtsModelCallback implements IHwTTsModelCallback {
        /**
         * 创建任务回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         * @param taskId 任务ID
         * @param modelId 模型ID
         */
        @Override
        public void onTaskCreate(int retCode, String msg, String taskId, String modelId) {
            // Task and model ids are half-anonymised before logging; the reply itself carries the
            // full taskId.
            VaTrace.logDebug("SoundCloneSdkManager", "onTaskCreate:{} {} taskId:{} modelId:{}",
                    msg, retCode, AnonymizeUtils.anonymizeByHalf(taskId), AnonymizeUtils.anonymizeByHalf(modelId));
            Intent replyIntent = new Intent();
            // The reply carries error_code and taskId; modelId is only logged.
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("taskId", taskId);
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.TASK_CREATE, replyIntent);
        }

        /**
         * 模型邀请回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         * @param inviteUrl URL
         * @param inviteTitle 标题
         * @param inviteDesc 描述信息
         */
        @Override
        public void onModelInvite(int retCode, String msg, String inviteUrl, String inviteTitle, String inviteDesc) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelInvite:{}", retCode);
            Intent replyIntent = new Intent();
            // The invite reply carries the code plus url, title and description under their own
            // keys; msg is only logged.
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("invite_url", inviteUrl);
            replyIntent.putExtra("invite_description", inviteDesc);
            replyIntent.putExtra("invite_title", inviteTitle);
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INVITE_URL, replyIntent);
        }

        /**
         * 提交任务回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         * @param extraData 数据
         */
        @Override
        public void onTaskCommit(int retCode, String msg, Intent extraData) {
            // 任务提交回调
            VaTrace.logDebug("SoundCloneSdkManager", "onTaskCommit:{} {}", msg, retCode);
            // Shares sendTaskCommitResult with taskCommit, so SDK results and synchronous failures
            // reach listeners in the same reply format.
            sendTaskCommitResult(retCode, msg, extraData);
        }

        /**
         * 提交Enhance任务回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         * @param extraData 数据
         */
        @Override
        public void onEnhanceTaskCommit(int retCode, String msg, Intent extraData) {
            // Enhance任务提交回调
            VaTrace.logDebug("SoundCloneSdkManager", "onEnhanceTaskCommit:{} {}", msg, retCode);
        }

        /**
         * 模型加载回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onModelLoad(int retCode, String msg) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelLoad:{}", msg);
            Intent replyIntent = new Intent();
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("error_info", msg);
            // Load, delete, update and the two stop events all use the same error_code/error_info
            // reply shape.
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_LOAD, replyIntent);
        }

        /**
         * 获取语料回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         * @param corpusGroupName 语料信息
         */
        @Override
        public void onModelGetCorpus(int retCode, String msg, List<JsonRootBean> corpusGroupName) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelGetCorpus:{}", retCode);
            // A null or empty corpus list sends no reply at all, so nothing reaches GET_CORPUS
            // listeners for that request.
            if (corpusGroupName == null || corpusGroupName.isEmpty()) {
                VaLog.e("SoundCloneSdkManager", "ModelGetCorpus is empty");
                return;
            }
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.GET_CORPUS, corpusGroupName);
        }

        /**
         * 查询模型的结果回调
         *
         * @param retCode 返回码
         * @param msg 返回信息
         * @param modelInfos 模型信息list
         */
        @Override
        public void onModelQuery(int retCode, String msg, List<ModelInfo> modelInfos) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelQuery:{}", msg);
            // This null check only guards the size log; the list is forwarded as it is, even when
            // null.
            if (modelInfos != null) {
                VaTrace.logDebug("SoundCloneSdkManager", "onModelQuery list size :{}", modelInfos.size());
            }
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_QUERY, modelInfos);
        }

        /**
         * 删除模型回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onModelDelete(int retCode, String msg) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelDelete:{} {}", msg, retCode);
            Intent replyIntent = new Intent();
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("error_info", msg);
            // The reply keeps the SDK's code and message unchanged under error_code and
            // error_info.
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_DELETE, replyIntent);
        }

        /**
         * 模型修改回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onModelUpdate(int retCode, String msg) {
            VaTrace.logDebug("SoundCloneSdkManager", "onModelUpdate:{} {}", msg, retCode);
            Intent replyIntent = new Intent();
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("error_info", msg);
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_UPDATE, replyIntent);
        }

        /**
         * 卸载模型回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onModelUnload(int retCode, String msg) {
        }

        /**
         * 录音回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onRecording(int retCode, String msg) {
        }

        /**
         * 结束录音回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onRecordingResult(int retCode, String msg) {
            VaTrace.logDebug("SoundCloneSdkManager", "onRecordingResult:{} {}", msg, retCode);
            Intent replyIntent = new Intent();
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("error_info", msg);
            // The end of a normal recording is published as STOP_NORMAL_RECORD.
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.STOP_NORMAL_RECORD, replyIntent);
        }

        /**
         * 噪声检测回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onNoiseDetect(int retCode, String msg) {
        }

        /**
         * 结束噪声检测回调
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onNoiseDetectResult(int retCode, String msg) {
            VaTrace.logDebug("SoundCloneSdkManager", "onNoiseDetect:{} {}", msg, retCode);
            Intent replyIntent = new Intent();
            replyIntent.putExtra("error_code", retCode);
            replyIntent.putExtra("error_info", msg);
            // The result of noise detection is published as STOP_NOISE_RECORD, the event the
            // noise-recording flow waits on.
            VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.STOP_NOISE_RECORD, replyIntent);
        }

        /**
         * 模型回调错误
         *
         * @param retCode 返回码
         * @param msg 返回消息
         */
        @Override
        public void onModelError(int retCode, String msg) {
            // Only logged; no message-bus reply is sent for model errors.
            VaTrace.logDebug("SoundCloneSdkManager", "onModelError:{} {}", msg, retCode);
        }
    }

    /**
     * Builds the TASK_COMMIT reply for both the SDK callback and taskCommit's own failure path.
     */
    public final void sendTaskCommitResult(int retCode, String msg, Intent extraData) {
        Intent replyIntent = new Intent();
        replyIntent.putExtra("error_code", retCode);
        replyIntent.putExtra("error_info", msg);
        // Example: an extra of 120L becomes the int 120. The long is narrowed to int, so values
        // outside the int range wrap. The key is left out entirely when extraData is null or lacks
        // it.
        if (extraData != null && extraData.hasExtra("estimateLeftTime")) {
            replyIntent.putExtra("estimateLeftTime", (int) extraData.getLongExtra("estimateLeftTime", -1L));
        }
        VaMessageBus.replyTo(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.TASK_COMMIT, replyIntent);
    }

    @Override
    public int startNoiseRecording() {
        VaTrace.logDebug("SoundCloneSdkManager", "startNoiseRecording");
        if (voiceCloneService == null) {
            init();
        }
        // The detection result comes back through onNoiseDetectResult as STOP_NOISE_RECORD.
        return voiceCloneService.startNoiseDetect();
    }

    @Override
    public int startRecording(String taskId, int textIdx, String savePath) {
        VaTrace.logDebug("SoundCloneSdkManager", "startRecording");
        if (voiceCloneService == null) {
            init();
        }
        Intent intent = buildRecordingIntent(taskId, textIdx);
        // savePath is passed to the SDK as its own argument; the intent holds only the task, text
        // index, sample rate and version.
        return voiceCloneService.startRecordDetect(savePath, intent);
    }

    @Override
    public void stopNoiseRecording() {
        VaTrace.logDebug("SoundCloneSdkManager", "stopNoiseRecording");
        if (voiceCloneService == null) {
            init();
        }
        // The lazy init here means stopping can also create the service when none exists.
        voiceCloneService.stopNoiseDetect();
    }

    @Override
    public void stopRecording() {
        VaTrace.logDebug("SoundCloneSdkManager", "stopRecording");
        if (voiceCloneService == null) {
            init();
        }
        // Completion arrives through onRecordingResult and reaches the bus as STOP_NORMAL_RECORD.
        voiceCloneService.stopRecordDetect();
    }

    /**
     * Delegates to fetchHwAccountInfo, so it also blocks for up to two seconds when no uid is held
     * yet.
     */
    public final void ensureAccountInfo() {
        fetchHwAccountInfo();
    }

    @Override
    public int taskCommit(String taskId, String name, String modelId) {
        VaTrace.logDebug("SoundCloneSdkManager", "taskCommit");
        if (voiceCloneService == null) {
            init();
        }
        // The push token is resolved before account info; the two steps do not depend on each
        // other.
        String pushToken = SoundCloneUtil.requestPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            VaTrace.logDebug("SoundCloneSdkManager", "taskCommit:9.X use saved token");
            pushToken = MemoryCache.get("HW_PUSH_TOKEN", " ");
        }
        ensureAccountInfo();
        Intent intent = buildTaskCommitIntent(taskId, pushToken, name, modelId);
        int commitRet = voiceCloneService.commitTask(intent);
        // Any code other than 100 is also published as a TASK_COMMIT reply with message "sdk
        // error", so listeners learn of the failure without an SDK callback. The code is still
        // returned.
        if (commitRet != 100) {
            sendTaskCommitResult(commitRet, "sdk error", null);
        }
        return commitRet;
    }

    @Override
    public int taskCreate(String inputLan) {
        VaTrace.logDebug("SoundCloneSdkManager", "taskCreate");
        if (voiceCloneService == null) {
            init();
        }
        ensureAccountInfo();
        // Result arrives through onTaskCreate, which replies with the new taskId.
        Intent intent = buildCreateTaskIntent(inputLan);
        return voiceCloneService.createTask(intent); // 创建任务
    }

    @Override
    public void writeNoisePcm(byte[] buf, int length) {
        if (voiceCloneService == null) {
            init();
        }
        // The caller's length is passed through, so only the first length bytes of buf are meant
        // to count.
        voiceCloneService.writeNoisePcm(buf, length);
    }

    @Override
    public void writePcm(byte[] buf) {
        // A null buffer is logged and dropped before any SDK call.
        if (buf == null) {
            VaTrace.logDebug("SoundCloneSdkManager", "buf is null");
            return;
        }
        // The whole array is written, with its full length used as the byte count.
        voiceCloneService.writeRecordDetect(buf, buf.length);
    }
}

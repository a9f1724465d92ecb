/*
 * Bound service that lets listed client apps request speech through the TTS SDK. A client binds
 * (only after privacy consent) and calls registerBinder with an intent naming its package. The
 * package must map to a tag and belong to the calling uid; the client then gets a per-tag
 * RemoteSpeakApiBinder. That binder's speak and stop post messages 1 and 2 to a main-looper
 * handler, which runs speakTts or stopTts. Text that arrives before the SDK is ready waits in
 * pendingTexts until onTtsInit speaks it. Releasing a binder clears its service link, so a stale
 * client can no longer reach the service.
 */
package com.huawei.vassistant.service.tts;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.tts.TtsUiMsgProcess;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.ziri.speech.tts.IVASpeakApi;
import com.huawei.ziri.speech.tts.IVASpeakService;
import com.huawei.ziri.speech.tts.IVASpeakServiceCallback;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * vassistant speak service
 *
 */
public class VaSpeakService extends SafeService {
    public static final String TAG = VaSpeakService.class.getSimpleName();

    /**
     * Texts received while the SDK was not ready, kept in arrival order; onTtsInit empties the
     * queue.
     */
    public Queue<String> pendingTexts = new LinkedList<>();

    /**
     * Holds at most one binder per tag; adding, removing and clearing are synchronized because
     * registration calls arrive on binder threads.
     */
    public Map<String, RemoteSpeakApiBinder> binders = new ArrayMap<>(0);

    public TtsUiMsgProcess ttsUiMsgProcess;

    /**
     * Moves speak and stop requests from binder threads onto the main thread, so they are handled
     * one at a time in posting order.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.info(TAG, "msg.what = {}", msg.what);
            int cmd = msg.what;
            switch (cmd) {
                case 1:
                    Object object = msg.obj;
                    // Message 1 must carry a Bundle with a "text" entry; any other payload is
                    // dropped without speaking.
                    if (object instanceof Bundle) {
                        Bundle bundle = (Bundle) object;
                        if (bundle == null) { break; }
                        String ttsText = SecureIntentUtil.getBundleString(bundle, "text");
                        speakTts(ttsText);
                    }
                    break;
                case 2:
                    stopTts();
                    break;
                default:
                    VaLog.info(TAG, "ignore default");
                    break;
            }
        }
    };

    public IVASpeakService.Stub binder = new IVASpeakService.Stub() {
        // Allow-list from caller package to tag; a package not in the map gets a null tag and is
        // refused.
        private Map<String, String> packageTags = new ArrayMap<>(1);

        {
            packageTags.put("com.huawei.scanner", "hivision");
        }

        @Override
        public String getSdkVersion() {
            return "1.0.1";
        }

        @Override
        public IBinder registerBinder(Intent intent,
            IVASpeakServiceCallback callback) {
            VaLog.info(TAG, "registerBinder, size={}", binders.size());
            if (intent == null) {
                VaLog.warn(TAG, "registerBinder, intent is null");
                return null;
            }
            String packName = SecureIntentUtil.getIntentString(intent,
                "source_package_name");
            String tag = packageTags.get(packName);
            // The package name comes from the caller's own intent, so the uid check confirms the
            // caller really owns it. For example, an app that claims the listed package but runs
            // under another uid fails isCallingPackage and receives null.
            if (TextUtils.isEmpty(tag) || !isCallingPackage(packName)) {
                VaLog.error(TAG, "registerBinder, packageName={}", packName);
                return null;
            }
            return addTagBinder(tag, callback);
        }

        @Override
        public void unregisterBinder(Intent intent) {
            VaLog.info(TAG, "unregisterBinder, size={}", binders.size());
            if (intent == null) {
                VaLog.warn(TAG, "unregisterBinder, intent is null");
                return;
            }
            String packName = SecureIntentUtil.getIntentString(intent,
                "source_package_name");
            String tag = packageTags.get(packName);
            if (TextUtils.isEmpty(tag) || !isCallingPackage(packName)) {
                VaLog.warn(TAG, "unregisterBinder, tag is empty");
                VaLog.info(TAG, "unregisterBinder, packageName={}", packName);
                return;
            }
            // The same two checks as in registerBinder apply here, so a caller can remove only the
            // binder for its own tag.
            removeTagBinder(tag);
        }
    };

    /**
     * True only if packName is one of the packages sharing the uid of the current incoming binder
     * call; an empty name or an unknown uid yields false.
     */
    private boolean isCallingPackage(String packName) {
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null) {
            return false;
        }
        for (String pkg : packages) {
            if (packName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registering a tag a second time replaces its binder, and the new one is returned to the
     * caller.
     */
    public final synchronized IBinder addTagBinder(String tag,
        IVASpeakServiceCallback callback) {
        VaLog.info(TAG, "addTagBinder");

        RemoteSpeakApiBinder binder = binders.get(tag);
        if (binder != null) {
            VaLog.warn(TAG, "getSpeakBind, remove old binder");
            // The old binder is released before it is replaced, so the earlier client's proxy
            // loses its service link. Its later speak then calls onDone instead of speaking.
            releaseBinder(binder);
            binders.remove(tag);
        }

        binder = new RemoteSpeakApiBinder(tag, callback, this);
        binders.put(tag, binder);
        return binder.asBinder();
    }

    public final synchronized void clearTagBinders() {
        VaLog.info(TAG, "clearTagBinder");
        for (Map.Entry<String, RemoteSpeakApiBinder> entry : binders.entrySet()) {
            RemoteSpeakApiBinder binder = entry.getValue();
            releaseBinder(binder);
        }
        binders.clear();
    }

    /**
     * Not synchronized itself; the synchronized callers hold the lock. Null is accepted because
     * removeTagBinder may look up a tag that is not present.
     */
    public final void releaseBinder(RemoteSpeakApiBinder binder) {
        VaLog.info(TAG, "releaseBinder clear value");
        if (binder != null) {
            binder.tag = "";
            binder.speakService = null;
        }
    }

    public final synchronized void removeTagBinder(String tag) {
        VaLog.info(TAG, "removeTagBinder");
        releaseBinder(binders.get(tag));
        binders.remove(tag);
    }

    /**
     * Runs on the main thread through the handler. Empty text is dropped, and the clientId extra
     * is attached to every direct SDK request.
     */
    public final void speakTts(String ttsText) {
        if (TextUtils.isEmpty(ttsText)) {
            VaLog.warn(TAG, "ignore empty ttsText");
            return;
        }
        // 自定义合成参数
        Intent intent = new Intent();
        intent.putExtra("clientId", "INTENTION_EXECUTOR");
        if (AppManager.SDK.isSdkReady()) {
            AppManager.SDK.textToSpeak(ttsText, intent);
        } else {
            // Starts the adapter again and queues the text; the onTtsInit callback later speaks it
            // with the same clientId extra.
            AppAdapter.getInstance().onCreate();
            pendingTexts.offer(ttsText);
            VaLog.info(TAG, "speakTts: cache tts={}", ttsText);
        }
        VaLog.info(TAG, "speakTts: text={}", ttsText);
    }

    public final void stopTts() {
        VaLog.info(TAG, "stopTts: isSdkReady={}", AppManager.SDK.isSdkReady());
        AppManager.SDK.cancelSpeak();
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.info(TAG, "onBind, size={}", binders.size());
        // Without privacy consent no binder is returned, so the client cannot reach
        // registerBinder.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "onBind: privacy is not Agreed");
            return null;
        }
        return binder.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.info(TAG, "onUnbind, size={}", binders.size());
        // The service stops itself when clients unbind; onDestroy then releases every tag binder.
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        VaLog.info(TAG, "onCreate");
        // Without consent, the listener is never created and the SDK is not started.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "onCreate: privacy is not Agreed");
            return;
        }
        ttsUiMsgProcess = new TtsUiMsgProcess(new TtsUiMsgProcess.CallControlTtsListener() {
            @Override
            public void onTtsInit() {
                VaLog.warn(TAG, "onTtsInit");
                Intent intent = new Intent();
                intent.putExtra("clientId", "INTENTION_EXECUTOR");
                // Speaks queued texts oldest first and reuses one intent for all of them.
                while (!pendingTexts.isEmpty()) {
                    VaLog.info(TAG, String.format(Locale.ROOT, "onTtsInit: text=%s",
                            pendingTexts.peek()));
                    AppManager.SDK.textToSpeak(pendingTexts.poll(), intent);
                }
            }

            @Override
            public void onTtsStart() {
                VaLog.warn(TAG, "onTtsStart");
            }

            @Override
            public void onTtsComplete(String text) {
                VaLog.warn(TAG, "onTtsComplete");
            }

            @Override
            public void onTtsError(String text) {
                VaLog.warn(TAG, "onTtsError");
            }

            @Override
            public void onSdkInitSuccess() {
                VaLog.warn(TAG, "onInit");
            }

            @Override
            public void onSdkError() {
                VaLog.warn(TAG, "onError");
            }
        });
        // Registration lets SDK events reach the callbacks above; onDestroy unregisters the same
        // instance.
        VaMessageBus.registerListener(VaUnitName.BASE, ttsUiMsgProcess);
        AppAdapter.getInstance().onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy, size={}", binders.size());
        // Released binders stop forwarding speak and stop to this service once it is destroyed.
        clearTagBinders();
        VaMessageBus.unregisterListener(VaUnitName.BASE, ttsUiMsgProcess);
    }

    /**
     * One instance is handed to each registered client. Its methods run on binder threads and only
     * post messages to the service handler.
     */
    public static class RemoteSpeakApiBinder extends IVASpeakApi.Stub {
        private String tag;

        private IVASpeakServiceCallback callback;

        private VaSpeakService speakService;

        private RemoteSpeakApiBinder(String bindTag,
            IVASpeakServiceCallback remoteCallback, VaSpeakService service) {
            tag = bindTag;
            callback = remoteCallback;
            speakService = service;
        }

        @Override
        public void speak(@Nullable String ttsText) throws RemoteException {
            VaLog.warn(TAG, "speak: tag={}", tag);
            // When the binder has been released or the text is empty, callback.onDone is called at
            // once so the client is not left waiting.
            if (speakService != null && !TextUtils.isEmpty(ttsText)) {
                Bundle bundle = new Bundle();
                bundle.putString("text", ttsText);
                Message.obtain(speakService.handler, 1,
                    bundle).sendToTarget();
            } else {
                VaLog.error(TAG, "speak: null service");
                if (callback != null) {
                    callback.onDone();
                }
            }
        }

        @Override
        public void stop() {
            VaLog.info(TAG, "stop, tag={}", tag);
            if (speakService != null) {
                // Speak requests still in the queue are dropped first, so speech posted before
                // stop does not play after it.
                speakService.handler.removeMessages(1);
                speakService.handler.sendEmptyMessage(2);
            } else {
                VaLog.error(TAG, "onStop, mSpeakService is null, tag={}", tag);
            }
        }
    }
}

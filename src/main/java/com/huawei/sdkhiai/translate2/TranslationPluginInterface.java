/*
 * Serves a client's translation calls on the service side. Each public method takes the client's
 * callback, checks that a callback was registered by init, and hands the work to one engine: text,
 * detect, TTS, voice, bitmap or speech. Engine results come back through the anonymous listeners
 * built in the instance initializer, which forward them to the registered callback. Only the
 * speech engine gets the caller's callback handed to it directly. init must succeed first: it
 * reads credentials, device id and region from the Intent, configures ATConfig, rebuilds the
 * engines around a new Authentication, and stores the first callback. destroy shuts down the
 * executor and the engines, but leaves the stored callback in place.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.grs.GrsManager;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.engine.BitmapTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.IDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.ITTSEngine;
import com.huawei.sdkhiai.translate.service.engine.ITextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.IVoiceTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.SpeechTranslationEngineImpl;
import com.huawei.sdkhiai.translate.service.engine.TTSEngine;
import com.huawei.sdkhiai.translate.service.engine.TextDetectEngine;
import com.huawei.sdkhiai.translate.service.engine.TextTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.VoiceTranslationManager;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.hiai.translation.StreamSplitUtil;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class TranslationPluginInterface {
    /**
     * Length passed to StreamSplitUtil.getListByteArray to cut a voice TTS stream into frames,
     * each forwarded as its own onSpeechTranslationAudioResult call.
     */
    private static final int FRAME_LENGTH = 800;

    /**
     * Default for the "region" extra, so init can tell that the extra is absent and reply with
     * code 123.
     */
    private static final int INVALID_REGION_CODE = -1;
    private static final String TAG = "TranslationPluginInterface";
    /**
     * Guards the forwarders that wrap callback calls in try/catch, so their calls to the client do
     * not overlap. onSupport, onResult, onInit, onUnInitV2, onTextTranslationResult and
     * onBitmapTranslationResult read the callback without it.
     */
    private final Object mPluginCallbackLock;
    /**
     * Comes from the "auth_ak" extra and is paired with securityKey when initEngine builds a new
     * Authentication.
     */
    private String accessKey;
    private BitmapTranslationEngine mBitmapTranslationEngine;
    private Context mContext;
    /**
     * The package name chosen by setCallingClient. It is handed to every engine and to the
     * blacklist check in checkInit, and may be null.
     */
    private String mCallingClient;
    /**
     * Taken from Binder in setCallingClient, so it names the remote caller only when the
     * constructor runs inside a binder transaction.
     */
    private int mCallingPid;
    private int mCallingUid;
    /**
     * A single-thread pool created by the constructor that runs the asynchronous authentication
     * task queued by checkInit. destroy sets it to null, and after that checkInit skips
     * authentication.
     */
    private ExecutorService mExecutorService;
    private IDetectEngine mDetectEngine;
    private ITTSEngine mTTSEngine;
    private ITextTranslationEngine mTextTranslationEngine;
    private IVoiceTranslationEngine mVoiceTranslationManager;

    /**
     * initEngine does not build this engine. It is created lazily by startSpeechTranslation or
     * support(4), talks to the caller's callback directly, and is released only by destroy.
     */
    private SpeechTranslationEngine mSpeechTranslationEngine;
    /**
     * Set once, by linkToDeath. No shown method clears it, so every "is initialized" check here
     * means "was a callback ever registered".
     */
    private ITranslationPluginCallbackV2 mPluginCallback;

    private String deviceId;
    private int region;
    private String grsUrl;
    private String securityKey;
    /**
     * initEngine replaces this on every init. The engines built by that init share it, as does any
     * speech engine created afterwards.
     */
    private Authentication mAuthentication;
    private boolean isExperiencePlan;

    {
        mPluginCallbackLock = new Object();
        mOnTextTranslateListener = new OnTextTranslateListener() {
            @Override
            public void onSupportLanguages(SupportResponse supportResponse) {
                SDKNmtLog.info(TAG, "onTextSupportLanguages");
                onSupport(supportResponse);
            }

            @Override
            public void onTranslationResult(TranslationResponse translationResponse) {
                SDKNmtLog.info(TAG, "onTextTranslationResult");
                onTextTranslationResult(translationResponse);
            }

            // New-style text results are serialized with Gson into a Bundle whose request_type is
            // 0. This is the same type and key layout that sendRequest accepts, so the client can
            // decode the reply by its type.
            @Override
            public void onTranslationResult(TextTranslationResponse textTranslationResponse) {
                SDKNmtLog.info(TAG, "onTextTranslationResult new");
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 0);
                String jsonTextRes = GsonUtil.getGson().toJson(textTranslationResponse);
                bundle.putString("request_body", jsonTextRes);
                onResult(bundle);
            }
        };
        mOnTextDetectListener = new OnTextDetectListener() {
            @Override
            public void onDetect(DetectResponse detectResponse) {
                SDKNmtLog.info(TAG, "onDetect");
                onTextDetect(detectResponse);
            }
        };
        mOnVoiceTranslationListener = new OnVoiceTranslationListener() {
            @Override
            public void onSupportLanguages(SupportResponse supportResponse) {
                SDKNmtLog.info(TAG, "onVoiceSupportLanguages");
                onSupport(supportResponse);
            }

            // Announces the stream with onTTSStart, sends each frame, then ends with onTTSEnd, all
            // on the same channel. Each of the three forwarders takes the lock separately. The
            // early return skips splitting when nothing could receive the frames.
            @Override
            public void onTTSStream(byte[] bytes, int channel) {
                SDKNmtLog.info(TAG, "onTTSStream");
                ITranslationPluginCallbackV2 pluginCallbackV2 = getCallback();
                if (pluginCallbackV2 == null) {
                    return;
                }
                // The channel value is what onTTSStartV2 passes as its sampleRate argument.
                onTTSStartV2(channel);
                for (byte[] frame : StreamSplitUtil.getListByteArray(bytes, FRAME_LENGTH)) {
                    onTTSFrameV2(frame, channel);
                }
                onTTSEndV2();
            }

            @Override
            public void onTranslationResult(SpeechTranslationResponse speechTranslationResponse) {
                SDKNmtLog.info(TAG, "onVoiceTranslationResult");
                onVoiceTranslationResult(speechTranslationResponse);
            }

            // Engine state codes are passed through unchanged to onSpeechTranslationState.
            @Override
            public void onTranslationState(int state) {
                SDKNmtLog.info(TAG, "onTranslationState" + state);
                onState(state);
            }
        };
        mOnTTsListener = new OnTTSListener() {
            @Override
            public void onResult(TTSResponse ttsResponse) {
                SDKNmtLog.info(TAG, "onTTSResult");
                onVoiceGet(ttsResponse);
            }

            @Override
            public void onSupportLanguages(SupportResponse supportResponse) {
                SDKNmtLog.info(TAG, "onTTSSupportLanguages");
                onSupport(supportResponse);
            }
        };
        mBitmapTranslateListener = new OnBitmapTranslateListener() {
            @Override
            public void onSupportLanguages(SupportResponse supportResponse) {
                SDKNmtLog.info(TAG, "bitmapTranslateListener onSupportLanguages");
                onSupport(supportResponse);
            }

            @Override
            public void onTranslationResult(ImageResponse imageResponse) {
                SDKNmtLog.info(TAG, "bitmapTranslateListener onTranslationResult");
                onBitmapTranslationResult(imageResponse);
            }
        };
    }

    private OnTextTranslateListener mOnTextTranslateListener;
    private OnTextDetectListener mOnTextDetectListener;
    private OnVoiceTranslationListener mOnVoiceTranslationListener;
    private OnTTSListener mOnTTsListener;
    private OnBitmapTranslateListener mBitmapTranslateListener;

    /**
     * setCallingClient reads Binder's calling uid and pid, so the object should be constructed
     * while serving the client's binder call. The executor exists from here on until destroy.
     */
    public TranslationPluginInterface(Context context, String client) {
        mContext = context;
        setCallingClient(client);
        mExecutorService = TranslationUtils.buildSingleThreadPool();
    }

    /**
     * Only reports problems. A null callback is just logged, and a missing registration sends 101
     * through the passed callback. It returns normally in both cases, so the caller must repeat
     * the checks before going on.
     */
    private void checkCallback(ITranslationPluginCallbackV2 callback) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "support input param callback is null.");
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "support Exception for unInit");
            callback.onSupport(SupportResponse.createError(101));
        }
    }

    /**
     * Only the network check is synchronous: offline gives 118, otherwise 200 comes back at once,
     * before any authentication result exists. The queued task fetches a token, then reports 103
     * if no Authentication exists or 114 if the client is blacklisted. It reports through
     * getCallback, so it reaches the client only if the callback has been stored by the time the
     * task runs.
     */
    private int checkInit() {
        SDKNmtLog.info(TAG, "checkInit." );
        boolean networkAvailable = TranslationUtils.isNetworkAvailable(mContext);
        if (!networkAvailable) {
            SDKNmtLog.info(TAG, "Init err. Network is not available." );
            return 118;
        }
        Optional.ofNullable(mExecutorService).ifPresent(executorService -> {
            executorService.execute(() -> {
                getAuthenticationFromServer();
                // Reads the field when the task runs, so a later init that replaced
                // mAuthentication changes which instance is checked.
                if (mAuthentication == null) {
                    SDKNmtLog.err(TAG, "mAuthentication is null.");
                    onUnInitV2(103);
                    return;
                }
                if (mAuthentication.isPackageInBlacklist(mCallingClient)) {
                    SDKNmtLog.warn(TAG, "auth this client is not support: " + mCallingClient);
                    onUnInitV2(114);
                }
            });
        });
        return 200;
    }

    /**
     * The null-callback test comes before the registration test. A null callback therefore yields
     * 120 even when nothing is registered, and a non-null callback before init yields 101. The
     * speech methods return these codes to their caller as they are.
     */
    private int checkParams(ITranslationPluginCallbackV2 callback) {
        if (callback == null) {
            SDKNmtLog.err(TAG, "checkParams input param callback is null.");
            return 120;
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "checkParams Exception for unInit");
            return 101;
        } else {
            return 200;
        }
    }

    /**
     * Works on whatever Authentication initEngine last built. An empty token is only logged, and
     * the blacklist check in checkInit still runs afterwards.
     */
    private void getAuthenticationFromServer() {
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "getAuthenticationFromServer mAuthentication is null.");
            return;
        }
        // Runs for the calling client before the token request on the next line.
        mAuthentication.removeAuthPackageName(mCallingClient);
        String accessTokenByVendor = mAuthentication.getAccessTokenByVendor("hi_voice", mCallingClient);
        if (TextUtils.isEmpty(accessTokenByVendor)) {
            SDKNmtLog.warn(TAG, "get token from server error");
        }
    }

    private ITranslationPluginCallbackV2 getCallback() {
        return mPluginCallback;
    }

    /**
     * Destroys every engine from the previous init before creating new ones, so a repeated init
     * does not leave old engines bound to the shared listeners. The speech engine is not touched
     * here and keeps the Authentication it was created with.
     */
    private void initEngine() {
        Optional.ofNullable(mTextTranslationEngine).ifPresent(ITextTranslationEngine::destroy);
        Optional.ofNullable(mDetectEngine).ifPresent(IDetectEngine::destroy);
        Optional.ofNullable(mTTSEngine).ifPresent(ITTSEngine::destroy);
        Optional.ofNullable(mVoiceTranslationManager).ifPresent(IVoiceTranslationEngine::destroy);
        Optional.ofNullable(mBitmapTranslationEngine).ifPresent(BitmapTranslationEngine::destroy);
        // Built from the keys that init has just read. Every engine below gets this same instance.
        mAuthentication = new Authentication(securityKey, accessKey);
        mTextTranslationEngine = new TextTranslationEngine(mCallingClient, mAuthentication);
        mTextTranslationEngine.setTranslateListener(mOnTextTranslateListener);
        mDetectEngine = new TextDetectEngine(mCallingClient, mAuthentication);
        mDetectEngine.setDetectListener(mOnTextDetectListener);
        mTTSEngine = new TTSEngine(mCallingClient, mAuthentication);
        mTTSEngine.setOnTTSListener(mOnTTsListener);
        mVoiceTranslationManager = new VoiceTranslationManager(mCallingClient, mAuthentication);
        mVoiceTranslationManager.setOnTranslateListener(mOnVoiceTranslationListener);
        mBitmapTranslationEngine = new BitmapTranslationEngine(mCallingClient, mAuthentication);
        mBitmapTranslationEngine.setTranslateBitmapListener(mBitmapTranslateListener);
    }

    private void initGrs() {
        GrsManager.getInstance().init(mContext);
    }

    /**
     * Keeps only the first callback. A later callback is ignored with a warning and receives none
     * of the listener-forwarded results.
     */
    private void linkToDeath(ITranslationPluginCallbackV2 callback) {
        if (mPluginCallback != null) {
            SDKNmtLog.warn(TAG, "has linkToDeath.");
            return;
        }
        mPluginCallback = callback;
    }

    /**
     * Calls the client without the lock and without a try/catch, unlike the forwarders that hold
     * mPluginCallbackLock.
     */
    private void onBitmapTranslationResult(ImageResponse imageResponse) {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
        } else {
            callback.onBitmapTranslationResult(imageResponse);
        }
    }

    private void onInit() {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onInit mPluginCallback is null.");
        } else {
            callback.onInit();
        }
    }

    /**
     * Delivers the Bundle built by the text listener, which holds request_type 0 and a JSON
     * request_body.
     */
    private void onResult(Bundle bundle) {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onResult mPluginCallback is null.");
        } else {
            callback.onResult(bundle);
        }
    }

    private void onState(int state) {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onSpeechTranslationState(state);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onTranslationState error");
                }
            } else {
                SDKNmtLog.err(TAG, "onTranslationState mPluginCallback is null.");
            }
        }
    }

    /**
     * Shared by the text, voice, TTS and bitmap listeners, so every support reply reaches the same
     * registered callback whichever engine answered.
     */
    private void onSupport(SupportResponse supportResponse) {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onSupport mPluginCallback is null.");
            return;
        }
        try {
            callback.onSupport(supportResponse);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "onSupport error");
        }
    }

    private void onTTSEndV2() {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onTTSEnd();
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onTTSEnd error");
                }
            } else {
                SDKNmtLog.err(TAG, "onTTSEnd mPluginCallback is null.");
            }
        }
    }

    /**
     * Called once per frame from onTTSStream. The int is the channel that was also passed to
     * onTTSStartV2.
     */
    private void onTTSFrameV2(byte[] bArr, int i) {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onSpeechTranslationAudioResult(bArr, i);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onTTSFrame error");
                }
            } else {
                SDKNmtLog.err(TAG, "onTTSFrame mPluginCallback is null.");
            }
        }
    }

    private void onTTSStartV2(int sampleRate) {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onTTSStart(sampleRate);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onTTSStart error");
                }
            } else {
                SDKNmtLog.err(TAG, "onTTSStart mPluginCallback is null.");
            }
        }
    }

    private void onTextDetect(DetectResponse detectResponse) {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onDetect(detectResponse);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onDetect error");
                }
            } else {
                SDKNmtLog.err(TAG, "onDetect mPluginCallback is null.");
            }
        }
    }

    private void onTextTranslationResult(TranslationResponse translationResponse) {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onTextTranslationResult mPluginCallback is null.");
            return;
        }
        callback.onTextTranslationResult(translationResponse);
    }

    /**
     * Used by the authentication task in checkInit. Its codes reach the client only after
     * registration.
     */
    private void onUnInitV2(int code) {
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "onUnInit mPluginCallback is null.");
        } else {
            callback.onUnInit(code);
        }
    }

    private void onVoiceGet(TTSResponse ttsResponse) {
        synchronized (mPluginCallbackLock) {
            ITranslationPluginCallbackV2 callback = getCallback();
            if (callback != null) {
                try {
                    callback.onVoiceGet(ttsResponse);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onVoiceGet error");
                }
            } else {
                SDKNmtLog.err(TAG, "onVoiceGet mPluginCallback is null.");
            }
        }
    }

    /**
     * Uses request_type 1 in the Bundle, which sets speech results apart from text results, which
     * use type 0.
     */
    private void onVoiceTranslationResult(SpeechTranslationResponse speechTranslationResponse) {
        synchronized (mPluginCallbackLock) {
            if (mPluginCallback != null) {
                try {
                    Bundle bundle = new Bundle();
                    String jsonRes = GsonUtil.getGson().toJson(speechTranslationResponse);
                    bundle.putInt("request_type", 1);
                    bundle.putString("request_body", jsonRes);
                    mPluginCallback.onSpeechTranslationTxtResult(bundle);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "onVoiceTranslationResult error");
                }
            } else {
                SDKNmtLog.err(TAG, "onVoiceTranslationResult mPluginCallback is null.");
            }
        }
    }

    /**
     * Only request_type 0, text translation, is handled. Bundle.getInt yields 0 for a missing key,
     * which is why sendRequest first checks containsKey. The body is passed through JsonSanitizer
     * before Gson parses it into a TextTranslationRequest. Malformed JSON is only logged, and
     * nothing is sent back to the client.
     */
    private void sendRequestInner(Bundle bundle) {
        try {
            String requestStr = bundle.getString("request_body");
            if (bundle.getInt("request_type") != 0) {
                SDKNmtLog.err(TAG, "error. unKnow type: " + bundle.getInt("request_type"));
                return;
            }
            // With no text engine, the request is dropped without parsing it or replying.
            if (mTextTranslationEngine != null) {
                TextTranslationRequest textRequest = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(requestStr),
                    TextTranslationRequest.class);
                mTextTranslationEngine.translate(textRequest);
            }
        } catch (JsonSyntaxException e) {
            SDKNmtLog.err(TAG, "sendRequest fromJson error.");
        }
    }

    private void setCallingClient(String client) {
        mCallingUid = Binder.getCallingUid();
        String[] packagesForUid = mContext.getPackageManager().getPackagesForUid(mCallingUid);
        // The client string is matched by prefix against the uid's packages, and the first match
        // wins. Example: with packages {"p.one", "p.two"} and client "p.two.x", the client is
        // "p.two". If client is empty or nothing matches, mCallingClient stays null and every
        // engine is built with null.
        if (!TextUtils.isEmpty(client)) {
            for (String packageName : packagesForUid) {
                if (client.startsWith(packageName)) {
                    mCallingClient = packageName;
                    SDKNmtLog.info(TAG, "setCallingClient package name: " + mCallingClient + ", client=" + client);
                    break;
                }
            }
        }
        // The pid is recorded after the package match, whatever the outcome of that match.
        mCallingPid = Binder.getCallingPid();
        SDKNmtLog.debug(TAG, "setCallingClient package name: " + mCallingPid);
    }

    /**
     * Maps type 0 to text, 1 to voice, 2 to TTS, 3 to detect and 4 to speech. A missing engine
     * makes the call a silent no-op. An unknown type is only logged.
     */
    public synchronized void cancel(int type) {
        SDKNmtLog.info(TAG, "cancel: " + type);
        if (getCallback() == null) {
            SDKNmtLog.err(TAG, "cancelTranslation Exception for unInit");
            return;
        }
        switch (type) {
            case 0:
                ITextTranslationEngine textTranslationEngine = mTextTranslationEngine;
                if (textTranslationEngine != null) {
                    textTranslationEngine.cancelTranslation();
                    return;
                }
                return;
            case 1:
                IVoiceTranslationEngine iVoiceTranslationEngine = mVoiceTranslationManager;
                if (iVoiceTranslationEngine != null) {
                    iVoiceTranslationEngine.cancelTranslation();
                    return;
                }
                return;
            case 2:
                ITTSEngine itsEngine = mTTSEngine;
                if (itsEngine != null) {
                    itsEngine.cancelTTS();
                    return;
                }
                return;
            case 3:
                IDetectEngine detectEngine = mDetectEngine;
                if (detectEngine != null) {
                    detectEngine.cancelDetect();
                    return;
                }
                return;
            case 4:
                SpeechTranslationEngine speechTranslationEngine = mSpeechTranslationEngine;
                if (speechTranslationEngine != null) {
                    speechTranslationEngine.cancelTranslation();
                    return;
                }
                return;
            default:
                SDKNmtLog.err(TAG, "cancel called with invalid engine type");
                return;
        }
    }

    /**
     * Calling it twice is harmless, because each field is nulled after its own destroy. shutdown
     * lets an authentication task that is already queued finish. mPluginCallback and
     * mAuthentication stay set, so later calls pass the registration checks but find null engines,
     * except support(4), which creates a new speech engine.
     */
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        Optional.ofNullable(mExecutorService).ifPresent(executorService1 -> {
            executorService1.shutdown();
            mExecutorService = null;
        });
        Optional.ofNullable(mTextTranslationEngine).ifPresent(iTextTranslationEngine -> {
            iTextTranslationEngine.destroy();
            mTextTranslationEngine = null;
        });
        Optional.ofNullable(mVoiceTranslationManager).ifPresent(iVoiceTranslationEngine -> {
            iVoiceTranslationEngine.destroy();
            mVoiceTranslationManager = null;
        });
        Optional.ofNullable(mDetectEngine).ifPresent(detectEngine -> {
            detectEngine.destroy();
            mDetectEngine = null;
        });
        Optional.ofNullable(mTTSEngine).ifPresent(ttsEngine -> {
            ttsEngine.destroy();
            mTTSEngine = null;
        });
        Optional.ofNullable(mSpeechTranslationEngine).ifPresent(speechTranslationEngine -> {
            speechTranslationEngine.destroy();
            mSpeechTranslationEngine = null;
        });
        Optional.ofNullable(mBitmapTranslationEngine).ifPresent(bitmapTranslationEngine -> {
            bitmapTranslationEngine.destroy();
            mBitmapTranslationEngine = null;
        });
    }

    /**
     * Results do not go to the passed callback. They reach the registered one through the detect
     * listener, and the passed callback is used only for the 101 error.
     */
    public synchronized void detect(DetectRequest detectRequest, ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        SDKNmtLog.info(TAG, "detect ");
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "detect input param callback is null.");
            return;
        }
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "detect Exception for unInit");
            iTranslationPluginCallbackV2.onDetect(DetectResponse.createError(101));
            return;
        }
        IDetectEngine detectEngine = mDetectEngine;
        if (detectEngine != null) {
            detectEngine.getDetect(detectRequest);
        }
    }

    /**
     * The steps run in this order. First the extras are read and checked: a missing key gives 121,
     * a missing device id gives 122, and a missing region gives 123, each reported on the passed
     * callback. Then ATConfig is set, the engines are rebuilt and GRS is initialized. Only after
     * that is the callback registered. Example: if client A is registered and init is called with
     * B, the engines are rebuilt, A receives onInit, and B is never stored.
     */
    public synchronized void init(ITranslationPluginCallbackV2 iTranslationPluginCallbackV2, Intent intent) {
        ATConfig.setAppContext(mContext.getApplicationContext());
        securityKey = intent.getStringExtra("auth_sk");
        accessKey = intent.getStringExtra("auth_ak");
        deviceId = intent.getStringExtra("deviceId");
        region = intent.getIntExtra("region", INVALID_REGION_CODE);
        // grsUrl is not validated and may be null when it is stored in ATConfig.
        grsUrl = intent.getStringExtra("grs");
        isExperiencePlan = intent.getBooleanExtra("isExperiencePlan", false);
        if (TextUtils.isEmpty(securityKey) || TextUtils.isEmpty(accessKey)) {
            Optional.ofNullable(iTranslationPluginCallbackV2).ifPresent(callback -> callback.onUnInit(121));
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Optional.ofNullable(iTranslationPluginCallbackV2).ifPresent(callback -> callback.onUnInit(122));
            return;
        }
        if (region == INVALID_REGION_CODE) {
            Optional.ofNullable(iTranslationPluginCallbackV2).ifPresent(callback -> callback.onUnInit(123));
            return;
        }
        ATConfig.setUdid(deviceId);
        ATConfig.setRegion(region);
        ATConfig.setGrsUrl(grsUrl);
        ATConfig.setExperiencePlan(isExperiencePlan);
        initEngine();
        initGrs();
        if (getCallback() != null) {
            SDKNmtLog.warn(TAG, "init already.");
            onInit();
            return;
        }
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "init error because input para callback error.");
            return;
        }
        // On 118 the passed callback is not stored, so a later init can retry the registration.
        int checkInit = checkInit();
        if (checkInit != 200) {
            iTranslationPluginCallbackV2.onUnInit(checkInit);
            return;
        }
        linkToDeath(iTranslationPluginCallbackV2);
        onInit();
    }

    /**
     * A null callback or a malformed bundle is dropped without a reply. Before init, request type
     * 0 gets a JSON TextTranslationResponse(101) in a Bundle of the same shape, and any other type
     * gets onResult(null). Otherwise the translation result arrives later at the registered
     * callback, through the text listener.
     */
    public synchronized void sendRequest(Bundle bundle, ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        }
        if (bundle == null || !bundle.containsKey("request_type") || TextUtils.isEmpty(bundle.getString("request_body"))) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        }
        ITranslationPluginCallbackV2 callback = getCallback();
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest Exception for unInit");
            Bundle tmp = new Bundle();
            tmp.putInt("request_type", bundle.getInt("request_type"));
            if (bundle.getInt("request_type") == 0) {
                tmp.putString("request_body", GsonUtil.getGson().toJson(new TextTranslationResponse(101)));
                bundle = tmp;
            } else {
                SDKNmtLog.err(TAG, "sendRequest unknown request type.");
                bundle = null;
            }
            iTranslationPluginCallbackV2.onResult(bundle);
            return;
        }
        sendRequestInner(bundle);
    }

    /**
     * Returns a status code instead of replying through the callback. Each start hands the current
     * caller's callback to the speech engine, so speech results go to whoever started last. The
     * engine is created lazily with the current mAuthentication.
     */
    public synchronized int startSpeechTranslation(Bundle bundle,
                                                   ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "startSpeechTranslation");
        int checkParams = checkParams(callback);
        if (checkParams != 200) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err. input params is Invalid.");
            return checkParams;
        }
        if (mSpeechTranslationEngine == null) {
            mSpeechTranslationEngine = new SpeechTranslationEngineImpl(mCallingClient, mAuthentication);
        }
        if (mSpeechTranslationEngine != null) {
            mSpeechTranslationEngine.setCallback(callback);
            return mSpeechTranslationEngine.startSpeechTranslation(bundle);
        }
        SDKNmtLog.err(TAG, "startSpeechTranslation fail.");
        return 103;
    }

    /**
     * Before init this returns without any reply, unlike stopTranslation and writeAudio, which
     * send a 101 error.
     */
    public synchronized void startVoiceTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio, ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        SDKNmtLog.info(TAG, "startVoiceTranslation");
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "startVoiceTranslation input param callback is null.");
            return;
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "startVoiceTranslation Exception for unInit");
            return;
        } else {
            IVoiceTranslationEngine iVoiceTranslationEngine = mVoiceTranslationManager;
            if (iVoiceTranslationEngine != null) {
                iVoiceTranslationEngine.startTranslation(srcLanguage, dstLanguage, isNeedAudio);
            }
        }
    }

    /**
     * Needs a speech engine created earlier by startSpeechTranslation or support(4). Otherwise it
     * returns 103.
     */
    public synchronized int stopSpeechTranslation(ITranslationPluginCallbackV2 callback) throws RemoteException {
        SDKNmtLog.info(TAG, "stopSpeechTranslation");
        int checkCode = checkParams(callback);
        if (checkCode != 200) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation err, errCode="+checkCode);
            return checkCode;
        }
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.stopSpeechTranslation();
        }
        SDKNmtLog.err(TAG, "stopSpeechTranslation fail.");
        return 103;
    }

    /**
     * The 101 error goes to the passed callback through onVoiceTranslationResult. Results of a
     * successful stop arrive at the registered callback through the voice listener.
     */
    public synchronized void stopTranslation(ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        SDKNmtLog.info(TAG, "stopTranslation");
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "stopTranslation input param callback is null.");
            return;
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "stopTranslation Exception for unInit");
            iTranslationPluginCallbackV2.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        } else {
            IVoiceTranslationEngine iVoiceTranslationEngine = mVoiceTranslationManager;
            if (iVoiceTranslationEngine != null) {
                iVoiceTranslationEngine.stopTranslation();
            }
        }
    }

    /**
     * Engine types: 0 is text, 1 is voice, 2 is TTS, 4 is speech and 5 is bitmap. Type 3 and
     * unknown types get 109. For types 0, 1, 2 and 5 the engine's answer comes back through its
     * listener's onSupport to the registered callback, and a missing engine gets 101 on the passed
     * callback.
     */
    public synchronized void support(int engineType, ITranslationPluginCallbackV2 callback) throws RemoteException {
        // This only logs or replies with 101. In either case the switch below is not run.
        checkCallback(callback);
        if (callback == null || getCallback() == null) {
            return;
        }
        switch (engineType) {
            case 0:
                ITextTranslationEngine textTranslationEngine = mTextTranslationEngine;
                if (textTranslationEngine != null) {
                    textTranslationEngine.getSupportLanguages();
                    return;
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called text with no preceding init - ignoring");
                    return;
                }
            case 1:
                IVoiceTranslationEngine voiceTranslationManager = mVoiceTranslationManager;
                if (voiceTranslationManager != null) {
                    voiceTranslationManager.getSupportLanguages();
                    return;
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called voice with no preceding init - ignoring");
                    return;
                }
            case 2:
                ITTSEngine ttsEngine = mTTSEngine;
                if (ttsEngine != null) {
                    ttsEngine.getSupportLanguages();
                    return;
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "support called tts with no preceding init - ignoring");
                    return;
                }
            case 3:
                callback.onSupport(SupportResponse.createError(109));
                SDKNmtLog.warn(TAG, "support called with invalid engine type");
                return;
            case 4:
                // Unlike the other cases, this creates the speech engine if it does not exist yet,
                // using whatever mAuthentication holds at that moment. The passed callback then receives
                // the engine's results directly.
                if (mSpeechTranslationEngine == null) {
                    mSpeechTranslationEngine = new SpeechTranslationEngineImpl(mCallingClient, mAuthentication);
                }
                mSpeechTranslationEngine.setCallback(callback);
                mSpeechTranslationEngine.getSupportLanguages();
                return;
            case 5:
                BitmapTranslationEngine bitmapTranslationEngine = mBitmapTranslationEngine;
                if (bitmapTranslationEngine != null) {
                    bitmapTranslationEngine.getSupportLanguages();
                    return;
                } else {
                    callback.onSupport(SupportResponse.createError(101));
                    SDKNmtLog.warn(TAG, "Currently not implemented.");
                    return;
                }
            default:
                callback.onSupport(SupportResponse.createError(109));
                SDKNmtLog.warn(TAG, "support called with invalid engine type");
                return;
        }
    }

    /**
     * Unlike the other entry points, this does not check for a registered callback. It depends
     * only on the bitmap engine existing, and without one the request is dropped. Results come
     * back through the bitmap listener.
     */
    public synchronized void translateBitmap(ITranslationPluginCallbackV2 callback, ImageRequest imageRequest) throws RemoteException {
        if (callback == null) {
            SDKNmtLog.err(TAG, "sendRequest input param callback is null.");
            return;
        } else if (imageRequest == null) {
            SDKNmtLog.err(TAG, " sendRequest request is illegal.");
            return;
        } else {
            BitmapTranslationEngine bitmapTranslationEngine = mBitmapTranslationEngine;
            if (bitmapTranslationEngine != null) {
                bitmapTranslationEngine.translateBitmap(imageRequest);
            }
        }
    }

    /**
     * Before init, the passed callback gets a TTSResponse error 101. The audio itself comes back
     * through the TTS listener to the registered callback.
     */
    public synchronized void tts(TTSRequest tTSRequest, ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "tts input param callback is null.");
            return;
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "tts Exception for unInit");
            iTranslationPluginCallbackV2.onVoiceGet(TTSResponse.createError(101));
            return;
        } else {
            ITTSEngine iTTSEngine = mTTSEngine;
            if (iTTSEngine != null) {
                iTTSEngine.tts(tTSRequest);
            }
        }
    }

    /**
     * Audio is forwarded to the voice engine in the order it is received. Results come back
     * through the voice listener, including TTS streams split into frames.
     */
    public synchronized void writeAudio(byte[] bArr, ITranslationPluginCallbackV2 iTranslationPluginCallbackV2) throws RemoteException {
        if (iTranslationPluginCallbackV2 == null) {
            SDKNmtLog.err(TAG, "writeAudio input param callback is null.");
            return;
        } else if (getCallback() == null) {
            SDKNmtLog.err(TAG, "writeAudio Exception for unInit");
            iTranslationPluginCallbackV2.onVoiceTranslationResult(TranslationResponse.createError(101));
            return;
        } else {
            IVoiceTranslationEngine iVoiceTranslationEngine = mVoiceTranslationManager;
            if (iVoiceTranslationEngine != null) {
                iVoiceTranslationEngine.writeAudio(bArr);
            }
        }
    }

    /**
     * Passes the engine's own return code straight through. 103 means no speech engine has been
     * created yet by startSpeechTranslation or support(4).
     */
    public synchronized int writeSpeechData(byte[] data, ITranslationPluginCallbackV2 callback) throws RemoteException {
        int checkParams = checkParams(callback);
        if (checkParams != 200) {
            SDKNmtLog.err(TAG, "writeSpeechData err, errCode="+checkParams);
            return checkParams;
        }
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeSpeechData(data);
        }
        SDKNmtLog.err(TAG, "writeSpeechData fail.");
        return 103;
    }

    /**
     * Follows the same checks as writeSpeechData: the checkParams code comes first, then 103 if
     * there is no speech engine, and otherwise the engine's result.
     */
    public synchronized int writeTextData(String text, ITranslationPluginCallbackV2 callback) throws RemoteException {
        int checkParams = checkParams(callback);
        if (checkParams != 200) {
            SDKNmtLog.err(TAG, "writeTextData err, errCode=" + checkParams);
            return checkParams;
        }
        if (mSpeechTranslationEngine != null) {
            return mSpeechTranslationEngine.writeTextData(text);
        }
        SDKNmtLog.err(TAG, "writeTextData fail.");
        return 103;
    }
}

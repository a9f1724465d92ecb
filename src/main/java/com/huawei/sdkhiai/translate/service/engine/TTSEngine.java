/*
 * Turns text into speech through a cloud endpoint and delivers the audio as a saved file to a
 * single registered listener. tts checks the request and queues a TTSRunnable on a small private
 * pool. The runnable checks length, authentication and base URL, builds an OkHttp request carrying
 * an access token, and hands a usable reply's audio bytes to SaveFileRunnable, which writes them
 * under the app files directory and reports the path and elapsed time. getSupportLanguages fetches
 * the supported language list and caches it after a success. Synchronized methods guard the pool,
 * HTTP client and file provider, while mLock guards the listener and the cached list, and every
 * listener call is made while holding mLock.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TTSFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TTSEngine implements ITTSEngine {
    /**
     * Same value as the text-length bound that executeRequest tests; text longer than this is
     * refused with error code 110.
     */
    private static final int CONTENT_MAX_LENGTH_LIMIT = 10000;

    /**
     * Same value as the audio-size floor in processResponse: a reply of this many bytes or fewer
     * is treated as carrying no speech.
     */
    private static final int MAX_LENGTH_LIMIT = 100;

    private static final String TAG = "TTSEngine";

    /**
     * Appended directly to the configured base URL with no separator inserted, so the base must
     * already end with one for the path to join correctly.
     */
    private static final String TTS_TYPE = "translate/tts";

    private Authentication mAuthentication;

    private String mClientPackageName;

    private Context mContext;

    private TTSFileProvider mFileProvider;

    private final Object mLock = new Object();

    private CommonRejectedExecutionHandler mRejectedExecutionHandler;

    private ThreadPoolExecutor mTTSExecutorService;

    private OkHttpClient mTTSOkHttpClient;

    /**
     * Set only after a successful fetch; null means not fetched yet or the last fetch failed, so
     * the next getSupportLanguages call goes to the cloud again.
     */
    private SupportResponse mTTSSupportResponse = null;

    private OnTTSListener mListener = null;

    /**
     * Turns a rejected pool submission into an error result for the listener, so a full pool shows
     * up as a failed TTS result.
     */
    private RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            callback(TTSResponse.createError(errorCode));
        }
    };

    public TTSEngine(String clientPackageName, Authentication authentication) {
        this.mClientPackageName = clientPackageName;
        this.mAuthentication = authentication;
        this.mContext = ATConfig.getAppContext();
        // When no client can be created, the pool, file provider and client all stay null, and tts
        // and getSupportLanguages have nothing to submit to.
        Optional<OkHttpClient> ttsClient = HttpClient.createOkHttpClient();
        if (ttsClient.isPresent()) {
            this.mTTSOkHttpClient = ttsClient.map(client -> {
                // OkHttp's own dispatcher drops rejected calls silently; TTS tasks report rejections via the callback
                ExecutorService service = client.dispatcher().executorService();
                if (service instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) service).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                }
                mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
                // Five fixed threads plus a queue of five: with five tasks running and five
                // waiting, an eleventh concurrent submission goes to the rejection handler.
                this.mTTSExecutorService = new ThreadPoolExecutor(5, 5, 5000, TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque(5), mRejectedExecutionHandler);
                mFileProvider = new TTSFileProvider(mContext, clientPackageName);
                return client;
            }).orElse(null);
        }
    }

    /**
     * Both callback overloads hold mLock, so the listener cannot be swapped while a result is
     * delivered; a slow listener also delays setOnTTSListener and every other delivery.
     */
    private void callback(TTSResponse response) {
        synchronized (this.mLock) {
            if (this.mListener != null) {
                this.mListener.onResult(response);
            }
        }
    }

    private void callback(SupportResponse supportResponse) {
        synchronized (this.mLock) {
            if (this.mListener != null) {
                this.mListener.onSupportLanguages(supportResponse);
            }
        }
    }

    /**
     * Synchronized on the engine itself, the same monitor destroy holds, because SaveFileRunnable
     * calls this from a worker thread.
     */
    private synchronized TTSFileProvider getFileProvider() {
        return this.mFileProvider;
    }

    private SupportResponse getSupportResponse() {
        SupportResponse supportResponse;
        synchronized (this.mLock) {
            supportResponse = this.mTTSSupportResponse;
        }
        return supportResponse;
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (this.mLock) {
            this.mTTSSupportResponse = response;
        }
    }

    /**
     * Cancels only the HTTP calls known to the client's dispatcher; TTSRunnable tasks still
     * waiting in the pool are left in place.
     */
    public synchronized void cancelTTS() {
        SDKNmtLog.info(TAG, "cancelTTS");
        if (this.mTTSOkHttpClient != null) {
            this.mTTSOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * shutdown refuses new tasks but lets already queued ones run; cancelAll then aborts calls the
     * dispatcher knows of. Nulling the pool and client makes later tts, cancelTTS and
     * getSupportLanguages calls submit nothing.
     */
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (this.mTTSExecutorService != null) {
            this.mTTSExecutorService.shutdown();
            this.mTTSExecutorService.purge();
            this.mTTSExecutorService = null;
        }
        if (this.mTTSOkHttpClient != null) {
            this.mTTSOkHttpClient.dispatcher().cancelAll();
            this.mTTSOkHttpClient.dispatcher().executorService().shutdown();
            this.mTTSOkHttpClient = null;
        }
        if (this.mFileProvider != null) {
            this.mFileProvider.destroy();
        }
        if (this.mRejectedExecutionHandler != null) {
            this.mRejectedExecutionHandler = null;
        }
        this.mContext = null;
    }

    /**
     * With a cached list the answer comes at once on the caller's thread; otherwise the list is
     * fetched on the pool. A successful fetch is tagged with engine type 2 and cached; a failed
     * one still reaches the listener but is not cached. If nothing is cached and the pool is null,
     * the listener receives null.
     */
    public synchronized void getSupportLanguages() {
        if (getSupportResponse() == null && this.mTTSExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            this.mTTSExecutorService.execute(() -> {
                SupportResponse response = LanguageSupportEngine.getInstance().getSupportLanguage("TTS", mClientPackageName,
                        mAuthentication);
                if (response.getErrorCode() == 200) {
                    response.setEngineType(2);
                    setSupportResponse(response);
                    SDKNmtLog.sd(TAG, "getSupportLanguages: " + getSupportResponse().toString());
                }
                callback(response);
            });
        } else {
            callback(getSupportResponse());
        }
    }

    public void setOnTTSListener(OnTTSListener listener) {
        synchronized (this.mLock) {
            this.mListener = listener;
        }
    }

    /**
     * Null requests and empty text are rejected with code 103 on the caller's thread; when the
     * pool is null the request is dropped and no callback is made.
     */
    public synchronized void tts(TTSRequest request) {
        SDKNmtLog.info(TAG, "tts start.");
        if (request == null || TextUtils.isEmpty(request.getText())) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(TTSResponse.createError(103));
        } else if (this.mTTSExecutorService != null) {
            this.mTTSExecutorService.execute(new TTSRunnable(this.mTTSOkHttpClient, this.mClientPackageName, request));
        }
    }

    /**
     * Called with run() directly inside processResponse, not submitted to the pool, so the file is
     * written on whichever thread handles the HTTP reply.
     */
    public class SaveFileRunnable implements Runnable {
        private byte[] audios;

        private String desLanguage;

        private String filename;

        private String input;

        private long requestTime;

        /**
         * The file name is taken from the provider at construction; when the provider is null
         * every field stays unset and run exits early.
         */
        public SaveFileRunnable(byte[] bytes, long requestTime, String input, String desLanguage) {
            TTSFileProvider provider = TTSEngine.this.getFileProvider();
            if (provider != null) {
                this.audios = bytes;
                this.filename = provider.provide();
                this.requestTime = requestTime;
                this.input = input;
                this.desLanguage = desLanguage;
            }
        }

        /**
         * An empty filename, from a missing provider or an empty name from provide(), means
         * nothing is written and the listener gets no result.
         */
        public void run() {
            if (TextUtils.isEmpty(this.filename)) {
                SDKNmtLog.err(TTSEngine.TAG, "destroyed do not save.");
                return;
            }
            FileOutputStream fos = null;
            try {
                SDKNmtLog.info(TTSEngine.TAG, "save file start:  length: " + this.audios.length);
                // Resolved against the app files directory through mContext, which destroy clears.
                File file = new File(TTSEngine.this.mContext.getFilesDir(), this.filename);
                fos = new FileOutputStream(file);
                fos.write(this.audios);
                SDKNmtLog.debug(TTSEngine.TAG, "save file success.");
                synchronized (TTSEngine.this.mLock) {
                    if (TTSEngine.this.mListener != null) {
                        TTSResponse callbackResponse = new TTSResponse();
                        callbackResponse.setUri(file.getPath());
                        // Duration runs from the request start time passed in from TTSRunnable to
                        // now: a request started at 1000 ms and saved at 1850 ms reports 850.
                        callbackResponse.setDuration(System.currentTimeMillis() - this.requestTime);
                        callbackResponse.setInput(this.input);
                        callbackResponse.setDesLanguage(this.desLanguage);
                        TTSEngine.this.mListener.onResult(callbackResponse);
                    }
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable error");
                }
            } catch (FileNotFoundException e) {
                SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable FileNotFoundException: ");
                TTSEngine.this.callback(TTSResponse.createError(103));
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable error");
                    }
                }
            } catch (IOException e) {
                SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable IOException, file write.");
                TTSEngine.this.callback(TTSResponse.createError(103));
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable error");
                    }
                }
            } catch (Throwable t) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        SDKNmtLog.err(TTSEngine.TAG, "SaveFileRunnable error");
                    }
                }
                throw t;
            }
        }
    }

    /**
     * Carries one TTSRequest through validation, the HTTP call and result handling; mUrl,
     * mRequestTime, doRequest and the base callError come from RunnableBase.
     */
    public class TTSRunnable extends RunnableBase {
        TTSRequest mTTSRequest;

        public TTSRunnable(OkHttpClient okHttpClient, String packageName, TTSRequest request) {
            super(okHttpClient, packageName, TTSEngine.this.mAuthentication);
            this.mTTSRequest = request;
        }

        /**
         * Runs the base class error handling first, then turns the code into an error result for
         * the listener.
         */
        public void callError(int errorCode) {
            super.callError(errorCode);
            TTSEngine.this.callback(TTSResponse.createError(errorCode));
        }

        /**
         * Checks run in a fixed order and each ends the task with its own code: text over 10000
         * characters gives 110, missing authentication 103, a blank or whitespace-only base URL
         * 115, and a request that cannot be built 103.
         */
        public void executeRequest() {
            if (this.mTTSRequest.getText().length() > 10000) {
                SDKNmtLog.debug(TTSEngine.TAG, "content is too lang to accept");
                callError(110);
            } else if (TTSEngine.this.mAuthentication == null) {
                SDKNmtLog.err(TTSEngine.TAG, "mAuthentication is null.");
                callError(103);
            } else {
                String url = HivoiceConfig.getAsUrl();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    SDKNmtLog.err(TTSEngine.TAG, "executeRequest url is null");
                    callError(115);
                    return;
                }
                this.mUrl = url + TTSEngine.TTS_TYPE;
                // A token is fetched for every request, under the vendor key hi_voice.
                String authToken = TTSEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice", TTSEngine.this.mClientPackageName);
                Optional<Request> okhttpRequest = CloudRequest.getTTSRequest(this.mTTSRequest, TTSEngine.this.mClientPackageName, this.mUrl, authToken);
                if (!okhttpRequest.isPresent()) {
                    SDKNmtLog.err(TTSEngine.TAG, "executeRequest okhttp request is null.");
                    callError(103);
                    return;
                }
                okhttpRequest.ifPresent(request -> doRequest(request));
            }
        }

        /**
         * An HTTP 200 with null audio reports 103 through the engine callback directly, skipping
         * callError. 100 bytes or fewer reports 112, so an 80-byte body gives 112, and anything
         * larger is saved. A non-200 reply is closed here and reported as 103.
         */
        public void processResponse(Response response) {
            super.processResponse(response);
            if (response.code() == 200) {
                byte[] voices = CloudResponse.getTTSResponse(this.mTTSRequest, response);
                if (voices == null) {
                    SDKNmtLog.err(TTSEngine.TAG, "TTS fail.");
                    TTSEngine.this.callback(TTSResponse.createError(103));
                } else if (voices.length <= 100) {
                    SDKNmtLog.err(TTSEngine.TAG, "request is success, but no sound get");
                    callError(112);
                } else {
                    SDKNmtLog.debug(TTSEngine.TAG, "save voice bytes start");
                    new SaveFileRunnable(voices, this.mRequestTime, this.mTTSRequest.getText(), this.mTTSRequest.getLanguage()).run();
                }
            } else {
                SDKNmtLog.err(TTSEngine.TAG, "response: " + response.code());
                response.close();
                TTSEngine.this.callback(TTSResponse.createError(103));
            }
        }
    }
}

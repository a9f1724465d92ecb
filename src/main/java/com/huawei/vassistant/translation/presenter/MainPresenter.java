/*
 * Drives the translation screens around one TranslationRecognizer. Its callbacks arrive through
 * the inner TranslateModelEventListener and are fanned out to whichever of the main fragment, the
 * language views, the face-to-face views and the command view are attached. init must run first:
 * it registers for TTS events on the message bus and initializes the recognizer, or, when offline,
 * leaves initialization to the network listener. A main-thread handler carries that deferred init
 * and the 20-second timeout that startTranslation arms. currentResult keeps the last result for
 * re-translation, and destroy releases the listeners, the speaker routing and the recognizer.
 */
package com.huawei.vassistant.translation.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.interaction.TranslationInterface;
import com.huawei.vassistant.interaction.TranslationRecognizer;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Presenter of the translation views
 *
 */
public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";

    /**
     * Marks the translation as timed out. startTranslation posts it with DISCONNECT_DELAY_TIME,
     * and it is removed when a result, an error, stopListening or a cancel during recording comes
     * first.
     */
    private static final int HANDLER_DISCONNECT_MSG_WHAT = 1;

    /**
     * Asks the handler to initialize the recognizer after the network becomes available.
     */
    private static final int HANDLER_INIT_CONNECT_MSG_WHAT = 2;

    /**
     * Delay in milliseconds: 20000 ms is 20 seconds from startTranslation until isTimeOut reports
     * true.
     */
    private static final int DISCONNECT_DELAY_TIME = 20000;

    /**
     * Returned when no history bean is present, the default tag matches the stored target and
     * prefs hold -1 for the destination index.
     */
    private static final int DEFAULT_DESTINATION_LANGUAGE_INDEX = 0;

    /**
     * Returned when no history bean is present and prefs hold -1 for the origin index.
     */
    private static final int DEFAULT_ORIGIN_LANGUAGE_INDEX = 9;

    /**
     * Used for resources, for speaker routing, for network checks and, when it is a
     * TranslationActivity, for reading the launch intent.
     */
    private Context context;

    private MainContract.LanguageView oriLanguageView;

    private MainContract.LanguageView desLanguageView;

    /**
     * Receives volume, loading, mic, no-network and hint refresh updates, but not text results.
     */
    private TranslationMainFragment mainFragment;

    // 面对面原文视图
    private MainContract.FaceToFaceLanguageView oriFaceToFaceView;

    // 面对面译文视图
    private MainContract.FaceToFaceLanguageView desFaceToFaceView;

    /**
     * This is the only view passed to the constructor, and this class only calls setIsClickable on
     * it.
     */
    private MainContract.TranslateLanguageView translateLanguageView; // 命令式翻译流程界面

    /**
     * Assigned only in the constructor; destroy calls its destroy method but keeps the reference.
     */
    private TranslationRecognizer recognizer;

    private TranslateModelEventListener modelEventListener;

    private String targetLanguage;

    private boolean timeOut = false;

    /**
     * Volatile, so a write on one thread is seen on others. True means startTranslation arrived
     * while the recognizer was not recording; onInitResult then completes the request.
     */
    private volatile boolean pendingTranslation = false;

    /**
     * Decides speaker routing for the next TTS; startAudioRecord sets it back to false.
     */
    private boolean forceUseSpeaker = false;

    /**
     * The last result shown or restored. updateTranslationResult re-translates from it, and
     * clearText sets it to null.
     */
    private TranslationInfo currentResult = null;

    public void setMainFragment(TranslationMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    /**
     * TranslateModelEventListener
     *
     */
    public class TranslateModelEventListener implements TranslationInterface {
        @Override
        public void onInitResult(boolean isInit) {
            VaLog.d(TAG, "set isInitialized {}", isInit);
            // The deferred request is completed only when one is pending and initialization
            // succeeded. It applies TranslationPrefs.getMultiModeModel(), the stored model, not
            // the one given to startTranslation. A failed init leaves the request pending.
            if (pendingTranslation && isInit && recognizer != null) {
                recognizer.updateModel(TranslationPrefs.getMultiModeModel());
                pendingTranslation = false;
            }
        }

        @Override
        public void onTranslationResult(TranslationInfo translationResult) {
            // Loading is hidden and the timeout removed before any branch can return, so even an
            // empty result stops the 20-second timer.
            hideLoading();
            handler.removeMessages(HANDLER_DISCONNECT_MSG_WHAT);
            // A null result, or one missing either the original or the translated text, counts as
            // a recognition failure. reportInputFailure speaks the localized can't-get-input
            // prompt and stops listening.
            if (translationResult == null
                    || TextUtils.isEmpty(translationResult.getOriTxt())
                    || TextUtils.isEmpty(translationResult.getDesTxt())) {
                VaLog.i(TAG, "onTranslationResult result is empty.");
                reportInputFailure();
                // 译文结果上报-识别失败case
                TranslationReportUtils.reportResultWithPrefs("4");
                return;
            }
            currentResult = translationResult;
            VaLog.debug(TAG, "onTranslationResult result errorCode: {} result :{}",
                    translationResult.getErrorCode(), translationResult);
            // Speech starts before the error code is checked, so results with codes 15 and 25 are
            // also handed to TTS.
            startTts(translationResult, false);
            // Codes 15 and 25 share the no-network handling used by onError. The result is kept in
            // currentResult but not shown, and the mic is re-enabled.
            if (translationResult.getErrorCode() == 15
                    || translationResult.getErrorCode() == 25) {
                // 译文上报-无网络case
                TranslationReportUtils.reportResultWithPrefs("2");
                if (mainFragment != null) {
                    mainFragment.showNoNetwork();
                }
                if (oriFaceToFaceView != null) {
                    oriFaceToFaceView.showNoNetwork();
                }
                if (desFaceToFaceView != null) {
                    desFaceToFaceView.showNoNetwork();
                }
                resetMicEnable();
                return;
            }
            showTranslationResult(translationResult);
            if (desLanguageView != null) {
                desLanguageView.startVoiceAnimation();
            }
            TranslationHistoryBean historyBean =
                    TranslationUtils.getTransHistoryBean(translationResult);
            // History is written only when both language indices differ from -1. An entry that
            // containsHistory reports is deleted before the bean is inserted.
            if (historyBean.getDesDex() != -1 && historyBean.getOriDex() != -1) {
                if (TranslationHistoryManager.getInstance().containsHistory(historyBean)) {
                    TranslationHistoryManager.getInstance().deleteHistory(historyBean);
                }
                TranslationHistoryManager.getInstance().insertHistory(historyBean);
            }
            // Mic and clickable state are restored on both the success path and the no-network
            // path.
            resetMicEnable();
            // 译文结果上报-识别成功case
            TranslationReportUtils.reportResultWithPrefs("1");
        }

        @Override
        public void onError(int errorCode) {
            VaLog.i(TAG, "onError {}", errorCode);
            handler.removeMessages(HANDLER_DISCONNECT_MSG_WHAT);
            // Copies the current configuration with the locale of the origin language from prefs.
            // The error text then comes from that language's resources and matches the TTS role
            // set below.
            Configuration configuration = new Configuration(
                    context.getResources().getConfiguration());
            Locale locale =
                    CommonCountryUtil.getVoiceLocale(MainPresenter.this.readLanguageCode());
            configuration.setLocale(locale);
            Context localeContext = context.createConfigurationContext(configuration);
            String errorText;
            switch (errorCode) {
                // For code 9 the text depends on recording state. If the recognizer exists and is
                // no longer recording, the timeout text is used; otherwise, including a null
                // recognizer, the can't-get-input text is used.
                case 9:
                    errorText = recognizer != null && !recognizer.isRecording()
                            ? localeContext.getString(R.string.translation_error_invalid_timeout)
                            : localeContext.getString(R.string.tran_cant_get_input);
                    break;
                case 15:
                case 25:
                    errorText = localeContext.getString(R.string.traslation_no_network);
                    break;
                case 18:
                case 19:
                    errorText = localeContext.getString(R.string.translation_error_invalid_data);
                    break;
                // Any code not listed falls back to the timeout text.
                default:
                    errorText = localeContext.getString(R.string.translation_error_invalid_timeout);
                    break;
            }

            // The error becomes a synthetic TranslationInfo carrying only the code, the text and
            // the role. It is spoken through the same startTts path as real results, and listening
            // is cancelled last.
            TranslationInfo errResult = new TranslationInfo();
            errResult.setErrorCode(errorCode);
            hideLoading();
            setTextHint();
            errResult.setDesTxt(errorText);
            errResult.setTtsRole(readLanguageCode());
            startTts(errResult, false);
            cancelListening();
        }

        @Override
        public void onNotifyVolumeChange(int volume) {
            if (mainFragment != null) {
                mainFragment.updateVolume(volume);
            }

            if (oriFaceToFaceView != null) {
                oriFaceToFaceView.updateVolume(volume);
            }

            if (desFaceToFaceView != null) {
                desFaceToFaceView.updateVolume(volume);
            }
        }

        @Override
        public void onVoiceStateChanged(int microphoneState) {
            VaLog.d(TAG, "onVoiceStateChanged state ={}", microphoneState);
        }
    }

    /**
     * Kept in a final field so that destroy unregisters the same listener instance that init
     * registered; a fresh method reference would be a different object.
     */
    private final VaEventListener eventListener = this::onBusMessage;

    private void onBusMessage(VaMessage message) {
        VaEvent event;
        event = VaEvent.findEvent(message.getEvent().type());
        switch (event) {
            case ON_TTS_COMPLETE:
            case ON_TTS_ERROR:
                // Both TTS completion and TTS error stop every voice animation. The call is posted
                // to the main-looper handler so the view updates run on the main thread.
                handler.post(() -> stopVoiceAnimation());
                break;
            default:
                // do nothing.
                break;
        }
    }

    /**
     * Kept in a field so destroy unregisters the same instance that init registered.
     */
    private Consumer<Boolean> networkListener = this::onNetworkAvailable;

    private void onNetworkAvailable(Boolean available) {
        // Only an available network triggers initialization, and false is ignored. The listener
        // stays registered until destroy, so each later availability event posts another init
        // message.
        if (available) {
            VaLog.d(TAG, "on Network Available");
            handler.sendEmptyMessage(HANDLER_INIT_CONNECT_MSG_WHAT);
        }
    }

    /**
     * Bound to the main looper, so messages and posted runnables run on the main thread. The init
     * message is ignored while the recognizer is recording, which keeps an active session from
     * being reinitialized.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.d(TAG, "handleMessage {}", msg.what);
            if (msg.what == HANDLER_DISCONNECT_MSG_WHAT) {
                timeOut = true;
            }

            if (msg.what == HANDLER_INIT_CONNECT_MSG_WHAT) {
                if (recognizer != null && !recognizer.isRecording()) {
                    recognizer.initialize();
                    recognizer.setInterface(modelEventListener);
                }
            }
        }
    };

    /**
     * constructor
     *
     * @param context context
     * @param tView translate language view
     */
    public MainPresenter(Context context, MainContract.TranslateLanguageView tView) {
        // The recognizer is created here but not initialized until init. The other views arrive
        // later through setLanguageViews and setMainFragment.
        this.translateLanguageView = tView;
        this.context = context;
        this.recognizer = new TranslationRecognizer();
        this.modelEventListener = new TranslateModelEventListener();
    }

    /**
     * read LanguageCode
     *
     * @return language code
     */
    private String readLanguageCode() {
        // Maps the origin index stored in prefs to a language code. The result sets the
        // error-message locale and the TTS role.
        int index = TranslationPrefs.getOriLanguageIndex();
        return TranslationLanguage.getLanguageCode(index);
    }

    @Override
    public void start() {
    }

    public TranslationInfo getCurrentResult() {
        return currentResult;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void init() {
        // When offline, recognizer setup is left to networkListener, which later posts
        // HANDLER_INIT_CONNECT_MSG_WHAT.
        VaMessageBus.registerListener(VaUnitName.ACTION, eventListener);
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (recognizer != null) {
                recognizer.initialize();
                recognizer.setInterface(modelEventListener);
            }
        } else {
            VaNetWorkUtil.registerListener(networkListener);
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        VaMessageBus.unregisterListener(VaUnitName.ACTION, eventListener);
        // Turns speaker media off whatever forceUseSpeaker is, undoing the routing that startTts
        // applied.
        AudioManagerEx.setSpeakermediaOn(context, false);
        if (recognizer != null) {
            recognizer.destroy();
            pendingTranslation = false;
        }
        stopVoiceAnimation();

        // Called whether or not init registered the listener.
        VaNetWorkUtil.unregisterListener(networkListener);
    }

    /**
     * clear the text of translation view
     */
    public void clearText() {
        // Empties the text views, returns the main fragment to its initial view and drops
        // currentResult. A later updateTranslationResult then does nothing until a new result
        // arrives.
        VaLog.d(TAG, "clearText");
        if (oriLanguageView != null) {
            oriLanguageView.clearText();
        }

        if (desLanguageView != null) {
            desLanguageView.clearText();
        }
        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.clearText();
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.clearText();
        }

        if (mainFragment != null) {
            mainFragment.showInitView();
        }
        currentResult = null;
    }

    /**
     * on cancel recording
     */
    public void cancelListening() {
        // The recognizer is stopped and the timeout removed only while recording. The pending flag
        // is cleared in every case, so a later onInitResult cannot apply an abandoned request.
        if (recognizer != null) {
            if (recognizer.isRecording()) {
                recognizer.stop();
                handler.removeMessages(HANDLER_DISCONNECT_MSG_WHAT);
            }
        }
        pendingTranslation = false;
    }

    /**
     * on cancel recording and cancel tts
     */
    public void cancelListeningAndTts() {
        VaTrace.logDebug(TAG, "cancelListeningAndTts");
        cancelListening();
        if (recognizer != null) {
            recognizer.cancelTts();
        }
        pendingTranslation = false;
    }

    /**
     * stopListening
     */
    public void stopListening() {
        VaTrace.logDebug(TAG, "stopListening");
        if (recognizer == null) {
            return;
        }
        // Unlike cancelListening, this calls stopTranslation without checking isRecording and
        // leaves pendingTranslation as it is.
        recognizer.stopTranslation();
        handler.removeMessages(HANDLER_DISCONNECT_MSG_WHAT);
    }

    /**
     * start audio recording
     */
    public void startAudioRecord() {
        VaTrace.logDebug(TAG, "startAudioRecord");
        // Being offline is only shown on the main fragment; recording still starts.
        if (!NetworkUtil.isNetworkAvailable(context) && mainFragment != null) {
            mainFragment.showNoNetwork();
        }
        // Speaker forcing is reset for each new recording, so setIsForceUseSpeaker must be called
        // after this to affect the next TTS.
        forceUseSpeaker = false;
        // The current session and any TTS are stopped before startRecognize is called.
        cancelListening();
        if (recognizer != null) {
            recognizer.cancelTts();
            recognizer.startRecognize();
        }
    }

    @Override
    public void startTextTranslation(String inputText) {
        VaTrace.logDebug(TAG, "startTextTranslation");
        // Trimming only decides whether to translate: input made only of spaces returns here. Text
        // is sent only while the recognizer is recording; otherwise it is dropped without notice.
        String inputTxt = inputText.trim();
        if (TextUtils.isEmpty(inputTxt)) {
            VaLog.debug(TAG, "All space input, do not translate");
            return;
        }
        if (recognizer != null && recognizer.isRecording()) {
            recognizer.sendText(inputText);
        }
    }

    @Override
    public void startTranslation(TranslationModel translationModel) {
        VaLog.d(TAG, "startTranslation");
        // A recognizer that is not yet recording turns the call into a pending request, which
        // onInitResult finishes.
        if (!recognizer.isRecording()) {
            VaLog.debug(TAG, "startTranslation fail, waiting init");
            pendingTranslation = true;
            return;
        }
        if (recognizer != null) {
            pendingTranslation = false;
            recognizer.updateModel(translationModel);
            // Arms the 20-second timeout and clears timeOut. A result, error, stop or cancel
            // during recording removes the message before it fires.
            handler.sendEmptyMessageDelayed(HANDLER_DISCONNECT_MSG_WHAT, DISCONNECT_DELAY_TIME);
            timeOut = false;
        }
    }

    @Override
    public void updateTranslationResult(int updateAction) {
        VaLog.debug(TAG, "updateTranslationResult updateAction = {}", updateAction);
        if (currentResult == null) {
            VaLog.debug(TAG, "CurrentViewResult is empty, do not need to update.");
            return;
        }
        String text = "";

        // Action 1 re-translates the original text and action 0 the translated text. Any other
        // value leaves text empty, and nothing is sent. For example, with oriTxt "hello", action 1
        // calls startTextTranslation("hello").
        switch (updateAction) {
            case 1:
                text = currentResult.getOriTxt();
                break;
            case 0:
                text = currentResult.getDesTxt();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            startTextTranslation(text);
        }
    }

    /**
     * setInitResult
     *
     * @param transResult data
     */
    @Override
    public void setInitResult(TranslationInfo transResult) {
        VaLog.debug(TAG, "setInitResult: {}", transResult);
        // The given result becomes currentResult and is pushed to every attached language and
        // face-to-face view. A null argument is stored and forwarded as it is.
        currentResult = transResult;
        if (oriLanguageView != null) {
            oriLanguageView.setInitResult(transResult);
        }
        if (desLanguageView != null) {
            desLanguageView.setInitResult(transResult);
        }

        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.setInitResult(transResult);
        }
        if (desFaceToFaceView != null) {
            desFaceToFaceView.setInitResult(transResult);
        }
    }

    /**
     * get default origin language index
     *
     * @return default origin language index
     */
    @Override
    public int getDefaultOriginLanguageIndex() {
        // A TransHistoryBean parcel in the launching TranslationActivity's intent takes precedence
        // over prefs. Any other context type skips the intent.
        TranslationHistoryBean historyBean = null;
        if (context instanceof TranslationActivity) {
            TranslationActivity activity = (TranslationActivity) context;
            Intent intent = activity.getIntent();
            if (intent != null) {
                historyBean = SecureIntentUtil
                        .safeGetParcelableExtraAs(
                                intent, "TransHistoryBean", TranslationHistoryBean.class);
            }
        }
        if (historyBean != null) {
            return historyBean.getOriDex();
        }
        int oriLanguageIndex = TranslationPrefs.getOriLanguageIndex();
        return oriLanguageIndex == -1 ? DEFAULT_ORIGIN_LANGUAGE_INDEX : oriLanguageIndex;
    }

    @Override
    public int getDefaultTargetLanguageIndex() {
        TranslationHistoryBean historyBean = null;
        if (context instanceof TranslationActivity) {
            TranslationActivity activity = (TranslationActivity) context;
            Intent intent = activity.getIntent();
            if (intent != null) {
                historyBean = SecureIntentUtil
                        .safeGetParcelableExtraAs(
                                intent, "TransHistoryBean", TranslationHistoryBean.class);
            }
        }
        if (historyBean != null) {
            return historyBean.getDesDex();
        } else {
            // Without a history bean, a changed default language tag wins over the stored
            // destination index. The new tag is saved and its position in
            // array_supported_languages is returned; indexOf gives -1 when the tag is absent. Only
            // when the tag equals the stored one, ignoring case, is the stored index used, with -1
            // mapped to 0.
            String lastOutput = TranslationPrefs.getTargetLanguage();
            targetLanguage = TranslationLanguage.getDefaultLanguageTag();
            if (!targetLanguage.equalsIgnoreCase(lastOutput)) {
                TranslationPrefs.setTargetLanguage(targetLanguage);
                return Arrays
                        .asList(context.getResources().getStringArray(R.array.array_supported_languages))
                        .indexOf(targetLanguage);
            } else {
                int desLanguageIndex = TranslationPrefs.getDesLanguageIndex();
                return desLanguageIndex == -1 ? DEFAULT_DESTINATION_LANGUAGE_INDEX : desLanguageIndex;
            }
        }
    }

    @Override
    public void setTextHint() {
        VaLog.d(TAG, "setTextHint");
        if (desLanguageView != null) {
            desLanguageView.setTextHint();
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.setTextHint();
        }

        if (oriLanguageView != null) {
            oriLanguageView.setTextHint();
        }

        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.setTextHint();
        }
        // Besides resetting hints on the four views, the main fragment is asked to refresh its
        // text.
        if (mainFragment != null) {
            mainFragment.refreshText();
        }
    }

    @Override
    public boolean isTimeOut() {
        return timeOut;
    }

    public void setIsForceUseSpeaker(boolean isCarMode) {
        forceUseSpeaker = isCarMode;
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel buttonModel) {
        VaLog.d(TAG, "setMicUnEnable");
        if (mainFragment != null) {
            mainFragment.setMicUnEnable(buttonModel);
        }

        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.setMicUnEnable(buttonModel);
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.setMicUnEnable(buttonModel);
        }
        // Disabling the mic also makes the language and command views unclickable; resetMicEnable
        // reverses both steps.
        setClickable(false);
    }

    @Override
    public void setClickable(boolean isClickable) {
        // Clickable state covers only the two language views and the command view, not the
        // face-to-face views or the main fragment.
        VaLog.d(TAG, "setClickable:{}", isClickable);
        if (desLanguageView != null) {
            desLanguageView.setIsClickable(isClickable);
        }

        if (oriLanguageView != null) {
            oriLanguageView.setIsClickable(isClickable);
        }

        if (translateLanguageView != null) {
            translateLanguageView.setIsClickable(isClickable);
        }
    }

    /**
     * set Mic Enable
     */
    @Override
    public void resetMicEnable() {
        VaLog.d(TAG, "resetMicEnable");
        if (mainFragment != null) {
            mainFragment.resetMicEnable();
        }

        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.resetMicEnable();
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.resetMicEnable();
        }

        setClickable(true);
    }

    @Override
    public void stopVoiceAnimation() {
        VaLog.d(TAG, "stopVoiceAnimation:");
        if (oriLanguageView != null) {
            oriLanguageView.stopVoiceAnimation();
        }

        if (desLanguageView != null) {
            desLanguageView.stopVoiceAnimation();
        }
        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.stopVoiceAnimation();
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.stopVoiceAnimation();
        }
    }

    /**
     * hideLoading
     */
    @Override
    public void hideLoading() {
        // Loading is cleared on the main fragment and both face-to-face views; the plain language
        // views are not called.
        if (mainFragment != null) {
            mainFragment.setWaitLoading(false);
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.setWaitLoading(false);
        }
        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.setWaitLoading(false);
        }
    }

    /**
     * Handles a result without text by speaking the can't-get-input prompt and then stopping
     * listening. Unlike onError, it reads resources through VassistantConfig's app context, leaves
     * hiding the loading view to its caller, and sets no error code on the synthetic result.
     */
    private void reportInputFailure() {
        // Localized to the origin language, like onError, so text and voice agree.
        Configuration configuration = new Configuration(
                VassistantConfig.getAppContext().getResources().getConfiguration());
        configuration.setLocale(CommonCountryUtil.getVoiceLocale(readLanguageCode()));
        String errorText = VassistantConfig.getAppContext()
                .createConfigurationContext(configuration)
                .getString(R.string.tran_cant_get_input);
        TranslationInfo errResult = new TranslationInfo();
        errResult.setDesTxt(errorText);
        setTextHint();
        // The speech role uses the origin language code.
        errResult.setTtsRole(readLanguageCode());
        startTts(errResult, false);
        cancelListening();
    }

    @Override
    public void startTts(TranslationInfo translationInfo, boolean speakNetworkIssue) {
        VaTrace.logDebug(TAG, "startTts");
        // Every call in this class passes false, so the offline toast, which also skips speaking,
        // is reached only through outside callers that pass true.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) && speakNetworkIssue) {
            VaLog.i(TAG, "speak no network");
            ToastUtil.showEmuiToastByResId(R.string.no_network_error, Toast.LENGTH_SHORT);
            return;
        }
        // Speaker routing is applied from the current forceUseSpeaker before each speak call.
        AudioManagerEx.setSpeakermediaOn(context, forceUseSpeaker);
        VaLog.d(TAG, "isForceUseSpeaker:{}", forceUseSpeaker);
        if (recognizer != null) {
            recognizer.speak(translationInfo);
        }
    }

    /**
     * Pushes the same result object to every attached language and face-to-face view; the main
     * fragment is not updated here.
     */
    public void showTranslationResult(TranslationInfo transInfo) {
        if (oriLanguageView != null) {
            oriLanguageView.setTranslationResult(transInfo);
        }

        if (desLanguageView != null) {
            desLanguageView.setTranslationResult(transInfo);
        }

        if (oriFaceToFaceView != null) {
            oriFaceToFaceView.setTranslationResult(transInfo);
        }

        if (desFaceToFaceView != null) {
            desFaceToFaceView.setTranslationResult(transInfo);
        }
    }

    /**
     * Set language Views
     *
     * @param originLanguageView originLanguageView
     * @param destinationLanguageView destinationLanguageView
     * @param originFaceToFaceView originFaceToFaceView
     * @param destinationFaceToFaceView destinationFaceToFaceView
     */
    public void setLanguageViews(MainContract.LanguageView originLanguageView,
                                 MainContract.LanguageView destinationLanguageView,
                                 MainContract.FaceToFaceLanguageView originFaceToFaceView,
                                 MainContract.FaceToFaceLanguageView destinationFaceToFaceView) {
        // Any argument may be null, because every broadcast method checks each view for null and
        // skips the missing ones.
        oriLanguageView = originLanguageView;
        desLanguageView = destinationLanguageView;
        oriFaceToFaceView = originFaceToFaceView;
        desFaceToFaceView = destinationFaceToFaceView;
    }
}

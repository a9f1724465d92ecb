/*
 * Runs the wake-up phrase setup flow: an optional language or trigger-type picker, a text page for
 * entering a custom phrase, and a recording page that enrolls the phrase through a bound enroll
 * service. onCreate reads the request type and the stored language, builds the first page and then
 * binds the service. The service reports progress and volume through binder listeners, which only
 * post messages to mHandler, so every view update runs on the main thread. The apply button moves
 * the flow forward according to mState, and a finished enrollment writes the oneshot settings,
 * sets the result intent and finishes.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.enroll.service.IEnroll;
import com.huawei.enroll.service.IEnrollProgressListener;
import com.huawei.enroll.service.IVolumeChangeListener;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.VAOrientationControlSetting;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.ui.widget.SoundModelProccessCircleView;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.InputMethodUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.voicerhythm.VoiceRhythmView;
import com.huawei.voicerhythm.VoiceStateManger;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.provider.VASettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucd.app.VAssistantAnimation;

public class VAOneShotTrainingActivity extends BaseActivity {
    /**
     * Read from the launch intent under KEY_REQUEST_TYPE. The two check types only choose which
     * picker page opens first, because initMainView rewrites mType to ENHANCED once it has picked
     * that page.
     */
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_RESULT_OK_CODE = "RESULT_OK_CODE";
    public static final int REQUEST_TYPE_ENHANCED = 0;
    public static final int REQUEST_TYPE_CUSTOM = 1;
    public static final int REQUEST_TYPE_LANUAGE_CHECK = 2;
    public static final int REQUEST_TYPE_TRIGGER_TYPE_CHECK = 3;

    /**
     * Put under KEY_RESULT_OK_CODE in the result intent when mType is not CUSTOM at the moment the
     * activity finishes with RESULT_OK.
     */
    public static final int RESULT_OK_ENCHANCED = 0;

    public static final int RESULT_OK_CUST = 1;

    /**
     * Passed with the length limit as format arguments to the alternate Chinese tips string when
     * the engine-support check in loadTipsView fails.
     */
    private static final int WAKEUP_PHRASE_TIPS_INDEX_ONE = 1;

    private static final int WAKEUP_PHRASE_TIPS_INDEX_TWO = 2;
    private static final String TAG = "VAOneShotTrainingActivity";
    /**
     * Message codes for mHandler. The binder listeners post these codes instead of touching views,
     * so every view change happens on the handler's thread.
     */
    private static final int TRAINER_STATUS_START = 1;
    private static final int TRAINER_STATUS_VOLUME = 2;
    private static final int TRAINER_STATUS_PARTIAL = 3;
    private static final int TRAINER_STATUS_DONE = 4;
    private static final int TRAINER_STATUS_FAIL = 5;
    private static final int TRAINER_STATUS_LOW_SCORE = 6;
    private static final int TRAINER_STATUS_END = 7;
    private static final int LOAD_END = 8;
    private static final int TRAINER_STATUS_ON_READY = 9;
    /**
     * Applied only to the start message of the first recording, when mCurrStep is 0. Later starts
     * are posted at once.
     */
    private static final long DELAY_TO_START_IN_MILLIS = 300;
    /**
     * Matches runs of whitespace, digits or ASCII punctuation. When replaceAll of it leaves
     * nothing, the text had no other characters: "12, 3" becomes "".
     */
    private static final String ILLEGAL_MARKS_PATTERN_CN = "[\\s\\d\\p{Punct}]+";
    /**
     * Matches a whole string of ASCII letters only: "HeyYou" matches and "Hey2" does not. It is
     * applied after spaces and commas are removed.
     */
    private static final String ILLEGAL_MARKS_PATTERN_EN = "^[A-Za-z]+$";
    /**
     * Matches a whole string made only of Unicode punctuation and CJK ideographs in U+4E00 to
     * U+9FA5. Digits or Latin letters make it fail.
     */
    private static final String LEGAL_MARKS_PATTERN_CN = "^[\\p{P}\\u4e00-\\u9fa5]+$";
    /**
     * Used only as a number shown in the tips text. The length check in isCheckedChinaNameValid
     * uses its own bounds of 4 and 6.
     */
    private static final int NUANCE_CN_WAKEUP_PHRASE_LENGTH_LIMIT = 4;
    private ActionBar mActionBar;
    private int mFailedColor;
    private int mRecordingColor;
    /**
     * Set true only by the ON_READY message. It is cleared before every engine init and on
     * destroy, and it gates checkTriggerWord and the enabling of the mic and the edit box.
     */
    private boolean mIsEngineInit = false;
    /**
     * Set when an engine init was wanted before the service connected. onServiceConnected then
     * runs initEnrollEngine with mTriggerWord and clears it.
     */
    private boolean mIsInitDelay;
    private SoundModelProccessCircleView mProccessCircle;
    private VAssistantAnimation mVAssistantAnimation;
    private TextView mRecodrdingTips;
    /**
     * Decides what the apply button does and how the picker adapter checks its radio buttons.
     */
    private State mState = State.TEXT;
    /**
     * Stays null until onServiceConnected and is cleared again on disconnect or destroy. Every
     * call through it is wrapped for RemoteException.
     */
    IEnroll mTrainer = null;

    private EditText mTriggerWordEdit = null;
    private TextView mTriggerWordTips = null;
    private TextView mTriggerWordSuggestions = null;
    private ToggleButton mTriggerWordFirstBtn = null;
    private ToggleButton mTriggerWordSecondBtn = null;
    private ToggleButton mTriggerWordThreeBtn = null;
    private ListView mPreCheckList = null;

    /**
     * Fixed when the activity is constructed. It selects which language arrays loadLanguageView
     * reads.
     */
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    //声学建模主页面
    private TextView mStepView = null;
    private TextView mStepViewTotal = null;
    private TextView mTips = null;
    private ImageView mMic = null;
    private int mType = REQUEST_TYPE_ENHANCED;
    /**
     * Set by loadMainView. Once true, initMainView goes straight to the training page whatever
     * mType holds.
     */
    private boolean mIsTranningActivity;
    /**
     * True from onDone until a low-score restart or onPause clears it.
     */
    private boolean mAlreadyDone = false;
    private String mTriggerWord = null;
    /**
     * Number of recordings accepted so far. onPartial overwrites it with the service's step, a
     * DONE message adds one, and a low score resets it to 0. Cancel and back compare it with 0 and
     * 3, and apply compares it with 2.
     */
    private int mCurrStep = 0;
    /**
     * Blocks mic clicks between a partial result and the next start message, so a new enroll is
     * not started mid-step.
     */
    private boolean mMicClickable = true;
    /**
     * The value 0 selects the Chinese input rules and tips, and any other value selects the
     * English ones. onCreate defaults it to 0 inside the China area and to 1 outside it.
     */
    private int mTriggerLanguage = 0;
    /**
     * Created while the activity object is built, so it is bound to the main thread's looper and
     * runs all the UI updates posted by the listeners.
     */
    private Handler mHandler = new Handler() {

        // Once any failure has happened, start messages show the "next recording" tip even at step
        // 0. Nothing resets it.
        private boolean mHasFailed = false;

        @Override
        public void handleMessage(Message message) {
            int step;
            switch (message.what) {
                case TRAINER_STATUS_START:
                    trainerStatusStart();
                    break;
                case TRAINER_STATUS_VOLUME:
                    processVolumeChanged(message.arg1);
                    break;
                case TRAINER_STATUS_PARTIAL:
                    step = message.arg1;
                    trainerStatusPartial(step);
                    break;
                case TRAINER_STATUS_DONE:
                    trainerStatusDone();
                    break;
                case TRAINER_STATUS_FAIL:
                    trainerStatusFail(message);
                    break;
                case TRAINER_STATUS_LOW_SCORE:
                    // onDone posts the float score through obtainMessage as its obj, so the score
                    // arrives boxed as a Float.
                    Float score = (Float) message.obj;
                    trainerStatusLowScore(score);
                    break;
                case TRAINER_STATUS_END:
                    mTips.setText("");
                    mVAssistantAnimation.updateState(VoiceStateManger.State.Inputing);
                    break;
                case LOAD_END:
                    loadEnd();
                    break;
                // The mic is re-enabled only under wakeup V2 because loadMainView disabled it only
                // in that mode. The edit box is re-enabled so that checkPhrase can now run.
                case TRAINER_STATUS_ON_READY:
                    mIsEngineInit = true;
                    if (VAssistantConfig.isWakeupV2() && null != mMic) {
                        mMic.setEnabled(true);
                    }
                    if (null != mTriggerWordEdit) {
                        mTriggerWordEdit.setEnabled(true);
                    }
                    break;
                default:
                    VALog.e(TAG, "enter default");
            }
            super.handleMessage(message);
        }

        // Marks the current step as failed on the progress circle, lets the user tap the mic
        // again, and turns the tip to the failure colour before the error code picks its text.
        private void trainerStatusFail(Message message) {
            mHasFailed = true;
            mVAssistantAnimation.updateState(VoiceStateManger.State.Waiting);
            mProccessCircle.updateScore(mCurrStep, false, 300);
            mMicClickable = true;
            mTips.setTextColor(mFailedColor);
            handleTrannningFail(message);
        }

        // The first recording shows the plain recording tip. Every later start, or any start after
        // a failure, shows the "next recording" tip.
        private void trainerStatusStart() {
            mTips.setTextColor(mRecordingColor);
            if (mCurrStep == 0 && !mHasFailed) {
                mTips.setText(getString(R.string.oneshot_training_recording_tips, mTriggerWord));
            } else {
                mTips.setText(getString(R.string.oneshot_training_next_recording_tips,
                        mTriggerWord));
            }
            mMicClickable = true;
        }
    };

    /**
     * Reached only through LOAD_END, which apply posts under wakeup V2 after commitEnroll.
     * ENHANCED stores trigger type 1 with an empty user word, and every other type stores 2 with
     * mTriggerWord. It then stores the language, returns RESULT_OK with the word, language and
     * result code, reports the event and finishes.
     */
    private void loadEnd() {
        VALog.i(TAG, "load dsp end in reWakeup");
        if (mType == REQUEST_TYPE_ENHANCED) {
            VASettings.OneshotSettings.putInt(getContentResolver(),
                    "oneshot_external_soundtrigger_type",
                    1);
            VASettings.OneshotSettings.putString(getContentResolver(),
                    "oneshot_user_defined_trigger_word", "");
        } else {
            VASettings.OneshotSettings.putInt(getContentResolver(),
                    "oneshot_external_soundtrigger_type",
                    2);
            VASettings.OneshotSettings.putString(getContentResolver(),
                    "oneshot_user_defined_trigger_word",
                    mTriggerWord);
        }
        VASettings.OneshotSettings.putInt(getContentResolver(),
                "oneshot_language", mTriggerLanguage);
        WakeupSettings.setOneshotLanguage(mTriggerLanguage);
        Intent intent = new Intent();
        intent.putExtra("trigger_word", mTriggerWord);
        intent.putExtra("trigger_language", mTriggerLanguage);
        if (mType == REQUEST_TYPE_CUSTOM) {
            intent.putExtra(KEY_RESULT_OK_CODE, RESULT_OK_CUST);
        } else {
            intent.putExtra(KEY_RESULT_OK_CODE, RESULT_OK_ENCHANCED);
        }
        setResult(RESULT_OK, intent);

        Reporter.e(getApplicationContext(), 13,
                String.format("{ST_WakeupWordSucc:%d}", 1));

        finish();
    }

    /**
     * A negative score selects the unknown-error tip. Otherwise CUSTOM gets the "not a wake-up
     * keyword" tip and every other type the generic failed tip, and only the generic tip reports
     * the NOISY reason. Enrollment then starts over: the engine is destroyed and re-initialized
     * with the same phrase, the step count returns to 0 and the page is rebuilt. Example: a score
     * of -1.0 shows the unknown-error tip and reports nothing.
     */
    private void trainerStatusLowScore(Float score) {
        String toast = getString(R.string.oneshot_training_toast_failed);
        if (score < 0) {
            toast = getString(R.string.oneshot_training_tips_unknown_error);
        } else if (mType == REQUEST_TYPE_CUSTOM) {
            toast = getString(R.string.oneshot_training_toast_not_wakeup_keyword);
        }

        // Destroying the engine clears mIsEngineInit and disables the mic. The re-init below lets
        // ON_READY enable them again.
        destroyEnrollEngine();
        mAlreadyDone = false;
        mMicClickable = true;
        if (toast.equals(
                getString(R.string.oneshot_training_toast_failed))) {
            Reporter.e(this, 49,
                    String.format("{REASON:%s}", "NOISY"));
        }
        initEnrollEngine(mTriggerWord);
        mCurrStep = 0;
        loadMainView();
        // loadMainView has just overwritten mTips with the intro text, so the failure tip must be
        // set after it.
        mTips.setText(toast);
        mTips.setTextColor(mFailedColor);
    }

    /**
     * Clears the ready flag and disables the mic so no enroll can start until the next ON_READY.
     * It does nothing while the service is unbound.
     */
    private void destroyEnrollEngine() {
        try {
            if (mTrainer != null) {
                mTrainer.destroyEnrollEngine();
                mIsEngineInit = false;
                if (null != mMic) {
                    mMic.setEnabled(false);
                }
            }
        } catch (RemoteException e) {
            VALog.e(TAG, "RemoteException");
        }
    }

    /**
     * Counts the final accepted recording and fills the circle to the new count. The denominator
     * text uses the Arabic form when VAUtils reports an Arabic locale.
     */
    private void trainerStatusDone() {
        mVAssistantAnimation.updateState(VoiceStateManger.State.Waiting);
        mTips.setText(getString(R.string.oneshot_training_tips_complete));
        mTips.setTextColor(mRecordingColor);
        mCurrStep++;
        mProccessCircle.updateScore(mCurrStep, true, 300);
        mStepView.setText(VAUtils.localTime(String.valueOf(mCurrStep)));
        if (VAUtils.isArLauguage()) {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix_ar)));
        } else {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix)));
        }
        mMicClickable = true;
    }

    /**
     * mCurrStep was already set on the binder thread in onPartial, and the circle uses the step
     * carried in the message. The mic stays unclickable until the next start message.
     */
    private void trainerStatusPartial(int step) {
        mProccessCircle.updateScore(step, true, 300);
        mStepView.setText(VAUtils.localTime(String.valueOf(mCurrStep)));
        if (VAUtils.isArLauguage()) {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix_ar)));
        } else {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix)));
        }
        mMicClickable = false;
        mTips.setText(getString(R.string.oneshot_training_next_recording_tips,
                mTriggerWord));
        mTips.setTextColor(mRecordingColor);
        VALog.sd(TAG, "tips :" + getString(R.string.oneshot_training_tips_again, mTriggerWord));
    }

    /**
     * Maps the service's error code in arg1 to a tip. Code 0 only logs and clears the tip, code 10
     * finishes the activity, and codes 4 and unknown codes also report a reason. Code 6 chooses
     * between the custom and the default wording by mType.
     */
    private void handleTrannningFail(Message message) {
        String tips = "";
        switch (message.arg1) {
            case 0:
                VALog.i(TAG, "mic conflict!");
                tips = "";
                break;
            case 5:
                tips = getString(
                        R.string.oneshot_training_tips_short, mTriggerWord);
                break;
            case 2:
                tips = getString(
                        R.string.oneshot_training_tips_silence, mTriggerWord);
                break;
            case 3:
                tips = getString(
                        R.string.oneshot_training_tips_tooloud, mTriggerWord);
                break;
            case 6:
                if (mType == REQUEST_TYPE_CUSTOM) {
                    tips = getString(
                            R.string.oneshot_training_tips_different_training, mTriggerWord);
                } else {
                    tips = getString(
                            R.string.oneshot_training_tips_different, mTriggerWord);
                }
                break;
            case 4:
                Reporter.e(this, 49,
                        String.format("{REASON:%s}", "NOISY"));

                tips = getString(R.string.oneshot_training_toast_failed);
                break;
            case 10:
                finish();
                break;
            default:
                Reporter.e(this, 49,
                        String.format("{REASON:%s}", "NOT CLEAR"));
                tips = getString(R.string.oneshot_training_tips_fail, mTriggerWord);
                break;
        }
        mTips.setText(tips);
        mTips.setTextColor(mFailedColor);
    }

    /**
     * Colours are resolved before any page is built, because the pages use them at once. The first
     * page is shown before the enroll service is bound, so pages that need the engine either set
     * mIsInitDelay or wait for onServiceConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VAOrientationControlSetting.setOrientation(this);
        initColor();
        Window wdw = this.getWindow();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        wdw.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mActionBar = getActionBar();
        mActionBar.setDisplayOptions(32768);
        ActionBarEx.setStartIcon(mActionBar, true, getDrawable(
                R.drawable.ic_tranning_cancel),
                mCancelListener);
        ActionBarEx.setEndIcon(mActionBar, true, getDrawable(R.drawable.ic_tranning_ok),
                mApplyListener);
        Intent intent = getIntent();
        if (null != intent) {
            mType = intent.getIntExtra(KEY_REQUEST_TYPE, REQUEST_TYPE_ENHANCED);
        }
        VALog.i(TAG, "mType:" + mType);

        // Outside the China area the fallback language is 1, so English input rules apply when no
        // language has been stored.
        int defautlLan = 0;
        if (!ContactsUtils.isChinaArea()) {
            defautlLan = 1;
        }
        mTriggerLanguage = VASettings.OneshotSettings.getInt(getContentResolver(),
                 "oneshot_language", defautlLan);

        VALog.d(TAG, "mTriggerLanguage:" + mTriggerLanguage);
        initMainView();
        bindEnrollService();
    }

    /**
     * Binds to the enroll action inside this app's own package and auto-creates the service. The
     * bind happens only while no proxy is held.
     */
    private void bindEnrollService() {
        VALog.d(TAG, "bindEnrollService");
        if (mTrainer == null) {
            VALog.d(TAG, "bindEnrollService do");
            Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
            intent.setPackage(getPackageName());
            this.bindService(intent, mEnrollEngineConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Resolves the theme's textColorPrimary attribute and passes its resourceId to getColor. This
     * depends on the attribute being a resource reference rather than an inline colour.
     */
    private void initColor() {
        mFailedColor = getResources().getColor(R.color.oneshot_tip_failed, null);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int color = typedValue.resourceId;
        mRecordingColor = getResources().getColor(color, getTheme());
    }

    /**
     * Chooses the first page: the training page if it was already shown, a picker for the two
     * check types, the text page for CUSTOM, and otherwise the fixed phrase for the current
     * language on the training page.
     */
    private void initMainView() {
        if (mIsTranningActivity) {
            loadTranningView();
        } else if (mType == REQUEST_TYPE_LANUAGE_CHECK) {
            mState = State.LANGUAGE_CHECK;
            // The picker starts on the enhanced option, and applyLanguageCheck treats the choice
            // as enhanced unless the user picks the custom row.
            mType = REQUEST_TYPE_ENHANCED;
            loadLanguageView();
        } else if (mType == REQUEST_TYPE_TRIGGER_TYPE_CHECK) {
            mState = State.TRIGGER_TYPE_CHECK;
            mType = REQUEST_TYPE_ENHANCED;
            loadTriggerTypeView();
        } else if (mType == REQUEST_TYPE_CUSTOM) {
            mState = State.TEXT;
            // A custom request with no word yet is prefilled with the stored user-defined word.
            if (TextUtils.isEmpty(mTriggerWord)) {
                mTriggerWord =
                        VASettings.OneshotSettings.getString(getContentResolver(),
                                "oneshot_user_defined_trigger_word");
            }
            loadTipsView();
            mActionBar.setTitle(R.string.oneshot_trainning_activity_custom_title);
        } else {
            mTriggerWord = EngineUtils.getFixedTriggerPhrase(mTriggerLanguage);
            loadTranningView();
        }
    }

    /**
     * Falls back to the fixed phrase for the current language when no word is set, builds the
     * recording page and marks the state as training.
     */
    private void loadTranningView() {
        if (TextUtils.isEmpty(mTriggerWord)) {
            mTriggerWord = EngineUtils.getFixedTriggerPhrase(mTriggerLanguage);
        }
        loadMainView();
        mActionBar.setTitle(R.string.oneshot_trainning_activity_default_title);
        mState = State.TRAINNING;
    }

    /**
     * Resumes the animation and the service engine. If a word is known, it re-inits the engine by
     * calling the service directly, which does not register the listeners again. Without a service
     * it sets mIsInitDelay so that onServiceConnected does the init.
     */
    @Override
    public void onResume() {
        super.onResume();
        VALog.i(TAG, " resumeEngine");
        if (mVAssistantAnimation != null) {
            mVAssistantAnimation.updateState(VoiceStateManger.State.Waiting);
            mVAssistantAnimation.onResume();
        }

        if (mTrainer != null) {
            try {
                mTrainer.resumeEngine();
            } catch (RemoteException e) {
                VALog.e(TAG, "RemoteException");
            }
        }

        if (!TextUtils.isEmpty(mTriggerWord)) {
            try {
                if (mTrainer != null) {
                    mIsEngineInit = false;
                    mTrainer.initEnrollEngine(mTriggerWord, "CN", this.getPackageName());
                } else {
                    VALog.d(TAG, "delayInitEnrollEngine");
                    mIsInitDelay = true;
                }
            } catch (RemoteException e) {
                VALog.e(TAG, "RemoteException");
            }
        }
        VALog.d(TAG, "mTriggerWord" + mTriggerWord);
    }

    /**
     * Once any recording has been accepted, asks for confirmation and reports which phase was
     * abandoned, comparing with 3. With no progress it cancels straight away.
     */
    @Override
    public void onBackPressed() {
        if (mCurrStep > 0) {
            VALog.i(TAG, "onBackPressed:current step = " + mCurrStep);
            showConfirmDialog();
            if (mCurrStep >= 3) {
                Reporter.e(getApplicationContext(), 13,
                        String.format("{ST_WakeupWordSucc:%d}", 0));
            } else {
                Reporter.e(getApplicationContext(), 12,
                        String.format("{ST_PreWakeupWord:%d}", 0));
            }
        } else {
            setResult(RESULT_CANCELED);
            Reporter.e(getApplicationContext(), 12,
                    String.format("{ST_PreWakeupWord:%d}", 0));
            finish();
        }
    }

    /**
     * Leaving the screen ends the flow: the engine is paused, recognition is restarted, the enroll
     * engine is destroyed and the activity finishes. A result set earlier by loadEnd is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        VALog.i(TAG, "pauseEngine");
        if (mVAssistantAnimation != null) {
            mVAssistantAnimation.onPause();
        }
        if (mTrainer != null) {
            try {
                mTrainer.pauseEngine();
            } catch (RemoteException e) {
                VALog.e(TAG, "RemoteException");
            }
        }

        // Recognition is restarted before the enroll engine is torn down, both through the same
        // proxy.
        startRecognize();
        destroyEnrollEngine();
        mAlreadyDone = false;
        finish();
    }

    /**
     * Asks the service to resume recognition. It is a no-op when unbound.
     */
    private void startRecognize() {
        if (mTrainer != null) {
            try {
                mTrainer.startRecognize();
            } catch (RemoteException e) {
                VALog.d(TAG, "startRecognize RemoteException");
            }
        }
    }

    /**
     * Builds language rows from two parallel arrays, pairing the code at index i with the name at
     * index i. Each code must parse as an int, and the name array must be at least as long as the
     * code array. A tap stores the row's id in mTriggerLanguage and redraws, and the adapter
     * checks the row whose id equals it.
     */
    private void loadLanguageView() {
        setContentView(R.layout.va_oneshot_trainning_pre_checked);
        getActionBar().setTitle(R.string.oneshot_settings_language_title);

        mState = State.LANGUAGE_CHECK;
        mPreCheckList = (ListView) findViewById(R.id.lv_pre_checklist);
        List<PreCheckItem> items = new ArrayList<PreCheckItem>();

        String values[];
        String languages[];
        if (mIsOversea) {
            // The older language array is only logged and is not used for the rows.
            VALog.sd(TAG, "old language supports : " + Arrays.toString(getResources()
                    .getStringArray(R.array.wakeup_support_languages_oversea)));
            languages = getResources().getStringArray(R.array.wakeup_support_languages_oversea_new);
            values = getResources().getStringArray(
                    R.array.wakeup_support_language_oversea_codes);
        } else {
            languages = getResources().getStringArray(R.array.wakeup_support_languages);
            values = getResources().getStringArray(R.array.wakeup_support_language_codes);
        }

        for (int i = 0; i < values.length; i++) {
            PreCheckItem item = new PreCheckItem(Integer.parseInt(values[i]), languages[i]);
            items.add(item);
        }

        final PreCheckAdapter preCheckAdapter = new PreCheckAdapter(this, items);
        mPreCheckList.setAdapter(preCheckAdapter);
        mPreCheckList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreCheckItem item = preCheckAdapter.getItem(position);
                if (item != null) {
                    mTriggerLanguage = item.getId();
                }
                preCheckAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds trigger-type rows from the code array. Code "0" gets the default-phrase label and
     * every other code gets the user-defined label. A tap sets mType to ENHANCED for id 0 and to
     * CUSTOM otherwise, while the adapter checks rows by position 0 or 1, not by id.
     */
    private void loadTriggerTypeView() {
        setContentView(R.layout.va_oneshot_trainning_pre_checked);
        getActionBar().setTitle(R.string.eu3_bt_ab_wakeup_word_choise);

        mState = State.TRIGGER_TYPE_CHECK;
        mPreCheckList = (ListView) findViewById(R.id.lv_pre_checklist);
        List<PreCheckItem> items = new ArrayList<PreCheckItem>();
        String defaultWord = EngineUtils.getFixedTriggerPhrase(mTriggerLanguage);
        defaultWord = getString(R.string.oneshot_trigger_word_default_suffix, defaultWord);
        String userDefined = VASettings.OneshotSettings.getString(getContentResolver(),
                "oneshot_user_defined_trigger_word");
        String udfWord;
        // Shows the stored custom word when one exists, otherwise a generic user-defined label.
        if (!TextUtils.isEmpty(userDefined)) {
            udfWord = getString(R.string.oneshot_trigger_word_userdefine_suffix, userDefined);
        } else {
            udfWord = getString(R.string.oneshot_trigger_word_userdefine_default);
        }
        final String values[] = getResources().getStringArray(R.array.wakeup_support_wakeup_word_codes);

        PreCheckItem item;
        for (int i = 0; i < values.length; i++) {
            if ("0".equals(values[i])) {
                item = new PreCheckItem(Integer.parseInt(values[i]), defaultWord);
            } else {
                item = new PreCheckItem(Integer.parseInt(values[i]), udfWord);
            }
            items.add(item);
        }

        final PreCheckAdapter preCheckAdapter = new PreCheckAdapter(this, items);
        mPreCheckList.setAdapter(preCheckAdapter);
        mPreCheckList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreCheckItem item = preCheckAdapter.getItem(position);
                if (item != null) {
                    if (item.getId() == REQUEST_TYPE_ENHANCED) {
                        mType = REQUEST_TYPE_ENHANCED;
                    } else {
                        mType = REQUEST_TYPE_CUSTOM;
                    }
                    VALog.sd(TAG, "item :" + item.toString());
                }
                preCheckAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 跳转去设置唤醒词
     */
    private void loadTipsView() {
        setContentView(R.layout.va_oneshot_trainning_tips);
        mState = State.TEXT;
        mTriggerWordEdit = (EditText) findViewById(R.id.txt_name);
        mTriggerWordTips = (TextView) findViewById(R.id.tv_rules);
        mTriggerWordSuggestions = (TextView) findViewById(R.id.tv_triggerword_tips);
        mTriggerWordFirstBtn = (ToggleButton) findViewById(R.id.btn_1);
        mTriggerWordSecondBtn = (ToggleButton) findViewById(R.id.btn_2);
        mTriggerWordThreeBtn = (ToggleButton) findViewById(R.id.btn_3);
        if (mTriggerLanguage == 0) {
            // When the engine-support check passes, the fixed Chinese tip is shown. Otherwise the
            // formatted tip with the index and length numbers is shown.
            if (VAssistantConfig.isSupportHuaweiEngine(4)) {
                mTriggerWordSuggestions.setText(R.string.oneshot_trigger_word_cn_tips);
            } else {
                mTriggerWordSuggestions
                        .setText(getString(R.string.oneshot_nuance_trigger_word_cn_tips,
                                WAKEUP_PHRASE_TIPS_INDEX_ONE, NUANCE_CN_WAKEUP_PHRASE_LENGTH_LIMIT,
                                WAKEUP_PHRASE_TIPS_INDEX_TWO));
            }
            setTriggerWordSuggesiton(mTriggerWordFirstBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_cn_suggestion_1));
            setTriggerWordSuggesiton(mTriggerWordSecondBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_cn_suggestion_2));
            setTriggerWordSuggesiton(mTriggerWordThreeBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_cn_suggestion_3));

            // The first Chinese button fills only this prefix, not its label, and puts the cursor
            // after it so the user can finish the phrase.
            final String prefix = getString(R.string.oneshot_trigger_word_suggestions_cn_suggestion_1_prefix);
            mTriggerWordFirstBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit.setText(prefix);
                    mTriggerWordEdit.requestFocus();
                    // Each suggestion button unchecks the other two so that only one stays visibly
                    // selected.
                    mTriggerWordSecondBtn.setChecked(false);
                    mTriggerWordThreeBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(prefix.length());

                    Reporter.e(VAOneShotTrainingActivity.this, 48,
                            String.format("{WORD:%s}", prefix));
                }
            });
            mTriggerWordSecondBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit
                            .setText(R.string.oneshot_trigger_word_suggestions_cn_suggestion_2);
                    mTriggerWordEdit.requestFocus();
                    mTriggerWordFirstBtn.setChecked(false);
                    mTriggerWordThreeBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(mTriggerWordEdit.getText().toString().length());

                    Reporter.e(VAOneShotTrainingActivity.this, 48,
                            String.format("{WORD:%s}", getString(
                                    R.string.oneshot_trigger_word_suggestions_cn_suggestion_2)));
                }
            });
            mTriggerWordThreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit
                            .setText(R.string.oneshot_trigger_word_suggestions_cn_suggestion_3);
                    mTriggerWordEdit.requestFocus();
                    mTriggerWordSecondBtn.setChecked(false);
                    mTriggerWordFirstBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(mTriggerWordEdit.getText().toString().length());
                    Reporter.e(VAOneShotTrainingActivity.this, 48,
                            String.format("{WORD:%s}", getString(
                                    R.string.oneshot_trigger_word_suggestions_cn_suggestion_3)));
                }
            });
        } else {
            mTriggerWordSuggestions.setText(R.string.oneshot_trigger_word_en_tips);
            setTriggerWordSuggesiton(mTriggerWordFirstBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_en_suggestion_1));
            setTriggerWordSuggesiton(mTriggerWordSecondBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_en_suggestion_2));
            setTriggerWordSuggesiton(mTriggerWordThreeBtn,
                    getString(R.string.oneshot_trigger_word_suggestions_en_suggestion_3));

            // The English suggestion buttons fill the full suggestion and report nothing.
            mTriggerWordFirstBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit
                            .setText(R.string.oneshot_trigger_word_suggestions_en_suggestion_1);
                    mTriggerWordEdit.requestFocus();
                    mTriggerWordSecondBtn.setChecked(false);
                    mTriggerWordThreeBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(mTriggerWordEdit.getText().toString().length());
                }
            });
            mTriggerWordSecondBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit
                            .setText(R.string.oneshot_trigger_word_suggestions_en_suggestion_2);
                    mTriggerWordEdit.requestFocus();
                    mTriggerWordFirstBtn.setChecked(false);
                    mTriggerWordThreeBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(mTriggerWordEdit.getText().toString().length());
                }
            });
            mTriggerWordThreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTriggerWordEdit
                            .setText(R.string.oneshot_trigger_word_suggestions_en_suggestion_3);
                    mTriggerWordEdit.requestFocus();
                    mTriggerWordSecondBtn.setChecked(false);
                    mTriggerWordFirstBtn.setChecked(false);
                    mTriggerWordEdit.setSelection(mTriggerWordEdit.getText().toString().length());
                }
            });
        }
        mTriggerWordEdit.addTextChangedListener(mTriggerWordWatcher);
        // Triggers mTriggerWordWatcher, so the rules tip reflects the prefilled word. It is
        // overwritten a line later by the general rules text.
        mTriggerWordEdit.setText(mTriggerWord);
        if (!mIsEngineInit) {
            mTriggerWordEdit.setEnabled(false);
        }
        mTriggerWordTips.setText(VAStringConvertUtil
                .stringConvert("oneshot_trigger_word_rules"));

        try {
            if (mTrainer != null) {
                mIsEngineInit = false;
                // The service is called directly here, so the progress and volume listeners are
                // not registered by this step.
                mTrainer.initEnrollEngine("", "CN", VAOneShotTrainingActivity.this.getPackageName());
            } else {
                VALog.d(TAG, "delayInitEnrollEngine");
                mTriggerWord = "";
                mIsInitDelay = true;
            }
        } catch (RemoteException e) {
            VALog.e(TAG, "RemoteException");
        }
    }

    /**
     * Uses the same text for the checked and unchecked states, so toggling never changes the
     * button's label.
     */
    private void setTriggerWordSuggesiton(ToggleButton triggerWordButton,
            String triggerWordSuggesiton) {
        triggerWordButton.setText(triggerWordSuggesiton);
        triggerWordButton.setTextOn(triggerWordSuggesiton);
        triggerWordButton.setTextOff(triggerWordSuggesiton);
    }

    /**
     * 声学建模主页面
     */
    private void loadMainView() {
        VALog.d(TAG, "loadMainView");
        setContentView(R.layout.va_oneshot_trainning_activity);
        mIsTranningActivity = true;
        mState = State.TRAINNING;
        mMic = (ImageView) findViewById(R.id.img_imc);
        // Under wakeup V2 the mic is disabled until ON_READY sets mIsEngineInit.
        if (VAssistantConfig.isWakeupV2() && !mIsEngineInit) {
            mMic.setEnabled(false);
        }
        mTips = (TextView) findViewById(R.id.tv_tips);
        mRecodrdingTips = (TextView) findViewById(R.id.tv_recording_tips);
        mRecodrdingTips.setText(VAUtils
                .localTime(getString(VAStringConvertUtil.stringConvert("oneshot_recording_tips"))));
        if (mType == REQUEST_TYPE_CUSTOM) {
            mTips.setText(
                    getString(R.string.oneshot_training_tips_custom, mTriggerWord, mTriggerWord));
        } else {
            mTips.setText(getString(R.string.oneshot_training_tips, mTriggerWord, mTriggerWord));
        }
        mTips.setTextColor(mRecordingColor);
        mStepView = (TextView) findViewById(R.id.process_perecent);
        mStepViewTotal = (TextView) findViewById(R.id.process_perecent_total);
        mStepView.setText(VAUtils.localTime(String.valueOf(mCurrStep)));
        if (VAUtils.isArLauguage()) {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix_ar)));
        } else {
            mStepViewTotal.setText(VAUtils.localTime(getString(R.string.oneshot_training_progress_radix)));
        }
        mProccessCircle = (SoundModelProccessCircleView) findViewById(R.id.proccessCircle);
        mProccessCircle.updateScoreImmidiately(mCurrStep);
        mVAssistantAnimation = new VAssistantAnimation(this,
                (VoiceRhythmView) findViewById(R.id.voice_surfaceview));
        // After onDone the click only reports. Otherwise, when clickable and no audio conflict
        // exists, it clears the tip, starts an enroll on the service and switches the animation to
        // input. A conflict shows a toast instead.
        mMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlreadyDone) {
                    Reporter.e(getApplicationContext(), 13,
                            String.format("{ST_WakeupWordSucc:%d}", 2));
                } else {
                    if (mMicClickable) {
                        if (isAudoConflict()) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.oneshot_training_toast_recording_conflict),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mTips.setText("");
                            try {
                                mTrainer.startEnroll();
                            } catch (RemoteException e) {
                                VALog.e(TAG, "RemoteException");
                            }
                            mVAssistantAnimation.updateState(VoiceStateManger.State.Inputing);
                            Reporter.e(getApplicationContext(), 12,
                                    String.format("{ST_PreWakeupWord:%d}", 2));
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when any of the three audio sources checked through AudioManagerEx is active or
     * the phone is off-hook.
     */
    private boolean isAudoConflict() {
        boolean isMicConflict = AudioManagerEx.isSourceActive(1);
        boolean isVoiceConflict = AudioManagerEx.isSourceActive(4);
        boolean isRecConflict = AudioManagerEx.isSourceActive(6);
        boolean isTeleConflict = TelephoneMgr.getInstance().isOffHook();
        VALog.i(TAG, "isAudoConflict:" + isMicConflict + " "
                + isVoiceConflict + " " + isRecConflict + isTeleConflict);
        return isMicConflict || isVoiceConflict
                || isRecConflict || isTeleConflict;
    }

    /**
     * The abandon button cancels and finishes, and the other button only dismisses. Touches
     * outside the dialog do not close it.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.oneshot_training_abandon_tips)
                .setPositiveButton(R.string.oneshot_training_abandon_btn_abandon,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogOnClickListener());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns true to reject the word: null or empty, or, after spaces and commas are removed,
     * anything other than pure ASCII letters. Example: "Hello there" becomes "Hellothere",
     * matches, returns false and goes on to the word count. "Hi 2u" returns true and shows the
     * illegal-marks tip.
     */
    private boolean isValidEnglishName() {
        return mTriggerWord == null || mTriggerWord.length() == 0 || !mTriggerWord.replace(" ", "")
                .replace(",", "").matches(ILLEGAL_MARKS_PATTERN_EN);
    }

    private View.OnClickListener mApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VALog.i(TAG, "Apply : click!" + mState);
            boolean isCheckSuccess = false;
            // Confirming either picker goes through applyLanguageCheck, which chooses the next
            // page from mType.
            if (mState == State.LANGUAGE_CHECK || mState == State.TRIGGER_TYPE_CHECK) {
                applyLanguageCheck();
            } else if (mState == State.TEXT) {
                InputMethodUtil
                        .hideSoftInputFromWindow(mTriggerWordEdit, InputMethodManager.HIDE_NOT_ALWAYS);
                // The typed text replaces mTriggerWord before validation, so a rejected word still
                // stays in the field.
                mTriggerWord = mTriggerWordEdit.getText().toString();
                if (mTriggerLanguage != 0) {
                    if (isValidEnglishName()) {
                        mTriggerWordTips.setText(
                                R.string.oneshot_trigger_word_tips_with_illegal_marks_en);
                        return;
                    } else {
                        isCheckSuccess = isCheckedEnglishNameValid(isCheckSuccess);
                    }
                } else {
                    isCheckSuccess = isCheckedChinaNameValid(isCheckSuccess);
                }
                // Local rules pass first, and then the engine's checkPhrase must return 0. While
                // the engine is not ready the code is -1, which keeps the user on the text page
                // with the illegal-marks tip.
                if (isCheckSuccess) {
                    int errorCode = checkTriggerWord(mTriggerWord);
                    isCheckSuccess = (errorCode == 0);
                    setTriggerWordTips(errorCode);
                }
                if (isCheckSuccess) {
                    // The engine is re-initialized with the accepted word before the recording
                    // page is built. The animation is resumed by hand because onResume does not
                    // run for this page change.
                    initEnrollEngine(mTriggerWord);
                    loadMainView();
                    if (mVAssistantAnimation != null) {
                        mVAssistantAnimation.updateState(
                                VoiceStateManger.State.Waiting);
                        mVAssistantAnimation.onResume();
                    }
                }
            } else {
                // At least three accepted recordings are needed. Example: with mCurrStep at 2 a
                // toast is shown, and at 3 enrollment is committed.
                if (mCurrStep <= 2) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.oneshot_training_uncomplete),
                            Toast.LENGTH_LONG).show();
                    Reporter.e(getApplicationContext(), 12,
                            String.format("{ST_PreWakeupWord:%d}", 1));
                } else {
                    // Under V2 the enroll is committed, the reenroll flag is stored, and LOAD_END
                    // lets loadEnd write the settings and finish. If the service is unbound,
                    // nothing happens.
                    if (VAssistantConfig.isWakeupV2()) {
                        if (mTrainer != null) {
                            try {
                                mTrainer.commitEnroll();
                            } catch (RemoteException e) {
                                VALog.e(TAG, "commitEnroll RemoteException");
                            }
                            VASettings.OneshotSettings.putInt(getContentResolver(),
                                    "oneshot_reenroll_ok", 1);
                            WakeupSettings.setUserClickTips(false);
                            mHandler.sendEmptyMessage(LOAD_END);
                        }
                    } else {
                        // Without V2 the result goes back directly and no oneshot settings are
                        // written here.
                        Intent intent = new Intent();
                        intent.putExtra("trigger_word",
                                mTriggerWord);
                        intent.putExtra("trigger_language",
                                mTriggerLanguage);
                        if (mType == REQUEST_TYPE_CUSTOM) {
                            intent.putExtra(KEY_RESULT_OK_CODE, RESULT_OK_CUST);
                        } else {
                            intent.putExtra(KEY_RESULT_OK_CODE, RESULT_OK_ENCHANCED);
                        }
                        setResult(RESULT_OK, intent);
                        Reporter.e(getApplicationContext(), 13,
                                String.format("{ST_WakeupWordSucc:%d}", 1));
                        finish();
                    }
                }
            }
        }

        /**
         * 检查国内输入是否合法
         */
        private boolean isCheckedChinaNameValid(boolean isCheckSuccess) {
            if (isValidChinaName()) {
                mTriggerWordTips.setText(
                        R.string.oneshot_trigger_word_tips_with_illegal_marks_cn);
            } else if (mTriggerWord.trim().length() < 4) {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_too_short);
            } else if (mTriggerWord.trim().length() > 6) {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_too_long);
            } else {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_ok);
                isCheckSuccess = true;
            }
            return isCheckSuccess;
        }

        /**
         * 输入是否合法
         */
        private boolean isValidChinaName() {
            return mTriggerWord == null || mTriggerWord.length() == 0 || mTriggerWord.trim().length() == 0
                    || mTriggerWord.replaceAll(ILLEGAL_MARKS_PATTERN_CN, "").length() == 0
                    || mTriggerWord.replace(" ", "").replace(",", "")
                    .matches(ILLEGAL_MARKS_PATTERN_EN)
                    || !mTriggerWord.replaceAll(" ", "").matches(LEGAL_MARKS_PATTERN_CN);
        }

        // Commas become spaces before splitting, and String.split drops trailing empty tokens but
        // keeps inner ones. Example: "hey you" gives 2 tokens with trimmed length 7 and passes,
        // "hi" gives 1 and is too short, and "a b c d" gives 4 and is too long. A double space
        // adds an empty token to the count.
        private boolean isCheckedEnglishNameValid(boolean isCheckSuccess) {
            String[] split = mTriggerWord.replace(",", " ").split(" ");

            if ((split.length < 2 || mTriggerWord.trim().length() <= 3)) {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_too_short);
            } else if (split.length > 3) {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_too_long);
            } else {
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_ok);
                isCheckSuccess = true;
            }
            return isCheckSuccess;
        }
    };

    /**
     * Mirrors onBackPressed: once a recording has been accepted, abandoning needs confirmation.
     * Otherwise it cancels at once and reports ST_PreWakeupWord 0.
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrStep > 0) {
                showConfirmDialog();
                if (mCurrStep >= 3) {
                    Reporter.e(getApplicationContext(), 13,
                            String.format("{ST_WakeupWordSucc:%d}", 0));
                } else {
                    Reporter.e(getApplicationContext(), 12,
                            String.format("{ST_PreWakeupWord:%d}", 0));
                }

            } else {
                setResult(RESULT_CANCELED);
                Reporter.e(getApplicationContext(), 12,
                        String.format("{ST_PreWakeupWord:%d}", 0));
                finish();
            }
        }
    };

    /**
     * Re-checks the text after every edit and updates the rules tip, using the same local rules as
     * apply and then the engine check.
     */
    private TextWatcher mTriggerWordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            VALog.sd(TAG, "text = " + text);
            if (mTriggerLanguage != 0) {
                setGlobalTriggerWordTips(text);
            } else {
                setChinaTriggerWordTips(text);
            }
        }

        // Uses the same reject rules as isValidChinaName, except that null and empty are covered
        // by the blank test. Text that passes goes to the engine check, whose -1 while not ready
        // shows the illegal-marks tip.
        private void setChinaTriggerWordTips(String text) {
            if (text == null || text.trim().length() == 0 ||
                    text.replace(" ", "").replace(",", "").matches(ILLEGAL_MARKS_PATTERN_EN) ||
                    text.replaceAll(ILLEGAL_MARKS_PATTERN_CN, "").length() == 0 ||
                    !text.replaceAll(" ", "").matches(LEGAL_MARKS_PATTERN_CN)) {
                mTriggerWordTips.setText(
                        R.string.oneshot_trigger_word_tips_with_illegal_marks_cn);
            } else {
                int errorCode = checkTriggerWord(text);
                setTriggerWordTips(errorCode);
            }
        }

        // Rejects text that, once spaces and commas are removed, is not pure ASCII letters. The
        // word-count limits are applied only on apply.
        private void setGlobalTriggerWordTips(String text) {
            if (text == null || text.length() == 0 ||
                    !text.replace(" ", "").replace(",", "").matches(ILLEGAL_MARKS_PATTERN_EN)) {
                mTriggerWordTips.setText(
                        R.string.oneshot_trigger_word_tips_with_illegal_marks_en);
            } else {
                int errorCode = checkTriggerWord(text);
                setTriggerWordTips(errorCode);
            }
        }
    };

    /**
     * Called on binder threads. Each callback logs and posts a message to mHandler instead of
     * touching views.
     */
    private IEnrollProgressListener mEnrollProgressListener = new IEnrollProgressListener.Stub() {
        @Override
        public void onReady() throws RemoteException {
            VALog.d(TAG, "onReady");
            mHandler.sendEmptyMessage(TRAINER_STATUS_ON_READY);
        }

        @Override
        public void onStart() throws RemoteException {
            VALog.d(TAG, "onStart");
            if (mCurrStep == 0) {
                // Only the first recording's start is delayed by 300 ms, and the mic is marked
                // clickable here at once rather than when the message arrives.
                mHandler.sendEmptyMessageDelayed(TRAINER_STATUS_START,
                        DELAY_TO_START_IN_MILLIS);
                mMicClickable = true;
            } else {
                mHandler.sendEmptyMessage(TRAINER_STATUS_START);
            }
        }

        @Override
        public void onDone(boolean succeed, float score) throws RemoteException {
            VALog.d(TAG, "onDone");
            // mAlreadyDone is set before either result is posted. From then on, mic clicks only
            // report and never start a new enroll, until a low score or a pause clears the flag.
            mAlreadyDone = true;
            if (succeed) {
                mHandler.sendEmptyMessage(TRAINER_STATUS_DONE);
            } else {
                mHandler.obtainMessage(TRAINER_STATUS_LOW_SCORE, score).sendToTarget();
            }
        }

        @Override
        public void onPartial(int step) throws RemoteException {
            VALog.d(TAG, "onPartial:step = " + step);
            // The field is written on the binder thread before the message is posted, so the
            // handler sees the new count along with arg1.
            mCurrStep = step;
            Message message = new Message();
            message.what = TRAINER_STATUS_PARTIAL;
            message.arg1 = step;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFailed(int error) throws RemoteException {
            VALog.d(TAG, "onFailed:" + error);
            // The error code travels in arg1, which handleTrannningFail switches on.
            mHandler.obtainMessage(TRAINER_STATUS_FAIL, error, 0).sendToTarget();
        }

        @Override
        public void onEnd() throws RemoteException {
            VALog.d(TAG, "onEnd");
            mHandler.obtainMessage(TRAINER_STATUS_END).sendToTarget();

        }

        // Only logs. Finishing after a commit depends on the LOAD_END message that apply posts.
        @Override
        public void onCommitCompleted() throws RemoteException {
            VALog.d(TAG, "onCommitCompleted");
        }
    };

    /**
     * Forwards each level in arg1 to the handler, which passes it to the current animation if one
     * exists.
     */
    private IVolumeChangeListener mVolumeChangedListener = new IVolumeChangeListener.Stub() {
        @Override
        public void onVolume(int volumeValue) throws RemoteException {
            VALog.d(TAG, "level = " + volumeValue);
            Message message = new Message();
            message.what = TRAINER_STATUS_VOLUME;
            message.arg1 = volumeValue;
            mHandler.sendMessage(message);
        }
    };
    /**
     * On connect, unless mType is a picker type, recognition is stopped with true, the engine is
     * resumed and any delayed init is run with mTriggerWord. On disconnect the engine is torn down
     * through the old proxy before it is cleared, and a RemoteException there is only logged.
     */
    private ServiceConnection mEnrollEngineConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VALog.d(TAG, "onServiceConnected mEnrollEngineConnection");
            mTrainer = IEnroll.Stub.asInterface(service);
            if (mType != REQUEST_TYPE_LANUAGE_CHECK && mType != REQUEST_TYPE_TRIGGER_TYPE_CHECK) {
                try {
                    if (mTrainer != null) {
                        mTrainer.stopRecognize(true);
                        mTrainer.resumeEngine();
                        if (mIsInitDelay) {
                            initEnrollEngine(mTriggerWord);
                            mIsInitDelay = false;
                        }
                    }
                } catch (RemoteException e) {
                    VALog.e(TAG, "RemoteException");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VALog.d(TAG, "onServiceDisconnected");
            destroyEnrollEngine();
            mTrainer = null;
        }
    };

    /**
     * Confirms a picker. CUSTOM loads the stored word and opens the text page, whose own
     * empty-phrase init is followed by an init with that word. Every other type takes the fixed
     * phrase of the chosen language and opens the recording page as ENHANCED.
     */
    private void applyLanguageCheck() {
        if (mType == REQUEST_TYPE_CUSTOM) {
            mState = State.TEXT;
            mTriggerWord =
                    VASettings.OneshotSettings.getString(getContentResolver(),
                        "oneshot_user_defined_trigger_word");
            loadTipsView();
             getActionBar().setTitle(R.string.oneshot_trainning_activity_custom_title);
        } else {
            mTriggerWord = EngineUtils.getFixedTriggerPhrase(mTriggerLanguage);
            loadMainView();
             getActionBar().setTitle(R.string.oneshot_trainning_activity_default_title);
            mState = State.TRAINNING;
            mType = REQUEST_TYPE_ENHANCED;
        }
        VALog.d(TAG, mTriggerWord);
        initEnrollEngine(mTriggerWord);
    }

    /**
     * Registers both listeners on every call, clears the ready flag and starts the engine with the
     * phrase, always passing "CN" whatever mTriggerLanguage holds. mTrainer must be bound, because
     * only RemoteException is caught.
     */
    private void initEnrollEngine(String phrase) {
        try {
            mTrainer.setProgressListener(mEnrollProgressListener);
            mTrainer.setVolumeChangeListener(mVolumeChangedListener);
            mIsEngineInit = false;
            mTrainer.initEnrollEngine(phrase, "CN", this.getPackageName());
        } catch (RemoteException e) {
            VALog.e(TAG, "RemoteException");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VALog.d(TAG, "onActivityResult() called with: requestCode = [" +
                requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the checkPhrase code to a tip: 0 ok, 1 repeated characters, 2 too short, 3 too long, -2
     * conflict. Any other code, including the -1 from an unready engine, shows the illegal-marks
     * tip for the current language.
     */
    private void setTriggerWordTips(int errorCode) {
        VALog.d(TAG, "checkTriggerWord errorCode :" + errorCode);
        switch (errorCode) {
            case 1:
                mTriggerWordTips.setText(R.string.va_phrase_repetive_character);
                break;
            case 0:
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_ok);
                break;
            case 2:
                mTriggerWordTips.setText(
                        R.string.oneshot_trigger_word_tips_too_short);
                break;
            case 3:
                mTriggerWordTips.setText(R.string.oneshot_trigger_word_tips_too_long);
                break;
            case -2:
                mTriggerWordTips.setText(R.string.va_phrase_conflict_with_others);
                break;
            default:
                if (mTriggerLanguage != 0) {
                    mTriggerWordTips.setText(
                            R.string.oneshot_trigger_word_tips_with_illegal_marks_en);
                } else {
                    mTriggerWordTips.setText(
                            R.string.oneshot_trigger_word_tips_with_illegal_marks_cn);
                }
                break;
        }
    }

    /**
     * Returns -1 unless the service is bound and ON_READY has arrived. A RemoteException also
     * leaves it at -1.
     */
    private int checkTriggerWord(String phrase) {
        int errorCode = -1;
        if (mTrainer != null && mIsEngineInit) {
            try {
                errorCode = mTrainer.checkPhrase(phrase);
            } catch (RemoteException e) {
                VALog.e(TAG, "RemoteException");
            }
        }
        return errorCode;
    }

    /**
     * Unbinds the service and drops the proxy and the progress listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        VALog.i(TAG, "onDestroy");
        this.unbindService(mEnrollEngineConnection);
        if (mTrainer != null) {
            mTrainer = null;
        }
        mEnrollProgressListener = null;
    }

    /**
     * Copies the text on screen into mTriggerWord so that later steps use what the user typed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VALog.d(TAG, "onConfigurationChanged");
        if (mTriggerWordEdit != null) {
            mTriggerWord = mTriggerWordEdit.getText().toString();
        }
    }

    /**
     * LANGUAGE_CHECK and TRIGGER_TYPE_CHECK are the pickers, TEXT is the custom word page and
     * TRAINNING is the recording page.
     */
    public enum State {
        LANGUAGE_CHECK, TRIGGER_TYPE_CHECK, TEXT, TRAINNING
    }

    /**
     * Adds nothing to the saved state, so the page and the step count are not stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    private void processVolumeChanged(int volume) {
        if (mVAssistantAnimation != null) {
            mVAssistantAnimation.processVolumeChanged(volume);
        }
    }

    /**
     * The dialog dismisses itself on a button press, so the cancel button needs no action.
     */
    private static class DialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // do nothing
        }
    }

    /**
     * Holds a row's title and radio views so recycled rows skip findViewById.
     */
    static class ViewHold {
        RadioButton mRadioButton;
        TextView mTitle;
    }

    /**
     * A picker row: mId is the language code or trigger-type code parsed from resources, and mName
     * is the shown label.
     */
    static class PreCheckItem {
        private int mId = 0;
        private String mName = "";

        public PreCheckItem(int id, String name) {
            mId = id;
            mName = name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return "PreCheckItem [mId=" + mId + ", mName=" + mName + "]";
        }

    }

    /**
     * Draws picker rows whose radio state comes from the activity's mState, mTriggerLanguage and
     * mType. Every click calls notifyDataSetChanged, so all rows redraw and only the matching one
     * is checked.
     */
    private class PreCheckAdapter extends BaseAdapter {

        private List<PreCheckItem> mItems = new ArrayList<PreCheckItem>();
        private LayoutInflater mInflater;

        public PreCheckAdapter(Context context, List<PreCheckItem> items) {
            VALog.d(TAG, "PreCheckAdapter");
            mInflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder = null;
            VALog.d(TAG, "getView");
            if (null == convertView) {
                VALog.d(TAG, "null == convertView");
                holder = new ViewHold();
                // Inflated without a parent, so the row layout's own root layout parameters are
                // not applied.
                convertView = mInflater.inflate(R.layout.va_os_ringtone_item, null);
                holder.mTitle = (TextView) convertView.findViewById(android.R.id.text1);
                holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }

            PreCheckItem item = getItem(position);
            if (item != null) {
                holder.mTitle.setText(item.getName());
                if (mState == State.LANGUAGE_CHECK) {
                    if (mTriggerLanguage == mItems.get(position).getId()) {
                        holder.mRadioButton.setChecked(true);
                    } else {
                        holder.mRadioButton.setChecked(false);
                    }
                } else if (mState == State.TRIGGER_TYPE_CHECK) {
                    VALog.e(TAG, "mType:" + mType + ", position:" + position);
                    // Trigger-type rows are checked by position, which assumes the custom row is
                    // second and the default row first in the code array.
                    if (mType == REQUEST_TYPE_CUSTOM && position == 1) {
                        holder.mRadioButton.setChecked(true);
                    } else if (mType == REQUEST_TYPE_ENHANCED && position == 0) {
                        holder.mRadioButton.setChecked(true);
                    } else {
                        holder.mRadioButton.setChecked(false);
                        VALog.d(TAG, "mType != REQUEST_TYPE_ENHANCED");
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            if (mItems == null) {
                VALog.d(TAG, "mItems == null");
                return 0;
            } else {
                return mItems.size();
            }
        }

        @Override
        public PreCheckItem getItem(int position) {
            // Returns null for any position out of range or for an empty list, and getView and the
            // click listeners skip null items.
            return mItems != null && mItems.size() > 0
                    && position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the row's code as its id, or 0 when the position is out of range.
            PreCheckItem item = getItem(position);
            return item != null ? item.getId() : 0;
        }
    }
}

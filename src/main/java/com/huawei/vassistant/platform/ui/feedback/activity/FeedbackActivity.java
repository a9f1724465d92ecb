/*
 * Collects a suggestion, a problem report or an appeal from the user and submits it through a
 * FeedbackContract presenter, which reports back through the view callbacks such as submitSuccess,
 * showNoWifiDialog and updateAppealState. Each kind of draft (text, problem type and time, chosen
 * pictures) lives in static fields. The drafts are restored from FeedbackCacheUtil when the screen
 * opens from an intent, written back in onStop and cleared after a successful upload. A text
 * watcher routes typed text into the draft of the selected tab, and checkButtonStatus decides
 * whether the upload button is enabled. A problem upload may need a log file first. When the
 * chosen category needs the DuoLa log, the upload click and the asynchronous collection callback
 * meet through two flags guarded by the activity's monitor, and whichever arrives second starts
 * log generation.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.BadgeFactory;
import com.huawei.vassistant.platform.ui.common.util.BadgeView;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.feedback.adapter.FeedBackProblemAdapter;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackSubmitEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OneLevelCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.ProblemCacheBean;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.SecondLevelCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.logfile.HiSuggestionLogFileGenerator;
import com.huawei.vassistant.platform.ui.feedback.logfile.HiVoiceLogFileGenerator;
import com.huawei.vassistant.platform.ui.feedback.logfile.LogFileGenerator;
import com.huawei.vassistant.platform.ui.feedback.presenter.FeedbackContract;
import com.huawei.vassistant.platform.ui.feedback.presenter.FeedbackPresenter;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackCacheUtil;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackImageManager;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackReportUtils;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackUtil;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;
import com.huawei.vassistant.platform.ui.feedback.view.FilterImageView;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.ActionBarEx;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈界面，负责反馈信息的输入和反馈按钮的上传。
 */
public class FeedbackActivity extends ToolBarBaseActivity
        implements View.OnClickListener, FeedbackContract.View, FeedbackImageManager.FeedbackImageListener {

    /**
     * Deep-link query parameter that picks the opening tab; showContent compares it with the three
     * page keys below, and updateAppealState checks it for the appeal page.
     */
    private static final String KEY_PAGE_NAME = "pageName";

    /**
     * Query parameter naming the calling package. parseModelType maps it to the model type, and
     * onHistoryClick forwards it to the history screen.
     */
    private static final String KEY_SRC = "src";

    /**
     * 最大显示的图片个数
     */
    public static final String SHOW_MAX_IMG_NUM = "showMaxImgNum";

    /**
     * image type
     */
    public static final String IMAGE_TYPE = "imageType";

    /**
     * Read into receivedApp; the shown code only logs it.
     */
    private static final String KEY_APP = "app";

    private static final String TAG = "FeedbackActivity";

    /**
     * Category asset for the HIVOICE model type, and the fallback getLocalCategory uses for any
     * type missing from categoryMap.
     */
    private static final String CATEGORY_PATH = "feedback_catetory_list.json";

    private static final String HISUGGESTION_CATEGORY_PATH = "hisuggestion_feedback_catetory_list.json";

    /**
     * The two request codes let onRequestPermissionsResult tell the add-picture flow from the
     * log-collection flow.
     */
    private static final int PERMISSION_REQUEST_ADD_IMAGE = 4096;

    private static final int PERMISSION_REQUEST_READ = 4098;

    /**
     * Cap on children of the picture container, counting the trailing add-picture child.
     * addImageView inserts only while the count is below 10, so at most 9 pictures plus that child
     * fit, matching the 9 that createIntent passes to the album.
     */
    private static final int MAX_GENERAL_IMAGE_SIZE = 10;

    /**
     * Extra carrying preset suggestion text. Its mere presence also makes uploadSuggestion attach
     * session, dialog and interaction ids.
     */
    public static final String ADVICE_CONTENT = "adviceContent";

    /**
     * The pageName values that select the suggestion, problem and appeal tabs.
     */
    private static final String KEY_ADVICE = "feedbackAdvice";

    private static final String KEY_PROBLEM = "feedbackProblem";

    private static final String KEY_APPEAL = "feedbackAppeal";

    /**
     * When this extra is non-empty, uploadSuggestion uses it in place of BusinessSession's id.
     */
    private static final String KEY_SESSION_ID = "sessionId";

    /**
     * This extra and the two column extras are read only when COLUMN_TITLE is present in a
     * suggestion deep link.
     */
    private static final String EXT_INFO = "extInfo";

    private static final String COLUMN_TITLE = "columnTitle";

    private static final String COLUMN_ID = "columnId";

    /**
     * Top and end margin of the new-reply badge.
     */
    private static final int DOT_PADDING = 20;

    /**
     * Used only as the upper figure of the word counter text; nothing here limits input to it.
     */
    private static final int MAX_COUNT = 1000;

    /**
     * Minimum trimmed length. checkButtonStatus applies it to suggestions and appeals, and
     * onUploadButtonClick applies it again for every type.
     */
    private static final int MIN_COUNT = 5;

    private static final String DIVIDER = "/";

    /**
     * Serves both as a minimum array length of one and, minus one, as index 0 when reading first
     * children.
     */
    private static final int DEFAULT_INDEX = 1;

    private static final int START_INDEX = 0;

    private static final int HINT_TEXT_SIZE = 14;

    /**
     * Divisor for bytes to KB and again for KB to MB in getTitle.
     */
    private static final int KB_TO_MB_VALUE = 1024;

    private static final String KB = "KB";

    /**
     * Reply status that makes updateNewReplyDot show the badge; any other value, null included,
     * removes it.
     */
    private static final String NEW_REPLY = "NEWREPLY";

    /**
     * Language code for which getTitle builds the size text by hand instead of with MeasureFormat.
     */
    private static final String SW_LANGUAGE = "sw";

    /**
     * The two %s are filled with the month and day resource strings before SimpleDateFormat parses
     * the result as a pattern.
     */
    private static final String PROBLEM_DATE_FORMAT_STR = "MM%sdd%s HH:mm";

    private static final String SEPARATE = " ";

    /**
     * Enter-count thresholds used by updateTips: below 3 shows text tips, from 3 to 5 may show
     * voice tips, and counts up to 6 are still recorded.
     */
    private static final int TEXT_TIPS_COUNT = 3;

    private static final int VOICE_TIPS_COUNT = 6;

    /**
     * Drafts are static, so every instance of this activity shares them and they survive instance
     * recreation until resetData, resetView or loadCache overwrites them.
     */
    private static String problemType;

    /**
     * Picked problem time in milliseconds. It keeps its last value because resetData and resetView
     * never clear it, and it is 0 if no time was ever confirmed.
     */
    private static long problemTime;

    /**
     * Null means no time was picked; uploadProblem then stores the current time here.
     */
    private static Date selectedTime;

    private static String problemContent;

    /**
     * First-level category committed together with problemType when the expandable dialog is
     * confirmed; the flat-list dialog leaves it alone.
     */
    private static String problemOneLevel;

    /**
     * Current tab. It decides which draft the text watcher writes, which upload runs and how
     * checkButtonStatus judges the input.
     */
    private static FeedbackType selectedType;

    private static String suggestionContent;

    private static String appealContent;

    /**
     * Pending choice from the expandable list. setRadioButtonStatus writes it, and only the
     * dialog's confirm button copies it to problemType and problemOneLevel.
     */
    private static String selectProblemType;

    private static String selectProblemOneLevel;

    /**
     * Toolbar end icon (icon2) to which the new-reply badge is bound; null when there is no
     * toolbar.
     */
    private View endIcon;

    /**
     * Entries of the flat problem-type list, taken from the presenter's getProblems or replaced by
     * a resource array when empty.
     */
    private String[] selectEntries;

    /**
     * Index of the checked flat-list entry; getCommonItem also reports it as the question value.
     */
    private int problemTypeSelectedItem = 0;

    private EditText editContent;

    private LinearLayout layoutFunctionAbnormal;

    private CheckBox checkbox;

    private CheckBox systemCheckbox;

    private TextView textLabel;

    private HwButton textUpload;

    private FilterImageView addIcon;

    private LinearLayout picContainerLayout;

    private FeedbackContract.Presenter presenter;

    private ToggleButton btnFunctionAbnormal;

    private ToggleButton btnSuggest;

    private ToggleButton btnAppeal;

    private TextView textProblemType;

    private TextView textProblemTime;

    /**
     * Both dialogs are built lazily, reused, and dismissed in onDestroy.
     */
    private AlertDialog noWifiDialog;

    private AlertDialog storageTipsDialog;

    /**
     * Request bean for problem uploads, filled by uploadProblem; showNoWifiDialog adds the log
     * hash and size before submission.
     */
    private FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackProblem;

    private FeedbackCategoryEntity feedbackCategoryEntity;

    /**
     * True between onResume and onStop; submitSuccess shows its toast only while this is true.
     */
    private boolean isForeground;

    private FeedbackImageManager feedImageManager;

    private String receivedApp;

    private String receivedSrc;

    private String receivedPageName;

    /**
     * Extras of a column-specific suggestion. A non-empty columnTitle also hides the tips in
     * updateTips.
     */
    private String extInfo;

    private String columnTitle;

    private String columnId;

    private RelativeLayout tipsLayout;

    private RelativeLayout feedbackTypeLayout;

    private LinearLayout feedbackColumnLayout;

    private RelativeLayout functionLayout;

    private TextView textTips;

    /**
     * History icon handler; onHistoryClick ignores rapid repeat clicks.
     */
    private View.OnClickListener onHistoryListener = view -> onHistoryClick();

    private LinearLayout appealLayout;

    private TextView textColumnContent;

    private BadgeView badgeView;

    private TextView textWordCount;

    private LinearLayout selectTimeLayout;

    private LinearLayout problemTypeLayout;

    private HorizontalScrollView imgScrollView;

    /**
     * Set by parseModelType. It keys every cache, category and log-generator choice and defaults
     * to HIVOICE.
     */
    private FeedbackModelType feedbackModelType = FeedbackModelType.HIVOICE;

    private FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackSuggestion;

    private FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackAppeal;

    /**
     * Built in initTimeButtonCallback and handed to every time picker dialog.
     */
    private HwDateAndTimePickerDialog.OnButtonClickCallback onButtonClickCallback;

    /**
     * Maps each model type to its category asset; getLocalCategory falls back to CATEGORY_PATH for
     * other types.
     */
    private Map<FeedbackModelType, String> categoryMap = new HashMap<FeedbackModelType, String>() {
        {
            put(FeedbackModelType.HIVOICE, CATEGORY_PATH);
            put(FeedbackModelType.HISUGGESTION, HISUGGESTION_CATEGORY_PATH);
        }
    };

    private AlertDialog logDialog;

    /**
     * False until the first getInitialData call in onResume. That call passes this activity as the
     * second argument, and later calls pass null.
     */
    private boolean isChecked = false;

    /**
     * Set when the chosen category's first level is the scenario type, and cleared when read
     * permission is denied. If the callback arrives after an upload click, it becomes true only
     * when the result code was 0.
     */
    private boolean isNeedDuoLaLog = false;

    /**
     * Set by an upload click made before the log callback has arrived, so the callback starts log
     * generation itself; read and written under the activity's monitor.
     */
    private boolean isSubmitButtonClick = false;

    /**
     * Set once the log collection callback has run, so a later upload click can generate the log
     * file at once.
     */
    private boolean isDuoLaCallBack = false;

    /**
     * Read from the from_setting extra. It enables the forbid-info query in onResume and is
     * forwarded to the history screen.
     */
    private boolean isFromSetting = false;

    /**
     * Registered in a field initializer because the activity result API requires registration
     * before the activity is started. The handler only passes the result on to
     * processAttachFileChooser.
     */
    private final ActivityResultLauncher<Intent> attachFileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                processAttachFileChooser(result.getResultCode(), result.getData());
            });

    /**
     * FeedbackType
     */
    public enum FeedbackType {
        /**
         * SUGGESTION
         */
        SUGGESTION,

        /**
         * PROBLEM
         */
        PROBLEM,

        /**
         * APPEAL
         */
        APPEAL,

        /**
         * INVALID
         */
        INVALID
    }

    /**
     * onCreate
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the privacy and permission check fails, the method returns before any layout or
        // presenter exists.
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "oncreate: {}", this);
        if (!isPassPrivacyAndPermissions()) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // Super font size uses a separate layout; both must contain the same view ids that
        // initView looks up.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            setContentView(R.layout.activity_feedback_big_size);
        } else {
            setContentView(R.layout.activity_feedback);
        }
        // Order matters. initView must run first because parseIntent shows a tab on its views, and
        // updateTips reads columnTitle and receivedPageName set by parseIntent. The image manager
        // is created last so addPictures renders pictures restored by loadProblemCache.
        initView();
        parseIntent();
        updateTips();
        initFeedbackImageManager();
    }

    /**
     * onConfigurationChanged
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; no view state is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onRequestPermissionsResult
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant for pictures launches the album, and a
        // denial opens a dialog that can lead to app settings.
        if (requestCode == PERMISSION_REQUEST_ADD_IMAGE) {
            if (checkGrantResultsValid(grantResults)) {
                VaLog.d(TAG, "PERMISSION_REQUEST_ADD_IMAGE--is OK");
                Intent intent = createIntent();
                attachFileChooserLauncher.launch(intent);
            } else {
                showStorageTipsDialog();
            }
        } else if (requestCode == PERMISSION_REQUEST_READ) {
            if (checkGrantResultsValid(grantResults)) {
                VaLog.d(TAG, "PERMISSION_REQUEST_READ_AND_WRITE--is OK");
                // Log collection runs on a background executor and reports back through the
                // callback in getDuolaLog.
                AppExecutors.execute(() -> getDuolaLog(), "getDuolaLog");
            } else {
                // Without read permission the log is not needed, so the upload no longer waits for
                // the collection callback.
                isNeedDuoLaLog = false;
            }
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed so that no dialog window outlives the activity.
        if (storageTipsDialog != null && storageTipsDialog.isShowing()) {
            storageTipsDialog.dismiss();
            storageTipsDialog = null;
        }
        if (noWifiDialog != null && noWifiDialog.isShowing()) {
            noWifiDialog.dismiss();
            noWifiDialog = null;
        }
        if (logDialog != null && logDialog.isShowing()) {
            logDialog.dismiss();
            logDialog = null;
        }
        // Clears every persisted draft for the current model type, including what cache() wrote in
        // the preceding onStop, so cached drafts last only while this instance exists.
        FeedbackCacheUtil.clearAppealCache(feedbackModelType);
        FeedbackCacheUtil.clearProblemCache(feedbackModelType);
        FeedbackCacheUtil.clearSuggestionCache(feedbackModelType);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must be set before any presenter callback can decide whether to show a success toast.
        isForeground = true;
        // Re-evaluates the upload button, since drafts may have changed while the activity was
        // paused.
        checkButtonStatus();
        // Initial data is requested only when a network is available; otherwise it is skipped
        // until the next resume.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (presenter != null) {
                presenter.getInitialData(FeedbackModelManager.getInstance().getInitialData(
                    AppConfig.getAppContext(), feedbackModelType), isChecked ? null : this);
                isChecked = true;
                // The forbid-info query runs only for the HIVOICE model with
                // FeatureCustUtil.isXiaoyiApp set, and only when opened from settings or on the
                // appeal page.
                if (FeatureCustUtil.isXiaoyiApp && feedbackModelType == FeedbackModelType.HIVOICE
                    && (isFromSetting || KEY_APPEAL.equals(receivedPageName))) {
                    presenter.getUserForbidInfo(feedbackModelType);
                }
            }
        }
        // Re-renders the picked time from the shared static selection whenever the screen returns.
        if (textProblemTime != null && selectedTime != null) {
            textProblemTime.setText(getFeedbackTime(selectedTime.getTime()));
        }
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cleared first so presenter callbacks that arrive after this point do not show toasts.
        isForeground = false;
        // An enabled button means the draft passed checkButtonStatus but was not sent; this is
        // reported with motion "2" and result "0".
        if (textUpload != null && textUpload.isEnabled()) {
            FeedbackSubmitEntity setEntity = getCommonItem();
            setEntity.setMotion("2");
            setEntity.setResult("0");
            setEntity.setPackageName(feedbackModelType.getPackageName());
            FeedbackReportUtils.reportFeedbackClick(setEntity);
        }
        // Persists or clears each kind of draft so a later visit can restore it.
        cache();
    }

    /**
     * onNewIntent
     * @param intent intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because parseIntent, showContent and uploadSuggestion all
        // read getIntent().
        setIntent(intent);
        if (isFinishing()) {
            VaLog.i(TAG, "Activity is finishing");
            return;
        }
        // Runs the full setup again. initView creates a new presenter and new request beans, while
        // the image manager from onCreate is kept and addPictures re-renders the current picture
        // selection.
        initView();
        parseIntent();
        updateTips();
        addPictures();
    }

    /**
     * add ImageView
     * @param imageView imageView
     */
    @Override
    public void addImageView(View imageView) {
        if (imageView == null) {
            return;
        }
        // Example: 9 children (8 pictures plus the trailing add child) allows one insert, reaching
        // 10; at 10 the view is dropped.
        if (picContainerLayout.getChildCount() < MAX_GENERAL_IMAGE_SIZE) {
            // Inserting at count minus one places the picture just before the trailing add-picture
            // child, so that child stays last.
            picContainerLayout.addView(imageView, picContainerLayout.getChildCount() - 1);
        }
    }

    /**
     * remove Image
     *
     * @param index index
     * @param path path
     */
    @Override
    public void removeImage(int index, CharSequence path) {
        // The index is handed straight to deleteImg; the path argument is not used here.
        if (index < 0) {
            return;
        }
        deleteImg(picContainerLayout, index);
    }

    /**
     * clear ChildImg
     */
    @Override
    public void clearChildImg() {
        clearChildImg(picContainerLayout);
    }

    /**
     * getModel Type
     * @return feedbackModelType
     */
    @Override
    public FeedbackModelType getModelType() {
        return feedbackModelType;
    }

    /**
     * get Second Category
     * @param feedbackCategory feedbackCategory
     */
    @Override
    public void getSecondCategory(FeedbackCategoryEntity feedbackCategory) {
        VaLog.d(TAG, "getSecondCategory");
        // A category list from the presenter replaces any locally loaded one and is filtered the
        // same way.
        feedbackCategoryEntity = feedbackCategory;
        parseFeedBackCategory();
    }

    /**
     * getProblems
     * @param problems problems
     */
    @Override
    public void getProblems(String[] problems) {
        selectEntries = problems;
    }

    /**
     * showUploadFinishedView
     */
    @Override
    public void showUploadFinishedView() {
        // Skipped for a finishing activity, whose views are no longer worth updating.
        if (isFinishing()) {
            VaLog.error(TAG, "the activity is finish");
            return;
        }
        // The upload button is not re-enabled directly; checkButtonStatus at the end decides from
        // the current draft.
        textUpload.setWaitingEnable(false, null);
        textUpload.setText(R.string.feedback_upload);
        editContent.setEnabled(true);
        btnFunctionAbnormal.setEnabled(true);
        btnSuggest.setEnabled(true);
        btnAppeal.setEnabled(true);
        problemTypeLayout.setEnabled(true);
        selectTimeLayout.setEnabled(true);
        checkbox.setEnabled(true);
        systemCheckbox.setEnabled(true);
        checkButtonStatus();
    }

    /**
     * submitSuccess
     * @param feedbackResultInfo feedbackResultInfo
     */
    @Override
    public void submitSuccess(String feedbackResultInfo) {
        VaLog.d(TAG, "submitSuccess");
        showUploadFinishedView();
        // Clears only the draft of the submitted tab, both in memory and in the persisted cache.
        resetView();
        if (isForeground) {
            String info = "";
            // Text from the server is preferred; an empty or null value falls back to the default
            // success string.
            if (TextUtils.isEmpty(feedbackResultInfo)) {
                info = getString(R.string.feedback_upload_success);
            } else {
                info = feedbackResultInfo;
            }
            ToastUtil.showToastText(this, info, Toast.LENGTH_SHORT);
        }
        // The activity finishes after any successful upload, whether or not the toast was shown.
        finish();
    }

    /**
     * submitFail
     * @param errorCode errorCode
     */
    @Override
    public void submitFail(int errorCode) {
        VaLog.d(TAG, "submitFail: {}", errorCode);
        showUploadFinishedView();
        // Clears the pending-click flag, so a later log callback does not start generation for
        // this failed attempt.
        if (selectedType == FeedbackType.PROBLEM) {
            isSubmitButtonClick = false;
        }
        // Error code 0 gets one message and every other code gets a second one.
        if (errorCode == 0) {
            ToastUtil.showToastByResId(this, R.string.feedback_upload_fail, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToastByResId(this, R.string.feedback_upload_fail2, Toast.LENGTH_SHORT);
        }
    }

    /**
     * showUploadingView
     */
    @Override
    public void showUploadingView() {
        if (isFinishing()) {
            VaLog.error(TAG, "the activity is finish");
            return;
        }
        // Locks every input control while the request runs; showUploadFinishedView unlocks the
        // same set.
        textUpload.setEnabled(false);
        textUpload.setWaitingEnable(true, getResources().getString(R.string.feedback_uploading));
        editContent.setEnabled(false);
        btnFunctionAbnormal.setEnabled(false);
        btnSuggest.setEnabled(false);
        btnAppeal.setEnabled(false);
        problemTypeLayout.setEnabled(false);
        selectTimeLayout.setEnabled(false);
        checkbox.setEnabled(false);
        systemCheckbox.setEnabled(false);
    }

    /**
     * show NoWifiDialog
     * 
     * @param logSize logSize
     * @param fileSHA256 FileSHA256
     */
    @Override
    public void showNoWifiDialog(long logSize, String fileSHA256) {
        // The hash and size are stored on the problem bean even when the dialog already exists, so
        // both buttons submit the latest values.
        if (feedbackProblem != null) {
            feedbackProblem.setFileSha256(fileSHA256);
            feedbackProblem.setLogsLength(logSize);
        }
        // The dialog is built only once. Its title comes from the logSize of the first call, and
        // later calls reuse that dialog.
        if (noWifiDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            String feedbackTitle = getTitle(logSize);
            builder.setTitle(feedbackTitle);
            builder.setMessage(R.string.feedback_no_wifi_tips_content);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VaLog.d(TAG, "NoWifiDialog Positive button clicked");
                    PopUpWindowReportUtil.reportButtonResult("29", "3", "1");
                    if (getPresenter() != null) {
                        // The positive path submits with the second argument true, the negative
                        // path with false.
                        getPresenter().submitFeedbackContent(
                                FeedbackModelManager.getInstance().sendFeedbackData(FeedbackActivity.this,
                                        getFeedbackModelType(), getFeedbackProblem()), true, false);
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining unchecks both log checkboxes before submitting, so getCommonItem
                    // and later reports see them unchecked.
                    getCheckbox().setChecked(false);
                    getSystemCheckbox().setChecked(false);
                    if (getPresenter() != null) {
                        getPresenter().submitFeedbackContent(
                                FeedbackModelManager.getInstance().sendFeedbackData(FeedbackActivity.this,
                                        getFeedbackModelType(), getFeedbackProblem()), false, false);
                    }
                    PopUpWindowReportUtil.reportButtonResult("30", "3", "1");
                }
            });
            noWifiDialog = builder.create();
        }
        // The option report is sent whether or not the dialog can be shown.
        if (isFinishing()) {
            PopUpWindowReportUtil.reportOptionResult("11", "1");
        } else {
            noWifiDialog.show();
            PopUpWindowReportUtil.reportOptionResult("11", "1");
        }
        // Reported with motion "1" and result "4" each time this dialog is requested.
        FeedbackSubmitEntity setEntity = getCommonItem();
        setEntity.setMotion("1");
        setEntity.setResult("4");
        setEntity.setPackageName(feedbackModelType.getPackageName());
        FeedbackReportUtils.reportFeedbackClick(setEntity);
    }

    /**
     * presenter
     * @param presenter presenter
     */
    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * update NewReplyDot
     *
     * @param replyResult replyResult
     */
    @Override
    public void updateNewReplyDot(String replyResult) {
        VaLog.debug(TAG, "showNewReplyView replyResult is {}", replyResult);
        if (NEW_REPLY.equals(replyResult)) {
            // The badge is created once with a 6 by 6 size and reused for later rebinding.
            if (badgeView == null) {
                int theme = R.color.emui_functional_red;
                badgeView = BadgeFactory.createBadgeView(this).setWidthAndHeight(6, 6)
                        .setBadgeColor(getResources().getColor(theme, getTheme()))
                        .setBadgeGravity(Gravity.TOP | Gravity.END).setShape(1)
                        .setMargin(0, DOT_PADDING, DOT_PADDING, 0);
            }
            // Binding to a null endIcon is possible when the toolbar is missing; behaviour then
            // depends on BadgeView.
            badgeView.bindTarget(endIcon);
        } else {
            if (badgeView != null) {
                badgeView.unbind();
            }
        }
    }

    /**
     * Only "EMPTY" or "PASSED" reveal the appeal button and, on the appeal page, switch to the
     * appeal tab; any other state leaves both as they are.
     */
    @Override
    public void updateAppealState(String state) {
        if (TextUtils.equals(state, "EMPTY") || TextUtils.equals(state, "PASSED")) {
            if (null != btnAppeal) {
                btnAppeal.setVisibility(View.VISIBLE);
            }
            if (KEY_APPEAL.equals(receivedPageName)) {
                showAppeal();
            }
        }
    }

    @Override
    public void updateForbidState(boolean state) {
        // A true state triggers a fetch of the appeal history list for the current model type.
        if (state && presenter != null) {
            presenter.getAppealHistoryList(feedbackModelType);
        }
    }

    /**
     * Static accessors for the shared draft fields, called from the anonymous listeners below.
     */
    private static Date getSelectedTime() {
        return selectedTime;
    }

    private static void setProblemTime(long selectedTime) {
        FeedbackActivity.problemTime = selectedTime;
    }

    private static void setSelectedTime(Date selectedTime) {
        FeedbackActivity.selectedTime = selectedTime;
    }

    private static long getProblemTime() {
        return problemTime;
    }

    private static String getProblemType() {
        return problemType;
    }

    private static void setProblemType(String problemType) {
        FeedbackActivity.problemType = problemType;
    }

    private static FeedbackType getSelectedType() {
        return selectedType;
    }

    private static void setProblemContent(String problemContent) {
        FeedbackActivity.problemContent = problemContent;
    }

    private static void setAppealContent(String appealContent) {
        FeedbackActivity.appealContent = appealContent;
    }

    private static void setSuggestionContent(String suggestionContent) {
        FeedbackActivity.suggestionContent = suggestionContent;
    }

    private void clearChildImg(LinearLayout root) {
        if (root != null) {
            // The last child is not an image, so keep it
            int clearImgSize = root.getChildCount() - 1;
            for (int i = 0; i < clearImgSize; i++) {
                // Each removal at index 0 shifts the remaining children down, so count minus one
                // removals there leave only the final child.
                root.removeViewAt(DEFAULT_INDEX - 1);
            }
        }
    }

    private CheckBox getCheckbox() {
        return checkbox;
    }

    private CheckBox getSystemCheckbox() {
        return systemCheckbox;
    }

    private int getProblemTypeSelectedItem() {
        return problemTypeSelectedItem;
    }

    private FeedbackModelType getFeedbackModelType() {
        return feedbackModelType;
    }

    private FeedbackEntity.EventsBean.PayloadBean.FeedbackBean getFeedbackProblem() {
        return feedbackProblem;
    }

    private FeedbackContract.Presenter getPresenter() {
        return presenter;
    }

    private boolean isSubmitButtonClick() {
        return isSubmitButtonClick;
    }

    private void setDuoLaCallBack(boolean isDuoLaCallBack) {
        this.isDuoLaCallBack = isDuoLaCallBack;
    }

    private void setNeedDuoLaLog(boolean isNeedDuoLaLog) {
        this.isNeedDuoLaLog = isNeedDuoLaLog;
    }

    private void setProblemTypeSelectedItem(int problemTypeSelectedItem) {
        this.problemTypeSelectedItem = problemTypeSelectedItem;
    }

    private void initProblemType() {
        // Expects the first child to be a RelativeLayout whose first child is the label. If the
        // layout differs, textProblemType keeps its previous value, which is null on first setup.
        View firstChild = problemTypeLayout.getChildAt(DEFAULT_INDEX - 1);
        if (firstChild instanceof RelativeLayout) {
            RelativeLayout problemTypeItem = (RelativeLayout) firstChild;
            View firstChildItem = problemTypeItem.getChildAt(DEFAULT_INDEX - 1);
            if (firstChildItem instanceof TextView) {
                textProblemType = (TextView) firstChildItem;
            }
        }
    }

    private void initProblemTime() {
        // Same layout contract as initProblemType, for the time label.
        View firstChild = selectTimeLayout.getChildAt(DEFAULT_INDEX - 1);
        if (firstChild instanceof RelativeLayout) {
            RelativeLayout selectTimeItem = (RelativeLayout) firstChild;
            View firstChildItem = selectTimeItem.getChildAt(DEFAULT_INDEX - 1);
            if (firstChildItem instanceof TextView) {
                textProblemTime = (TextView) firstChildItem;
            }
        }
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.feedback_main_title);
        }
        if (toolbar != null) {
            // icon2 is the slot that ActionBarUtil fills with the history icon, and the badge is
            // later bound to it.
            endIcon = toolbar.findViewById(android.R.id.icon2);
        }
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_history, onHistoryListener);
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.translation_history));
        tipsLayout = findViewById(R.id.layout_tips);
        layoutFunctionAbnormal = findViewById(R.id.layout_function_abnormal);
        btnFunctionAbnormal = findViewById(R.id.btn_function_fail);
        imgScrollView = findViewById(R.id.post_scrollview);
        feedbackColumnLayout = findViewById(R.id.feedback_column_layout);
        feedbackTypeLayout = findViewById(R.id.feedback_type_layout);
        functionLayout = findViewById(R.id.btn_function_layout);
        textColumnContent = findViewById(R.id.tv_feedback_column_content);
        picContainerLayout = findViewById(R.id.post_pic_container);
        addIcon = findViewById(R.id.post_add_pic);
        checkbox = findViewById(R.id.checkbox_upload_log);
        systemCheckbox = findViewById(R.id.checkbox_upload_system_log);
        textLabel = findViewById(R.id.desc_label);
        btnSuggest = findViewById(R.id.btn_suggest);
        btnFunctionAbnormal.setOnClickListener(this);
        btnSuggest.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        btnAppeal = findViewById(R.id.btn_appeal);
        btnAppeal.setOnClickListener(this);
        appealLayout = findViewById(R.id.appeal_ll);
        textTips = findViewById(R.id.text_tips);
        selectTimeLayout = findViewById(R.id.layout_select_time);
        selectTimeLayout.setOnClickListener(this);
        problemTypeLayout = findViewById(R.id.layout_problem_type);
        problemTypeLayout.setOnClickListener(this);
        textUpload = findViewById(R.id.text_feedback_upload);
        textUpload.setOnClickListener(this);
        // Listeners and hints are attached before parseIntent runs, so restored text already goes
        // through the watcher.
        initEditContent();
        initTimeButtonCallback();
        initProblemType();
        initProblemTime();
        // Every call replaces the presenter and the three request beans, so data set on the old
        // ones is dropped.
        presenter = new FeedbackPresenter(this);
        feedbackProblem = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        feedbackSuggestion = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        feedbackAppeal = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        // Swaps the app icon only on the device variant reported by PropertyUtil.isHonor().
        updateColorByDevice();
    }

    private void initTimeButtonCallback() {
        onButtonClickCallback = new HwDateAndTimePickerDialog.OnButtonClickCallback() {
            @Override
            public void onNegativeButtonClick(@NonNull HwDateAndTimePicker hwDateAndTimePicker) {
                VaLog.d(TAG, "onNegativeButtonClick");
            }

            @Override
            public void onPositiveButtonClick(@NonNull HwDateAndTimePicker hwDateAndTimePicker) {
                VaLog.d(TAG, "onPositiveButtonClick");
                // These values go unchanged into Calendar.set, whose month is zero-based, so the
                // picker's getMonth must use the same convention.
                int year = hwDateAndTimePicker.getYear();
                int month = hwDateAndTimePicker.getMonth();
                int day = hwDateAndTimePicker.getDayOfMonth();
                int hour = hwDateAndTimePicker.getHour();
                int minute = hwDateAndTimePicker.getMinute();
                VaLog.debug(TAG, String.format(Locale.ROOT,
                        "year is %s, month is %s, day is %s, hour is %s, minute is %s", year, month, day, hour, minute));
                // Calendar.getInstance starts at the current moment, and set(...) leaves seconds
                // and milliseconds untouched, so they come from the time of confirmation.
                Calendar instance = Calendar.getInstance();
                instance.set(year, month, day, hour, minute);
                // Both static fields are updated. createLogFileGenerator and getCommonItem read
                // problemTime, while uploadProblem and the labels read selectedTime.
                setProblemTime(instance.getTime().getTime());
                VaLog.d(TAG, "problemTime is {}", getProblemTime());
                setSelectedTime(instance.getTime());
                textProblemTime.setText(getFeedbackTime(getSelectedTime().getTime()));
            }
        };
    }

    private void initEditContent() {
        editContent = findViewById(R.id.edit_content);
        // The text size is scaled by 1.75 from the body2 dimension under the super font size
        // setting.
        SuperFontSizeUtil.scaleTextSizeFromRes(editContent, R.dimen.emui_text_size_body2, 1.75f);
        setFeedbackHint();
        textWordCount = findViewById(R.id.text_word_count);
        // When the text is taller than its maximum lines, the parent is asked not to intercept
        // touches so the box scrolls. The request is released on ACTION_UP.
        editContent.setOnTouchListener((View view, MotionEvent event) -> {
            if (view.getId() == R.id.edit_content) {
                if (canVerticalScroll(editContent)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            // Returning false lets EditText handle the touch as usual.
            return false;
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                String trimStr = editable.toString().trim();
                // Routing depends on selectedType at the time of the change, and any type other
                // than PROBLEM or APPEAL, null and INVALID included, goes to the suggestion draft.
                // The showX methods set selectedType before calling setText, so restored text
                // lands back in the draft of the new tab.
                if (getSelectedType() == FeedbackType.PROBLEM) {
                    setProblemContent(trimStr);
                } else if (getSelectedType() == FeedbackType.APPEAL) {
                    setAppealContent(trimStr);
                } else {
                    setSuggestionContent(trimStr);
                }

                int length = trimStr.length();
                boolean isAr = "ar".equalsIgnoreCase(LanguageUtil.getLanguage2());
                String lengthStr = DateFormatterUtil.formatNumber(length);
                String maxCountStr = DateFormatterUtil.formatNumber(MAX_COUNT);
                StringBuilder builder = new StringBuilder();
                // Non-Arabic shows length/max, for example 12/1000; Arabic puts the figures the
                // other way round as 1000/12, with both numbers formatted by DateFormatterUtil.
                builder.append(!isAr ? lengthStr : maxCountStr).append(DIVIDER).append(isAr ? lengthStr : maxCountStr);
                if (getTextWordCount() != null) {
                    getTextWordCount().setText(builder.toString());
                }
                // Runs after the draft is updated, because checkButtonStatus reads the draft
                // fields rather than the view.
                checkButtonStatus();
            }
        });
    }

    private void initFeedbackImageManager() {
        feedImageManager = new FeedbackImageManager();
        feedImageManager.setContext(this);
        feedImageManager.setClickImageListener(this);
        // Renders whatever picture selection LocalImageHelper already holds, for example one
        // restored from the problem cache.
        addPictures();
    }

    private boolean isPassPrivacyAndPermissions() {
        // The default mode is 10010. A deep link whose src selects HISUGGESTION switches to 32 and
        // passes the URI and the mode to ZiriUtil in an intent.
        int model = 10010;
        Intent intent = null;
        if (isRemoteDeepLink()) {
            model = 32;
            intent = new Intent();
            intent.putExtra("uri", getIntent().getData());
            intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", model);
        }
        VaLog.debug(TAG, "startModel: {}", model);
        return ZiriUtil.isPassPrivacyAndPermissions(this, model, intent);
    }

    private boolean isRemoteDeepLink() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            try {
                // Besides answering, this sets feedbackModelType from the src parameter;
                // parseIntent recomputes it later.
                parseModelType(SafeUri.getQueryParameter(intent.getData(), KEY_SRC));
                // True only when src maps to a model type other than HIVOICE, that is, the
                // suggestion package.
                return feedbackModelType != FeedbackModelType.HIVOICE;
            } catch (UnsupportedOperationException exception) {
                VaLog.error(TAG, "isRemoteDeepLink UnsupportedOperationException");
                return false;
            }
        }
        return false;
    }

    private void parseModelType(String pkg) {
        VaLog.debug(TAG, "parseModelType, pkgName: {}", pkg);
        // Only an exact package match selects HISUGGESTION; null, empty and any other value give
        // HIVOICE.
        if ("com.huawei.ohos.suggestion".equals(pkg)) {
            feedbackModelType = FeedbackModelType.HISUGGESTION;
        } else {
            feedbackModelType = FeedbackModelType.HIVOICE;
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isFromSetting = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "from_setting", false);
        Uri intentData = intent.getData();
        // With no URI the screen was opened by a click. It uses the HIVOICE model, restores cached
        // drafts and picks the tab by cache priority.
        if (intentData == null) {
            VaLog.d(TAG, "enter by click");
            parseModelType("");
            resetData();
            loadCache();
            showFeedbackTypeByCache();
            FeedbackReportUtils.reportFeedbackEnter("2");
        } else {
            VaLog.debug(TAG, "uri: {}", intentData);
            try {
                receivedPageName = SafeUri.getQueryParameter(intentData, KEY_PAGE_NAME);
                VaLog.debug(TAG, "pageName is {}", receivedPageName);
                // An empty pageName returns before any reset or cache load, so the model type and
                // drafts already set are kept and no tab is chosen here.
                if (TextUtils.isEmpty(receivedPageName)) {
                    return;
                }
                receivedSrc = SafeUri.getQueryParameter(intentData, KEY_SRC);
                receivedApp = SafeUri.getQueryParameter(intentData, KEY_APP);
                VaLog.debug(TAG, "src: {}, app: {}", receivedSrc, receivedApp);
                parseModelType(receivedSrc);
                resetData();
                loadCache();
                // A preset advice text replaces the suggestion draft just loaded from the cache.
                if (SecureIntentUtil.safeHasExtra(intent, ADVICE_CONTENT)) {
                    suggestionContent = SecureIntentUtil.safeGetStringExtraOrNull(intent, ADVICE_CONTENT);
                    FeedbackReportUtils.reportFeedbackEnter("3");
                } else {
                    if (feedbackModelType == FeedbackModelType.HIVOICE) {
                        FeedbackReportUtils.reportFeedbackEnter("1");
                    } else {
                        FeedbackReportUtils.reportFeedbackEnter("4", feedbackModelType.getPackageName());
                    }
                }
                showContent(intent);
            } catch (UnsupportedOperationException exception) {
                VaLog.error(TAG, "parseIntent UnsupportedOperationException");
            }
        }
    }

    private void loadCache() {
        loadSuggestionCache();
        loadProblemCache();
        loadAppealCache();
    }

    private void loadSuggestionCache() {
        // The cache is keyed by model type, so parseModelType must run before any load.
        suggestionContent = FeedbackCacheUtil.getSuggestionCache(feedbackModelType);
        VaLog.debug(TAG, "loadSuggestionCache, suggestionContent: {}", suggestionContent);
    }

    private void loadProblemCache() {
        ProblemCacheBean problemCache = FeedbackCacheUtil.getProblemCache(feedbackModelType);
        VaLog.debug(TAG, "loadProblemCache, loadProblemCache: {}", problemCache);
        if (problemCache != null) {
            problemContent = problemCache.getCachedContent();
            problemType = problemCache.getCachedType();
            selectedTime = problemCache.getCachedSelectedTime();
            VaLog.debug(TAG, "pics cache: {}", problemCache.getCachePictures());
            // Restores the cached pictures into the shared LocalImageHelper selection; addPictures
            // later turns them into views.
            LocalImageHelper.getInstance(this).setCheckedItems(problemCache.getCachePictures());
        }
    }

    private void loadAppealCache() {
        appealContent = FeedbackCacheUtil.getAppealCache(feedbackModelType);
        VaLog.debug(TAG, "loadAppealCache, appealContent: {}", appealContent);
    }

    private void showFeedbackTypeByCache() {
        // Priority is suggestion, then problem, then appeal, with suggestion also as the default
        // when nothing is cached.
        if (isSuggestionHasCache()) {
            showSuggest();
        } else if (isProblemHasCache()) {
            showFunctionAbnormal();
        } else if (isAppealHasCache()) {
            showAppeal();
        } else {
            showSuggest();
        }
    }

    private boolean isSuggestionHasCache() {
        return !TextUtils.isEmpty(FeedbackCacheUtil.getSuggestionCache(feedbackModelType));
    }

    private boolean isProblemHasCache() {
        return FeedbackCacheUtil.getProblemCache(feedbackModelType) != null;
    }

    private boolean isAppealHasCache() {
        if (TextUtils.isEmpty(FeedbackCacheUtil.getAppealCache(feedbackModelType))) {
            return false;
        }
        // An appeal draft counts only while the appeal button is visible, and that button becomes
        // visible through updateAppealState.
        if (null == btnAppeal || btnAppeal.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    private void cache() {
        VaLog.d(TAG, "cache");
        // Each kind of draft is written when non-empty and otherwise cleared, so stale entries
        // never outlive an emptied draft.
        if (!TextUtils.isEmpty(suggestionContent)) {
            FeedbackCacheUtil.cacheSuggestion(feedbackModelType, suggestionContent);
        } else {
            FeedbackCacheUtil.clearSuggestionCache(feedbackModelType);
        }
        if (isNeedCacheProblem()) {
            ProblemCacheBean cacheBean = new ProblemCacheBean();
            cacheBean.setCachedContent(problemContent);
            cacheBean.setCachedType(problemType);
            cacheBean.setCachedSelectedTime(selectedTime);
            // The current picture selection is copied into the new bean's own list.
            List<LocalImageHelper.LocalFile> list = LocalImageHelper.getInstance(this).getCheckedItems();
            cacheBean.getCachePictures().addAll(list);
            FeedbackCacheUtil.cacheProblem(feedbackModelType, cacheBean);
        } else {
            FeedbackCacheUtil.clearProblemCache(feedbackModelType);
        }
        if (!TextUtils.isEmpty(appealContent)) {
            FeedbackCacheUtil.cacheAppeal(feedbackModelType, appealContent);
        } else {
            FeedbackCacheUtil.clearAppealCache(feedbackModelType);
        }
    }

    private boolean isNeedCacheProblem() {
        // Any one of content, type, picked time or selected pictures is enough to keep the problem
        // draft.
        if (!TextUtils.isEmpty(problemContent)) {
            return true;
        }
        if (!TextUtils.isEmpty(problemType)) {
            return true;
        }
        if (selectedTime != null) {
            return true;
        }
        List<LocalImageHelper.LocalFile> list = LocalImageHelper.getInstance(this).getCheckedItems();
        return list != null && list.size() > 0;
    }

    private void showContent(Intent intent) {
        if (KEY_ADVICE.equals(receivedPageName)) {
            showSuggest();
            // The column title extra decides between a column-specific suggestion screen and the
            // normal one with tips and type selector.
            if (SecureIntentUtil.safeHasExtra(intent, COLUMN_TITLE)) {
                extInfo = SecureIntentUtil.safeGetStringExtraOrNull(intent, EXT_INFO);
                columnTitle = SecureIntentUtil.safeGetStringExtraOrNull(intent, COLUMN_TITLE);
                columnId = SecureIntentUtil.safeGetStringExtraOrNull(intent, COLUMN_ID);
                showColumnInfoAndHintOther();
            } else {
                hintColumnInfoAndShowOther();
            }
        } else if (KEY_PROBLEM.equals(receivedPageName)) {
            showFunctionAbnormal();
        } else {
            // Any other pageName, the appeal page included, falls back to cache priority;
            // updateAppealState may switch to appeal later.
            showFeedbackTypeByCache();
        }
    }

    private void showColumnInfoAndHintOther() {
        // Keeps only the column title and input visible. The tab stays SUGGESTION, set by
        // showSuggest before this call.
        tipsLayout.setVisibility(View.GONE);
        feedbackTypeLayout.setVisibility(View.GONE);
        feedbackColumnLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.GONE);
        textColumnContent.setText(columnTitle);
    }

    private void hintColumnInfoAndShowOther() {
        tipsLayout.setVisibility(View.VISIBLE);
        feedbackTypeLayout.setVisibility(View.VISIBLE);
        feedbackColumnLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.VISIBLE);
    }

    private void updateTips() {
        // A column-specific suggestion never shows tips and never updates the enter count.
        if (!TextUtils.isEmpty(columnTitle)) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        // Example: count 4 with a deep link that carries a pageName marks voice entry and hides
        // the tips, while count 1 shows text tips; counts up to 6 are recorded.
        int count = FeedbackUtil.getCurrentEnterCount(this);
        if (count <= VOICE_TIPS_COUNT) {
            FeedbackUtil.saveEnterCount(this);
        }
        if (count < TEXT_TIPS_COUNT) {
            textTips.setText(R.string.feedback_text_tips);
            tipsLayout.setVisibility(View.VISIBLE);
        } else if (count < VOICE_TIPS_COUNT) {
            // Entering through a deep link with a page name is recorded as voice entry, which
            // hides voice tips on later click entries.
            if (!TextUtils.isEmpty(receivedPageName)) {
                FeedbackUtil.enterByVoice(this, true);
            }
            if (TextUtils.isEmpty(receivedPageName) && !FeedbackUtil.hasEnterByVoice(this)) {
                textTips.setText(R.string.feedback_voice_tips);
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
            // Rebuilds the picker callback, which initView has already built once.
            initTimeButtonCallback();
        }
    }

    /**
     * onClick
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_select_time) {
            // Each branch that opens a dialog or uploads ignores rapid repeat clicks and hides the
            // keyboard first.
            if (IaUtils.isRapidClick()) {
                VaLog.i(TAG, "click time isFastClick");
                return;
            }
            InputMethodUtil.hideSoftInputFromWindow(this, 0);
            showTimePickerDialog();
        } else if (view.getId() == R.id.layout_problem_type) {
            if (IaUtils.isRapidClick()) {
                VaLog.i(TAG, "click problem type isFastClick");
                return;
            }
            InputMethodUtil.hideSoftInputFromWindow(this, 0);
            // Loads the local category only when none exists yet. With no category list available,
            // the flat list dialog is used instead.
            getFeedbackCategoryEntity();
            if (feedbackCategoryEntity == null || feedbackCategoryEntity.getFeedbackCatetoryList() == null) {
                showProblemTypeDialog(selectEntries);
            } else {
                showProblemTypeDialog();
            }
        } else if (view.getId() == R.id.text_feedback_upload) {
            if (IaUtils.isRapidClick()) {
                VaLog.i(TAG, "click upload isFastClick");
                return;
            }
            onUploadButtonClick();
        } else if (view.getId() == R.id.btn_function_fail) {
            showFunctionAbnormal();
        } else if (view.getId() == R.id.btn_suggest) {
            showSuggest();
        } else if (view.getId() == R.id.post_add_pic) {
            // The picture branch has no rapid-click check here because clickAddImg performs it.
            LocalImageHelper.setTakeMode(0);
            clickAddImg();
        } else if (view.getId() == R.id.btn_appeal) {
            showAppeal();
        } else {
            VaLog.debug(TAG, "onClick() view error!");
        }
    }

    private void onHistoryClick() {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "isFastClick");
            return;
        }
        Intent intent = new Intent(this, FeedbackHistoryActivity.class);
        intent.putExtra(KEY_SRC, receivedSrc);
        intent.putExtra("from_setting", isFromSetting);
        startActivity(intent);
    }

    private void showAppeal() {
        appealLayout.setVisibility(View.VISIBLE);
        // The picture strip is visible only on the problem tab; the appeal and suggestion tabs
        // hide it.
        imgScrollView.setVisibility(View.GONE);
        setAppealHint();
        if (PropertyUtil.isHonor()) {
            btnAppeal.setBackgroundResource(R.drawable.shape_feedback_label_pressed_honor);
        } else {
            btnAppeal.setBackgroundResource(R.drawable.shape_feedback_label_pressed);
        }
        btnFunctionAbnormal.setBackgroundResource(R.drawable.shape_feedback_label);
        btnSuggest.setBackgroundResource(R.drawable.shape_feedback_label);
        // selectedType must be set before setText below, so the watcher stores the restored text
        // in the appeal draft.
        selectedType = FeedbackType.APPEAL;
        layoutFunctionAbnormal.setVisibility(View.GONE);
        textLabel.setText(R.string.feedback_appeal_reason);
        editContent.setText(TextUtils.isEmpty(appealContent) ? "" : appealContent);
        // Moves the cursor to the end of the restored text.
        editContent.setSelection(editContent.getText().toString().length());
        checkButtonStatus();
    }

    private void showSuggest() {
        appealLayout.setVisibility(View.GONE);
        imgScrollView.setVisibility(View.GONE);
        setFeedbackHint();
        if (PropertyUtil.isHonor()) {
            btnSuggest.setBackgroundResource(R.drawable.shape_feedback_label_pressed_honor);
        } else {
            btnSuggest.setBackgroundResource(R.drawable.shape_feedback_label_pressed);
        }
        btnFunctionAbnormal.setBackgroundResource(R.drawable.shape_feedback_label);
        btnAppeal.setBackgroundResource(R.drawable.shape_feedback_label);
        selectedType = FeedbackType.SUGGESTION;
        layoutFunctionAbnormal.setVisibility(View.GONE);
        textLabel.setText(R.string.feedback_suggest_description);
        // Restores the suggestion draft; a null draft becomes an empty box.
        editContent.setText(TextUtils.isEmpty(suggestionContent) ? "" : suggestionContent);
        editContent.setSelection(editContent.getText().toString().length());
        checkButtonStatus();
    }

    private void showFunctionAbnormal() {
        appealLayout.setVisibility(View.GONE);
        imgScrollView.setVisibility(View.VISIBLE);
        setFunctionHint();
        if (PropertyUtil.isHonor()) {
            btnFunctionAbnormal.setBackgroundResource(R.drawable.shape_feedback_label_pressed_honor);
        } else {
            btnFunctionAbnormal.setBackgroundResource(R.drawable.shape_feedback_label_pressed);
        }
        btnSuggest.setBackgroundResource(R.drawable.shape_feedback_label);
        btnAppeal.setBackgroundResource(R.drawable.shape_feedback_label);
        selectedType = FeedbackType.PROBLEM;
        layoutFunctionAbnormal.setVisibility(View.VISIBLE);
        textLabel.setText(R.string.feedback_function_description);
        // Restores the problem draft, and the two labels below show the saved type and time or the
        // "select" prompt.
        editContent.setText(TextUtils.isEmpty(problemContent) ? "" : problemContent);
        editContent.setSelection(editContent.getText().toString().length());
        if (textProblemType != null) {
            String typeText = !TextUtils.isEmpty(problemType) ? problemType : getString(R.string.feedback_select);
            textProblemType.setText(typeText);
        }
        if (textProblemTime != null) {
            String feedbackTime = selectedTime != null
                    ? getFeedbackTime(selectedTime.getTime()) : getString(R.string.feedback_select);
            textProblemTime.setText(feedbackTime);
        }
        checkButtonStatus();
    }

    private void onUploadButtonClick() {
        VaLog.d(TAG, "onUploadButtonClick");
        FeedbackSubmitEntity setEntity = getCommonItem();
        // The three checks run in order: length, network, then login. Example: "abcd" is 4
        // characters, below 5, so the user gets a toast and the result is reported as "3".
        if (editContent.getText().toString().trim().length() < MIN_COUNT) {
            ToastUtil.showToastText(this,
                    String.format(Locale.ENGLISH, getString(R.string.feedback_input_min_length_tips), MIN_COUNT),
                    Toast.LENGTH_SHORT);
            setEntity.setMotion("1");
            setEntity.setResult("3");
            setEntity.setPackageName(feedbackModelType.getPackageName());
            FeedbackReportUtils.reportFeedbackClick(setEntity);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastByResId(this, R.string.skill_network_unavailable, Toast.LENGTH_LONG);
            setEntity.setMotion("1");
            setEntity.setResult("2");
            setEntity.setPackageName(feedbackModelType.getPackageName());
            FeedbackReportUtils.reportFeedbackClick(setEntity);
            return;
        }
        // When not logged in, the account login is started and the upload does not resume on its
        // own; the user must tap again.
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(this)) {
            DmVaUtils.hwAccountLogin(this, this);
            return;
        }
        startUpload(setEntity);
    }

    private void startUpload(FeedbackSubmitEntity setEntity) {
        // Success at this stage is reported with motion "1" and result "1" before the
        // type-specific upload starts.
        setEntity.setMotion("1");
        setEntity.setResult("1");
        setEntity.setPackageName(feedbackModelType.getPackageName());
        FeedbackReportUtils.reportFeedbackClick(setEntity);
        if (selectedType == FeedbackType.PROBLEM) {
            uploadProblem();
        } else if (selectedType == FeedbackType.APPEAL) {
            uploadAppeal();
        } else {
            uploadSuggestion();
        }
    }

    private void uploadProblem() {
        VaLog.d(TAG, "uploadProblem");
        feedbackProblem.setType("PROBLEM");
        feedbackProblem.setProblemType(problemType);
        feedbackProblem.setProblemOneLevel(problemOneLevel);
        // The same problemType is sent both as the problem type and as the second-level category.
        feedbackProblem.setProblemSecondLevel(problemType);
        feedbackProblem.setContent(problemContent);
        // With no picked time, the current time is stored in the shared static field, so it
        // persists until a reset.
        if (selectedTime == null) {
            selectedTime = new Date();
            VaLog.d(TAG, "selectedTime is {}", selectedTime);
        }
        feedbackProblem.setDatetime(getFeedbackTimeFormatter().format(selectedTime));
        feedbackProblem.setTimestamp(FeedbackModelManager.getUtcTime());
        // A checked recording-log checkbox takes priority. A checked system checkbox alone
        // generates the log directly, and with neither checked the user is asked first.
        if (getCheckbox().isChecked()) {
            if (!isNeedDuoLaLog) {
                presenter.generateUploadedLogFile(feedbackProblem, createLogFileGenerator());
            } else {
                boolean isCallBackArrived;
                // Handshake with the collection callback. If the callback has already run, the log
                // is generated now. Otherwise the click is recorded and the callback generates it,
                // after showing the uploading view.
                synchronized (this) {
                    isCallBackArrived = isDuoLaCallBack;
                    if (!isCallBackArrived) {
                        isSubmitButtonClick = true;
                    }
                }
                if (isCallBackArrived) {
                    showUploadingView();
                    presenter.generateUploadedLogFile(feedbackProblem, createLogFileGenerator());
                }
            }
            // showUploadingView is not called for the direct generation paths here; the presenter
            // is left to drive the view.
            return;
        } else if (getSystemCheckbox().isChecked()) {
            // 勾选系统日志
            presenter.generateUploadedLogFile(feedbackProblem, createLogFileGenerator());
        } else {
            showLogDialog();
        }
    }

    private void showLogDialog() {
        if (logDialog == null) {
            // Built once and reused. Declining submits without any log, and agreeing checks both
            // boxes and follows the same DuoLa handshake as uploadProblem.
            logDialog = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive)
                    .setMessage(getString(R.string.feedback_request_log_content)).setCancelable(true)
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                        dialog.dismiss();
                        getCheckbox().setChecked(false);
                        getSystemCheckbox().setChecked(false);
                        // Unlike the no-Wi-Fi dialog, this path calls getPresenter() without a
                        // null check.
                        getPresenter().submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(
                                FeedbackActivity.this, getFeedbackModelType(), getFeedbackProblem()), false, false);
                    }).setPositiveButton(R.string.voice_agree, (dialog, which) -> {
                        dialog.dismiss();
                        getCheckbox().setChecked(true);
                        getSystemCheckbox().setChecked(true);
                        if (!isNeedDuoLaLog) {
                            presenter.generateUploadedLogFile(feedbackProblem, createLogFileGenerator());
                        } else {
                            boolean isCallBackArrived;
                            synchronized (FeedbackActivity.this) {
                                isCallBackArrived = isDuoLaCallBack;
                                if (!isCallBackArrived) {
                                    isSubmitButtonClick = true;
                                }
                            }
                            if (isCallBackArrived) {
                                showUploadingView();
                                presenter.generateUploadedLogFile(feedbackProblem, createLogFileGenerator());
                            }
                        }
                    }).create();
        }
        // Shown only while the activity is not finishing; the dialog stays cached either way.
        if (!isFinishing()) {
            logDialog.show();
        }
    }

    private void uploadAppeal() {
        VaLog.d(TAG, "uploadAppeal");
        feedbackAppeal.setType("APPEAL");
        feedbackAppeal.setContent(appealContent);
        feedbackAppeal.setDatetime(getFeedbackTimeFormatter().format(new Date()));
        feedbackAppeal.setTimestamp(FeedbackModelManager.getUtcTime());
        feedbackAppeal.setSessionId(BusinessSession.getSessionId());
        feedbackAppeal.setDialogId(String.valueOf(BusinessDialog.getDialogId()));
        feedbackAppeal.setInteractionId(String.valueOf(BusinessDialog.getInteractionId()));
        // Appeals always send the type "APPEAL" as their problem type and take their ids from the
        // current business session and dialog.
        feedbackAppeal.setProblemType("APPEAL");
        // This is the only submit call whose third argument is true.
        presenter.submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(
            FeedbackActivity.this, getFeedbackModelType(), feedbackAppeal), false, true);
    }

    private void uploadSuggestion() {
        VaLog.d(TAG, "uploadSuggestion");
        feedbackSuggestion.setType("SUGGESTION");
        feedbackSuggestion.setContent(suggestionContent);
        feedbackSuggestion.setDatetime(getFeedbackTimeFormatter().format(new Date()));
        feedbackSuggestion.setTimestamp(FeedbackModelManager.getUtcTime());
        Intent intent = getIntent();
        // Missing extras yield an empty sessionId, which falls back to BusinessSession's id only
        // when ADVICE_CONTENT is present.
        String sessionId = SecureIntentUtil.safeGetStringExtra(intent, KEY_SESSION_ID, "");
        if (SecureIntentUtil.safeHasExtra(intent, ADVICE_CONTENT)) {
            if (TextUtils.isEmpty(sessionId)) {
                feedbackSuggestion.setSessionId(BusinessSession.getSessionId());
            } else {
                feedbackSuggestion.setSessionId(sessionId);
            }
            feedbackSuggestion.setDialogId(String.valueOf(BusinessDialog.getDialogId()));
            feedbackSuggestion.setInteractionId(String.valueOf(BusinessDialog.getInteractionId()));
        }
        // A column suggestion sends its extInfo as the problem type and its column id, each only
        // when non-empty.
        if (!TextUtils.isEmpty(extInfo)) {
            feedbackSuggestion.setProblemType(extInfo);
        }
        if (!TextUtils.isEmpty(columnId)) {
            feedbackSuggestion.setColumnId(columnId);
        }
        presenter.submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(
            FeedbackActivity.this, getFeedbackModelType(), feedbackSuggestion), false, false);
    }

    private void setFunctionHint() {
        String functionHintStr = getString(R.string.feedback_function_hint);
        SpannableString spannableText = new SpannableString(functionHintStr);
        // The hint is fixed at 14 dip except under super font size, where the default hint size
        // applies; the two hint methods below do the same.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            spannableText.setSpan(new AbsoluteSizeSpan(HINT_TEXT_SIZE, true), 0, spannableText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (editContent != null) {
            editContent.setHint(spannableText);
        }
    }

    private void setFeedbackHint() {
        // The hint format receives MIN_COUNT, so it shows the minimum of 5 characters.
        String hintStr = String.format(Locale.ENGLISH, getString(R.string.feedback_content_notice), MIN_COUNT);
        SpannableString spannableString = new SpannableString(hintStr);
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            spannableString.setSpan(new AbsoluteSizeSpan(HINT_TEXT_SIZE, true), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (editContent != null) {
            editContent.setHint(spannableString);
        }
    }

    private void setAppealHint() {
        String hintStr = String.format(Locale.ENGLISH, getString(R.string.feedback_appeal_hint), MIN_COUNT);
        SpannableString spannableString = new SpannableString(hintStr);
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            spannableString.setSpan(new AbsoluteSizeSpan(HINT_TEXT_SIZE, true), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (editContent != null) {
            editContent.setHint(spannableString);
        }
    }

    private void addPictures() {
        VaLog.d(TAG, "addPictures");
        // The shared LocalImageHelper selection is the single source; the image manager turns it
        // into views that reach the layout through addImageView.
        List<LocalImageHelper.LocalFile> lastFiles = LocalImageHelper.getInstance(this).getCheckedItems();
        if (lastFiles == null) {
            VaLog.d(TAG, "pic files is null");
            return;
        }
        VaLog.debug(TAG, " result lastFile.size() = {}", lastFiles.size());
        if (feedImageManager != null) {
            feedImageManager.dealPictures(lastFiles);
        } else {
            VaLog.i(TAG, "onActivityResult mFeedImageManager is Null");
        }
    }

    private void showProblemTypeDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog_layout, null, false);
        ExpandableListView listView = dialogView.findViewById(R.id.lv_expandable);
        FeedBackProblemAdapter feedBackProblemAdapter = new FeedBackProblemAdapter(feedbackCategoryEntity, this);
        listView.setAdapter(feedBackProblemAdapter);
        listView.setGroupIndicator(null);
        // Clicking a child marks it as the only selected item across all groups and refreshes the
        // list. Returning true consumes the click.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            setRadioButtonStatus(groupPosition, childPosition);
            feedBackProblemAdapter.notifyDataSetChanged();
            return true;
        });

        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.feedback_problem_type);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.profile_confirm, (dialog, which) -> {
            // Only a non-empty pending choice is committed; cancelling, or confirming with no
            // pick, leaves the previous type in place.
            if (!TextUtils.isEmpty(selectProblemType)) {
                problemType = selectProblemType;
                problemOneLevel = selectProblemOneLevel;
                textProblemType.setText(problemType);
                // Choosing a category under the scenario first level marks the DuoLa log as needed
                // and starts collecting it, after a permission check.
                if (TextUtils.equals(problemOneLevel, getString(R.string.feedback_scenario_type))) {
                    isNeedDuoLaLog = true;
                    checkPermissionAndgetDuolaLog();
                }
            }
            checkButtonStatus();
        }).setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            checkButtonStatus();
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    private void showProblemTypeDialog(String[] problems) {
        // A null or empty list falls back to the problem-type array in resources.
        if (problems == null || problems.length < DEFAULT_INDEX) {
            selectEntries = AppConfig.getAppContext().getResources().getStringArray(R.array.feedback_problem_type_list);
        } else {
            selectEntries = problems;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.feedback_problem_type);
        // The list opens with item 0 checked. Confirming stores the checked row; a single-entry
        // list always uses 0.
        builder.setSingleChoiceItems(selectEntries, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VaLog.d(TAG, "which is {}", which);
                setProblemTypeSelectedItem(which);
            }
        });
        builder.setPositiveButton(R.string.profile_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setProblemTypeSelectedItem(((AlertDialog) dialog).getListView().getCheckedItemPosition());
                if (getSelectEntries().length == DEFAULT_INDEX) {
                    setProblemTypeSelectedItem(0);
                }
                // The chosen entry's text becomes problemType; problemOneLevel is not changed on
                // this path.
                setProblemType(getSelectEntries()[getProblemTypeSelectedItem()]);
                if (getTextProblemType() != null) {
                    getTextProblemType().setText(getProblemType());
                }
                checkButtonStatus();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkButtonStatus();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    private void deleteImg(LinearLayout root, int position) {
        if (root == null) {
            VaLog.i(TAG, "root is null");
            return;
        }
        // At most one removal happens. The child at position is removed when it is in range,
        // otherwise nothing changes.
        int childCount = root.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (position >= 0 && position < root.getChildCount()) {
                VaLog.debug(TAG, "delete img");
                root.removeViewAt(position);
                break;
            }
        }
    }

    private void clickAddImg() {
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, " onClick() isFastDoubleClick return! ");
            return;
        }
        VaLog.d(TAG, "clickAddImg check permission");
        // When this returns false the album opens at once. Otherwise onRequestPermissionsResult
        // launches it once the permission is granted.
        if (!FeedbackUtil.checkAndRequestPermission(this,
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_ADD_IMAGE)) {
            VaLog.d(TAG, "clickAddImg--PERMISSION_REQUEST_ADD_IMAGE");
            Intent intent = createIntent();
            attachFileChooserLauncher.launch(intent);
        }
    }

    private Intent createIntent() {
        Intent intent = new Intent(this, LocalAlbumActivity.class);
        // At most 9 pictures in image type 0, which fits the 10-child container limit together
        // with the add child.
        intent.putExtra(SHOW_MAX_IMG_NUM, 9);
        intent.putExtra(IMAGE_TYPE, 0);
        return intent;
    }

    private LogFileGenerator createLogFileGenerator() {
        VaLog.debug(TAG, "createLogFileGenerator, feedbackModelType: {}", feedbackModelType);
        LogFileGenerator generator = null;
        // Checkbox states are read at call time, so unchecking in a dialog before this call
        // removes those logs.
        boolean isNeedRecordingList = getCheckbox() != null && getCheckbox().isChecked();
        boolean isNeedSysLog = getSystemCheckbox() != null && getSystemCheckbox().isChecked();
        switch (feedbackModelType) {
            // Only HIVOICE and other types get the DuoLa flag; the suggestion generator takes no
            // such argument.
            case HISUGGESTION:
                generator = new HiSuggestionLogFileGenerator(
                        LocalImageHelper.getInstance(this).getCheckedItems(),
                        getProblemTime(),
                        isNeedRecordingList,
                        isNeedSysLog);
                break;
            case HIVOICE:
            default:
                generator = new HiVoiceLogFileGenerator(
                        LocalImageHelper.getInstance(this).getCheckedItems(),
                        getProblemTime(),
                        isNeedDuoLaLog,
                        isNeedRecordingList,
                        isNeedSysLog);
                break;
        }
        return generator;
    }

    private boolean checkGrantResultsValid(int[] grantResults) {
        // Only the first result is checked; an empty array, as for a cancelled request, counts as
        // denied.
        return grantResults != null && grantResults.length >= DEFAULT_INDEX
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private void getFeedbackCategoryEntity() {
        if (feedbackCategoryEntity == null) {
            getLocalCategory();
        }
    }

    private SimpleDateFormat getFeedbackTimeFormatter() {
        // Built with the default locale. The month and day strings from resources become part of
        // the pattern itself.
        String timeFormat = String.format(Locale.ENGLISH, PROBLEM_DATE_FORMAT_STR,
                AppConfig.getAppContext().getString(R.string.month),
                AppConfig.getAppContext().getString(R.string.day));
        return new SimpleDateFormat(timeFormat);
    }

    private SimpleDateFormat getDateTimeFormatter() {
        // Fixed US locale with seconds, used for reporting in getCommonItem.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private void resetData() {
        // Clears every draft, the category and the picture selection before an intent's drafts are
        // loaded, so no data from an earlier intent remains in memory.
        feedbackCategoryEntity = null;
        suggestionContent = null;
        problemContent = null;
        appealContent = null;
        problemType = null;
        selectedTime = null;
        problemOneLevel = null;
        selectProblemType = null;
        selectProblemOneLevel = null;
        LocalImageHelper.getInstance(this).getCheckedItems().clear();
    }

    private void resetView() {
        // Clears only the submitted tab's draft, in memory and in the cache; the other two drafts
        // stay.
        if (selectedType == FeedbackType.PROBLEM) {
            problemContent = null;
            problemType = null;
            selectedTime = null;
            problemOneLevel = null;
            selectProblemType = null;
            selectProblemOneLevel = null;
            LocalImageHelper.getInstance(this).getCheckedItems().clear();
            FeedbackCacheUtil.clearProblemCache(feedbackModelType);
        } else if (selectedType == FeedbackType.APPEAL) {
            appealContent = null;
            FeedbackCacheUtil.clearAppealCache(feedbackModelType);
        } else {
            suggestionContent = null;
            FeedbackCacheUtil.clearSuggestionCache(feedbackModelType);
        }
    }

    private void getLocalCategory() {
        VaLog.d(TAG, "getLocalCategory");
        // The category comes from an asset chosen by model type. If parsing yields no JSON, the
        // category stays null and the flat list is used.
        String categoryPath = categoryMap.getOrDefault(feedbackModelType, CATEGORY_PATH);
        JSONObject object = CmdConfigParser.getJson(categoryPath, new Bundle());
        if (object != null) {
            feedbackCategoryEntity = GsonUtils.fromJsonSanitized(object.toString(), FeedbackCategoryEntity.class);
            parseFeedBackCategory();
        }
    }

    private void parseFeedBackCategory() {
        // Each first-level entry first builds its second-level list. The scenario category is then
        // dropped unless child mode is available.
        if (feedbackCategoryEntity != null && feedbackCategoryEntity.getFeedbackCatetoryList() != null) {
            for (OneLevelCategoryEntity entity : feedbackCategoryEntity.getFeedbackCatetoryList()) {
                entity.setCategoryEnities();
            }
            feedbackCategoryEntity.getFeedbackCatetoryList()
                    .removeIf(entity -> TextUtils.equals(entity.getOneLevelCatetory(),
                        getString(R.string.feedback_scenario_type)) && !IaUtils.isChildModeAvailable());
        }
    }

    private void setRadioButtonStatus(int groupPosition, int childPosition) {
        // An out-of-range group or a missing category list leaves all selection flags unchanged.
        if (!isGroupPositionLegal(groupPosition)) {
            VaLog.error(TAG, "data not legal");
            return;
        }
        List<OneLevelCategoryEntity> list = feedbackCategoryEntity.getFeedbackCatetoryList();

        for (int i = 0; i < list.size(); i++) {
            List<SecondLevelCategoryEntity> secondLevelCategoryEntityList = list.get(i).getCategoryEntities();
            // Stops at the first group whose child list is null, leaving the flags of later groups
            // as they were.
            if (secondLevelCategoryEntityList == null) {
                VaLog.debug(TAG, "secondLevelCategoryEntityList is null ");
                return;
            }

            for (int j = 0; j < secondLevelCategoryEntityList.size(); j++) {
                if (i == groupPosition && j == childPosition) {
                    list.get(i).getCategoryEntities().get(j).setSelected(true);
                    selectProblemType = list.get(i).getCategoryEntities().get(j).getSecondLevelTitle();
                    selectProblemOneLevel = list.get(i).getOneLevelCatetory();
                    VaLog.debug(TAG, "problemOneLevel :{} problemSecondLevel:{}", selectProblemOneLevel,
                            selectProblemType);
                } else {
                    list.get(i).getCategoryEntities().get(j).setSelected(false);
                }
            }
        }
    }

    private void checkButtonStatus() {
        if (textUpload == null) {
            VaLog.i(TAG, "layoutUpload is null");
            return;
        }
        // INVALID, or an empty box after trimming, always disables upload.
        if (selectedType == FeedbackType.INVALID) {
            textUpload.setEnabled(false);
            return;
        }
        if (editContent == null || editContent.getText() == null
                || TextUtils.isEmpty(editContent.getText().toString().trim())) {
            textUpload.setEnabled(false);
            return;
        }
        if (selectedType == FeedbackType.SUGGESTION) {
            // Suggestions and appeals need a draft of at least 5 characters. For example, "hello"
            // is enough, while "hi" is not.
            if (TextUtils.isEmpty(suggestionContent) || suggestionContent.length() < MIN_COUNT) {
                textUpload.setEnabled(false);
                return;
            }
            textUpload.setEnabled(true);
            return;
        }
        if (selectedType == FeedbackType.PROBLEM) {
            // A problem needs a chosen type but no minimum length here; onUploadButtonClick
            // enforces the minimum.
            if (TextUtils.isEmpty(problemType)) {
                textUpload.setEnabled(false);
                return;
            }
            textUpload.setEnabled(true);
            return;
        }
        if (selectedType == FeedbackType.APPEAL) {
            if (TextUtils.isEmpty(appealContent) || appealContent.length() < MIN_COUNT) {
                textUpload.setEnabled(false);
                return;
            }
            textUpload.setEnabled(true);
        }
    }

    private void showStorageTipsDialog() {
        // Built once. Its positive button opens the app's details in system settings so the
        // permission can be granted there.
        if (storageTipsDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this)
                    .setTitle(getString(R.string.request_storage_permission_title))
                    .setMessage(getString(R.string.request_storage_permission_content_new_xiaoyi))
                    .setCancelable(true)
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            (DialogInterface dialog, int which) -> {
                                dialog.dismiss();
                            })
                    .setPositiveButton(R.string.permission_about_answer_call_configure,
                            (DialogInterface dialog, int which) -> {
                                dialog.dismiss();
                                ActivityUtil.jumpToAppDetailsSettings(this);
                            });
            storageTipsDialog = builder.create();
        }
        storageTipsDialog.show();
    }

    private void showTimePickerDialog() {
        // The picker theme follows the dark or light mode, and lunar and five-minute options are
        // off, while past dates stay selectable.
        int theme = IaUtils.isDarkTheme2(this)
                ? R.style.Widget_Emui_HwDateAndTimePickerDialogStyle_Dark
                : R.style.Widget_Emui_HwDateAndTimePickerDialogStyle_Light;
        TimePickerDialog datePickerDialog = new TimePickerDialog(this, theme, onButtonClickCallback);
        datePickerDialog.setIsLunarEnabled(false);
        datePickerDialog.setIsLunarTime(false);
        datePickerDialog.setIsMinuteIntervalFiveMinute(false);
        datePickerDialog.setIsFromToday(false);
        if (!isFinishing()) {
            datePickerDialog.show();
            // The color update is posted to the main handler so it runs after show() has created
            // the dialog's views.
            AppExecutors.getMainHandler().post(() -> updateColor(datePickerDialog));
        }
    }

    private void updateColor(TimePickerDialog datePickerDialog) {
        // Skipped on the isHonor() device variant. Otherwise the theme's colorAccent, default 0,
        // is applied to buttons and spinner selectors.
        if (PropertyUtil.isHonor() || datePickerDialog == null) {
            return;
        }
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        ContextThemeWrapper themeStyle = emuiService.getThemeEmui(this);
        int newColor = emuiService.resolveColor(themeStyle, android.R.attr.colorAccent, 0);
        datePickerDialog.setButtonColor(newColor);
        datePickerDialog.setSpinnersSelectorPaintColor(newColor);
    }

    private void updateColorByDevice() {
        if (!PropertyUtil.isHonor()) {
            return;
        }
        ImageView iv = findViewById(R.id.app_icon);
        iv.setImageResource(R.drawable.ic_yoyo01_feedback);
    }

    private void processAttachFileChooser(int resultCode, Intent data) {
        VaLog.d(TAG, "get image back");
        // The launcher's result code and data are ignored; LocalImageHelper's result flag decides,
        // and it is reset before the pictures are rendered.
        if (LocalImageHelper.getInstance(FeedbackActivity.this).isResultOk()) {
            LocalImageHelper.getInstance(FeedbackActivity.this).setResultOk(false);
            addPictures();
        }
    }

    private void getDuolaLog() {
        String filesDir = "";
        try {
            // The log goes to a Feedbacklog/log folder under the app's files directory; if the
            // canonical path fails, filesDir stays empty.
            filesDir = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + "/Feedbacklog/log/";
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        File logFile = new File(filesDir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        HiScenarioUtil.collectLog(filesDir, new IHiscenarioServiceCallback.Stub() {
            @Override
            public void callback(Intent intent) {
                // A missing result extra reads as -1. Only code 0 makes isNeedDuoLaLog true when
                // this callback starts the upload.
                int resultCode = intent.getIntExtra("result", -1);
                VaLog.d(TAG, "collect log code: {}", resultCode);
                boolean isSubmitClicked;
                // The other half of the handshake in uploadProblem and showLogDialog. It marks the
                // callback as arrived and checks under the same lock whether an upload click is
                // waiting.
                synchronized (FeedbackActivity.this) {
                    setDuoLaCallBack(true);
                    isSubmitClicked = isSubmitButtonClick();
                }
                if (isSubmitClicked) {
                    // The callback may arrive off the main thread, so the view update is posted
                    // with runOnUiThread while generation starts on the current thread.
                    runOnUiThread(() -> showUploadingView());
                    setNeedDuoLaLog(resultCode == 0);
                    getPresenter().generateUploadedLogFile(getFeedbackProblem(), createLogFileGenerator());
                }
            }
        });
    }

    private void checkPermissionAndgetDuolaLog() {
        // Same pattern as clickAddImg. Collection starts at once when no request is needed, and
        // otherwise after the grant in onRequestPermissionsResult.
        if (!FeedbackUtil.checkAndRequestPermission(this,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ)) {
            VaLog.d(TAG, "getDuolaLog--PERMISSION_REQUEST_READ");
            AppExecutors.execute(() -> getDuolaLog(), "getDuolaLog");
        }
    }

    private String getTitle(long logSize) {
        // Example: 524288 bytes gives 512 KB and 0.5 MB, so the KB title is used; 3145728 bytes
        // gives 3 MB, and 3 selects the plural form.
        double asFloatKB = logSize / ((double) KB_TO_MB_VALUE);
        double asFloatMB = asFloatKB / KB_TO_MB_VALUE;
        String feedbackTitle;
        if (asFloatMB < 1) {
            String text;
            String language = Locale.getDefault().getLanguage();
            VaLog.debug(TAG, "language: {}", language);
            if (SW_LANGUAGE.equalsIgnoreCase(language)) {
                String kbString = DateFormatterUtil.formatNumber(asFloatKB);
                text = KB + SEPARATE + kbString;
            } else {
                // Formats with the root locale in short width, so the number and unit do not
                // follow the device language.
                MeasureFormat measureFormat = MeasureFormat.getInstance(Locale.ROOT, MeasureFormat.FormatWidth.SHORT);
                Measure measure = new Measure(asFloatKB, MeasureUnit.KILOBYTE);
                text = measureFormat.format(measure);
            }
            // Wraps the text in the Unicode LEFT-TO-RIGHT EMBEDDING and POP DIRECTIONAL FORMATTING
            // marks, so the size keeps its order inside right-to-left sentences.
            String[] values = {"\u202a" + text + "\u202c"};
            VaLog.debug(TAG, "text: {}", values[0]);
            feedbackTitle = getString(
                R.string.feedback_no_wifi_tips_title2, values);
        } else {
            // The plural form uses the truncated whole number of megabytes, while the shown text
            // keeps the fraction.
            int sizeInt = (int)asFloatMB;
            String mbString = DateFormatterUtil.formatNumber(asFloatMB);
            feedbackTitle = getResources().getQuantityString(R.plurals.feedback_no_wifi_tips_title,
                sizeInt, mbString);
        }
        return feedbackTitle;
    }

    private TextView getTextProblemType() {
        return textProblemType;
    }

    private String getFeedbackTime(long selectedTime) {
        // Shows date and time without the year, following the device's locale and 24-hour setting.
        return DateUtils.formatDateTime(this, selectedTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    private String[] getSelectEntries() {
        return selectEntries;
    }

    private boolean isGroupPositionLegal(int groupPosition) {
        // Valid only when a category list exists and 0 <= groupPosition < its size.
        return feedbackCategoryEntity != null && feedbackCategoryEntity.getFeedbackCatetoryList() != null
                && groupPosition >= START_INDEX && groupPosition < feedbackCategoryEntity.getFeedbackCatetoryList().size();
    }

    private FeedbackSubmitEntity getCommonItem() {
        FeedbackSubmitEntity common = new FeedbackSubmitEntity();
        // Suggestions always report type "2", submit "2" and question "0". Other tabs report type
        // "1", submit "1" or "2" by the recording-log checkbox, and the flat-list index as
        // question.
        if (selectedType == FeedbackType.SUGGESTION) {
            common.setType("2");
            common.setSubmit("2");
            common.setQuestion("0");
        } else {
            common.setType("1");
            common.setSubmit(checkbox.isChecked() ? "1" : "2");
            common.setQuestion(String.valueOf(problemTypeSelectedItem));
        }
        // DateFormat.format accepts the long as milliseconds; a problemTime of 0 formats as the
        // epoch in the default time zone.
        common.setTime(getDateTimeFormatter().format(problemTime));
        return common;
    }

    /**
     * 文本行数超过最大行数时可垂直滚动
     * param slideView 输入框
     * return true-可以垂直滚动，false-不可以垂直滚动
     */
    private boolean canVerticalScroll(EditText slideView) {
        int childHeight = slideView.getLineCount();
        int maxLineHeight = slideView.getMaxLines();
        return childHeight > maxLineHeight;
    }

    private TextView getTextWordCount() {
        return textWordCount;
    }
}

/*
 * Shows a feedback dialog where the user picks second-level problem categories, grouped under up
 * to three first-level titles, and may type optional text, then submits one feedback record for
 * each group that has picks. Category data comes from a cached JSON copy in the secondary
 * key-value store, or else from a bundled config file. Each init also starts a background request
 * whose reply, through RequestCallback.onInitResult, only refreshes that cache for later dialogs.
 * selectedMap is handed to every category adapter and read by checkButtonStatus and
 * uploadSuggestion. Dismissing the dialog finishes the activity.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.SimpleColorFilter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OneLevelCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;
import com.huawei.vassistant.platform.ui.feedback.view.FeedbackSubTitleAdapter;
import com.huawei.vassistant.platform.ui.util.FeedbackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FeedbackDialogActivity extends Activity {
    private static final String TAG = "FeedbackDialogActivity";
    /**
     * Bundled config read only when the cached category JSON is missing, unparsable or has an
     * empty list.
     */
    private static final String CATEGORY_PATH = "feedback_catetory_with_type.json";
    /**
     * Cache key written by onInitResult and read by getLocalCategoryEntity.
     */
    private static final String KEY_CATEGORY_FEEDBACK = "feedbackCatetoryWithType_feedback";
    private static final String TYPE_FEEDBACK = "FEEDBACK";
    /**
     * Used only as the right-hand figure of the counter text built in initEditView.
     */
    private static final int MAX_COUNT = 500;
    /**
     * Indexes of the three first-level category groups that the layout can show.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final String DIVIDER = "/";
    /**
     * Fraction of the usable screen height given to the dialog in adapterDialog.
     */
    private static final float HEIGHT_RATIO = 0.8f;
    /**
     * Gap in dp, converted to pixels for SpacesItemDecoration.
     */
    private static final int SPACE = 8;
    /**
     * Null when neither the cache nor the bundled file yields data; initTitleView then leaves the
     * titles untouched.
     */
    private FeedbackCategoryEntity categoryEntity;
    private View dialogLayout;
    private AlertDialog feedbackDialog;
    private EditText editContent;
    /**
     * Trimmed editor text, kept by the text watcher or set through the static setter.
     */
    private String suggestionContent;
    /**
     * One instance per activity, created in onCreate and reused by every later init.
     */
    private RequestCallback callback;
    /**
     * Maps a first-level category name to its chosen second-level names, as uploadSuggestion reads
     * it; cleared on each init.
     */
    private Map<String, List<String>> selectedMap = new HashMap<>();
    /**
     * Holds "session-interaction" so feedback can be tied to a card's dialog and not only to the
     * current one.
     */
    private String cardDialogId;
    private boolean isNeedJumpMainPage;

    /**
     * The callback must exist before init, because init hands it to the background request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = new RequestCallback();
        init(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        VaLog.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // The old dismiss listener is removed first, otherwise this dismiss would finish the
        // activity that is about to show the new dialog.
        if (feedbackDialog != null) {
            feedbackDialog.setOnDismissListener(null);
            feedbackDialog.dismiss();
        }
        init(intent);
    }

    @Override
    public void onResume() {
        // Re-evaluates the confirm button from the current selections each time the activity
        // returns to the foreground.
        super.onResume();
        checkButtonStatus();
    }

    private void init(Intent intent) {
        cardDialogId = SecureIntentUtil.safeGetStringExtra(intent, "cardDialogId", "");
        isNeedJumpMainPage = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isNeedJumpMainPage", false);

        // Without an extra the id is built from the current session, e.g. session "abc" and
        // interaction 12 give "abc-12", which uploadSuggestion splits back apart.
        if (TextUtils.isEmpty(cardDialogId)) {
            cardDialogId = BusinessSession.getSessionId() + "-" + BusinessDialog.getInteractionId();
        }
        // The fetched data only updates the cache; the dialog below is built from local data at
        // once.
        AppExecutors.execute(() -> FeedbackHelper.requestProblemData(FeedbackModelManager.getInstance().
                getInitialData(AppConfig.getAppContext(), FeedbackModelType.HIVOICE), callback), "syncCloudData");

        // Clearing stops picks made for an earlier intent from carrying into the new dialog.
        selectedMap.clear();
        categoryEntity = getLocalCategoryEntity();
        showView();
    }

    private FeedbackCategoryEntity getLocalCategoryEntity() {
        String entityJson = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(KEY_CATEGORY_FEEDBACK, "");
        FeedbackCategoryEntity entity = GsonUtils.fromJsonSanitized(entityJson, FeedbackCategoryEntity.class);
        // The cached copy wins only if it parses and has a non-empty category list.
        if (entity == null || CollectionUtil.isEmpty(entity.getFeedbackCatetoryList())) {
            JSONObject categoryList = CmdConfigParser.getJson(CATEGORY_PATH, new Bundle());
            if (categoryList == null) {
                VaLog.error(TAG, "getLocalCategoryEntity error");
                return null;
            }
            // The bundled result is returned as parsed, without the emptiness check used for the
            // cache.
            entity = GsonUtils.fromJsonSanitized(categoryList.toString(), FeedbackCategoryEntity.class);
        }
        return entity;
    }

    /**
     * isPromptUser makes only submissions started from the confirm button report to the user, and
     * only once: the first result clears it, so with several groups submitted only the first
     * result dismisses and shows a toast.
     */
    public class RequestCallback implements FeedbackHelper.FeedbackCallback {
        private boolean isPromptUser;

        @Override
        public void onInitResult(JSONObject categoryList) {
            if (categoryList == null) {
                return;
            }
            FeedbackCategoryEntity entity = GsonUtils.fromJsonSanitized(categoryList.toString(), FeedbackCategoryEntity.class);
            // A reply that fails to parse or has no categories is dropped so it cannot overwrite a
            // good cached copy.
            if (entity == null || CollectionUtil.isEmpty(entity.getFeedbackCatetoryList())) {
                return;
            }
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(KEY_CATEGORY_FEEDBACK, categoryList.toString());
        }

        @Override
        public void onSubmitResult(int retCode) {
            VaLog.info(TAG, "submit retCode:{}", retCode);
            if (isPromptUser) {
                isPromptUser = false;
                // The result may arrive off the main thread, so dismissing and showing the toast
                // are posted to the main handler; a code of 0 means success, anything else
                // failure.
                AppExecutors.getMainHandler().post(() -> {
                    Optional.ofNullable(getFeedbackDialog(FeedbackDialogActivity.this)).ifPresent(Dialog::dismiss);
                    int res = retCode == 0 ? R.string.feedback_upload_success : R.string.feedback_upload_fail;
                    ToastUtil.showEmuiToastByResId(res, Toast.LENGTH_SHORT);
                });
            }
        }

        public void setPromptUser(boolean promptUser) {
            isPromptUser = promptUser;
        }
    }

    private void showView() {
        // A fresh layout and dialog are built on every init, replacing the field references.
        dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, R.style.VaTheme_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextWrapper);
        builder.setView(dialogLayout);
        initEditView();
        initTitleView();
        initComplainView(builder);
        builder.setNegativeButton(R.string.profile_canceled, (dialog, which) -> {
            feedbackDialog.dismiss();
            finish();
        });
        // Kept apart from the builder so the click does not dismiss the dialog by itself; a rapid
        // repeat click or no network returns with the dialog still open.
        View.OnClickListener confirmListener = v -> {
            if (IaUtils.isRapidClick()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtils.showToastRes(R.string.no_network_toast);
                return;
            }
            // Order: submit, then either open the main page or finish, then dismiss.
            uploadSuggestion();
            VaLog.debug(TAG, "isNeedJumpMainPage: {}", isNeedJumpMainPage);
            if (isNeedJumpMainPage) {
                ModeUtils.startMainPage(true, "2");
            } else {
                finish();
            }
            feedbackDialog.dismiss();
        };
        // A null listener here, with the real one attached after show(), because getButton gives
        // the button only once the dialog is built.
        builder.setPositiveButton(R.string.profile_confirm, null);
        feedbackDialog = builder.create();
        // Any dismissal, including back or an outside touch, ends the activity.
        feedbackDialog.setOnDismissListener(dialog -> finish());
        feedbackDialog.setOnShowListener(dialog -> {
            Window window = ((AlertDialog) dialog).getWindow();
            View view = window.findViewById(android.R.id.content);
            view.setBackgroundColor(getColor(R.color.emui_dialog_bg_blur));
        });
        feedbackDialog.show();
        feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirmListener);
        // Runs after show() so the window it adjusts belongs to a displayed dialog.
        adapterDialog();
    }

    private void initComplainView(AlertDialog.Builder builder) {
        View goToComplain = dialogLayout.findViewById(R.id.go_to_complain);
        ImageView ivGoToComplain = goToComplain.findViewById(R.id.go_to_complain_iv);
        ivGoToComplain.setColorFilter(new SimpleColorFilter(getColor(R.color.tertiary_text_color_with_alpha)));
        // Opens the complaint page with the same id and main-page flag, then closes this dialog
        // and activity.
        goToComplain.setOnClickListener(v -> {
            FeedbackHelper.jumpToComplaintPage(AppConfig.getAppContext(), cardDialogId, isNeedJumpMainPage);
            feedbackDialog.dismiss();
            finish();
        });
    }

    private void initTitleView() {
        // Each call hides or fills one title and list pair, so groups beyond the data's size stay
        // hidden.
        if (categoryEntity != null) {
            fillTitleView(R.id.feedback_recycler1, R.id.feedback_title1, ZERO);
            fillTitleView(R.id.feedback_recycler2, R.id.feedback_title2, ONE);
            fillTitleView(R.id.feedback_recycler3, R.id.feedback_title3, TWO);
        }
    }

    private void fillTitleView(int recyclerId, int titleId, int index) {
        // With two groups, index 2 hits this branch, e.g. size 2 ≤ 2, and both its list and title
        // are hidden.
        if (categoryEntity.getFeedbackCatetoryList().size() <= index) {
            ((HwRecyclerView) dialogLayout.findViewById(recyclerId)).setVisibility(View.GONE);
            ((TextView) dialogLayout.findViewById(titleId)).setVisibility(View.GONE);
            return;
        }
        OneLevelCategoryEntity oneLevelEntity = categoryEntity.getFeedbackCatetoryList().get(index);
        ((TextView) dialogLayout.findViewById(titleId)).setText(oneLevelEntity.getOneLevelCatetory());
        HwRecyclerView recyclerView = dialogLayout.findViewById(recyclerId);
        // A row-direction flexbox wraps the category chips onto as many lines as needed.
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW));
        FeedbackSubTitleAdapter subTitleAdapter = new FeedbackSubTitleAdapter(this, oneLevelEntity, selectedMap);
        recyclerView.setAdapter(subTitleAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenSizeUtil.dpToPx(SPACE, this)));

        // The list does not scroll on its own; it stays laid out fully inside the dialog.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.enableOverScroll(false);
    }

    private void initEditView() {
        editContent = dialogLayout.findViewById(R.id.edit_content);
        TextView textWordCount = dialogLayout.findViewById(R.id.text_word_count);
        editContent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                // The counter counts trimmed text, e.g. "  hi " counts as 2 and shows "2/500".
                suggestionContent = editable.toString().trim();
                int currentNum = suggestionContent.length();
                // For "ar" the two figures swap sides, so 2 typed characters show "500/2".
                boolean isAr = "ar".equalsIgnoreCase(LanguageUtil.getLanguage2());
                String currentNumStr = DateFormatterUtil.formatNumber(currentNum);
                String maxLengthStr = DateFormatterUtil.formatNumber(MAX_COUNT);
                StringBuilder builder = new StringBuilder().append(isAr ? maxLengthStr : currentNumStr)
                        .append(DIVIDER).append(isAr ? currentNumStr : maxLengthStr);
                if (textWordCount != null) {
                    textWordCount.setText(builder.toString());
                }
            }
        });
    }

    private void uploadSuggestion() {
        FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        feedbackBean.setType(TYPE_FEEDBACK);
        // Empty or unset text is sent as "noInput".
        feedbackBean.setContent(TextUtils.isEmpty(suggestionContent) ? "noInput" : suggestionContent);
        feedbackBean.setDatetime(getFeedbackTimeFormatter().format(new Date()));
        feedbackBean.setTimestamp(FeedbackModelManager.getUtcTime());
        String sessionId = BusinessSession.getSessionId();
        String interactionId = String.valueOf(BusinessDialog.getInteractionId());

        // The id is split at its last "-": everything before it becomes the session id, and
        // everything after it becomes the interaction id. For example, "abc-12" gives "abc" and "12".
        int dividerIndex = TextUtils.isEmpty(cardDialogId) ? -1 : cardDialogId.lastIndexOf('-');
        // With no "-" in the id, the current session and interaction ids are kept.
        if (dividerIndex >= 0) {
            sessionId = cardDialogId.substring(0, dividerIndex);
            interactionId = cardDialogId.substring(dividerIndex + 1);
        }
        feedbackBean.setSessionId(sessionId);
        // The dialog id always comes from the current dialog, even when the card id overrides the
        // other two.
        feedbackBean.setDialogId(String.valueOf(BusinessDialog.getDialogId()));
        feedbackBean.setInteractionId(interactionId);
        feedbackBean.setProblemType(TYPE_FEEDBACK);
        // Set before any submission so each result can be reported to the user.
        callback.setPromptUser(true);
        // One submission per group with picks, reusing and overwriting the same bean, e.g. two
        // groups give two records that differ only in their category fields; groups with an empty
        // list are skipped.
        selectedMap.forEach((oneLevelCategory, secondCategories) -> {
            if (secondCategories == null || secondCategories.isEmpty()) {
                return;
            }
            feedbackBean.setProblemOneLevel(oneLevelCategory);
            feedbackBean.setProblemSecondLevel(String.join(", ", secondCategories));
            Intent feedbackIntent = FeedbackModelManager.getInstance().sendFeedbackData(this,
                    FeedbackModelType.HIVOICE, feedbackBean);
            FeedbackHelper.submitFeedbackContent(feedbackIntent, callback);
        });
    }

    private SimpleDateFormat getFeedbackTimeFormatter() {
        // The localized month and day strings become separators in the pattern "MM<month>dd<day>
        // HH:mm"; Locale.ENGLISH applies only to String.format.
        return new SimpleDateFormat(String.format(Locale.ENGLISH , "MM%sdd%s HH:mm",
                AppConfig.getAppContext().getString(R.string.month),
                AppConfig.getAppContext().getString(R.string.day)));
    }

    private void adapterDialog() {
        Window window = feedbackDialog.getWindow();
        if (window == null) {
            return;
        }
        // Only on foldable devices in display mode 1; elsewhere the dialog keeps its default
        // height.
        if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 1) {
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
            // The current attributes are copied first so only the height changes.
            attr.copyFrom(window.getAttributes());
            //获取可使用的全屏高度减去顶部状态栏或者底部导航栏高度
            attr.height = (int) (HEIGHT_RATIO *
                    (ScreenSizeUtil.getRealScreenHeight(this) - ScreenSizeUtil.getNavigationBarHeight() -
                            ScreenSizeUtil.getStatusBarHeight(this)));
            window.setAttributes(attr);
        }
    }

    /**
     * Adds space on the right and bottom of each item, so chips sit apart both along a row and
     * between wrapped rows.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView recycler,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, recycler, state);
            outRect.set(0, 0, space, space);
        }
    }

    /**
     * 根据选中的问题类别设置发送按钮是否可点击
     */
    public void checkButtonStatus() {
        // Before any dialog exists there is no button and nothing changes.
        Button positiveButton =  Optional.ofNullable(feedbackDialog).map(dialog -> dialog.getButton(
                AlertDialog.BUTTON_POSITIVE)).orElse(null);
        if (positiveButton == null) {
            return;
        }
        if (selectedMap.isEmpty()) {
            positiveButton.setEnabled(false);
            return;
        }
        AtomicInteger categorySize = new AtomicInteger();
        // Enables only if the chosen items across all groups total more than zero, e.g. {A: [], B:
        // [x]} totals 1, so the button is enabled.
        selectedMap.values().forEach(e -> categorySize.addAndGet(e.size()));
        boolean isCategoryEmpty = categorySize.get() <= ZERO;
        positiveButton.setEnabled(!isCategoryEmpty);
    }

    public static AlertDialog getFeedbackDialog(FeedbackDialogActivity dialogActivity) {
        // Lets the callback reach the current dialog, which may be the one rebuilt by a later
        // init.
        return dialogActivity.feedbackDialog;
    }

    /**
     * 获取反馈内容
     *
     * @param dialogActivity dialogActivity
     * @return String suggestionContent
     */
    public static String getSuggestionContent(FeedbackDialogActivity dialogActivity) {
        return dialogActivity.suggestionContent;
    }

    /**
     * 设置反馈内容
     *
     * @param dialogActivity dialogActivity
     * @param suggestionContent suggestionContent
     */
    public static void setSuggestionContent(FeedbackDialogActivity dialogActivity, String suggestionContent) {
        dialogActivity.suggestionContent = suggestionContent;
    }
}

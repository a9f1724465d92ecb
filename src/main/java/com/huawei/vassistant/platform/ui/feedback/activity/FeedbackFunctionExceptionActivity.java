/*
 * Shows one feedback conversation as a scrolling list of replies, with pull-down to load older
 * replies and an input box to send a new message. The activity is the view for
 * FunctionExceptionPresenter. The presenter reads the feedback id, type, model, input text and
 * start position through the getters here, and reports back through updataFunctionContentList,
 * upDataStartPosition, onFail, showMsg, errorMsg and sendFeedbackSuccess. The fields startPosition
 * and nextPosition are the paging cursors shared between the two sides. onCreate sets things up in
 * order: find views, lay them out, build the list, attach listeners, then create and start the
 * presenter that those listeners call.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.feedback.adapter.FunctionContentListAdapter;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackRecordEntity;
import com.huawei.vassistant.platform.ui.feedback.presenter.FunctionExceptionPresenter;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackReportUtils;
import com.huawei.vassistant.platform.ui.feedback.view.FunctionExceptionView;
import com.huawei.vassistant.platform.ui.feedback.view.HeaderAndFooterWrapper;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;

import java.util.List;

public class FeedbackFunctionExceptionActivity extends ToolBarBaseActivity implements FunctionExceptionView {
    private static final String TAG = "FeedbackFunctionExceptionActivity";

    private static final int CONTENT_ALPHA = 255;
    private static final int CONTENT_DARK_ALPHA = 13;
    /**
     * A nextPosition equal to this value means there is no older page, so pull-down refresh ends
     * at once.
     */
    private static final String DEFAULT_START_POSITION = "0";
    /**
     * Initial nextPosition. Because it differs from "0", the first pull-down is allowed to request
     * older replies.
     */
    private static final String DEFAULT_NEXT_POSITION = "-1";
    private static final float SELECT_ALPHA = 0.9F;
    private static final float DEFAULT_ALPHA = 0.6F;
    private static final int INVALID_CACHE_SIZE = -1;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private FunctionContentListAdapter contentListAdapter;
    private HwRecyclerView functionRecyclerView;
    private HwSwipeRefreshLayout swipeRefreshLayout;
    private String startPosition = DEFAULT_START_POSITION;
    private String nextPosition = DEFAULT_NEXT_POSITION;
    /**
     * Stays HIVOICE unless initData sees the suggestion source in the intent.
     */
    private FeedbackModelType currentModel = FeedbackModelType.HIVOICE;
    private FunctionExceptionPresenter functionExceptionPresenter;
    private LinearLayoutManager linearLayoutManager;
    private CustomEditText inputEditText;
    private ImageView btnSend;
    private String feedbackId;
    private String receivedSrc;
    private String feedbackType;
    private View feedInputAreaRl;
    private ViewGroup feedbackRootLinearLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, the activity finishes before any view or presenter is created.
        // This is why onResume and onDestroy null-check what they use.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_feedback_function_exception);
        ActivityUtil.applyInsetsListener(findViewById(R.id.feedback_root), this);
        initView();
        initLayoutView();
        initRecyclerView();
        initListener();
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item so rows are re-laid out for the new configuration, and initLayoutView
        // recomputes the input-area margins for the new orientation.
        if (contentListAdapter != null) {
            contentListAdapter.notifyDataSetChanged();
        }
        initLayoutView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (functionExceptionPresenter != null) {
            functionExceptionPresenter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the root sits in a FrameLayout, its height is forced back to MATCH_PARENT and the
        // keyboard is hidden each time the screen returns to the foreground.
        ViewGroup.LayoutParams layoutParams1 = (feedbackRootLinearLayout == null)
                ? null
                : feedbackRootLinearLayout.getLayoutParams();
        if (layoutParams1 instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams1;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            feedbackRootLinearLayout.setLayoutParams(params);
            InputMethodUtil.hideSoftInputFromWindow(inputEditText, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Both cursors are reset and the newest page is fetched with isAddToHead false, so the
        // list is replaced rather than extended on every resume.
        startPosition = DEFAULT_START_POSITION;
        nextPosition = DEFAULT_NEXT_POSITION;
        if (functionExceptionPresenter != null) {
            functionExceptionPresenter.getHistoryFunctionContent(false);
        }
    }

    private void initData() {
        // Defaults apply when the extra is absent: id "1", type "PROBLEM", and an empty source.
        feedbackId = SecureIntentUtil.safeGetStringExtra(getIntent(), "feedbackId", "1");
        feedbackType = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "PROBLEM");
        receivedSrc = SecureIntentUtil.safeGetStringExtra(getIntent(), "src", "");
        VaLog.debug(TAG, "initData, receivedSrc: {}", receivedSrc);
        // Only this exact source string selects the HISUGGESTION model; any other value keeps
        // HIVOICE.
        if ("com.huawei.ohos.suggestion".equals(receivedSrc)) {
            currentModel = FeedbackModelType.HISUGGESTION;
        }
        ActionBarUtil.setActionBarTitle(this, getString(R.string.feedback_detail));
        // Created last, so the views the presenter reports to already exist when start() runs.
        functionExceptionPresenter = new FunctionExceptionPresenter(this);
        functionExceptionPresenter.start();
    }

    private void initLayoutView() {
        if (functionRecyclerView == null || feedInputAreaRl == null) {
            VaLog.i(TAG, "initLayoutView view is null");
            return;
        }
        int margin = new HwColumnSystem(this, 0).getMargin();
        ViewGroup.LayoutParams layoutParams = functionRecyclerView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = feedInputAreaRl.getLayoutParams();
        // Proceeds only when both views are LinearLayout children, though only the input area's
        // params are changed.
        if (layoutParams instanceof LinearLayout.LayoutParams && layoutParams1 instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams1;
            // A portrait phone layout gets zero side margins. In every other case margins are zero
            // unless the phone is in landscape; there both sides get the column-system margin, for
            // example 24 and 24 if getMargin returns 24.
            if (IaUtils.isPhoneScreenLayout() && !VaUtils.isPhoneLandscape(this)) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
                if (VaUtils.isPhoneLandscape(this)) {
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                }
            }
            feedInputAreaRl.setLayoutParams(params);
        }
    }

    private void initListener() {
        // Send starts disabled until the user types.
        setBtnSendStatus(false);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Enabled only when text is non-empty and no server request is in flight; for
                // example, typing "a" during a load leaves it disabled.
                setBtnSendStatus((charSequence.length() != 0)
                        && !functionExceptionPresenter.isGettingServerDate());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnSend.setOnClickListener(view -> {
            // Guards taps that arrive while a request is running, since the button state is only
            // refreshed on text changes and on callbacks.
            if (functionExceptionPresenter.isGettingServerDate()) {
                return;
            }
            FeedbackReportUtils.reportFeedbackHitortyClick("3", "0", feedbackId);
            // After this reset getStartPosition returns "0", the same cursor used on resume.
            startPosition = DEFAULT_START_POSITION;
            functionExceptionPresenter.sendFeedbackToServer();
        });
    }

    private void initRecyclerView() {
        contentListAdapter = new FunctionContentListAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        functionRecyclerView.setLayoutManager(linearLayoutManager);
        functionRecyclerView.setItemViewCacheSize(INVALID_CACHE_SIZE);
        // The adapter is wrapped, so change notifications go to the wrapper (see
        // updataFunctionContentList) rather than to the inner adapter.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(contentListAdapter);
        functionRecyclerView.setAdapter(headerAndFooterWrapper);
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onRefreshStart() {
                VaLog.debug(TAG, "onPullDownRefresh");
                // Pull-down stops immediately when the last cursor was "0" or a request is
                // pending. Otherwise it asks for history with isAddToHead true, which prepends
                // older replies.
                if (TextUtils.equals(DEFAULT_START_POSITION, nextPosition)
                        || functionExceptionPresenter.isGettingServerDate()) {
                    swipeRefreshLayout.notifyRefreshStatusEnd();
                } else if (functionExceptionPresenter != null) {
                    functionExceptionPresenter.getHistoryFunctionContent(true);
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public boolean needToWait() {
                // The refresh indicator is closed by the callbacks below, each calling
                // notifyRefreshStatusEnd once a result arrives.
                return true;
            }
        });
    }

    private void initView() {
        inputEditText = (CustomEditText) findViewById(R.id.function_txt_input);
        // The background alpha is 255 out of 255 when isDarkTheme2 returns true, and 13 otherwise.
        inputEditText.getBackground().setAlpha(IaUtils.isDarkTheme2(this) ? CONTENT_ALPHA : CONTENT_DARK_ALPHA);
        btnSend = (ImageView) findViewById(R.id.btn_send);
        swipeRefreshLayout = (HwSwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
        swipeRefreshLayout.setPullDownText(getResources().getString(R.string.feedback_drop_down_refresh));
        swipeRefreshLayout.setCanRefreshText(getResources().getString(R.string.feedback_freed_refresh));
        swipeRefreshLayout.setRefreshPushText(getResources().getString(R.string.skill_loading));
        functionRecyclerView = (HwRecyclerView) findViewById(R.id.feedback_function_exception_lv);
        feedInputAreaRl = findViewById(R.id.feedback_input_area);
        feedbackRootLinearLayout = (ViewGroup) findViewById(R.id.feedback_root);
    }

    /**
     * Clickable with alpha 0.9 when enabled; unclickable and dimmed to 0.6 when disabled.
     */
    private void setBtnSendStatus(boolean isSend) {
        if (isSend) {
            btnSend.setClickable(true);
            btnSend.setAlpha(SELECT_ALPHA);
        } else {
            btnSend.setClickable(false);
            btnSend.setAlpha(DEFAULT_ALPHA);
        }
    }

    @Override
    public String getFeedbackId() {
        return feedbackId;
    }

    @Override
    public String getFeedbackType() {
        return feedbackType;
    }

    @Override
    public String getInputEditTextValue() {
        // Returns "" instead of null, so callers can take length() without a check.
        return (inputEditText == null || inputEditText.getText() == null) ? "" : inputEditText.getText().toString();
    }

    @Override
    public FeedbackModelType getModelType() {
        return currentModel;
    }

    @Override
    public void updataFunctionContentList(boolean isAddToHead, List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> newRecords) {
        // The refresh is ended first, so the indicator closes even when the adapter is missing.
        swipeRefreshLayout.notifyRefreshStatusEnd();
        if (contentListAdapter == null) {
            return;
        }
        VaLog.debug(TAG, "isPullDownRefresh:{}", isAddToHead);
        // Pull-down results are added through addDataList. Since the request has finished, the
        // send button is re-evaluated against the current text.
        if (isAddToHead) {
            contentListAdapter.addDataList(newRecords);
            headerAndFooterWrapper.notifyDataSetChanged();
            if (!TextUtils.isEmpty(getInputEditTextValue())) {
                setBtnSendStatus((getInputEditTextValue().length() != 0)
                        && !functionExceptionPresenter.isGettingServerDate());
            }
        } else {
            // A normal load replaces the whole list and scrolls to the last record. For example, 5
            // records scroll to position 4 with offset 0. An empty or null list skips the scroll.
            contentListAdapter.setNewDataList(newRecords);
            headerAndFooterWrapper.notifyDataSetChanged();
            if (newRecords != null && newRecords.size() > 0) {
                linearLayoutManager.scrollToPositionWithOffset(newRecords.size() - 1, 0);
            }
        }
    }

    @Override
    public String getStartPosition() {
        return startPosition;
    }

    /**
     * Both cursors take the presenter's value. A value of "0" then blocks further pull-down until
     * a resume or a successful send resets nextPosition.
     */
    @Override
    public void upDataStartPosition(String startPositionString) {
        nextPosition = startPositionString;
        startPosition = startPositionString;
    }

    @Override
    public void onFail() {
        // Re-enables send only if text is present; with empty input the button stays disabled.
        if (!TextUtils.isEmpty(getInputEditTextValue())) {
            setBtnSendStatus((getInputEditTextValue().length() != 0)
                    && !functionExceptionPresenter.isGettingServerDate());
        }
        swipeRefreshLayout.notifyRefreshStatusEnd();
        ToastUtil.showEmuiToastText(getContext().getResources().getString(R.string.feedback_error_msg),
                Toast.LENGTH_SHORT);
    }

    @Override
    public void showMsg(String msg) {
        // Shows the presenter's message as given, unlike errorMsg, which ignores its argument and
        // shows the fixed error string.
        ToastUtil.showEmuiToastText(msg, Toast.LENGTH_SHORT);
        swipeRefreshLayout.notifyRefreshStatusEnd();
    }

    @Override
    public void errorMsg(String errorMsg) {
        ToastUtil.showEmuiToastText(getContext().getResources().getString(R.string.feedback_error_msg),
                Toast.LENGTH_SHORT);
        swipeRefreshLayout.notifyRefreshStatusEnd();
    }

    @Override
    public void sendFeedbackSuccess() {
        // Clearing the text fires the watcher, which disables send. The cursor is then reset to
        // "-1" and the newest page reloaded, so the sent message appears at the bottom.
        inputEditText.setText("");
        nextPosition = DEFAULT_NEXT_POSITION;
        functionExceptionPresenter.getHistoryFunctionContent(false);
    }

    @Override
    public Context getContext() {
        // The activity serves as both the Context and the Activity the presenter asks for.
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

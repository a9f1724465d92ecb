/*
 * Shows the user's paged feedback history for one selected feedback model, with pull-to-load-more,
 * an empty or error placeholder, and model tabs. onCreate builds the views, the list and the
 * listeners, then creates FeedbackHistoryPresenter; each onResume calls refreshData, which clears
 * the list, resets the paging cursor and asks the presenter for the first page. The presenter
 * reads the cursor through getStartPosition, moves it with upDataStartPosition, and reports back
 * through getFeedbackHistoryListSuccess, onFail or showMsg. Those callbacks share the adapter, the
 * empty-view state and the isFirstIn flag, which together decide between the list, the placeholder
 * and a toast.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.feedback.adapter.FeedbackHistoryAdapter;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackHisroryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.presenter.FeedbackHistoryPresenter;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackReportUtils;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackUtil;
import com.huawei.vassistant.platform.ui.feedback.view.FeedbackHistoryViewInterface;
import com.huawei.vassistant.platform.ui.feedback.view.HeaderAndFooterWrapper;
import com.huawei.vassistant.platform.ui.feedback.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈历史记录
 *
 */
public class FeedbackHistoryActivity extends ToolBarBaseActivity implements FeedbackHistoryViewInterface, View.OnClickListener {
    private static final String TAG = "FeedbackHistoryActivity";
    /**
     * Both cursors reset to these values in refreshData; a nextPosition equal to "0" stops
     * load-more, while the initial "-1" lets the first load-more request go out.
     */
    private static final String DEFAULT_START_POSITION = "0";
    private static final String DEFAULT_NEXT_POSITION = "-1";
    private static final String NEWREPLY = "NEWREPLY";
    /**
     * Fraction of the usable screen height (screen minus status bar) where updateEmptyParams
     * places its reference line.
     */
    private static final float THRESHOLD = 0.4f; // 界面分割参考线
    /**
     * Array size for getLocationOnScreen, which writes x at index 0 and y at index 1.
     */
    private static final int LOCATION_COUNT = 2;
    private static final int HALF_IMAGE = 2;

    private FeedbackHistoryPresenter feedbackHistoryPresenter;
    /**
     * Only used as the id in the report sent when the screen is entered.
     */
    private String defaultFeedbackId = "1";

    /**
     * Backing list handed to the adapter; it is an ArrayList because the adapter constructor takes
     * that type.
     */
    private List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean> historyLists;
    private FeedbackHistoryAdapter historyAdapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreRecyclerView historyRecyclerView;
    private FrameLayout emptyViewParent;
    private TextView feedbackNoRecord;
    private HwSwipeRefreshLayout swipeRefreshLayout;
    private Drawable contentDrawable;
    private Drawable newWorkdrawable;
    private View feedContentView;

    private View modelLayout;
    private ViewGroup modelContainer;
    private ToggleButton btnModelHiVoice;
    private ToggleButton btnModelHiSuggestion;
    private FeedbackModelType selectedModel = FeedbackModelType.HIVOICE;
    /**
     * Maps each model type to its tab button, so switchSelectModelView can highlight one button
     * and reset the rest.
     */
    private Map<FeedbackModelType, ToggleButton> modelViewMap = new HashMap<>();

    /**
     * Set by every refreshData and cleared by changeRecodeViewMsg when it skips the toast because
     * the empty placeholder is already showing.
     */
    private boolean isFirstIn = false;

    /**
     * Cursor sent with the next page request; upDataStartPosition sets it and nextPosition to the
     * same value.
     */
    private String startPosition = DEFAULT_START_POSITION;
    private String nextPosition = DEFAULT_NEXT_POSITION;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The init order matters: initView finds historyRecyclerView, which initRecyclerView
        // needs, and initListener needs the adapter that initRecyclerView creates.
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_feedback_history);
        initView();
        initRecyclerView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume. refreshData checks for a null adapter and
        // presenter, which are never set when onCreate returned early after finish().
        refreshData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getStartPosition() {
        // Read when a page is requested; "0" on a fresh load, then the last value given to
        // upDataStartPosition.
        return startPosition;
    }

    @Override
    public void getFeedbackHistoryListSuccess(List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean> list) {
        // Pages are appended, not replaced; refreshData has already cleared the adapter before the
        // first page, so later pages add to the list.
        historyRecyclerView.setLoadingFinish();
        if (!(list == null || list.isEmpty())) {
            historyAdapter.addFeedbackHistory(list);
            headerAndFooterWrapper.notifyDataSetChanged();
        }
        // Passes false so an empty result shows the content drawable, not the network one. The
        // blank view is made non-clickable next, but the layout callback scheduled by
        // updateEmptyParams runs later and makes it clickable again once the placeholder is
        // visible.
        initRefreshStatus(R.string.feedback_no_record, false);
        VaLog.debug(TAG, "getFeedbackHistoryListSuccess: Count {}", historyAdapter.getItemCount());
        // 关闭界面点击事件
        feedContentView.setClickable(false);
    }

    @Override
    public void onFail() {
        historyRecyclerView.setLoadingFinish();
        // Marks the result as a failure, so the network-error drawable is used when the list is
        // empty.
        changeRecodeViewMsg(getContext().getResources().getString(R.string.feedback_error_msg),
                R.string.feedback_server_fail_notice);
    }

    @Override
    public void showMsg(String msgContent) {
        changeRecodeViewMsg(msgContent, R.string.feedback_network_fail_notice);
    }

    @Override
    public void upDataStartPosition(String nextPos) {
        // Example: a reported "20" makes the next load-more request start at "20"; a reported "0"
        // makes the load-more listener just end the loading state.
        nextPosition = nextPos;
        startPosition = nextPos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.d(TAG, "onActivityResult requestCode is {} resultCode is {}", requestCode, resultCode);
        // For this request code, the activity closes when the result intent or parsed task is
        // null, or the sign-in did not succeed; successful results and other codes leave it open.
        if (requestCode == 1003) {
            if (data == null) {
                VaLog.i(TAG, "onActivityResult data is null");
                finish();
                return;
            }
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask == null) {
                VaLog.i(TAG, "authHuaweiIdTask is null");
                finish();
                return;
            }
            boolean isLoginSuccess = authHuaweiIdTask.isSuccessful();
            VaLog.debug(TAG, "isLoginSuccess: {}", isLoginSuccess);
            if (!isLoginSuccess) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the blank content area retries loading the current model; the tab buttons
        // switch the model and reload from the first page.
        if (view.getId() == R.id.feedback_content_view) {
            feedbackHistoryPresenter.getFunctionHistoryList(selectedModel);
        } else if (view.getId() == R.id.btn_hivoice) {
            showModelHistory(FeedbackModelType.HIVOICE);
        } else if (view.getId() == R.id.btn_hisuggestion) {
            showModelHistory(FeedbackModelType.HISUGGESTION);
        } else {
            VaLog.debug(TAG, "onClick() view error!");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-centers the placeholder only when the list is empty and the window is not in
        // multi-window mode.
        if (!ActivityUtil.isActivityMultiWindow(this) && historyAdapter != null
                && historyAdapter.getItemCount() == 0) {
            updateEmptyParams();
        }
    }

    private void initRecyclerView() {
        historyLists = new ArrayList<>();
        // The adapter is wrapped by HeaderAndFooterWrapper, which is set on the RecyclerView, so
        // data changes must be notified on the wrapper, as the other methods do.
        historyAdapter = new FeedbackHistoryAdapter(this, (ArrayList<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean>) historyLists);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(historyAdapter);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(headerAndFooterWrapper);
        // Adds the RecyclerView's own footer view through the wrapper; it is the loading row shown
        // during load-more.
        historyRecyclerView.addFooterView(historyRecyclerView.getFooterView(), headerAndFooterWrapper);
    }

    private void initView() {
        ActivityUtil.applyInsetsListener(findViewById(R.id.foot_view), this);
        ActionBarUtil.setActionBarTitle(this, getString(R.string.feedback_history));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshView);
        swipeRefreshLayout.setPullDownText(getResources().getString(R.string.feedback_drop_down_refresh));
        swipeRefreshLayout.setCanRefreshText(getResources().getString(R.string.feedback_freed_refresh));
        swipeRefreshLayout.setRefreshPushText(getResources().getString(R.string.skill_loading));
        // The pull-to-refresh gesture ends at once in onRefreshStart without requesting data;
        // reloads happen only through refreshData, the blank view or load-more.
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onRefreshStart() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.notifyRefreshStatusEnd();
                }
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        // Found after the refresh layout setup; initRecyclerView relies on this field being set.
        historyRecyclerView = findViewById(R.id.feedback_history_lv);
        feedbackNoRecord = findViewById(R.id.feedback_no_record);
        feedContentView = findViewById(R.id.feedback_content_view);
        emptyViewParent = findViewById(R.id.feedback_history_empty_parent);

        // Runs last so the tab buttons and modelViewMap exist before initData selects a model.
        initModelView();
    }

    private void initListener() {
        // 上拉加载更多
        historyRecyclerView.setOnLoadMoreListener(() -> {
            // Another page is requested only when the cursor is not "0" and no request is in
            // flight; otherwise both loading indicators are ended so neither spinner stays on
            // screen.
            VaLog.debug(TAG, "onLoadingMore: nextPosition {}, isRequestingServerData {}", nextPosition,
                    feedbackHistoryPresenter.isRequestingServerData());
            if (!TextUtils.equals(DEFAULT_START_POSITION, nextPosition) &&
                    !feedbackHistoryPresenter.isRequestingServerData()) {
                feedbackHistoryPresenter.getFunctionHistoryList(selectedModel);
                return;
            }
            swipeRefreshLayout.notifyRefreshStatusEnd();
            historyRecyclerView.setLoadingFinish();
        });

        historyAdapter.setOnItemClickListener((parent, view, position, info) -> {
            // 防抖动
            if (IaUtils.isRapidClick()) {
                // Rapid repeated taps are ignored, so only one detail screen is opened.
                VaLog.i(TAG, "click history item too fast");
                return;
            }
            // Sends the same item-click report with "1" when the item carries the NEWREPLY flag
            // and "0" otherwise.
            if (TextUtils.equals(info.getFeedbackReplyFlag(), NEWREPLY)) {
                FeedbackReportUtils.reportFeedbackHitortyClick("2", "1", info.getFeedbackId());
            } else {
                FeedbackReportUtils.reportFeedbackHitortyClick("2", "0", info.getFeedbackId());
            }
            Intent intent = new Intent();
            intent.putExtra("feedbackId", info.getFeedbackId());
            intent.putExtra("type", info.getType());
            // Passes the current model's package name, or an empty string when no model is
            // selected.
            intent.putExtra("src",
                    selectedModel != null ? selectedModel.getPackageName() : "");
            intent.setClass(FeedbackHistoryActivity.this, FeedbackFunctionExceptionActivity.class);
            startActivity(intent);
        });
        // 空白布局点击事件：刷新数据
        feedContentView.setOnClickListener(this);
        // 初始关闭界面点击事件
        feedContentView.setClickable(false);
    }

    private void initData() {
        // Report sent on entry, using the default id because no item is involved yet.
        FeedbackReportUtils.reportFeedbackHitortyClick("1", "0", defaultFeedbackId);
        // Created after the views and listeners, so the first refreshData in onResume finds it
        // ready.
        feedbackHistoryPresenter = new FeedbackHistoryPresenter(this);
        // The two placeholder icons get bounds here because setCompoundDrawables, used in
        // setDrawableTop, draws only drawables with bounds set.
        contentDrawable = ContextCompat.getDrawable(this, R.drawable.ic_questions_suggestions_air);
        newWorkdrawable = ContextCompat.getDrawable(this, R.drawable.ic_error_network);
        if (contentDrawable != null) {
            contentDrawable.setBounds(0, 0, contentDrawable.getMinimumWidth(), contentDrawable.getMinimumHeight());
        }
        if (newWorkdrawable != null) {
            newWorkdrawable.setBounds(0, 0, newWorkdrawable.getMinimumWidth(), newWorkdrawable.getMinimumHeight());
        }
        // The received source decides which model tab starts selected.
        String receivedSrc = SecureIntentUtil.A(getIntent(), "src", "");
        setSelectedModel(receivedSrc);
        // The model tabs can only appear when the screen was opened with this extra set to true.
        boolean isFromSetting = SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(), "from_setting", false);
        setModelViewVisibility(isFromSetting);
    }

    private void setModelViewVisibility(boolean isFromSetting) {
        VaLog.debug(TAG, "setModelViewVisibility, isFromSetting: {}", isFromSetting);
        // When not opened from settings, the tab row is hidden whatever the buttons' visibility.
        if (!isFromSetting) {
            modelLayout.setVisibility(View.GONE);
            return;
        }

        VaLog.debug(TAG, "setModelViewVisibility, childCount: {}", modelContainer.getChildCount());
        // Counts the visible tab buttons; the row appears only when there are at least two to
        // choose from, e.g. both buttons visible gives 2 and shows it, one visible gives 1 and
        // hides it.
        int visibleChildCount = 0;
        for (int i = 0; i < modelContainer.getChildCount(); i++) {
            View child = modelContainer.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                visibleChildCount++;
            }
        }
        VaLog.debug(TAG, "setModelViewVisibility, visibleChildCount: {}", visibleChildCount);
        modelLayout.setVisibility(visibleChildCount > 1 ? View.VISIBLE : View.GONE);
    }

    private void setSelectedModel(String receivedSrc) {
        VaLog.debug(TAG, "setSelectedModel, receivedSrc: {}", receivedSrc);
        // Only this exact source string selects HISUGGESTION; any other value, including empty,
        // keeps the default HIVOICE.
        if ("com.huawei.ohos.suggestion".equals(receivedSrc)) {
            selectedModel = FeedbackModelType.HISUGGESTION;
        }
        // Highlights the chosen tab even when the default is kept.
        switchSelectModelView(selectedModel);
    }

    private void initModelView() {
        modelLayout = findViewById(R.id.ll_model_layout);
        modelContainer = findViewById(R.id.ll_model_container);

        btnModelHiVoice = findViewById(R.id.btn_hivoice);
        btnModelHiVoice.setVisibility(View.VISIBLE);
        btnModelHiVoice.setOnClickListener(this);

        btnModelHiSuggestion = findViewById(R.id.btn_hisuggestion);
        // The second tab is shown only when FeedbackUtil.isHiSuggestionSupportLog() is true, which
        // feeds the visible-child count in setModelViewVisibility.
        btnModelHiSuggestion.setVisibility(FeedbackUtil.isHiSuggestionSupportLog() ? View.VISIBLE : View.GONE);
        btnModelHiSuggestion.setOnClickListener(this);
        // Must follow the findViewById calls so the map holds the real buttons.
        initModelViewMap();
    }

    private void initModelViewMap() {
        modelViewMap.put(FeedbackModelType.HIVOICE, btnModelHiVoice);
        modelViewMap.put(FeedbackModelType.HISUGGESTION, btnModelHiSuggestion);
    }

    private void initRefreshStatus(int stringId, boolean isFailed) {
        // Ends any refresh animation first, on both success and failure paths.
        swipeRefreshLayout.notifyRefreshStatusEnd();
        // With no items the placeholder text and icon are set, and updateEmptyParams later
        // positions it and makes it visible; with items the placeholder is hidden.
        if (historyAdapter.getItemCount() == 0) {
            setDrawableTop(stringId, isFailed ? newWorkdrawable : contentDrawable);
        } else {
            feedbackNoRecord.setVisibility(View.GONE);
        }
        historyRecyclerView.setVisibility(
                historyAdapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {
        // Marks the next failure report as belonging to a fresh load, which changeRecodeViewMsg
        // uses to decide whether to toast.
        isFirstIn = true;
        startPosition = DEFAULT_START_POSITION;
        nextPosition = DEFAULT_NEXT_POSITION;
        // Clears old rows before the request, so a model switch or resume never mixes old and new
        // pages.
        if (historyAdapter != null && headerAndFooterWrapper != null) {
            historyAdapter.clearAllHistoryData();
            headerAndFooterWrapper.notifyDataSetChanged();
        }
        if (feedbackHistoryPresenter != null) {
            feedbackHistoryPresenter.getFunctionHistoryList(selectedModel);
        }
    }

    private void changeRecodeViewMsg(String msgContent, int stringId) {
        // Applies the failure placeholder before the toast check.
        initRefreshStatus(stringId, true);
        // When a fresh load fails and the placeholder is already visible, the toast is skipped
        // once and the flag cleared; later failures always toast.
        if (isFirstIn && feedbackNoRecord.getVisibility() == View.VISIBLE) {
            isFirstIn = false;
            return;
        }
        ToastUtil.showEmuiToastText(msgContent, 0);
    }

    private void setDrawableTop(int resID, Drawable top) {
        feedbackNoRecord.setText(getContext().getResources().getString(resID));
        feedbackNoRecord.setCompoundDrawables(null, top, null, null);
        // Positioning is done after the next layout pass, when the parent's screen position is
        // known.
        updateEmptyParams();
    }

    private void updateEmptyParams() {
        // No-op before the empty-view parent has been found.
        if (emptyViewParent == null) {
            return;
        }
        // The listener removes itself first, so each call positions the placeholder once and
        // listeners do not pile up across refreshes.
        emptyViewParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                emptyViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Stays {0, 0} if the parent view is gone, which puts the parent above the
                // reference line.
                int[] location = new int[LOCATION_COUNT];
                if (emptyViewParent != null) {
                    emptyViewParent.getLocationOnScreen(location);
                }
                // 参考线纵坐标
                int theresholdAxis = (int) ((VaUtils.getScreenHeight() - VaUtils.getStatusBarHeight()) * FeedbackHistoryActivity.THRESHOLD);
                if (location[1] < theresholdAxis) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_questions_suggestions_air, null);
                    // ImageView从参考线位置到底部位置的中心点
                    int verticalDisplacement = theresholdAxis - (location[1] - VaUtils.getStatusBarHeight())
                            - (drawable.getIntrinsicHeight() / HALF_IMAGE);
                    // A fresh FrameLayout.LayoutParams replaces any margin left by an earlier
                    // call.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalDisplacement;
                    feedbackNoRecord.setLayoutParams(params);
                } else {
                    feedbackNoRecord.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Shown and made clickable only after positioning, so the blank-area retry works
                // only while the placeholder is on screen.
                feedbackNoRecord.setVisibility(View.VISIBLE);
                // 开启界面点击事件
                feedContentView.setClickable(true);
            }
        });
    }

    private void showModelHistory(FeedbackModelType modelType) {
        // Highlights the new tab before the reload so the selection shows while data loads.
        selectedModel = modelType;
        switchSelectModelView(selectedModel);
        refreshData();
    }

    private void switchSelectModelView(FeedbackModelType selectModel) {
        VaLog.debug(TAG, "switchSelectModelView, SelectModel: {}", selectModel);
        // A type missing from the map gets no pressed background; the filter below still resets
        // every other entry.
        ToggleButton selectTagView = modelViewMap.get(selectModel);
        if (selectTagView != null) {
            // Picks the pressed background variant according to PropertyUtil.isHonor().
            if (PropertyUtil.isHonor()) {
                selectTagView.setBackgroundResource(R.drawable.shape_feedback_label_pressed_honor);
            } else {
                selectTagView.setBackgroundResource(R.drawable.shape_feedback_label_pressed);
            }
        }
        // All entries whose key differs from the selected type get the plain label background, so
        // exactly one tab looks pressed when the selected type is in the map.
        modelViewMap.entrySet().stream()
                .filter(modelView -> modelView.getKey() != selectModel)
                .forEach(modelView -> {
                    ToggleButton tagView = modelView.getValue();
                    if (tagView != null) {
                        tagView.setBackgroundResource(R.drawable.shape_feedback_label);
                    }
                });
    }
}

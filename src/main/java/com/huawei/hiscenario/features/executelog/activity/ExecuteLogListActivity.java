/*
 * Shows a scenario's execution log as an expandable list with one group per day, fetched from a
 * network service in pages of 20. onCreateImpl sets up the toolbar, the back and calendar buttons
 * and the handler, then initViews runs the first query over the last three months. loadLogs checks
 * connectivity and runs requestLogPage through AsyncTaskRunner, tagging the request with a message
 * code. ExecuteLogHandler acts on messages with the same codes: it replaces or appends day groups
 * through appendLogs and ends the loading state through finishLoading. Picking a day switches to
 * single-day mode with no further pages; pulling down returns to the three-month window. Tapping a
 * log opens the scene detail screen or the scene market.
 */
package com.huawei.hiscenario.features.executelog.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.AsyncTaskRunner;
import com.huawei.hiscenario.LogListAdapter;
import com.huawei.hiscenario.LogPageCallback;
import com.huawei.hiscenario.SelectedDay;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.datepicker.ScenarioDatePickerDialogScenarioDp;
import com.huawei.hiscenario.common.dialog.datepicker.view.ScenarioPagingDayPickerView;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.ui.view.HiscenarioDeviceLogCustomExpandableListView;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.service.bean.executelog.LogItemGroup;
import com.huawei.hiscenario.service.bean.executelog.ScenarioLogRespActionResult;
import com.huawei.hiscenario.service.bean.executelog.ScenarioLogRespBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ExecuteLogListActivity extends AutoResizeToolbarActivity implements HiscenarioDeviceLogCustomExpandableListView.LoadMoreListener, LogListAdapter.ScenarioSelectListener {
    /**
     * Request code passed to IntentJumpUtil.jumpForResult when the scene detail screen is opened.
     */
    public static final int DEFAULT_RESULT = 0;

    /**
     * Read only in onCreateImpl, which finds and shows the progress bar while this is true and
     * then clears it.
     */
    public boolean firstLoad = true;

    public HiscenarioDeviceLogCustomExpandableListView logListView;

    /**
     * Day groups in display order, handed to LogListAdapter in initViews; appendLogs adds groups
     * and child logs to it.
     */
    public ArrayList<LogItemGroup> logGroups;

    public LogListAdapter logAdapter;

    public ScenarioDatePickerDialogScenarioDp datePickerDialog;

    public LinearLayout noDataHint;

    /**
     * Start and end of the query window, as epoch milliseconds written in decimal, as sent to
     * inquiryLog.
     */
    public String startStamp;

    public String endStamp;

    public Date selectedDate;

    /**
     * Scenario filter for the query; every assignment in this class sets it to null.
     */
    public String scenarioId;

    /**
     * True while the three-month window is shown and more pages may be loaded; false after a
     * single day is picked.
     */
    public boolean latestMode = true;

    public HwProgressBar progressBar;

    public ImageButton backButton;

    public ImageButton calendarButton;

    public ExecuteLogHandler handler;

    /**
     * Card ids of the filtered scenario briefs, gathered in initViews; appendLogs keeps a log's
     * jump flag only when its scenario id is in this set.
     */
    public HashSet<String> cardScenarioIds;

    /**
     * messageWhat tells the handler what to do with the result: 1001 replaces the list and 1003
     * appends a page.
     */
    public final void loadLogs(final int messageWhat) {
        if (!WiFiUtil.isNetworkConnected(this)) {
            FastLogger.error("Finding Url is not OK");
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
            // Offline, the request is skipped and the list leaves its loading state with code 4,
            // the same code the handler uses for a failed request (1002).
            finishLoading(4);
            return;
        }
        FastLogger.debug("Finding Url is OK, start = {}, end ={}", this.startStamp, this.endStamp);
        // requestLogPage is not called here directly; it is handed to AsyncTaskRunner with the
        // current window.
        AsyncTaskRunner.runAsync(() -> requestLogPage(messageWhat), "");
    }

    // Ends the loading state of the list and shows either the logs or the empty hint.
    private void finishLoading(int loadState) {
        // The progress bar is assigned in onCreateImpl before initViews runs, so it exists even
        // when loadLogs fails at once while offline.
        this.logListView.finishLoadMore(loadState);
        this.progressBar.setVisibility(View.GONE);
        List<LogItemGroup> groups = this.logAdapter.groups;
        // A null or empty adapter list shows the no-data hint instead of an empty list.
        if (groups != null && groups.size() != 0) {
            this.noDataHint.setVisibility(View.GONE);
        } else {
            this.noDataHint.setVisibility(View.VISIBLE);
        }
        this.logAdapter.notifyDataSetChanged();
    }

    public final void requestLogPage(int messageWhat) {
        // Asks for 20 entries between startStamp and endStamp; LogPageCallback receives
        // messageWhat so the result can be routed by that code.
        NetworkService.proxy().inquiryLog(scenarioId, 20, startStamp, endStamp)
                .enqueue(new LogPageCallback(this, messageWhat));
        FastLogger.info("DEEP_LINK do handle logListActivity");
    }

    /**
     * Builds a date picker limited to the month before today. For example, if today is 31 March,
     * adding -1 month gives 28 or 29 February, because Calendar clamps the day, so the dates 28/29
     * Feb to 31 Mar can be picked.
     */
    public final ScenarioDatePickerDialogScenarioDp createDatePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.MONTH, -1);
        ScenarioDatePickerDialogScenarioDp.DateSetListener listener = this::onDateSelected;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ScenarioDatePickerDialogScenarioDp dialog = new ScenarioDatePickerDialogScenarioDp();
        dialog.onDateSetListener = listener;
        dialog.calendar.set(Calendar.YEAR, year);
        dialog.calendar.set(Calendar.MONTH, month);
        dialog.calendar.set(Calendar.DAY_OF_MONTH, day);
        // If the day view already exists, it is refreshed after each bound is set so it shows the
        // new limit.
        dialog.maxDate = calendar;
        ScenarioPagingDayPickerView dayPickerView = dialog.dayPickerView;
        if (dayPickerView != null) {
            dayPickerView.refresh();
        }
        dialog.minDate = calendar2;
        ScenarioPagingDayPickerView dayPickerView2 = dialog.dayPickerView;
        if (dayPickerView2 != null) {
            dayPickerView2.refresh();
        }
        return dialog;
    }

    /**
     * Switches to single-day mode. latestMode becomes false, so onLoadMore stops paging, and the
     * picked day's window replaces the list through code 1001.
     */
    public final void onDateSelected(ScenarioDatePickerDialogScenarioDp view, Date date) {
        if (this.datePickerDialog != null && this.datePickerDialog.isAdded()) {
            view.dismissAllowingStateLoss();
        }
        // The calendar icon changes to its selected drawable to show that a day filter is active;
        // onRefresh does not restore it.
        this.mTitleView.setRightDrawable(R.drawable.hiscenario_log_datepicker_selected);
        this.selectedDate = date;
        this.scenarioId = null;
        this.latestMode = false;
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Calendar.MONTH is zero-based and is passed as read, so startDayStamp and endDayStamp
        // take the same month convention.
        this.startStamp = CalendarUtil.startDayStamp(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
        this.endStamp = CalendarUtil.endDayStamp(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
        loadLogs(1001);
    }

    public final void bindClickListeners() {
        // Buttons come from mTitleView in onCreateImpl, so this must run after they are assigned.
        this.backButton.setOnClickListener(this::onBackClick);
        this.calendarButton.setOnClickListener(this::showDatePicker);
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Prepares the list and adapter, sets the default window and card ids, then starts the first
     * load.
     */
    public final void initViews() {
        this.noDataHint = findViewById(R.id.fragment_device_log_list_no_data_hint_ll);
        this.noDataHint.setVisibility(View.GONE);
        this.logListView = findViewById(R.id.fragment_device_log_list_elv);
        this.logListView.setGroupIndicator(null);
        this.logListView.setPullLoadEnable(false);
        this.logListView.setPullRefreshEnable(false);
        this.logListView.setLoadMoreListener(this);
        this.logGroups = new ArrayList<>();
        this.logAdapter = new LogListAdapter(this, this.logGroups, this::onScenarioClicked);
        this.logListView.setAdapter(this.logAdapter);
        this.logListView.setPageNumDevice(0);
        // Default window: now back to the same moment three months earlier. For example, 10 June
        // 14:00 back to 10 March 14:00.
        this.endStamp = Long.toString(System.currentTimeMillis());
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.MONTH, -3);
        this.startStamp = Long.toString(instance.getTime().getTime());
        this.scenarioId = null;
        this.cardScenarioIds = new HashSet<>();
        // Card ids must be collected before loadLogs, because appendLogs reads them for every log.
        for (ScenarioBrief brief: ScenarioUtil.filterBriefs(ScenarioRepository.INSTANCE.getBriefs())) {
            this.cardScenarioIds.add(brief.getScenarioCardId());
        }
        loadLogs(1001);
    }

    @Override
    public final String getPageId() {
        return "page_mine_executelog";
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        // Order matters here: the buttons must exist before bindClickListeners, and the progress
        // bar and handler must exist before initViews triggers the first load.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_loglist_screen);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        this.backButton = this.mTitleView.getLeftImageButton();
        this.mTitleView.setTitle(R.string.hiscenario_execute_scenario_log);
        this.calendarButton = this.mTitleView.getRightImageButton();
        // Gives the calendar button a spoken description, since it shows only an icon.
        this.calendarButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Returns early when info is null so setContentDescription is not called on it.
                if (info == null) {
                    return;
                }
                info.setContentDescription(ExecuteLogListActivity.this.getString(R.string.hiscenario_screen));
            }
        });
        this.mTitleView.setRightDrawable(R.drawable.hiscenario_log_datepicker);
        this.mTitleView.setRightImageButtonEnabled(true);

        bindClickListeners();

        if (this.firstLoad) {
            this.progressBar = findViewById(R.id.hiscenario_log_progress);
            this.progressBar.setVisibility(View.VISIBLE);
            this.firstLoad = false;
        }

        this.handler = new ExecuteLogHandler(this);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initViews();
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only if it is still attached, so an unshown or already removed
        // dialog is left alone.
        if (this.datePickerDialog != null && this.datePickerDialog.isAdded()) {
            this.datePickerDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Creates the picker on first use; on later opens it moves the picker to the last picked day.
     * A dialog that is already showing is not added a second time.
     */
    public final void showDatePicker(View view) {
        if (this.datePickerDialog == null) {
            this.datePickerDialog = createDatePicker();
        } else if (this.selectedDate != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(this.selectedDate);
            ScenarioDatePickerDialogScenarioDp dialog = this.datePickerDialog;
            SelectedDay selectedDay = new SelectedDay(instance.getTimeInMillis());
            ScenarioPagingDayPickerView dayPickerView = dialog.dayPickerView;
            if (dayPickerView != null) {
                dayPickerView.setSelectedDay(selectedDay);
                dialog.dayPickerView.refresh();
            }
        }
        if (!this.datePickerDialog.isAdded()) {
            this.datePickerDialog.show(getSupportFragmentManager(), ExecuteLogListActivity.class.getSimpleName());
        }
    }

    /**
     * Groups logs by day, comparing each log only with the last group. Logs must therefore arrive
     * sorted by time. For example, timestamps on days A, A, B give groups A(2) and B(1), but A, B,
     * A would give three groups.
     */
    public final void appendLogs(List<ScenarioLogRespBean> logList) {
        if (this.logGroups == null) {
            this.logGroups = new ArrayList<>();
        }
        for (ScenarioLogRespBean log : logList) {
            int result = log.getActionResult();
            // Logs with result -406, -404 or -403 get an extra action result inserted at index 0
            // with a fixed error code and action name, so it is listed before the others.
            if (result == -406 || result == -404 || result == -403) {
                // The list is created when null so the insertion below has a target.
                if (log.getActionResultList() == null) {
                    log.setActionResultList(new ArrayList<>());
                }

                ScenarioLogRespActionResult actionResultBean = new ScenarioLogRespActionResult();
                actionResultBean.setErrCode("log_distinguishing_flow_action");
                actionResultBean.setActionName("101");
                log.getActionResultList().add(0, actionResultBean);
            }
            // The first log seeds a group with its own timestamp, so the day comparison below
            // always has a last group.
            if (this.logGroups.size() == 0) {
                this.logGroups.add(LogItemGroup.builder().time(log.getTs()).mChildData(new ArrayList<>()).build());
            }
            if (!CalendarUtil.isTwoTimeStampDayEqual(this.logGroups.get(this.logGroups.size() - 1).getTime(), log.getTs())) {
                // Before a new day's group is added, the list records the group being closed
                // (group count and child count). For example, with one group of 3 logs they become
                // 1 and 3, and then the second group is added.
                LogItemGroup lastGroup = this.logGroups.get(this.logGroups.size() - 1);
                this.logListView.updateChildCount(lastGroup, this.logGroups.size());
                this.logGroups.add(LogItemGroup.builder().time(log.getTs()).mChildData(new ArrayList<>()).build());
            }
            LogItemGroup tempGroup = this.logGroups.get(this.logGroups.size() - 1);
            // The jump flag can only be turned off here. A log already marked false stays false,
            // and a true flag stays true only if its scenario id is a known card id.
            if (log.isNeedJump()) {
                log.setNeedJump(cardScenarioIds.contains(log.getScenarioId()));
            }
            tempGroup.getMChildData().add(log);
        }
        // The loop never closes the last group, so its counts are set here.
        if (!this.logGroups.isEmpty()) {
            LogItemGroup lastGroup = this.logGroups.get(this.logGroups.size() - 1);
            this.logListView.updateChildCount(lastGroup, this.logGroups.size());
        }
    }

    /**
     * Pull down: back to the latest three months from the first page.
     */
    @Override
    public final void onRefresh() {
        // The refresh indicator is closed at once. The window then goes back to the last three
        // months, and latestMode is restored so paging works again.
        this.logListView.finishRefresh();
        this.endStamp = Long.toString(System.currentTimeMillis());
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, -3);
        this.startStamp = Long.toString(instance.getTimeInMillis());
        this.scenarioId = null;
        this.latestMode = true;
        loadLogs(1001);
    }

    /**
     * Pull up: the next page (after the cursor) in latest mode; a picked day loads no more pages.
     */
    @Override
    public final void onLoadMore(int position) {
        // position is only logged; the next page is chosen by the current startStamp and endStamp.
        FastLogger.warn("onLoadMore---- pageNo = {}", position);
        if (this.latestMode) {
            loadLogs(1003);
        } else {
            // Single-day mode has no further pages, so the load-more footer is closed with code 5.
            this.logListView.finishLoadMore(5);
        }
    }

    @Override
    public final void onScenarioClicked(int groupPosition, int childPosition, String scenarioId, boolean isNeedJump) {
        if (!isNeedJump) {
            return;
        }
        if (scenarioId == null) {
            openSceneMarket();
            return;
        }

        // Cached scene JSON is stored under the scenario id with the suffix "_card".
        String sceneString = DataStore.getInstance().getString(scenarioId + "_card");
        // TextUtils.isEmpty protects against a null or empty id collection before contains is
        // called on it.
        if (!TextUtils.isEmpty(MineViewModel.getCardScenarioIds()) && MineViewModel.getCardScenarioIds().contains(scenarioId)) {
            if (sceneString == null) {
                // Without a cached copy, the detail is fetched and opened when the response
                // arrives. A failed or empty response is only logged, and nothing opens.
                FgcModel.instance().searchDetail(scenarioId).enqueue(new NetResultCallback<ScenarioDetail>() {
                    @Override
                    public void onNetResponse(Response<ScenarioDetail> response) {
                        if (!response.isOK() || response.getBody() == null) {
                            FastLogger.error("query scene detail failed.");
                            return;
                        }
                        Intent intent = new Intent(ExecuteLogListActivity.this, SceneDetailActivity.class);
                        intent.putExtra("sceneJsonString", GsonUtils.toJson(response.getBody()));
                        IntentJumpUtil.jumpForResult(ExecuteLogListActivity.this, getPageId(), intent, DEFAULT_RESULT, true);
                    }
                });
                return;
            } else if (AiHomeSceneChecker.isAiHomeScene(sceneString)) {
                FastLogger.error("ai-home scene not supported.");
                return;
            } else {
                Intent intent = new Intent(this, SceneDetailActivity.class);
                intent.putExtra("sceneJsonString", sceneString);
                IntentJumpUtil.jumpForResult(this, getPageId(), intent, DEFAULT_RESULT, true);
                return;
            }
        }
        openSceneMarket();
    }

    /**
     * On the assistant build this starts the main activity. Otherwise it sends a deep link to the
     * smart home app package through SafeIntent, closes this screen and plays a slide animation.
     */
    public final void openSceneMarket() {
        if (AppUtils.isVassistant()) {
            HiscenarioMainActivity.startDoraMainActivity(this, null);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendFindMore"));
            SafeIntent safeIntent = new SafeIntent(intent);
            safeIntent.setPackage("com.huawei.smarthome");
            SafeIntentUtils.safeStartActivity(this, safeIntent);
            finish();
            overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
        }
    }

    /**
     * Holds the activity only weakly so pending messages do not keep a destroyed screen alive; a
     * message that arrives after the activity is collected is dropped.
     */
    public static final class ExecuteLogHandler extends Handler {
        public final WeakReference<ExecuteLogListActivity> activityRef;

        public ExecuteLogHandler(ExecuteLogListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExecuteLogListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 1001: replace the list, 1002: request failed, 1003: append a page, 1004: no more pages
            switch (msg.what) {
                case 1001:
                    // A payload that is not a List is ignored, and the list keeps its loading
                    // state.
                    if (msg.obj instanceof List<?>) {
                        List<ScenarioLogRespBean> logList = FindBugs.cast(msg.obj);
                        // The adapter's groups are cleared before appending so that code 1001
                        // replaces the content instead of adding to it.
                        List<LogItemGroup> groups = activity.logAdapter.groups;
                        if (groups != null) {
                            groups.clear();
                        }
                        activity.appendLogs(logList);
                        if (activity.logGroups.size() > 0) {
                            // After a replace, every day group is expanded.
                            for (int position = 0; position < activity.logGroups.size(); position++) {
                                activity.logListView.expandGroup(position);
                            }
                        }
                        activity.finishLoading(0);
                    }
                    break;
                case 1002:
                    FastLogger.error("Finding Url is not OK");
                    int requestCode = DEFAULT_RESULT;
                    activity.finishLoading(4);
                    break;
                case 1003:
                    if (msg.obj instanceof List<?>) {
                        List<ScenarioLogRespBean> logList2 = FindBugs.cast(msg.obj);
                        activity.appendLogs(logList2);
                        if (activity.logGroups.size() > 0) {
                            for (int position2 = 0; position2 < activity.logGroups.size(); position2++) {
                                // After appending a page, only groups whose isExpanded flag is set
                                // are expanded again.
                                if (activity.logGroups.get(position2).isExpanded()) {
                                    activity.logListView.expandGroup(position2);
                                }
                            }
                        }
                        activity.logAdapter.notifyDataSetChanged();
                        activity.finishLoading(0);
                    }
                    break;
                case 1004:
                    // Code 1004 closes the load-more footer with state 3 and leaves the list
                    // contents unchanged.
                    activity.logListView.finishLoadMore(3);
                    break;
                default:
            }

        }
    }

}

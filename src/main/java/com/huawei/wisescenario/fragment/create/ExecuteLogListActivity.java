/*
 * Shows a user's scenario execution logs as an expandable list with one group per day, and lets
 * them narrow the list to a single day or page further back. Each query is started by loadLogs
 * with a message id that travels with the network request to LogInquiryCallback; ActivityHandler
 * switches on the same ids. A fresh query rebuilds the day groups and later pages are appended to
 * them. The instance fields startTime, endTime, cursor and loadMoreEnabled hold the query state,
 * and every query path reads or resets them. Tapping a log card opens that scene's detail page or
 * the scenario home page, and a returned result can delete a card.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.DayOfMonthFormatter;
import com.huawei.hiscenario.SceneCacheUtil;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.LogListAdapter;
import com.huawei.hiscenario.ScenarioCardHelper;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.PickerDate;
import com.huawei.hiscenario.ScenarioDetailCallback;
import com.huawei.hiscenario.SettingChecker;
import com.huawei.hiscenario.bean.scene.ScenarioLogRespActionResult;
import com.huawei.hiscenario.bean.scene.ScenarioLogRespBean;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.LogInquiryCallback;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.bean.LogItemGroup;
import com.huawei.hiscenario.ui.fragment.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.view.HiscenarioDeviceLogCustomExpandableListView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.wisescenario.dialog.datepicker.ScenarioDatePickerDialogScenarioDp;
import com.huawei.wisescenario.fragment.detail.SceneDetailActivity;
import com.huawei.wisescenario.fullhouse.view.AiSceneDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteLogListActivity extends AutoResizeToolbarActivity implements HiscenarioDeviceLogCustomExpandableListView.LoadMoreListener,
    LogListAdapter.CardActionListener {
    /**
     * Public and static so that ActivityHandler and the static helpers below can log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(ExecuteLogListActivity.class);

    /**
     * Used as the fragment tag when the date picker dialog is shown.
     */
    public static final String TAG = ExecuteLogListActivity.class.getSimpleName();

    /**
     * Message id for the first page of a fresh query (initial load, date pick or refresh); the
     * handler clears the adapter's groups before appending.
     */
    private static final int UPDATE_GROUPS = 1001;

    private static final int ON_FAILURE = 1002;

    /**
     * Message id for a following page, which is appended without clearing.
     */
    private static final int LOAD_MORE_GROUPS = 1003;

    private static final int NETWORK_ERROR = 1004;

    /**
     * Start of the query window as epoch milliseconds in string form; it defaults to three months
     * before the page opens.
     */
    public String startTime;

    /**
     * End of the query window in the same form: either the current time or 23:59:59.999 of a
     * picked day.
     */
    public String endTime;

    public ScenarioDatePickerDialogScenarioDp datePickerDialog;

    public HiscenarioDeviceLogCustomExpandableListView listView;

    public LogListAdapter adapter;

    public LinearLayout noDataHintLayout;

    public ActivityHandler handler;

    /**
     * Paging cursor passed to each request; every fresh query resets it to null.
     */
    public String cursor;

    /**
     * Day groups backing the adapter. appendLogs always adds to the last group, so entries of one
     * day stay together.
     */
    public List<LogItemGroup> logGroups;

    public HwProgressBar progressBar;

    public ImageButton leftButton;

    public ImageButton rightButton;

    /**
     * Last date chosen in the picker; it preselects that day when the picker is reopened.
     */
    public Date date;

    /**
     * Makes the progress bar show only on the first onCreateImpl; showProgressBar clears it.
     */
    public boolean initialLoad = true;

    /**
     * Gates onLoadMore. A date pick turns it off, and other classes can change it through
     * setLoadMoreEnabled.
     */
    public boolean loadMoreEnabled = true;

    @Override
    public String getPageId() {
        return "page_mine_executelog";
    }

    @Override
    public void onCreateImpl(@Nullable Bundle bundle) {
        // The title bar buttons must be fetched before bindClickListeners runs, otherwise setting
        // their listeners would fail on null.
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_loglist_screen);
        getApplicationContext();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        leftButton = titleView.getLeftImageButton();
        titleView.setTitle(R.string.hiscenario_execute_scenario_log);
        rightButton = titleView.getRightImageButton();
        titleView.setRightDrawable(R.drawable.hiscenario_log_datepicker);
        titleView.setRightImageButtonEnabled(true);
        bindClickListeners();
        if (initialLoad) {
            showProgressBar();
        }
        // The handler is created before initViews, because initViews starts the first request and
        // its reply is handled here.
        handler = new ActivityHandler(this);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismissAllowingStateLoss is used because the activity's state may already be saved at
        // this point, and a plain dismiss would throw then.
        if (datePickerDialog != null && datePickerDialog.isAdded()) {
            datePickerDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. Built with the no-argument Handler constructor, so it runs on the thread
     * that created it in onCreateImpl.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<ExecuteLogListActivity> activityRef;

        public ActivityHandler(ExecuteLogListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, a late reply is dropped.
            ExecuteLogListActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_GROUPS:
                    if (msg.obj instanceof List<?>) {
                        List<ScenarioLogRespBean> logResult = FindBugs.cast(msg.obj);
                        // The group list is cleared first so a fresh query replaces earlier
                        // results rather than adding to them.
                        if (null != activity.adapter.groupList) {
                            activity.adapter.groupList.clear();
                        }
                        activity.appendLogs(logResult);
                        activity.adapter.notifyDataSetChanged();
                        // Every group is expanded so each day's entries show without a tap.
                        if (activity.logGroups.size() > 0) {
                            for (int i = 0; i < activity.logGroups.size(); i++) {
                                activity.listView.expandGroup(i);
                            }
                        }
                        // The same finish, empty-view and progress steps as showLogList, but here
                        // notifyDataSetChanged runs before the groups are expanded.
                        activity.listView.finishLoadMore(0);
                        activity.adapter.updateEmptyView(activity.noDataHintLayout, activity.progressBar);
                    }

                    break;
                case ON_FAILURE:
                    LOGGER.error("Finding Url is not OK");
                    activity.listView.finishLoadMore(4);
                    activity.adapter.updateEmptyView(activity.noDataHintLayout, activity.progressBar);
                    break;
                case LOAD_MORE_GROUPS:
                    if (msg.obj instanceof List<?>) {
                        List<ScenarioLogRespBean> logResponse = FindBugs.cast(msg.obj);
                        showLogList(activity, logResponse);
                    }
                    break;
                case NETWORK_ERROR:
                    activity.listView.finishLoadMore(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a later page: appends to the existing groups, expands all of them, refreshes the
     * adapter, ends the load-more state and updates the empty-view hint and the progress bar.
     */
    public static void showLogList(ExecuteLogListActivity executeLogListActivity, List<ScenarioLogRespBean> logResponse) {
        executeLogListActivity.appendLogs(logResponse);
        if (executeLogListActivity.logGroups.size() > 0) {
            for (int i = 0; i < executeLogListActivity.logGroups.size(); i++) {
                executeLogListActivity.listView.expandGroup(i);
            }
        }
        executeLogListActivity.adapter.notifyDataSetChanged();
        executeLogListActivity.listView.finishLoadMore(0);
        executeLogListActivity.adapter.updateEmptyView(executeLogListActivity.noDataHintLayout, executeLogListActivity.progressBar);
    }

    /**
     * Looks the progress bar up itself, because it runs before initViews.
     */
    public void showProgressBar() {
        progressBar = findViewById(R.id.hiscenario_log_progress);
        progressBar.setVisibility(View.VISIBLE);
        initialLoad = false;
    }

    /**
     * The first call builds the picker. Later calls preselect the last picked date, if there is
     * one. show is skipped while the dialog is already added, so a fragment is never added twice.
     */
    private void showDatePicker(View view) {
        if (datePickerDialog == null) {
            datePickerDialog = createDatePicker();
        } else {
            if (date != null) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(date);
                long mInitialTime = mCalendar.getTimeInMillis();
                PickerDate initialDate = new PickerDate(mInitialTime);
                datePickerDialog.setSelectedDate(initialDate);
            }
        }
        if (!datePickerDialog.isAdded()) {
            datePickerDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * The selectable range runs from 2136 hours (89 days) before now up to today, and today is
     * preselected. The name earliestCalendar holds the current time and serves as the maximum,
     * while latestCalendar holds the older time and serves as the minimum.
     */
    public final ScenarioDatePickerDialogScenarioDp createDatePicker() {
        Calendar earliestCalendar = Calendar.getInstance();
        Calendar latestCalendar = Calendar.getInstance();

        ScenarioDatePickerDialogScenarioDp.OnDateSelectedListener listener = (dialog, time) -> {
            onDateSelected(dialog, time);
        };
        int calendarYear = earliestCalendar.get(Calendar.YEAR);
        int calendarMonth = earliestCalendar.get(Calendar.MONTH);
        int calendarDay = earliestCalendar.get(Calendar.DATE);

        ScenarioDatePickerDialogScenarioDp datePicker = new ScenarioDatePickerDialogScenarioDp();
        datePicker.dateSelectedListener = listener;
        datePicker.selectedCalendar.set(Calendar.YEAR, calendarYear);
        datePicker.selectedCalendar.set(Calendar.MONTH, calendarMonth);
        datePicker.selectedCalendar.set(Calendar.DAY_OF_MONTH, calendarDay);
        latestCalendar.add(Calendar.HOUR_OF_DAY, -2136);
        datePicker.setMaxDate(earliestCalendar);
        datePicker.setMinDate(latestCalendar);
        // Fixed year bounds for the picker's year column, separate from the min and max dates
        // above.
        datePicker.setYearRange(1970, 2032);
        return datePicker;
    }

    /**
     * Binds the list, adapter and empty hint, sets the default window from three months ago to
     * now, and starts the first query.
     */
    public final void initViews() {
        noDataHintLayout = findViewById(R.id.fragment_device_log_list_no_data_hint_ll);
        noDataHintLayout.setVisibility(View.GONE);
        listView = findViewById(R.id.fragment_device_log_list_elv);
        // Pull-to-refresh and pull-load are off here; paging is driven by the LoadMoreListener set
        // on the next line.
        listView.setGroupIndicator(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreListener(this);
        logGroups = new ArrayList<>();
        // The adapter is given the same logGroups list, so appendLogs followed by
        // notifyDataSetChanged is enough to update it.
        adapter = new LogListAdapter(this, logGroups, this::handleCardAction);
        listView.setAdapter(adapter);
        listView.setPageNumDevice(0);
        endTime = Long.toString(System.currentTimeMillis());
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add moves back three calendar months, for example from the 15th of one month to
        // the 15th three months earlier.
        cal.add(Calendar.MONTH, -3);
        long returnDate = cal.getTime().getTime();
        startTime = Long.toString(returnDate);
        cursor = null;
        loadLogs(UPDATE_GROUPS);
    }

    /**
     * Hands the request to SceneCacheUtil.execute. startTime, endTime and cursor are read when
     * requestLogs runs, not when this is called.
     */
    public final void loadLogs(int messageId) {
        LOGGER.debug("Finding Url is OK, start = {}, end ={}", startTime, endTime);
        SceneCacheUtil.execute("", () -> requestLogs(messageId));
    }

    private void requestLogs(int messageId) {
        // Asks for up to 20 entries within the window from the current cursor; the reply goes to
        // LogInquiryCallback along with messageId.
        NetworkService.proxy().inquiryLog(cursor, 20, startTime, endTime).enqueue(new LogInquiryCallback(this, messageId));
        LOGGER.info("DEEP_LINK do handle logListActivity");
    }

    /**
     * Narrows the window to the picked calendar day and starts a fresh query.
     */
    private void onDateSelected(ScenarioDatePickerDialogScenarioDp dialog, Date date) {
        if (datePickerDialog != null && datePickerDialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        this.date = date;
        cursor = null;
        // Paging is turned off for a single-day query, so onLoadMore ends at once with code 5.
        loadMoreEnabled = false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        startTime = DayOfMonthFormatter.getDayStartTime(cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        int m_year = cal.get(Calendar.YEAR);
        int m_month = cal.get(Calendar.MONTH);
        int m_day = cal.get(Calendar.DATE);
        Calendar mCalendar = Calendar.getInstance();
        // The field values left over from getInstance are not reset, so the four setters below set
        // the end of day explicitly.
        mCalendar.set(m_year, m_month, m_day);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23); // 时
        mCalendar.set(Calendar.SECOND, 59); // 秒
        mCalendar.set(Calendar.MINUTE, 59); // 分
        mCalendar.set(Calendar.MILLISECOND, 999); // 毫秒
        // For example, picking a day gives a start at that day's beginning from getDayStartTime
        // and an end at that day's 23:59:59.999 in local time.
        endTime = String.valueOf(mCalendar.getTimeInMillis());
        loadLogs(UPDATE_GROUPS);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Repeats the default three-month window up to now and queries from the start. It does not
     * change loadMoreEnabled.
     */
    @Override
    public void onRefresh() {
        listView.finishRefresh();
        endTime = Long.toString(System.currentTimeMillis());
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, -3);
        long returnDate = cal.getTime().getTime();
        startTime = Long.toString(returnDate);
        cursor = null;
        loadLogs(UPDATE_GROUPS);
    }

    @Override
    public void onLoadMore(int size) {
        LOGGER.warn("onLoadMore---- pageNo = {}", size);
        // Sends the next request with LOAD_MORE_GROUPS, keeping the current cursor and window.
        if (loadMoreEnabled) {
            loadLogs(LOAD_MORE_GROUPS);
        } else {
            listView.finishLoadMore(5);
        }
    }

    /**
     * Opens the scene detail for a card of the user's scenarios, otherwise the home page.
     */
    @Override
    public void handleCardAction(int childPosition, int groupPosition, String scenario, boolean isSupportVA) {
        // Only acts when isSupportVA is true; every other tap is ignored.
        if (!isSupportVA) {
            return;
        }
        // A null scenario id falls through to the home page.
        if (scenario != null) {
            DataStore dataStore = DataStore.getInstance();
            // A detail JSON cached under the id plus "_card" lets the detail page open without a
            // network call.
            String scenarioJsonString = dataStore.getString(scenario + "_card");
            // The id must appear in MineViewModel's card-id string; this is a contains check on
            // that string, and an empty string sends the user home.
            if (TextUtils.isEmpty(MineViewModel.getScenarioCardIds())
                || !MineViewModel.getScenarioCardIds().contains(scenario)) {
                openHiScenarioHome();
            } else {
                // With no cached JSON, the detail is queried and ScenarioDetailCallback receives
                // the result.
                if (null == scenarioJsonString) {
                    ApiClient.INSTANCE.queryScenarioDetail(scenario)
                        .enqueue(new ScenarioDetailCallback(this, scenario));
                } else {
                    launchSceneDetail(scenarioJsonString);
                }
            }
        } else {
            openHiScenarioHome();
        }
    }

    /**
     * Static bridge so callbacks outside the class can open the home page.
     */
    public static void openHome(ExecuteLogListActivity activity) {
        activity.openHiScenarioHome();
    }

    /**
     * Static bridge so callbacks outside the class can open a scene detail.
     */
    public static void openSceneDetail(ExecuteLogListActivity activity, String scenarioJsonString) {
        activity.launchSceneDetail(scenarioJsonString);
    }

    /**
     * Sets the paging flag and returns the value that was passed in.
     */
    public static boolean setLoadMoreEnabled(ExecuteLogListActivity activity, boolean loadMoreEnabled) {
        activity.loadMoreEnabled = loadMoreEnabled;
        return loadMoreEnabled;
    }

    public final void openHiScenarioHome() {
        // A logged-in user goes straight to the main activity. Otherwise a view intent opens the
        // link, this page finishes, and the exit animation is overridden.
        if (AccountUtils.isLoggedIn()) {
            HiscenarioMainActivity.start(this, null);
        } else {
            // 通过hilink协议跳转
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendFindMore"));
            SafeIntentUtils.safeStartActivity(this, intent);
            finish();
            overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
        }
    }

    /**
     * SceneDetailActivity is the default target; it switches to AiSceneDetailActivity when
     * SettingChecker.isAiScene accepts the JSON.
     */
    public final void launchSceneDetail(String scenario) {
        Intent intent = new Intent(this, SceneDetailActivity.class);
        if (SettingChecker.isAiScene(scenario)) {
            intent.setClass(this, AiSceneDetailActivity.class);
        }
        intent.putExtra("sceneJsonString", scenario);
        // Started through CollectionUtils with this page's id, the same value getPageId returns.
        CollectionUtils.startActivity(this, "page_mine_executelog", intent, 0, true);
    }

    public final void bindClickListeners() {
        leftButton.setOnClickListener(view -> onBackClicked(view));
        rightButton.setOnClickListener(view -> showDatePicker(view));
    }

    /**
     * Splits a reply into day groups, appending to the groups already present. For example,
     * entries stamped day A, A, B give group A with two children and group B with one.
     * updateChildCount runs for A when B starts, and for B after the loop. If entries of one day
     * are not next to each other, that day gets more than one group. logResult must not be null.
     */
    public final void appendLogs(List<ScenarioLogRespBean> logResult) {
        if (logGroups == null) {
            logGroups = new ArrayList<>();
        }
        for (ScenarioLogRespBean logResp : logResult) {
            int result = logResp.getResult();
            // For result codes -406, -404 and -403 the action list is created if it is missing, so
            // that the add at index 0 cannot fail on null.
            if (result == -406
                || result == -404
                || result == -403) {
                if (null == logResp.getActionResultList()) {
                    logResp.setActionResultList(new ArrayList<>());
                }
                // These failures get a placeholder action at the top of the action list
                ScenarioLogRespActionResult failActionLog = new ScenarioLogRespActionResult();
                failActionLog.setErrCode("log_distinguishing_flow_action");
                failActionLog.setActionName("101");
                logResp.getActionResultList().add(0, failActionLog);
            }
            // The first entry of an empty list opens a group stamped with its own time.
            if (logGroups.size() == 0) {
                logGroups.add(LogItemGroup.builder().time(logResp.getTs()).mChildData(new ArrayList<>()).build());
            }
            // A new day closes the current group, records its child count, and opens a group for
            // the new day.
            if (!DayOfMonthFormatter.isSameDay(logGroups.get(logGroups.size() - 1).getTime(), logResp.getTs())) {
                listView.updateChildCount(logGroups.get(logGroups.size() - 1), logGroups.size());
                logGroups.add(LogItemGroup.builder().time(logResp.getTs()).mChildData(new ArrayList<>()).build());
            }
            logGroups.get(logGroups.size() - 1).getMChildData().add(logResp);
        }
        // The last group is never closed in the loop, so its count is set here.
        if (!logGroups.isEmpty()) {
            listView.updateChildCount(logGroups.get(logGroups.size() - 1), logGroups.size());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Acts only for result code 4998 with non-null data. It deletes the card named by
     * "scenarioCardId", using the vaId list parsed from "scenarioVaIds".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);
        if (resultCode != 4998) {
            return;
        }
        if (data == null) {
            LOGGER.error("The data is null.");
            return;
        }
        String scenarioId = intent.getStringExtraReturnNotNull("scenarioCardId");
        String vaId = intent.getStringExtraReturnNotNull("scenarioVaIds");
        boolean isSupportVA = intent.getBooleanExtra("isSupportVA", false);
        // Both extras must be non-empty. For example, "scenarioVaIds" holding ["a","b"] parses to
        // a list of two ids.
        if (!TextUtils.isEmpty(scenarioId) && !TextUtils.isEmpty(vaId)) {
            List<String> vaList;
            try {
                vaList = (List<String>) GsonUtils.fromJson(vaId, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonParseException2 e) {
                // A JSON parse failure is turned into an IllegalStateException.
                throw new IllegalStateException();
            }
            ScenarioCardHelper.deleteCard(scenarioId, vaList, isSupportVA);
        } else {
            LOGGER.error("scenarioId/vaId not exist. CANNOT delete current card.");
        }
    }
}

/*
 * Shows the conversation history list and an edit mode in which records are selected and deleted.
 * onCreate runs a privacy and permission check, then initView lays out the views and asks
 * HistoryView for the record count. Those count callbacks are posted to the UI thread, where they
 * switch between the list and the empty view, build the dialogs and set the toolbar end icon. A
 * long click enters edit mode. Selection is tracked either as checked items, or, when the
 * select-all flag in MemoryCache is set, as the items left unchecked. The delete dialog then
 * removes those records, and resetEditState restores normal mode.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The history activity
 */
public class HistoryActivity extends ToolBarBaseActivity {
    /**
     * Also sent as the "lastPageView" result extra and used as the page key in the duration
     * report.
     */
    private static final String TAG = "HistoryActivity";
    /**
     * MemoryCache key for the select-all flag, read by isSelectAll; it lives outside the activity,
     * so resetEditState writes false to it.
     */
    private static final String CHOOSE_ALL = "isSelectAll";
    /**
     * Key in an entry's property map for the session that owns the record.
     */
    private static final String SELECTED_SESSION_ID = "sessionId";
    /**
     * Key in an entry's property map for the record id; its value must parse as a decimal integer.
     */
    private static final String SELECTED_CHAT_RECORD_INFO_ID = "chatRecordInfoId";
    /**
     * Operation values understood by updateRecordSelection; anything else is only logged.
     */
    private static final String ADD = "add";
    private static final String REMOVE = "remove";
    /**
     * Request code handed to the privacy and permission check in onCreate.
     */
    private static final int HISTORY_DELETE = 10010;

    /**
     * Session id mapped to the record ids the user ticked while select-all is off.
     */
    private Map<String, Set<Integer>> checkedRecordMap = new HashMap<>();
    /**
     * In select-all mode, session id mapped to the record ids the user unticked, which are the
     * exceptions to "everything".
     */
    private Map<String, Set<Integer>> uncheckedRecordMap = new HashMap<>();
    private List<ViewEntry> checkedEntries = new ArrayList<>();
    private List<ViewEntry> uncheckedEntries = new ArrayList<>();
    /**
     * Record count read on a background thread; it is set to 0 after a delete until the reload
     * finishes, and toggleSelectAll treats 0 as still loading.
     */
    private int totalCount = 0;
    private int checkedCount = 0;
    private int uncheckedCount = 0;
    /**
     * Last count written to the title by updateTitle; delete dialogs and the clear-all check read
     * it.
     */
    private int selectedCount = 0;

    private MenuItem deleteMenuItem;
    private MenuItem chooseMenuItem;
    private HistoryView historyView;
    private LinearLayout noDataLayout;

    /**
     * Set by setEditMenuVisible even before the menu exists; onItemUnchecked ignores events while
     * it is false.
     */
    private boolean editMode = false;
    private long pageStartTime;
    private HwColumnLinearLayout columnLayout;
    private FrameLayout rootLayout;
    private ImageView noDataImage;
    private HwProgressBar progressBar;

    private Drawable deleteIcon;
    private Drawable deleteDisabledIcon;
    private HistoryRecyclerViewAdapter adapter;
    private AlertDialog clearHistoryDialog;
    private AlertDialog deleteDialog;
    private TextView deleteDialogText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure the activity finishes before setContentView, so no view field is ever
        // assigned.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, HISTORY_DELETE, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.acitivity_history);
        initView();
        // Result is set to OK up front, so the caller gets the extra however the page closes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("lastPageView", TAG);
        setResult(RESULT_OK, resultIntent);
        String clickId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "clickId");
        if (!TextUtils.isEmpty(clickId)) {
            AssistantReportUtils.reportClickResult(clickId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so each reported duration covers one visible span.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportPageDuration(TAG, pageStartTime, "", "");
    }

    /**
     * Views must be found before updateColumnLayout and initData, which use them. The adapter is
     * taken from the recycler view. If it is not a HistoryRecyclerViewAdapter, adapter stays null,
     * no listener is set, and edit mode cannot be reached by long click.
     */
    private void initView() {
        updateTitle(false, 0);
        deleteIcon = getDrawable(R.drawable.ic_public_delete);
        deleteDisabledIcon = getDrawable(R.drawable.ic_public_delete_disable);
        historyView = findViewById(R.id.history);
        historyView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        noDataLayout = findViewById(R.id.no_data);
        columnLayout = findViewById(R.id.root);
        rootLayout = findViewById(R.id.root_ll);
        noDataImage = findViewById(R.id.no_data_image);
        progressBar = findViewById(R.id.progressbar);
        updateColumnLayout();
        initData();
        if (toolbar != null) {
            ActionBarEx.setEndContentDescription(toolbar,
                    AppConfig.getAppContext().getString(R.string.skill_delete));
        }
        RecyclerView historyRecyclerView = historyView.getHistoryRecyclerView();
        if (historyRecyclerView == null) {
            return;
        }
        adapter = ClassUtil.castToOptional(historyRecyclerView.getAdapter(), HistoryRecyclerViewAdapter.class)
                .orElse(null);
        setupAdapterListener();
    }

    /**
     * Phone layout: the column container is full width, and the list is full width in multi-window
     * or portrait but uses setColumnWidth19 in landscape. Other layouts use setColumnWidthByCount3
     * on the container with a full-width list. Called again on every configuration change.
     */
    private void updateColumnLayout() {
        boolean isPhoneLayout = IaUtils.isPhoneScreenLayout();
        ViewUtil.setupEmptyView(rootLayout, noDataLayout, noDataImage);
        if (isPhoneLayout) {
            HwColumnSystemHelper.setMatchParentWidth(columnLayout);
            if (ActivityUtil.isActivityMultiWindow(this)) {
                HwColumnSystemHelper.setMatchParentWidth(historyView);
            } else {
                if (IaUtils.isLandscape()) {
                    HwColumnSystemHelper.setColumnWidth19(historyView);
                } else {
                    HwColumnSystemHelper.setMatchParentWidth(historyView);
                }
            }
        } else {
            HwColumnSystemHelper.setColumnWidthByCount3(columnLayout);
            HwColumnSystemHelper.setMatchParentWidth(historyView);
        }
    }

    /**
     * Two count queries are issued: the first drives the list or empty view through
     * updateLoadState, and the second sets the toolbar end icon.
     */
    private void initData() {
        setProgressVisible(true);
        historyView.queryRecordNum(this::postLoadState);
        observeToolbarState();
    }

    /**
     * The entry list is fetched once here, and the positions reported by the adapter are indexed
     * into it.
     */
    private void setupAdapterListener() {
        if (adapter == null) {
            return;
        }
        final List<ViewEntry> entryItems = historyView.getViewEntryItems();
        adapter.setOnMsgItemLongClickListener(new HistoryRecyclerViewAdapter.OnMsgItemLongClickListener() {
            @Override
            public void onMsgItemLongClick() {
                enterEditMode();
                OtherOperationReport.reportStateChange("2", "58", "");
            }

            @Override
            public void onMsgItemChecked(int position) {
                onItemChecked(entryItems, position);
            }

            @Override
            public void onMsgItemUnChecked(int position) {
                onItemUnchecked(entryItems, position);
            }
        });
    }

    /**
     * Order matters: clearSelections zeroes the counts, so the title is reset with 0. The
     * navigation icon and click handler are swapped back from cancel to back. With deleteRecord
     * true, totalCount is zeroed and re-read asynchronously so later comparisons use the new
     * total.
     */
    private void resetEditState(boolean deleteRecord) {
        VaLog.d(TAG, "resetViewAndData {}", deleteRecord);
        clearSelections();
        updateTitle(false, selectedCount);
        observeToolbarState();
        setEditMenuVisible(false);
        if (adapter != null) {
            adapter.setSelectionMode(false);
        }
        ((Toolbar) toolbar).setNavigationIcon(R.drawable.ic_smart_assistant_back);
        ((Toolbar) toolbar).setNavigationOnClickListener(this::onNavigationBack);
        // Without this, the next edit session would start in select-all mode, because isSelectAll
        // reads the cached flag.
        MemoryCache.put(CHOOSE_ALL, false);
        if (deleteRecord) {
            totalCount = 0;
            loadChatRecordsAsync();
        }
    }

    private void setEditMenuVisible(boolean isVisible) {
        /* the delete and choose items are shown only in edit mode */
        VaLog.d(TAG, "setMenuItemVisible {}", isVisible);
        // Stored before the null check so edit-state gating works even if the menu was not
        // inflated yet.
        editMode = isVisible;
        if (deleteMenuItem == null || chooseMenuItem == null) {
            return;
        }
        deleteMenuItem.setVisible(isVisible);
        chooseMenuItem.setVisible(isVisible);
        // On leaving edit mode, delete is re-enabled and the choose item shows "choose all" again,
        // so the next session starts from a clean menu.
        if (!isVisible) {
            setDeleteMenuEnabled(true);
            updateChooseMenuItem(true);
        }
    }

    private void setDeleteMenuEnabled(boolean isEnabled) {
        if (deleteMenuItem == null) {
            return;
        }
        deleteMenuItem.setEnabled(isEnabled);
    }

    /**
     * true shows the select-all icon and title; false shows the deselect ones. toggleSelectAll
     * reads the title text back as the current state.
     */
    private void updateChooseMenuItem(boolean isChooseAll) {
        if (chooseMenuItem == null) {
            return;
        }
        /* update the menuItem; NOTE: setting Title & setting icon are in the same function */
        chooseMenuItem.setIcon(isChooseAll ? R.drawable.ic_public_select_all : R.drawable.ic_public_deselect_all);
        chooseMenuItem.setTitle(isChooseAll ? R.string.history_delete_choose_all : R.string.history_delete_choose_all_cancel);
    }

    /**
     * Keeps an entry list and its session-to-id map in step. Example: ADD for session s1 id 7
     * gives {s1:[7]}, ADD id 9 gives {s1:[7,9]}, and REMOVE id 7 gives {s1:[9]}. A set emptied by
     * REMOVE stays in the map, and REMOVE for an unknown session only drops the entry from the
     * list.
     */
    private void updateRecordSelection(Map<String, Set<Integer>> recordMap,
                                       List<ViewEntry> entryList, ViewEntry entry, String operate) {
        if (entry == null) {
            return;
        }
        Map<String, String> curMap = entry.getEntryPropertyMap();
        if (curMap == null) {
            return;
        }
        String curSessionId = curMap.get(SELECTED_SESSION_ID);
        Set<Integer> curChatRecordInfoIdSet;
        String curChatRecordInfoId = curMap.get(SELECTED_CHAT_RECORD_INFO_ID);
        boolean isSessionIdExisted = recordMap.containsKey(curSessionId);
        switch (operate) {
            case REMOVE:
                entryList.remove(entry);
                if (isSessionIdExisted) {
                    curChatRecordInfoIdSet = recordMap.get(curSessionId);
                    curChatRecordInfoIdSet.remove(Integer.valueOf(curChatRecordInfoId));
                    recordMap.put(curSessionId, curChatRecordInfoIdSet);
                }
                break;
            case ADD:
                entryList.add(entry);
                curChatRecordInfoIdSet = isSessionIdExisted
                        ? recordMap.get(curSessionId) : new HashSet<>();
                curChatRecordInfoIdSet.add(Integer.valueOf(curChatRecordInfoId));
                recordMap.put(curSessionId, curChatRecordInfoIdSet);
                break;
            default:
                VaLog.w(TAG, "unknown type");
                break;
        }
    }

    /**
     * Positions outside the captured list are ignored.
     */
    private void onItemChecked(List<ViewEntry> entryInfo, int location) {
        VaLog.d(TAG, "updateWhenItemChecked {}", location);
        if (entryInfo == null || entryInfo.isEmpty() || entryInfo.size() <= location) {
            return;
        }
        // In select-all mode, ticking shrinks the exceptions. Example: total 5 with 2 unticked;
        // ticking one gives unchecked 1 and title 4, and at 0 the choose item flips to "cancel".
        if (isSelectAll()) {
            uncheckedCount--;
            updateRecordSelection(uncheckedRecordMap, uncheckedEntries, entryInfo.get(location), REMOVE);
            updateTitle(true, totalCount - uncheckedCount);
            if (uncheckedCount == 0) {
                updateChooseMenuItem(false);
            }
        } else {
            // Otherwise the ticked count grows, and when it reaches totalCount everything is
            // selected, so the choose item flips to "cancel".
            checkedCount++;
            updateRecordSelection(checkedRecordMap, checkedEntries, entryInfo.get(location), ADD);
            updateTitle(true, checkedCount);
            if (checkedCount == totalCount) {
                updateChooseMenuItem(false);
            }
        }
        // Any tick leaves at least one record selected, so delete is always enabled here.
        setDeleteMenuEnabled(true);
    }

    private void onItemUnchecked(List<ViewEntry> entryInfo, int location) {
        VaLog.d(TAG, "updateWhenItemUnChecked {}", location);
        if (entryInfo == null || entryInfo.isEmpty() || entryInfo.size() <= location) {
            return;
        }
        // Untick events outside edit mode do not change the counts.
        if (!editMode) {
            VaLog.d(TAG, "updateWhenItemChecked but not in edit");
            return;
        }
        // In select-all mode, each untick adds an exception; when the exceptions equal totalCount
        // nothing is selected and delete is disabled.
        if (isSelectAll()) {
            uncheckedCount++;
            updateRecordSelection(uncheckedRecordMap, uncheckedEntries, entryInfo.get(location), ADD);
            updateTitle(true, totalCount - uncheckedCount);
            if (uncheckedCount == totalCount) {
                setDeleteMenuEnabled(false);
            }
        } else {
            checkedCount--;
            updateRecordSelection(checkedRecordMap, checkedEntries, entryInfo.get(location), REMOVE);
            updateTitle(true, checkedCount);
            if (checkedCount == 0) {
                setDeleteMenuEnabled(false);
            }
        }
        // After any untick at least one record is unselected, so the choose item offers "choose
        // all" again.
        updateChooseMenuItem(true);
    }

    private void enterEditMode() {
        /* entered on a long click on a history item */
        setEditMenuVisible(true);
        // checkedCount is 0 here after a reset, so the title starts at zero selected.
        updateTitle(true, checkedCount);
        // The clear-history end icon is kept but its clicks do nothing while editing; the
        // navigation button becomes cancel.
        toolbar.setEndIcon(false, deleteIcon, HistoryActivity::ignoreEndIconClick);
        ((Toolbar) toolbar).setNavigationIcon(R.drawable.history_delete_cancel);
        ((Toolbar) toolbar).setNavigationOnClickListener(this::onCancelEditClick);
    }

    @Override
    public void onBackPressed() {
        // Visibility of the delete item serves as the edit-mode test: back leaves edit mode
        // instead of closing the page.
        if (deleteMenuItem != null && deleteMenuItem.isVisible()) {
            resetEditState(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumnLayout();
    }

    /**
     * End-icon action outside edit mode. The dialog exists only once records were found at load
     * time; showDialog skips a null dialog.
     */
    private void onClearHistoryClick(View view) {
        showDialog(clearHistoryDialog);
        OtherOperationReport.reportStateChange("2", "49", "");
        OtherOperationReport.reportStateChange("2", "61", "");
        PopUpWindowReportUtil.reportOptionResult("34", "1");
    }

    static void reportDeleteIconTap(View view) {
        OtherOperationReport.reportStateChange("2", "49", "");
    }

    static void reportDisabledDeleteIconClick(View view) {
        OtherOperationReport.reportStateChange("2", "49", "");
    }

    /**
     * Clicks on the end icon are ignored in edit mode.
     *
     * @param view the view
     */
    static void ignoreEndIconClick(View view) {
    }

    private void onClearHistoryConfirmed(DialogInterface dialog, int which) {
        /* remove all records */
        setProgressVisible(true);
        // Reload first, then re-count; the count result reaches updateNoDataState on the UI
        // thread. resetEditState(false) does not re-read totalCount.
        if (historyView != null) {
            historyView.reloadChatRecords();
            historyView.queryRecordNum(this::postNoDataState);
            resetEditState(false);
        }
        PopUpWindowReportUtil.reportButtonResult("60", "3", "1");
        OtherOperationReport.reportStateChange("2", "62", "");
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        /* 3.2.1 compute : [entries] - [entries in selected items] */
        if (historyView == null) {
            return;
        }
        // In select-all mode only the unticked exceptions are known, so they go to
        // retainSelectedRecords; otherwise the ticked records go to deleteSelectedRecords.
        if (isSelectAll()) {
            historyView.retainSelectedRecords(uncheckedRecordMap, uncheckedEntries);
        } else {
            historyView.deleteSelectedRecords(checkedRecordMap, checkedEntries);
        }
        // Must run after the call above, because it clears the maps and lists just passed in; true
        // also re-reads totalCount.
        resetEditState(true);
        OtherOperationReport.reportStateChange("2", "63", "");
    }

    /**
     * {@code Collect only, does not report}
     * @param dialog the dialog which want to cancel.
     * @param which  which button click
     */
    private static void onDeleteDialogCancel(DialogInterface dialog, int which) {
    }

    private static void reportClearCancelClick(DialogInterface dialog, int which) {
        PopUpWindowReportUtil.reportButtonResult("61", "3", "1");
    }

    private void onNavigationBack(View view) {
        /* click back to back */
        onBackPressed();
    }

    private void onCancelEditClick(View view) {
        /* click cancel to back */
        resetEditState(false);
    }

    /**
     * The current state is read from the choose item's title. It is called after clearSelections,
     * so counts start at zero either way.
     */
    private void toggleSelectAll() {
        /* click on the top */
        if (adapter == null || chooseMenuItem == null) {
            return;
        }
        String curMenuTitle = chooseMenuItem.getTitle().toString();
        String cancelChooseAllTitle = getString(R.string.history_delete_choose_all_cancel);
        if (TextUtils.equals(curMenuTitle, cancelChooseAllTitle)) {
            /* everything is deselected, top is set to [chooseALl], [delete] is disabled. */
            updateChooseMenuItem(true);
            setDeleteMenuEnabled(false);
            MemoryCache.put(CHOOSE_ALL, false);
            // selectedCount is 0 after clearSelections, so the title shows zero selected.
            updateTitle(true, selectedCount);
            adapter.setSelectionMode(true);
        } else {
            /* everything is selected, top is set to [cancel], [delete] is enabled. */
            updateChooseMenuItem(false);
            setDeleteMenuEnabled(true);
            MemoryCache.put(CHOOSE_ALL, true);
            // A total of 0 means the count is still loading after a delete. The progress bar
            // shows, and onTotalRecordsLoaded applies the pending select-all once the count
            // arrives.
            if (totalCount == 0) {
                setProgressVisible(true);
            } else {
                 updateTitle(true, totalCount);
                 adapter.selectAll();
            }
        }
    }

    private boolean isSelectAll() {
        // Defaults to false when the cache holds no value.
        return MemoryCache.get(CHOOSE_ALL, false);
    }

    private void clearSelections() {
        checkedRecordMap.clear();
        uncheckedRecordMap.clear();
        checkedEntries.clear();
        uncheckedEntries.clear();
        checkedCount = 0;
        uncheckedCount = 0;
        selectedCount = 0;
    }

    private void updateTitle(boolean isEdit, int newSelectedCount) {
        // The count is stored even when there is no action bar, since dialogs and the clear-all
        // check read it.
        selectedCount = newSelectedCount;
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        String barTitle = isEdit
                ? getResources().getQuantityString(R.plurals.history_delete_top, newSelectedCount, newSelectedCount)
                : getString(R.string.history_conversations);
        actionBar.setTitle(barTitle);
        if (historyView == null) {
            return;
        }
        /* When on the bottom of recy_view, EndIcon of Toolbar is same to the last recy_item.
            To finish above, extend the last recy_iem;
            When on edit mode, actionBar's height is moved up, cover the last recy_item, don't do it. */
        int startAndEnd = (int) getResources().getDimension(R.dimen.emui_dimens_default_start);
        int bottom = (int) getResources().getDimension(R.dimen.emui_dimens_default_bottom_fixed);
        // Example: in edit mode the bottom padding equals the action bar height; otherwise it is
        // the fixed bottom dimension.
        int actionBarHeight = isEdit ? actionBar.getHeight() : bottom;
        historyView.setPadding(startAndEnd, 0, startAndEnd, actionBarHeight);
    }

    /**
     * Runs on the UI thread after the count is read. It hides the progress bar and, if select-all
     * is pending, selects all rows and titles them with the new total.
     */
    private void onTotalRecordsLoaded() {
        setProgressVisible(false);
        if (isSelectAll()) {
            if (adapter != null) {
                adapter.selectAll();
            }
            updateTitle(true, totalCount);
        }
    }

    /**
     * Runs on the background executor so the count query stays off the UI thread; only the UI
     * update is posted back.
     */
    private void refreshTotalRecords() {
        if (historyView == null) {
            return;
        }
        totalCount = historyView.getTotalRecordsInfoNum();
        runOnUiThread(this::onTotalRecordsLoaded);
    }

    private void loadChatRecordsAsync() {
        AppExecutors.executePriority2(this::refreshTotalRecords, "ChatRecordDbManager");
    }

    private void createClearHistoryDialog() {
        clearHistoryDialog = new AlertDialogBuilder(this)
                .setMessage(R.string.clear_history_conversations)
                .setPositiveButton(R.string.clear, this::onClearHistoryConfirmed)
                .setNegativeButton(R.string.button_cancel, HistoryActivity::reportClearCancelClick).create();
        AlertDialogUtil.setDialogPosition(this, clearHistoryDialog);
    }

    private void createDeleteDialog() {
        // The text view is kept in a field so onMenuItemSelected can refresh the count each time
        // before showing.
        View customTitle = LayoutInflater.from(this).inflate(R.layout.dialog_delete_history_title, null);
        deleteDialogText = customTitle.findViewById(R.id.delete_text);
        deleteDialogText.setText(getResources().getQuantityString(
                R.plurals.history_delete_dialog_text, selectedCount, selectedCount));
        deleteDialog = new AlertDialogBuilder(this)
                .setPositiveButton(R.string.skill_delete, this::onDeleteConfirmed)
                .setNegativeButton(R.string.button_cancel, HistoryActivity::onDeleteDialogCancel)
                .setCustomTitle(customTitle).create();
    }

    /**
     * Ignores a null or already open dialog. The positive button is recoloured only after show,
     * since it is fetched once the dialog is displayed.
     */
    private void showDialog(AlertDialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
        TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(getColor(R.color.emui_functional_red));
        }
    }

    private void setProgressVisible(boolean getNoDataStateInProgress) {
        if (progressBar != null) {
            progressBar.setVisibility(getNoDataStateInProgress ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The dialogs and the async total load are set up only when records exist at the first query.
     * The progress bar stays visible until onTotalRecordsLoaded hides it.
     */
    private void updateLoadState(boolean isNoData) {
        if (historyView == null || noDataLayout == null || columnLayout == null) {
            return;
        }
        if (isNoData) {
            setProgressVisible(false);
            noDataLayout.setVisibility(View.VISIBLE);
            columnLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            columnLayout.setVisibility(View.VISIBLE);
            historyView.setProgressBar(progressBar);
            loadChatRecordsAsync();
            createClearHistoryDialog();
            createDeleteDialog();
        }
    }

    /**
     * Result of the re-count after clearing all. If nothing is left, the end icon becomes the
     * disabled one, whose click only reports, and the empty view replaces the list; otherwise only
     * the progress bar hides.
     */
    private void updateNoDataState(boolean isNoData) {
        if (toolbar == null || noDataLayout == null || columnLayout == null) {
            return;
        }
        setProgressVisible(false);
        if (isNoData) {
            toolbar.setEndIcon(true, deleteDisabledIcon, HistoryActivity::reportDisabledDeleteIconClick);
            noDataLayout.setVisibility(View.VISIBLE);
            columnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the same count-query result: true gives the disabled icon, which only reports taps,
     * and false gives the active icon that opens the clear dialog.
     */
    private void updateToolbarEndIcon(boolean getNoDataStateInProgress) {
        if (toolbar == null) {
            return;
        }
        if (getNoDataStateInProgress) {
            toolbar.setEndIcon(true, deleteDisabledIcon, HistoryActivity::reportDeleteIconTap);
        } else {
            toolbar.setEndIcon(true, deleteIcon, this::onClearHistoryClick);
        }
    }

    /**
     * Count callbacks may arrive off the UI thread, so each handler is posted through
     * runOnUiThread.
     */
    private void postLoadState(boolean isNoData) {
        runOnUiThread(() -> updateLoadState(isNoData));
    }

    private void postNoDataState(boolean isNoData) {
        runOnUiThread(() -> updateNoDataState(isNoData));
    }

    private void postToolbarState(boolean getNoDataStateInProgress) {
        runOnUiThread(() -> updateToolbarEndIcon(getNoDataStateInProgress));
    }

    /**
     * Requires historyView to be set, so it is only called once initView has run.
     */
    private void observeToolbarState() {
        historyView.queryRecordNum(this::postToolbarState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        // Menu items exist only from here on; methods touching them return early while they are
        // null.
        deleteMenuItem = menu.findItem(R.id.delete_button);
        chooseMenuItem = menu.findItem(R.id.choose_button);
        /* set the background of Edit Mode */
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        emuiService.setActionBarColumnEnabled(toolbar, true);
        emuiService.setActionBarSplitBackgroundDrawable(toolbar, getDrawable(R.drawable.history_app_bar_bg));
        // The menu starts hidden; it becomes visible only through enterEditMode.
        setEditMenuVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.delete_button) {
            // Selecting everything is treated as clearing history. Example: total 3 with 3
            // selected opens the clear dialog instead of the per-item delete dialog.
            if (selectedCount == totalCount) {
                showDialog(clearHistoryDialog);
            } else {
                deleteDialogText.setText(getResources().getQuantityString(
                        R.plurals.history_delete_dialog_text, selectedCount, selectedCount));
                showDialog(deleteDialog);
            }
            OtherOperationReport.reportStateChange("2", "59", "");
        } else if (itemId == R.id.choose_button) {
            // Selections are cleared before toggling, so either direction starts from zero counts.
            clearSelections();
            toggleSelectAll();
            OtherOperationReport.reportStateChange("2", "60", "");
        } else {
            VaLog.w(TAG, "unknown id");
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early after the privacy check.
        if (historyView != null) {
            historyView.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish so it replaces the default exit animation.
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        reflection.overrideTransition(2);
    }
}

/*
 * Shows the signed-in user's saved notes in a pull-to-refresh list and lets the user select and
 * delete them or open one for editing. Loading starts in refreshData: notes cached for the
 * account's uid hash are read first, then the cloud is queried through NotesPresenter. Presenter
 * callbacks merge pages into the shared notes list under dataLock, and list updates are posted to
 * the UI thread. Counts flow through two LiveData values that drive the header text and the
 * select-mode toolbar title. The empty, loading and no-network screens are inflated lazily from
 * ViewStubs, picking a landscape layout when the screen calls for it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;
import com.huawei.vassistant.memory.databean.notes.NotesSessionInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ResourceUtils;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesPresenter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import huawei.android.widget.HwToolbar;
import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 小艺笔记展示页面
 */
public class NotesDisplayActivity extends SettingBasePrivacyActivity implements XiaoyiNotesInterface.View {
    private static final String TAG = "NotesDisplay_LOG";

    /**
     * Key in the app's shared key-value storage; true once the user has dismissed the notes tip,
     * which then stays hidden.
     */
    private static final String NOTE_IS_REMIND = "note_is_remind";

    /**
     * Holds the note counts as (current, total). The header shows both, the tip shows the second,
     * delete-all confirmation and getNoteCount use the first. It is filled from the stored record
     * config or the cloud's first page.
     */
    private final MutableLiveData<Pair<Integer, Integer>> countLiveData = new MutableLiveData<>();

    /**
     * Number shown in the toolbar title while selecting; it is observed only between
     * setSelectToolbar and setNormalToolbar.
     */
    private final MutableLiveData<Integer> selectedCountLiveData = new MutableLiveData<>();

    /**
     * Guards notes, which presenter callbacks fill and prune while UI-thread code hands it to the
     * adapter.
     */
    private final Object dataLock = new Object();

    /**
     * The three ViewStub fields below become null once inflated, and the inflated views are kept
     * in the matching *View fields.
     */
    private View notesContainerLayout;
    private ViewStub emptyNotesLayoutStub;
    private ViewStub loadingLayoutStub;
    private ViewStub noNetworkLayoutStub;

    private HwRecyclerView notesListView;
    private HwSwipeRefreshLayout refreshLayout;

    private TextView totalCountText;
    private View bottomOperationLayout;
    private HwTextView deleteButton;
    private HwTextView selectAllButton;
    private TextView tipsTitleText;

    /**
     * Set when back leaves the page outside edit mode, which has already sent the page-end report,
     * so onDestroy does not send a second one.
     */
    private boolean backPressed = false;
    private boolean contentEmpty = true;
    /**
     * Set on the first cloud page and never cleared in this class, so later local storage results
     * cannot overwrite fresher cloud data.
     */
    private boolean cloudRefreshed = false;

    // Cursor of the next cloud page, null when starting from the first page
    private String queryCursor;

    /**
     * The same list instance is given to the adapter, so it must be changed only under dataLock
     * and then pushed through replaceItems or appendItems.
     */
    private List<NoteStorageEntry> notes = new ArrayList<>();
    private NotesRecycleViewAdapter notesAdapter;
    private NotesPresenter notesPresenter;
    private ItemStateListener itemStateListener;
    private View emptyNotesView;
    private View loadingView;
    private View noNetworkView;
    /**
     * True while the user has chosen select-all; delete then asks the presenter to delete every
     * note, not just the loaded, checked ones.
     */
    private boolean deleteAllMode = false;
    /**
     * Time of the last onResume, passed to the page-end reports as the start of the visit.
     */
    private long resumeTime = 0;
    private ActivityResultLauncher<Intent> editNoteLauncher;

    /**
     * Kept as one instance because each method reference creates a new object, and unregistering
     * needs the same object that was registered.
     */
    private final Consumer<Boolean> networkListener;

    public NotesDisplayActivity() {
        // registerForActivityResult must run before the activity is created, so it is done in the
        // constructor, not in doNextAfterCreate.
        editNoteLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::handleEditResult);
        networkListener = this::onNetworkChanged;
    }

    /**
     * Starts disabled and is enabled only in edit mode, so a back press there leaves edit mode
     * instead of closing the page.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            VaLog.v(TAG, "handleOnBackPressed");
            exitEditMode();
        }
    };

    private void setNetworkListening(boolean isStart) {
        if (isStart) {
            VaNetWorkUtil.registerNetworkListener(networkListener);
        } else {
            VaNetWorkUtil.unregisterNetworkListener(networkListener);
        }
    }

    /**
     * Mode 1 is the adapter's edit mode. Besides leaving it, this clears delete-all, hides the
     * bottom bar, gives back presses to the default handling and restores the normal toolbar.
     */
    private void exitEditMode() {
        VaLog.v(TAG, "exitEditMode");
        if (notesAdapter.getMode() == 1) {
            notesAdapter.exitEditMode();
        }
        deleteAllMode = false;
        bottomOperationLayout.setVisibility(View.GONE);
        backPressedCallback.setEnabled(false);
        refreshToolbar();
    }

    /**
     * Filters out sessions that addSessionEntry could not read, since it calls get(0) on the
     * utterance list.
     */
    private static boolean hasUtterances(NotesSessionInfo info) {
        return info.getNotesUtterances() != null && !info.getNotesUtterances().isEmpty();
    }

    private static void showEmptyView(View emptyView) {
        emptyView.setVisibility(View.VISIBLE);
    }

    private static void hideEmptyView(View emptyView) {
        emptyView.setVisibility(View.GONE);
    }

    private static void showLoadingView(View loadingView) {
        loadingView.setVisibility(View.VISIBLE);
    }

    private static void hideLoadingView(View loadingView) {
        loadingView.setVisibility(View.GONE);
    }

    private static void hideNoNetworkView(View noNetView) {
        noNetView.setVisibility(View.GONE);
    }

    private static void showNoNetworkView(View noNetView) {
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns Object so the result can be mapped through an Optional in toggleNoNetworkView;
     * bindNetworkButtonClick casts it back to a View.
     */
    private static Object findNetworkButton(View noNetView) {
        return noNetView.findViewById(R.id.set_network_button);
    }

    private static void openNetworkSettings(View button) {
        ActivityUtil.startNetworkSettings(button.getContext());
    }

    private static void bindNetworkButtonClick(Object button) {
        ((View) button).setOnClickListener(NotesDisplayActivity::openNetworkSettings);
    }

    /**
     * The plural quantity and the format argument both come from the pair's second value, the
     * total.
     */
    private static void setNoteCountTip(Pair countPair, TextView view) {
        view.setText(AppConfig.getAppContext().getResources().getQuantityString(R.plurals.note_tips_text,
                (Integer) countPair.second, countPair.second));
    }

    /**
     * Dialog buttons exist only after show, so this runs from the OnShowListener and is skipped if
     * no positive button is found.
     */
    private static void colorPositiveButton(AlertDialog dialog, DialogInterface d) {
        TextView button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(AppConfig.getAppContext()
                    .getColor(com.huawei.vassistant.voiceui.R.color.emui_functional_red));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The stubs must be looked up again after every setContentView, because the toggle helpers
     * inflate from them. The notes list is set up before the refresh layout, whose callbacks use
     * the adapter and presenter.
     */
    private void initView() {
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        notesContainerLayout = findViewById(R.id.notes_container_layout);
        emptyNotesLayoutStub = findViewById(R.id.empty_notes_layout_stub);
        loadingLayoutStub = findViewById(R.id.loading_layout_stub);
        noNetworkLayoutStub = findViewById(R.id.full_screen_no_network_layout_stub);
        initNotesList();
        initRefreshLayout();
        initTotalCount();
        initBottomOperation();
        initTipsLayout(null);
    }

    /**
     * Raw Pair access with a cast; getNoteCount uses it to read the current count.
     */
    private static Integer getPairFirst(Pair pair) {
        return (Integer) pair.first;
    }

    /**
     * Builds the page, starts loading from the cache and the cloud, then sends the page-start
     * report.
     */
    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.activity_notes_display);
        initView();
        refreshData();
        ReportUtil.reportPageStart(7, 20);
    }

    /**
     * Acts only on reconnection. Listening stops first, so it reloads once per no-network screen,
     * and the reload is posted to the view's queue so it runs on the UI thread.
     */
    private void onNetworkChanged(Boolean isNetworkOk) {
        VaLog.v(TAG, "networkConsumer isNetworkOk: {}", isNetworkOk);
        if (isNetworkOk) {
            setNetworkListening(false);
            notesContainerLayout.post(this::refreshData);
        }
    }

    private void initBottomOperation() {
        bottomOperationLayout = findViewById(R.id.bottom_operation_layout);
        deleteButton = findViewById(R.id.delete);
        selectAllButton = findViewById(R.id.select);
        deleteButton.setOnClickListener(this::onDeleteButtonClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
    }

    /**
     * Fast repeated taps are ignored. Outside delete-all mode only the adapter's checked items are
     * deleted; in delete-all mode the presenter starts a delete of everything.
     */
    private void onDeleteButtonClick(View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        if (!deleteAllMode) {
            notesAdapter.deleteSelected();
        } else {
            notesPresenter.startDeleteAll();
        }
    }

    /**
     * loadNotes shows the cached notes or a loading or no-network screen; refreshQuery then asks
     * for fresh cloud data, which arrives through onCloudDataFetch or onCloudDataFailed.
     */
    private void refreshData() {
        loadNotes();
        notesPresenter.refreshQuery();
    }

    /**
     * Toggles: when every item is already selected, this deselects all and clears delete-all mode;
     * otherwise it selects all and enters delete-all mode.
     */
    private void onSelectAllClick(View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        deleteAllMode = !notesAdapter.isAllSelected();
        notesAdapter.selectAll(deleteAllMode);
    }

    private void initTotalCount() {
        totalCountText = findViewById(R.id.total_count);
        countLiveData.observe(this, this::updateCountText);
    }

    /**
     * Runs on the UI thread. A first page hands the adapter the whole notes list; later pages
     * append only newContent, because notes already holds them after updateNotesList.
     */
    private void refreshNotesList(boolean isFirstPage, List<NoteStorageEntry> newContent) {
        synchronized (dataLock) {
            updateEmptyState(notes.isEmpty());
            if (isFirstPage) {
                notesAdapter.replaceItems(notes);
            } else {
                notesAdapter.appendItems(newContent);
            }
        }
    }

    /**
     * Receives the adapter's item events and turns long presses and check changes into edit-mode
     * and toolbar updates.
     */
    public class RecyclerViewOperationCallBack implements ItemStateListener {
        @Override
        public void onEmptyData() {
            VaLog.v(TAG, "onEmptyData");
        }

        @Override
        public void onItemClick(View view, int position) {
            VaLog.v(TAG, "onItemClick:{}", position);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            VaLog.d(TAG, "onItemLongClick");
            enterEditMode();
        }

        /**
         * Check changes outside edit mode are ignored. In delete-all mode with everything checked,
         * the title shows the full current count rather than the number loaded. For example, with
         * a count of (50, 100) and 20 notes loaded, select-all shows 50; unchecking one leaves
         * delete-all mode and shows 19.
         */
        @Override
        public void onItemCheckedStateChanged(int selectedCount) {
            VaLog.v(TAG, "onItemCheckedStateChanged:{},isDeleteAll:{}", selectedCount, deleteAllMode);
            if (notesAdapter.getMode() != 1) {
                return;
            }
            if (notesAdapter.isAllSelected() && deleteAllMode) {
                Optional.ofNullable(countLiveData.getValue())
                        .ifPresent(this::updateCheckedCount);
            } else {
                deleteAllMode = false;
                selectedCountLiveData.postValue(selectedCount);
            }
            updateSelectAllText(notesAdapter.isAllSelected());
            setDeleteButtonState(notesAdapter.hasSelection());
        }

        /**
         * Copies the pair's first value, the current note count, into the title count.
         */
        private void updateCheckedCount(Pair countPair) {
            VaLog.d(TAG, "set checked total count");
            selectedCountLiveData.postValue((Integer) countPair.first);
        }

        @Override
        public void onDeleteClick(int index) {
            VaLog.v(TAG, "onDeleteClick:{}", index);
            showDeleteConfirmDialog(null);
        }

        @Override
        public void onPanelClosed(@NonNull SwipeLayout swipeLayout) {
            VaLog.v(TAG, "onPanelClosed");
        }

        @Override
        public void onPanelOpened(@NonNull SwipeLayout swipeLayout) {
            VaLog.v(TAG, "onPanelOpened");
        }
    }

    /**
     * The presenter, listener and adapter are created only once, so a rebuild after a
     * configuration change keeps the adapter and its data and only binds it to the new
     * RecyclerView.
     */
    private void initNotesList() {
        notesListView = findViewById(R.id.notes_list_recycle_view);
        if (notesAdapter == null) {
            notes.clear();
            notesPresenter = new NotesPresenter(this);
            itemStateListener = new RecyclerViewOperationCallBack();
            notesAdapter = new NotesRecycleViewAdapter(notes, notesPresenter, itemStateListener);
        }
        notesListView.setAdapter(notesAdapter);
        notesListView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a fixed bottom gap below each note, taken from a dimension resource.
        notesListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dp_12);
            }
        });
    }

    /**
     * Without cached notes for this account, the loading screen shows while online and the
     * no-network screen otherwise. With a cache, the presenter is asked to read it and the loading
     * screen is hidden.
     */
    private void loadNotes() {
        if (!notesPresenter.isHasCache(getUidHash())) {
            if (VaNetWorkUtil.isNetworkAvailable()) {
                toggleLoadingView(true);
                toggleNoNetworkView(false);
            } else {
                toggleLoadingView(false);
                toggleNoNetworkView(true);
            }
        } else {
            notesPresenter.queryStorage(getUidHash());
            toggleLoadingView(false);
        }
    }

    /**
     * A null page is ignored. A first page replaces notes and later pages are added to its end.
     * The callers hold dataLock, and the adapter update is posted to the UI thread.
     */
    private void updateNotesList(boolean isFirstPage, List<NoteStorageEntry> newContent) {
        if (newContent==null) {
            return;
        }
        if (isFirstPage) {
            notes.clear();
        }
        notes.addAll(newContent);
        runOnUiThread(() -> refreshNotesList(isFirstPage, newContent));
    }

    /**
     * Pull-to-refresh always restarts from the first cloud page and leaves edit mode before
     * querying.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshPushText(AppConfig.getAppContext().getString(R.string.data_synchronizing));
        refreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public void onRefreshStart() {
                VaLog.d(TAG, "swipeRefreshLayout onRefreshStart");
                queryCursor = null;
                notesAdapter.exitEditMode();
                notesPresenter.refreshQuery();
                ReportUtil.reportPageClick(7, 32);
            }

            @Override
            public boolean isEnabled() {
                // Pulling is disabled while the adapter is in edit mode, so a refresh cannot start
                // during selection.
                return notesAdapter.getMode() != 1;
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public void onScrollUp() {
            }
        });
    }

    private void setNoteRemind(boolean isShown) {
        AppManager.BaseStorage.appShareKvPrimary.set(NOTE_IS_REMIND, isShown);
    }

    /**
     * Saves the dismissal so the tip stays hidden on later visits, then reports the click and
     * hides the tip.
     */
    private void onTipsDismiss(View tipsView, View button) {
        setNoteRemind(true);
        ReportUtil.reportPageClick(7, 35);
        tipsView.setVisibility(View.GONE);
    }

    private void bindTipsButton(View tipsView, Object button) {
        ((View) button).setOnClickListener(view -> onTipsDismiss(tipsView, view));
    }

    /**
     * tipsTitleText is set only when the tip is shown, so updateCountText refreshes the tip text
     * only while the tip is visible.
     */
    private void initTipsLayout(View root) {
        View tipsView = findViewById(R.id.note_tips_layout);
        if (!isRemindShown()) {
            tipsView.setVisibility(View.VISIBLE);
            tipsTitleText = findViewById(R.id.tips_title);
            Optional.ofNullable(findViewById(R.id.tips_button))
                    .ifPresent(button -> bindTipsButton(tipsView, button));
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private boolean isRemindShown() {
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean(NOTE_IS_REMIND, false);
    }

    /**
     * The loading screen is always hidden. With no notes, the list container is hidden and either
     * the no-network or the empty guide screen shows, depending on connectivity; with notes, the
     * container shows and both are hidden.
     */
    private void updateEmptyState(boolean shouldShowEmptyContent) {
        toggleLoadingView(false);
        contentEmpty = shouldShowEmptyContent;
        VaLog.d(TAG, "isContentEmpty:{}", contentEmpty);
        if (contentEmpty) {
            notesContainerLayout.setVisibility(View.GONE);
            if (!VaNetWorkUtil.isNetworkAvailable()) {
                toggleNoNetworkView(true);
                toggleEmptyGuide(false);
            } else {
                toggleEmptyGuide(true);
                toggleNoNetworkView(false);
            }
        } else {
            notesContainerLayout.setVisibility(View.VISIBLE);
            toggleEmptyGuide(false);
            toggleNoNetworkView(false);
        }
    }

    /**
     * The first show inflates the stub, with the landscape layout only in landscape when the
     * display mode is not 1. The stub is then nulled because a ViewStub can inflate only once, and
     * later shows reuse emptyNotesView.
     */
    private void toggleEmptyGuide(boolean shouldShow) {
        if (shouldShow) {
            if (emptyNotesLayoutStub == null) {
                Optional.ofNullable(emptyNotesView).ifPresent(NotesDisplayActivity::showEmptyView);
            } else {
                if (IaUtils.isPortraitAspectRatio()) {
                    emptyNotesLayoutStub.setLayoutResource(R.layout.empty_notes_first_guide);
                } else if (IaUtils.isLandscapeOf(this) && PhoneScreenUtil.getDisplayMode() != 1) {
                    emptyNotesLayoutStub.setLayoutResource(R.layout.empty_notes_first_guide_land);
                } else {
                    emptyNotesLayoutStub.setLayoutResource(R.layout.empty_notes_first_guide);
                }
                emptyNotesView = emptyNotesLayoutStub.inflate();
                emptyNotesLayoutStub = null;
                emptyNotesView.setVisibility(View.VISIBLE);
            }
        } else {
            Optional.ofNullable(emptyNotesView).ifPresent(NotesDisplayActivity::hideEmptyView);
        }
    }

    /**
     * Ends the pull-to-refresh animation and redraws the empty state from the notes already held,
     * after a failed cloud load.
     */
    private void finishCloudRefreshUi() {
        refreshLayout.notifyRefreshStatusEnd();
        updateEmptyState(notes.isEmpty());
    }

    /**
     * Inflates the loading screen on first show in the same way as toggleEmptyGuide; later calls
     * only change the inflated view's visibility.
     */
    private void toggleLoadingView(boolean shouldShow) {
        if (shouldShow) {
            if (loadingLayoutStub != null) {
                if (IaUtils.isPortraitAspectRatio()) {
                    loadingLayoutStub.setLayoutResource(R.layout.note_loading_layout);
                } else if (IaUtils.isLandscapeOf(this) && PhoneScreenUtil.getDisplayMode() != 1) {
                    loadingLayoutStub.setLayoutResource(R.layout.note_loading_layout_land);
                } else {
                    loadingLayoutStub.setLayoutResource(R.layout.note_loading_layout);
                }
                loadingView = loadingLayoutStub.inflate();
                loadingLayoutStub = null;
                loadingView.setVisibility(View.VISIBLE);
            } else {
                Optional.ofNullable(loadingView).ifPresent(NotesDisplayActivity::showLoadingView);
            }
        } else {
            Optional.ofNullable(loadingView).ifPresent(NotesDisplayActivity::hideLoadingView);
        }
    }

    /**
     * Besides inflating or showing the screen, every show binds the network-settings button again
     * and starts listening for connectivity, so the page reloads when the network returns.
     */
    private void toggleNoNetworkView(boolean shouldShow) {
        if (shouldShow) {
            if (noNetworkLayoutStub != null) {
                if (IaUtils.isPortraitAspectRatio()) {
                    noNetworkLayoutStub.setLayoutResource(R.layout.note_full_screen_no_network);
                } else if (IaUtils.isLandscapeOf(this) && PhoneScreenUtil.getDisplayMode() != 1) {
                    VaLog.v(TAG, "note_full_screen_no_network_land");
                    noNetworkLayoutStub.setLayoutResource(R.layout.note_full_screen_no_network_land);
                } else {
                    noNetworkLayoutStub.setLayoutResource(R.layout.note_full_screen_no_network);
                }
                noNetworkView = noNetworkLayoutStub.inflate();
                noNetworkLayoutStub = null;
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                Optional.ofNullable(noNetworkView).ifPresent(NotesDisplayActivity::showNoNetworkView);
            }
            Optional.ofNullable(noNetworkView)
                    .map(NotesDisplayActivity::findNetworkButton)
                    .ifPresent(NotesDisplayActivity::bindNetworkButtonClick);
            setNetworkListening(true);
        } else {
            Optional.ofNullable(noNetworkView).ifPresent(NotesDisplayActivity::hideNoNetworkView);
        }
    }

    /**
     * Dropping the observers keeps later selected counts from replacing the normal title.
     */
    private void setNormalToolbar(HwToolbar toolBar) {
        ((Toolbar) toolBar).setTitle(R.string.profile_xiaoyi_notes);
        selectedCountLiveData.removeObservers(this);
        ActionBarUtil.setActionBarStartIcon2(this, toolBar, false,
                R.drawable.ic_public_cancel, null);
    }

    /**
     * Switches the button between "select all" and "cancel select all", with matching text color
     * and top icon.
     */
    private void updateSelectAllText(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllButton.setText(AppConfig.getAppContext().getResources()
                    .getText(R.string.history_delete_choose_all_cancel));
            setTextColorRes(selectAllButton, R.color.emui_toolbar_text_actived);
            setDrawableRes(selectAllButton, R.drawable.ic_public_select_none);
        } else {
            selectAllButton.setText(AppConfig.getAppContext().getResources()
                    .getText(R.string.history_delete_choose_all));
            setTextColorRes(selectAllButton, R.color.emui_toolbar_text);
            setDrawableRes(selectAllButton, R.drawable.ic_public_select_all);
        }
    }

    /**
     * Runs only when not already in edit mode, so repeated long presses do not re-register the
     * toolbar observer.
     */
    private void enterEditMode() {
        if (notesAdapter.getMode() != 1) {
            VaLog.v(TAG, "enterEditMode");
            deleteAllMode = false;
            notesAdapter.setEditMode(1);
            bottomOperationLayout.setVisibility(View.VISIBLE);
            backPressedCallback.setEnabled(true);
            refreshToolbar();
        }
    }

    /**
     * Leaves the color unchanged if the view has no context.
     */
    private void setTextColorRes(HwTextView textView, @ColorRes int colorId) {
        Context context = textView.getContext();
        if (context == null) {
            return;
        }
        textView.setTextColor(context.getColor(colorId));
    }

    private void setDrawableRes(HwTextView textView, @DrawableRes int id) {
        Drawable drawable = getResources().getDrawable(id, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Page-end reports carry the current note count, which is 0 before any count has arrived.
     */
    private Map<String, String> buildReportParams() {
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("notecount", String.valueOf(getNoteCount()));
        return reportParams;
    }

    /**
     * The icon follows the enabled state, so a disabled delete button also looks disabled.
     */
    private void setDeleteButtonState(boolean enable) {
        deleteButton.setEnabled(enable);
        if (enable) {
            setDrawableRes(deleteButton, R.drawable.ic_public_delete);
        } else {
            setDrawableRes(deleteButton, R.drawable.ic_public_delete_disable);
        }
    }

    /**
     * Delete-all needs no ids; the count shown comes from countLiveData instead.
     */
    @Override
    public void showDeleteAllConfirmDialog() {
        showDeleteConfirm(true, Collections.emptyList());
    }

    @Override
    public void showDeleteConfirmDialog(List<String> sceneIdList) {
        if (sceneIdList == null || sceneIdList.isEmpty()) {
            VaLog.e(TAG, "showDeleteConfirmDialog toDeleteSessionIdList is empty");
            return;
        }
        showDeleteConfirm(false, sceneIdList);
    }

    /**
     * Offline, a toast shows and nothing else happens. A count must already be known even for
     * partial deletes. Delete-all uses the current count, otherwise the id list size. Exactly 1
     * uses the singular string, and other counts use the plural, for example 3 gives the plural
     * form with 3.
     */
    private void showDeleteConfirm(boolean isDeleteAll, List<String> sceneIdList) {
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
            return;
        }
        Pair countData = countLiveData.getValue();
        if (countData == null) {
            VaLog.e(TAG, "countData is null!");
            return;
        }
        int deleteCount;
        if (isDeleteAll) {
            deleteCount = (Integer) countData.first;
        } else {
            deleteCount = sceneIdList.size();
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        String message = deleteCount == 1
                ? AppConfig.getAppContext().getString(R.string.delete_one_note_confirm)
                : AppConfig.getAppContext().getResources()
                .getQuantityString(R.plurals.delete_notes_confirm, deleteCount, deleteCount);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.skill_delete,
                (d, w) -> onDeleteConfirmed(isDeleteAll, sceneIdList, d, w));
        builder.setNegativeButton(R.string.alert_dialog_cancel, NotesDisplayActivity::dismissDialog);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> colorPositiveButton(dialog, d));
        dialog.show();
    }

    /**
     * The network is checked again because it may drop while the dialog is open. The dialog is
     * dismissed whether or not a delete was sent.
     */
    private void onDeleteConfirmed(boolean isDeleteAll, List<String> toDeleteIdList, DialogInterface dialog, int which) {
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
        } else {
            if (!isDeleteAll) {
                notesPresenter.doDelete(toDeleteIdList);
            } else {
                notesPresenter.doDeleteAll();
            }
        }
        dialog.dismiss();
    }

    /**
     * Failures change nothing. On success each id is removed from notes under the lock, then the
     * UI update is posted with the number of ids given, not the number actually found.
     */
    @Override
    public void onNotesDelete(boolean isDeleteSuccess, List<String> noteIdList) {
        VaLog.v(TAG, "onNotesDelete isDeleteSuccess:{}", isDeleteSuccess);
        if (!isDeleteSuccess) {
            return;
        }
        synchronized (dataLock) {
            int deletedNotes = noteIdList.size();
            VaLog.d(TAG, "onNotesDelete count:{}", deletedNotes);
            noteIdList.forEach(this::removeNoteById);
            notifyNotesDeleted(deletedNotes);
        }
    }

    private void notifyNotesDeleted(int deletedNotes) {
        runOnUiThread(() -> onNotesDeletedUi(deletedNotes));
    }

    /**
     * Lowers the current count by the deleted number and keeps the total; for example (10, 100)
     * with 3 deleted becomes (7, 100). Edit mode is then cleared, and the adapter gets the pruned
     * list.
     */
    private void onNotesDeletedUi(int deletedCount) {
        Optional.ofNullable(countLiveData.getValue())
                .ifPresent(countData -> subtractDeleted(deletedCount, countData));
        notesAdapter.clearCheckedItems();
        exitEditMode();
        synchronized (dataLock) {
            updateEmptyState(notes.isEmpty());
            notesAdapter.replaceItems(notes);
        }
    }

    /**
     * Removes the first note whose session id matches. The loop breaks right after remove, because
     * iterating further over the changed list would throw ConcurrentModificationException.
     */
    private void removeNoteById(String noteId) {
        for (NoteStorageEntry entry : notes) {
            if (TextUtils.equals(entry.getSessionId(), noteId)) {
                notes.remove(entry);
                break;
            }
        }
    }

    private void subtractDeleted(int deleted, Pair<Integer, Integer> currentCountData) {
        postNoteCount(currentCountData.first - deleted, currentCountData.second);
    }

    /**
     * Failures change nothing; on success the UI work is posted to the UI thread.
     */
    @Override
    public void onNotesDeleteAll(boolean isDeleteSuccess) {
        VaLog.v(TAG, "onNotesDeleteAll isDeleteSuccess:{}", isDeleteSuccess);
        if (!isDeleteSuccess) {
            return;
        }
        runOnUiThread(this::afterDeleteAll);
    }

    /**
     * Shows the empty state at once, then reloads from cache and cloud to sync with the server.
     */
    private void afterDeleteAll() {
        exitEditMode();
        updateEmptyState(true);
        refreshData();
    }

    /**
     * Does nothing when no HwToolbar is available.
     */
    private void refreshToolbar() {
        getHwToolBar().ifPresent(this::updateToolbarMode);
    }

    /**
     * In edit mode the home-up arrow is hidden and the select toolbar shows the selected count;
     * otherwise the normal title and up arrow return.
     */
    private void updateToolbarMode(HwToolbar toolBar) {
        if (notesAdapter.getMode() != 1) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            setNormalToolbar(toolBar);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            setSelectToolbar(toolBar);
        }
    }

    /**
     * The start icon acts like back, which in edit mode reaches backPressedCallback and leaves
     * edit mode. The count observer added here is removed again by setNormalToolbar.
     */
    private void setSelectToolbar(HwToolbar toolBar) {
        ActionBarUtil.setActionBarStartIcon2(this, toolBar, true,
                R.drawable.ic_public_cancel, this::onToolbarBack);
        selectedCountLiveData.observe(this, count -> updateSelectedTitle(toolBar, count));
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    /**
     * Updates arriving after edit mode ends are ignored. 0 shows the "none checked" text, a
     * positive count uses the plural string, and a negative count clears the title.
     */
    private void updateSelectedTitle(HwToolbar toolBar, Integer selectedCount) {
        if (notesAdapter.getMode() != 1) {
            VaLog.i(TAG, "selectedCount onChanged, not edit mode");
            return;
        }
        if (selectedCount == 0) {
            ((Toolbar) toolBar).setTitle(AppConfig.getAppContext().getResources().getText(R.string.uncheck_any_item));
        } else if (selectedCount > 0) {
            ((Toolbar) toolBar).setTitle(ResourceUtils.getPluralsString(AppConfig.getAppContext(),
                    "history_delete_top", selectedCount, selectedCount));
        } else {
            ((Toolbar) toolBar).setTitle("");
            VaLog.i(TAG, "selectedCount onChanged, invalid count");
        }
    }

    @Override
    public int getTitleId() {
        return R.string.profile_xiaoyi_notes;
    }

    /**
     * Each number is formatted with its own plural resource, and the two results are put into one
     * header string.
     */
    private void updateCountText(Pair countData) {
        Object[] formatArgs = new Object[] {
                AppConfig.getAppContext().getResources().getQuantityString(R.plurals.notes_count_display_current,
                        (Integer) countData.first, countData.first),
                AppConfig.getAppContext().getResources().getQuantityString(R.plurals.notes_count_display_total,
                        (Integer) countData.second, countData.second)
        };
        String totalCountStr = getString(R.string.notes_count_display_assemble, formatArgs);
        totalCountText.setText(totalCountStr);
        Optional.ofNullable(tipsTitleText).ifPresent(textView -> setNoteCountTip(countData, textView));
    }

    /**
     * Results after cloud data has arrived are dropped. The stored config gives the count, with
     * its value as current and its key as total, and the content then replaces the list as a first
     * page.
     */
    @Override
    public void onStorageQuery(int totalCount, List<NoteStorageEntry> content, NoteRecordConfigEntry config) {
        synchronized (dataLock) {
            VaLog.v(TAG, "onStorageQuery isCloudRefreshed:{}", cloudRefreshed);
            if (cloudRefreshed) {
                VaLog.i(TAG, "cloudRefreshed, ignore current storage query");
                return;
            }
            Optional.ofNullable(config).ifPresent(this::postConfigCount);
            updateNotesList(true, content);
        }
    }

    /**
     * The UI update is posted to the UI thread, but the adapter's load-finished notice runs on the
     * calling thread. The offline toast shows only when the failure coincides with no network.
     */
    @Override
    public void onCloudDataFailed(int sessionCount) {
        VaLog.e(TAG, "onCloudDataFailed:{}", sessionCount);
        runOnUiThread(this::finishCloudRefreshUi);
        notesAdapter.onLoadFinished(false);
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Unparsable config strings become whatever NumberUtil.parseInt returns for bad input.
     */
    private void postConfigCount(NoteRecordConfigEntry config) {
        postNoteCount(NumberUtil.parseInt(config.getConfigValue()), NumberUtil.parseInt(config.getConfigKey()));
    }

    /**
     * cloudRefreshed is set under the same lock as onStorageQuery's check, so a storage result can
     * never be applied after cloud data.
     */
    @Override
    public void onCloudDataFetch(boolean isFirstPage, NotesMemoryInfo memoryInfo) {
        VaLog.d(TAG, "onCloudDataFetch:{}", isFirstPage);
        synchronized (dataLock) {
            cloudRefreshed = true;
            runOnUiThread(this::endRefreshStatus);
            applyCloudMemoryInfo(isFirstPage, memoryInfo);
        }
    }

    /**
     * postValue allows calls from any thread; observers get the value on the main thread, and
     * posts made before it runs keep only the latest.
     */
    private void postNoteCount(int currentCount, int totalCount) {
        countLiveData.postValue(new Pair<>(currentCount, totalCount));
    }

    /**
     * A null session list returns early and leaves the cursor, count and list unchanged. Sessions
     * that are null or have no utterances are skipped. A non-empty cursor tells the adapter more
     * pages exist, and only the first page updates the counts.
     */
    private void applyCloudMemoryInfo(boolean isFirstPage, NotesMemoryInfo memoryInfo) {
        List<NoteStorageEntry> noteEntries = new ArrayList<>();
        if (memoryInfo.getSessionInfos() == null) {
            return;
        }
        for (NotesSessionInfo sessionInfo : memoryInfo.getSessionInfos()) {
            Optional.ofNullable(sessionInfo)
                    .filter(NotesDisplayActivity::hasUtterances)
                    .ifPresent(validInfo -> addSessionEntry(noteEntries, validInfo));
        }
        this.queryCursor = memoryInfo.getCursor();
        notesAdapter.onSearchUpdated(!TextUtils.isEmpty(queryCursor), queryCursor);
        if (isFirstPage) {
            Optional.ofNullable(memoryInfo.getRecordConfig()).ifPresent(this::postRecordConfigCount);
        }
        updateNotesList(isFirstPage, noteEntries);
    }

    /**
     * Cloud counts map the total record number to current and the maximum record number to total.
     */
    private void postRecordConfigCount(NotesMemoryInfo.RecordConfig recordConfig) {
        postNoteCount(NumberUtil.parseInt(recordConfig.getTotalRecordNumber()),
                NumberUtil.parseInt(recordConfig.getMaxRecordNumber()));
    }

    private void addSessionEntry(List<NoteStorageEntry> noteEntries, NotesSessionInfo notesSessionInfo) {
        // Only the first utterance supplies time and text, as NotesPresenter stores them. An
        // unparsable time becomes 0.
        NoteStorageEntry noteEntry = new NoteStorageEntry()
                .withTimestamp(NumberUtil.parseLongOrDefault(notesSessionInfo.getNotesUtterances().get(0).getTime(), 0L))
                .withSessionId(notesSessionInfo.getSessionId())
                .withUidHash(getUidHash())
                .withNoteTitle(notesSessionInfo.getNotesUtterances().get(0).getContent())
                .withNoteContent(notesSessionInfo.getNotesUtterances().get(0).getJoinedLabels());
        noteEntries.add(noteEntry);
    }


    /**
     * Only stops the pull-to-refresh animation; the list itself is updated by updateNotesList.
     */
    private void endRefreshStatus() {
        refreshLayout.notifyRefreshStatusEnd();
    }

    /**
     * Posts the same counts again so the header, which may be a new view after a rebuild, shows
     * them again.
     */
    private void restoreCount(Pair countData) {
        postNoteCount((Integer) countData.first, (Integer) countData.second);
    }

    /**
     * Looked up from the account service on every call, so the uid hash always follows the current
     * account.
     */
    private String getUidHash() {
        return VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Skipped when onBackPressed has already reported the page end. The network listener is
        // always removed, so a destroyed page is not reloaded.
        if (!backPressed) {
            ReportUtil.reportPageEndDetail(7, 21, resumeTime, buildReportParams());
        }
        setNetworkListening(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Read before super because super dispatches to backPressedCallback, which disables
        // itself. In edit mode back only leaves edit mode, so no page-end report is sent.
        boolean isEditMode = backPressedCallback.isEnabled();
        super.onBackPressed();
        if (isEditMode) {
            return;
        }
        ReportUtil.reportPageEndDetail(7, 20, resumeTime, buildReportParams());
        backPressed = true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.v(TAG, "onConfigurationChanged");
        // With no notes the layout is rebuilt, so the empty, loading and no-network screens can be
        // inflated again with the variant for the new orientation. With notes, the reused adapter
        // only redraws.
        if (notes.isEmpty()) {
            setContentView(R.layout.activity_notes_display);
            initView();
            loadNotes();
            updateEmptyState(notes.isEmpty());
        } else {
            notesAdapter.notifyDataSetChanged();
        }
        Optional.ofNullable(countLiveData.getValue())
                .ifPresent(this::restoreCount);
    }

    /**
     * Returns 0 until a count has been posted.
     */
    public int getNoteCount() {
        return Optional.ofNullable(countLiveData).map(LiveData::getValue)
                .map(NotesDisplayActivity::getPairFirst).orElse(0);
    }

    /**
     * The note travels as JSON in the "edit_note" extra, and the result comes back to
     * handleEditResult through editNoteLauncher.
     */
    @Override
    public void onEditNote(ModifyNote modifyNote) {
        Intent intent = new Intent(this, NotesEditActivity.class);
        intent.putExtra("edit_note", GsonUtils.toJson(modifyNote));
        editNoteLauncher.launch(intent);
    }

    /**
     * RESULT_OK reloads the notes and scrolls to the top so the edited note can be seen. Result
     * code 10 is only logged as an error, and other codes are logged.
     */
    private void handleEditResult(ActivityResult result) {
        if (result == null) {
            return;
        }
        switch (result.getResultCode()) {
            case RESULT_OK:
                refreshData();
                notesListView.smoothScrollToPosition(0);
                break;
            case 10:
                VaLog.e(TAG, "modify error");
                break;
            default:
                VaLog.i(TAG, "unHandled code:{}", result.getResultCode());
                break;
        }
    }
}

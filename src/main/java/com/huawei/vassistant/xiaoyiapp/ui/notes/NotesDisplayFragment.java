/*
 * Shows the user's notes in a swipe-to-refresh list fed by NotesPresenter from two sources: a
 * local cache query answered in onStorageQuery and a cloud query answered in onCloudDataFetch.
 * Both paths copy their entries and post the change to the list's UI thread. There notesList,
 * which is shared with NotesRecycleViewAdapter, is replaced or appended, and updateEmptyState
 * switches between the list, loading, empty and no-network views. The cloudRefreshed flag, read
 * and written under lock, makes a cache result that arrives after a cloud result be dropped. A
 * long press enters edit mode and back, the toolbar cancel icon or a successful delete leaves it,
 * toggling the bottom select/delete bar, the back callback and a toolbar title driven by
 * selectedCountLiveData.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.memory.databean.notes.NoteUtterance;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;
import com.huawei.vassistant.memory.databean.notes.NotesSessionInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ResourceUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesPresenter;

import huawei.android.widget.HwToolbar;
import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Receives the presenter's view callbacks. Its fields are public, and static accessors such as
 * getAdapterOf let the nested listener and the anonymous refresh callback reach fragment state
 * through an explicit instance.
 */
public class NotesDisplayFragment extends Fragment implements XiaoyiNotesInterface.View {
    private static final String TAG = "NotesDisplayFragment";

    /**
     * Keys for two persistent booleans, read with getBoolean defaulting to false and written with
     * set through AppManager.BaseStorage.a: whether the tips banner was dismissed, and whether the
     * first-time empty guide layout was already used.
     */
    private static final String IS_SHOW = "note_is_remind";
    private static final String IS_FIRST_EMPTY_GUIDE_SHOW = "note_is_first_empty_guide_show";

    public View notesContainerView;

    public View emptyNotesView;

    public View noNetworkView;

    public View bottomOperationLayout;

    public HwTextView selectButton;

    public HwTextView deleteButton;

    public TextView totalCountView;

    public TextView tipsTitleView;

    public View loadingView;

    /**
     * Set to null once inflated, because a ViewStub can be inflated only once; later shows reuse
     * emptyNotesView instead.
     */
    public ViewStub emptyNotesStub;

    public ViewStub noNetworkStub;

    public HwRecyclerView notesListView;

    public HwSwipeRefreshLayout refreshLayout;

    public NotesRecycleViewAdapter notesAdapter;

    /**
     * Holds the cloud's next-page token from handleCloudData; onRefreshStart resets it to null
     * before a fresh query.
     */
    public String pageToken;

    /**
     * Kept in one final field so the very same object is passed to both registerListener and
     * unregisterListener.
     */
    public final Consumer<Boolean> networkConsumer = this::onNetworkChanged;

    /**
     * Pair of (first count, total) behind the total-count text; postValue is used so any thread
     * may update it, and the observer runs on the main thread.
     */
    public final MutableLiveData<Pair<Integer, Integer>> pageCountLiveData = new MutableLiveData<>();

    /**
     * Observed only while the edit toolbar is set up; setupNormalToolbar removes its observers
     * again.
     */
    public final MutableLiveData<Integer> selectedCountLiveData = new MutableLiveData<>();

    /**
     * 加了本地缓存逻辑后，onStorageQuery、onCloudDataFetch2个方法会有多线程问题，
     * 如果云端刷新结果已经返回，则不再处理本地缓存操作
     */
    public final Object lock = new Object();

    /**
     * Written only by updateEmptyState.
     */
    public boolean isContentEmpty = true;

    /*
    云端刷新结果已返回
     */
    public boolean cloudRefreshed = false;

    /**
     * Created in initViews before the adapter, which receives it in its constructor.
     */
    public NotesPresenter notesPresenter;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    public List<NoteStorageEntry> notesList = new ArrayList<>();

    /**
     * Constructed disabled; enterEditMode enables it and exitEditMode disables it, so back leaves
     * edit mode instead of the screen only while editing.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            VaLog.debug(TAG, "handleOnBackPressed");
            exitEditModeOf(NotesDisplayFragment.this);
        }
    };

    public ItemStateListener itemStateListener;

    /**
     * Registered against the view lifecycle owner, so the dispatcher drops the callback when this
     * fragment's view is destroyed.
     */
    private void registerBackPressedCallback(FragmentActivity fragmentActivity) {
        OnBackPressedDispatcher onBackPressedDispatcher = fragmentActivity.getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback(this.getViewLifecycleOwner(), backPressedCallback);
    }

    /**
     * Acts only when the connection comes back: it first unregisters itself so repeated network
     * callbacks do not start repeated refreshes, then posts refreshData to the container view so
     * it runs on the UI thread.
     */
    private void onNetworkChanged(Boolean isNetworkOk) {
        VaLog.debug(TAG, "networkConsumer isNetworkOk: {}", isNetworkOk);
        if (isNetworkOk) {
            registerNetworkListener(false);
            notesContainerView.post(this::refreshData);
        }
    }

    /**
     * Ends the pull-to-refresh indicator; onCloudDataFetch posts this so it runs on the UI thread
     * whatever data came back.
     */
    private void finishRefresh() {
        refreshLayout.notifyRefreshStatusEnd();
    }

    private void onPairCountChanged(Pair<Integer, Integer> pair) {
        postSelectionCount(pair.first, pair.second);
    }

    /**
     * Re-posts the current count pair so updateTotalCount formats the quantity strings again with
     * resources for the new configuration; nothing happens if no pair was posted yet.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Optional.ofNullable(pageCountLiveData.getValue()).ifPresent(pair ->onPairCountChanged(pair));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without attaching to the container; initViews wires every view and starts the first
     * load before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notes_display, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Stops network callbacks before the view goes away, because onNetworkChanged posts to
     * notesContainerView and refreshData touches views.
     */
    @Override
    public void onDestroyView() {
        registerNetworkListener(false);
        super.onDestroyView();
    }

    /**
     * A failed delete returns at once, leaving the list, counts and edit mode untouched. On
     * success the removal runs under lock, since applyNotesList also mutates notesList under it.
     * delSize is the number of ids requested, and it is what onNotesDeleted subtracts from the
     * count.
     */
    @Override
    public void onNotesDelete(boolean isDeleteSuccessful, List<String> toDeleteSessionIdList) {
        VaLog.debug(TAG, "onNotesDelete isDeleteSuccess:{}", isDeleteSuccessful);
        if (!isDeleteSuccessful) {
            return;
        }
        synchronized (lock) {
            int delSize = toDeleteSessionIdList.size();
            VaLog.d(TAG, "onNotesDelete count:{}", delSize);
            toDeleteSessionIdList.forEach(this::removeEntryBySessionId);
            postToRecyclerView(() -> onNotesDeleted(delSize));
        }
    }

    /**
     * Removes only the first entry whose b() matches the id; TextUtils.equals also treats two
     * nulls as equal. The break right after remove is needed, because continuing a for-each over
     * an ArrayList after removing from it throws ConcurrentModificationException.
     */
    private void removeEntryBySessionId(String sessionId) {
        for (NoteStorageEntry item : notesList) {
            if (TextUtils.equals(item.b(), sessionId)) {
                notesList.remove(item);
                break;
            }
        }
    }

    /**
     * Runs on the UI thread. Example: with a count pair of (10, 50) and 3 ids deleted, the pair
     * becomes (7, 50), edit mode is left, and the empty state and adapter are refreshed from the
     * shrunken list.
     */
    private void onNotesDeleted(int delSize) {
        Optional.ofNullable(pageCountLiveData.getValue())
                .ifPresent(pair -> updateCountAfterDelete(delSize, pair));
        exitEditMode();
        updateEmptyState(notesList.isEmpty());
        notesAdapter.notifyDataSetChanged();
    }

    private void updateCountAfterDelete(int deleteCount, Pair<Integer, Integer> pair) {
        postSelectionCount(pair.first - deleteCount, pair.second);
    }

    /**
     * The config's b() becomes the first count and a() the total, each parsed with
     * NumberUtil.parseInt.
     */
    private void onRecordConfigLoaded(NoteRecordConfigEntry entry) {
        postSelectionCount(NumberUtil.parseInt(entry.b()), NumberUtil.parseInt(entry.a()));
    }

    /**
     * Skipped entirely once a cloud result has arrived. Otherwise it passes true to
     * updateNotesList, so the cache result replaces whatever is shown; a null configEntry leaves
     * the counts unchanged.
     */
    @Override
    public void onStorageQuery(int status, List<NoteStorageEntry> noteList, NoteRecordConfigEntry configEntry) {
        synchronized (lock) {
            VaLog.debug(TAG, "onStorageQuery isCloudRefreshed:{}", cloudRefreshed);
            if (!cloudRefreshed) {
                Optional.ofNullable(configEntry).ifPresent(entry ->onRecordConfigLoaded(entry));
                updateNotesList(true, noteList);
            } else {
                VaLog.i(TAG, "cloudRefreshed, ignore current storage query");
            }
        }
    }

    /**
     * A null or empty list only logs. Network is checked here and again in onDeleteConfirmed,
     * since the connection can drop while the dialog is open. One id uses the singular string; for
     * example 3 ids pick the plural form for 3 and format 3 into it.
     */
    @Override
    public void showDeleteConfirmDialog(List<String> toDeleteSessionIdList) {
        if (toDeleteSessionIdList == null || toDeleteSessionIdList.isEmpty()) {
            VaLog.error(TAG, "showDeleteConfirmDialog toDeleteSessionIdList is empty");
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showEmuiToastByResId(R.string.skill_network_unavailable, 0);
            return;
        }
        int count = toDeleteSessionIdList.size();
        AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
        Context context = AppConfig.getAppContext();
        String message = count == 1 ? context.getString(R.string.delete_one_note_confirm) :
                context.getResources().getQuantityString(R.plurals.delete_notes_confirm, count, count);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.skill_delete,
            (dialog, which) -> onDeleteConfirmed(toDeleteSessionIdList, dialog, which));
        builder.setNegativeButton(R.string.alert_dialog_cancel,
            (dialog, which) -> onDeleteCancelled(dialog, which));
        AlertDialog alertDialog = builder.create();
        // The positive button is tinted in the show listener because AlertDialog.getButton returns
        // null until the dialog has been shown.
        alertDialog.setOnShowListener(dialog -> tintPositiveButton(alertDialog, dialog));
        alertDialog.show();
    }

    /**
     * Dismisses the dialog in both branches; a successful doDelete answers later through
     * onNotesDelete, which updates the list.
     */
    private void onDeleteConfirmed(List<String> list, DialogInterface dialog, int witch) {
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showEmuiToastByResId(R.string.skill_network_unavailable, 0);
        } else {
            notesPresenter.doDelete(list);
        }
        dialog.dismiss();
    }

    public static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Colours the delete action with the functional red from the app context; the null check
     * covers a dialog whose positive button was not created.
     */
    public static void tintPositiveButton(AlertDialog alertDialog, DialogInterface dialog) {
        TextView positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(AppConfig.getAppContext().getColor(com.huawei.vassistant.voiceui.R.color.emui_functional_red));
        }
    }

    /**
     * Used as the filter in handleCloudData, so collectNoteEntry can read element 0 of a() without
     * checking.
     */
    public static boolean hasUtterances(NotesSessionInfo sessionInfo) {
        return sessionInfo.a() != null && !sessionInfo.a().isEmpty();
    }

    /**
     * Order matters: the presenter and itemStateListener must exist before initRecyclerView passes
     * them to the adapter, and refreshData runs last because it uses the presenter and the views
     * found above. notesList is cleared because the field outlives a recreated view.
     */
    public final void initViews(View rootView) {
        if (rootView == null) {
            VaLog.error(TAG, "initView rootView == null");
            return;
        }
        notesList.clear();
        notesPresenter = new NotesPresenter(this);
        itemStateListener = new RecyclerViewOperationCallBack();
        Optional.ofNullable(getActivity()).ifPresent(activity->registerBackPressedCallback(activity));
        notesContainerView = rootView.findViewById(R.id.notes_container_layout);
        emptyNotesStub = rootView.findViewById(R.id.empty_notes_layout_stub);
        loadingView = rootView.findViewById(R.id.loading_layout);
        noNetworkStub = rootView.findViewById(R.id.full_screen_no_network_layout_stub);
        initRecyclerView(rootView);
        initRefreshLayout(rootView);
        initTotalCount(rootView);
        initBottomBar(rootView);
        initTipsLayout(rootView);
        refreshData();
    }

    /**
     * tipsTitleView is assigned only when the banner is shown, so updateTotalCount writes tips
     * text only then; dismissing it through bindTipsButton stores the flag so it stays hidden
     * later.
     */
    public final void initTipsLayout(View rootView) {
        View layout = rootView.findViewById(R.id.note_tips_layout);
        //如果没展示过就提示
        if (!isRemindShown()) {
            layout.setVisibility(View.VISIBLE);
            tipsTitleView = rootView.findViewById(R.id.tips_title);
            Optional.ofNullable(rootView.findViewById(R.id.tips_button))
                    .ifPresent(button -> bindTipsButton(layout, button));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Bridges adapter item events to the fragment through the static accessors, since its calls
     * target NotesDisplayFragment.this.
     */
    public class RecyclerViewOperationCallBack implements ItemStateListener {
        private RecyclerViewOperationCallBack() {
        }

        @Override
        public void onItemClick(View view, int position) {
            VaLog.debug(TAG, "onItemClick:{}", position);
        }

        @Override
        public void onDeleteClick(int position) {
            VaLog.debug(TAG, "onDeleteClick:{}", position);
            showDeleteConfirmDialog(null);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            VaLog.d(TAG, "onItemLongClick");
            enterEditModeOf(NotesDisplayFragment.this);
        }

        /**
         * Ignored unless the adapter's u() is 1, the value enterEditMode sets through K(1).
         * Otherwise it posts the count for the toolbar title, sets the select-all label from z()
         * and enables delete from A().
         */
        @Override
        public void onItemCheckedStateChanged(int checkedCount) {
            VaLog.debug(TAG, "onItemCheckedStateChanged:{}", checkedCount);
            if (getAdapterOf(NotesDisplayFragment.this).u() != 1) {
                return;
            }
            getSelectedCountLiveData(NotesDisplayFragment.this).postValue(checkedCount);
            setSelectAllStateOf(NotesDisplayFragment.this, getAdapterOf(NotesDisplayFragment.this).z());
            setDeleteEnabledOf(NotesDisplayFragment.this, getAdapterOf(NotesDisplayFragment.this).A());
        }

        @Override
        public void onPanelOpened(@NonNull SwipeLayout swipeLayout) {
            VaLog.debug(TAG, "onPanelOpened");
        }

        @Override
        public void onPanelClosed(@NonNull SwipeLayout swipeLayout) {
            VaLog.debug(TAG, "onPanelClosed");
        }

        @Override
        public void onEmptyData() {
            VaLog.debug(TAG, "onEmptyData");
        }
    }

    /**
     * isEnabled blocks pull-to-refresh while u() is 1. A pull clears pageToken, calls s() on the
     * adapter, then asks the presenter for a fresh query; the indicator is ended by finishRefresh
     * once onCloudDataFetch arrives.
     */
    public final void initRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshPushText(AppConfig.getAppContext().getString(R.string.data_synchronizing));
        refreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return getAdapterOf(NotesDisplayFragment.this).u() != 1;
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onRefreshStart() {
                VaLog.d(TAG, "swipeRefreshLayout onRefreshStart");
                setPageTokenOf(NotesDisplayFragment.this, null);
                getAdapterOf(NotesDisplayFragment.this).s();
                getPresenterOf(NotesDisplayFragment.this).refreshQuery();
            }

            @Override
            public boolean needToWait() {
                return true;
            }
        });
    }

    public static void exitEditModeOf(NotesDisplayFragment notesDisplayFragment) {
        notesDisplayFragment.exitEditMode();
    }

    public static NotesPresenter getPresenterOf(NotesDisplayFragment notesDisplayFragment) {
        return notesDisplayFragment.notesPresenter;
    }

    public static NotesRecycleViewAdapter getAdapterOf(NotesDisplayFragment notesDisplayFragment) {
        return notesDisplayFragment.notesAdapter;
    }

    /**
     * Stores the given value as the page token and returns it unchanged; onRefreshStart passes
     * null.
     */
    public static String setPageTokenOf(NotesDisplayFragment notesDisplayFragment, String EMPTY) {
        notesDisplayFragment.pageToken = EMPTY;
        return EMPTY;
    }

    /**
     * The adapter wraps the shared notesList. The decoration gives every item a dp_12 bottom
     * offset, read from resources on each call.
     */
    public final void initRecyclerView(View rootView) {
        notesListView = rootView.findViewById(R.id.notes_list_recycle_view);
        notesAdapter = new NotesRecycleViewAdapter(notesList, notesPresenter, itemStateListener);
        notesListView.setAdapter(notesAdapter);
        notesListView.setLayoutManager(new LinearLayoutManager(getContext()));
        notesListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dp_12);
            }
        });
    }

    /**
     * Delete starts disabled and is enabled only when onItemCheckedStateChanged reports A() as
     * true.
     */
    public final void initBottomBar(View rootView) {
        bottomOperationLayout = rootView.findViewById(R.id.bottom_operation_layout);
        deleteButton = rootView.findViewById(R.id.delete);
        setDeleteEnabled(false);
        selectButton = rootView.findViewById(R.id.select);
        deleteButton.setOnClickListener(this::onDeleteClick2);
        selectButton.setOnClickListener(this::onSelectAllClick);
    }

    /**
     * Both bottom-bar handlers do nothing when IaUtils.Y() is true.
     */
    private void onDeleteClick2(View v) {
        if (IaUtils.Y()) {
            return;
        }
        notesAdapter.R();
    }

    /**
     * Toggles by passing the inverse of z(), the same value that drives updateSelectAllButton.
     */
    private void onSelectAllClick(View view) {
        if (IaUtils.Y()) {
            return;
        }
        notesAdapter.M(!notesAdapter.z());
    }

    public static void setSelectAllStateOf(NotesDisplayFragment notesDisplayFragment, boolean selectAll) {
        notesDisplayFragment.updateSelectAllButton(selectAll);
    }

    public static void setDeleteEnabledOf(NotesDisplayFragment notesDisplayFragment, boolean enable) {
        notesDisplayFragment.setDeleteEnabled(enable);
    }

    /**
     * Keeps the top icon in step with the enabled state by swapping between the normal and
     * disabled delete drawables.
     */
    public final void setDeleteEnabled(boolean enable) {
        deleteButton.setEnabled(enable);
        if (enable) {
            setTopDrawable(deleteButton, R.drawable.ic_public_delete);
        } else {
            setTopDrawable(deleteButton, R.drawable.ic_public_delete_disable);
        }
    }

    /**
     * Observed with the view lifecycle owner, so updates stop with the view; values posted from
     * background threads arrive on the main thread.
     */
    public final void initTotalCount(View rootView) {
        totalCountView = rootView.findViewById(R.id.total_count);
        pageCountLiveData.observe(getViewLifecycleOwner(), pair -> updateTotalCount(pair));
    }

    /**
     * The total (second) picks the plural form and is also its format argument.
     */
    public static void setTipsText(Pair<Integer, Integer> pair, TextView titleView) {
        Context context = AppConfig.getAppContext();
        titleView.setText(context.getResources().getQuantityString(
                R.plurals.note_tips_text, pair.second, pair.second));
    }

    /**
     * The first count picks the plural form and both counts are format arguments; for example (7,
     * 50) selects the form for 7 and formats 7 and 50.
     */
    private void updateTotalCount(Pair<Integer, Integer> pair) {
        Context context = AppConfig.getAppContext();
        String totalCount = context.getResources().getQuantityString(
                R.plurals.notes_count_display, pair.first, pair.first, pair.second);
        totalCountView.setText(totalCount);
        Optional.ofNullable(tipsTitleView).ifPresent(view -> setTipsText(pair, view));
    }

    private void onTipsDismissClick(View layout, View v) {
        setRemindShown(true);
        layout.setVisibility(View.GONE);
    }

    /**
     * The button arrives as Object from Optional over findViewById and is cast back to View here.
     */
    private void bindTipsButton(View text, Object tipsButton) {
        ((View) tipsButton).setOnClickListener(view -> onTipsDismissClick(text, view));
    }

    /**
     * Because postValue is used, if several pairs are posted before the main thread runs,
     * observers see only the last one.
     */
    public final void postSelectionCount(int selectCount, int totalCount) {
        pageCountLiveData.postValue(new Pair<>(selectCount, totalCount));
    }

    /**
     * Called once in refreshData for the cache check, again for queryStorage, and once per note in
     * collectNoteEntry; each call goes through VoiceRouter.createService.
     */
    public final String getUidHash2() {
        return VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
    }

    /**
     * Does nothing when u() is already 1, so repeated long presses don't repeat the toolbar and
     * back-callback setup.
     */
    public final void enterEditMode() {
        if (notesAdapter.u() != 1) {
            VaLog.debug(TAG, "enterEditMode");
            notesAdapter.K(1);
            bottomOperationLayout.setVisibility(View.VISIBLE);
            backPressedCallback.setEnabled(true);
            updateToolbarForMode();
        }
    }

    public static void enterEditModeOf(NotesDisplayFragment notesDisplayFragment) {
        notesDisplayFragment.enterEditMode();
    }

    /**
     * Only works when the host is a ToolBarBaseActivity that currently has a toolbar; otherwise
     * the toolbar is left as is.
     */
    public final void updateToolbarForMode() {
        if (getActivity() instanceof ToolBarBaseActivity) {
            ((ToolBarBaseActivity) getActivity()).getHwToolBar().ifPresent(this::setupToolbarForMode);
        }
    }

    /**
     * Outside edit mode the home-as-up arrow is shown with the normal title; in edit mode the
     * arrow is hidden and the cancel icon and the selection-count title take over.
     */
    private void setupToolbarForMode(HwToolbar toolbar) {
        if (notesAdapter.u() != 1) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            setupNormalToolbar(toolbar);
        } else {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            setupEditToolbar(toolbar);
        }
    }

    /**
     * Unlike enterEditMode, hiding the bar, disabling back and resetting the toolbar run even when
     * u() is not 1, so onNotesDeleted can call this unconditionally.
     */
    public final void exitEditMode() {
        VaLog.debug(TAG, "exitEditMode");
        if (notesAdapter.u() == 1) {
            notesAdapter.s();
        }
        bottomOperationLayout.setVisibility(View.GONE);
        backPressedCallback.setEnabled(false);
        updateToolbarForMode();
    }

    /**
     * true means every item is selected, so the label switches to cancel-all with the active
     * colour and the select-none icon; false restores select-all.
     */
    public final void updateSelectAllButton(boolean isSelected) {
        if (isSelected) {
            selectButton.setText(AppConfig.getAppContext().getResources().getText(R.string.history_delete_choose_all_cancel));
            setTextColorRes(selectButton, R.color.emui_toolbar_text_actived);
            setTopDrawable(selectButton, R.drawable.ic_public_select_none);
        } else {
            selectButton.setText(AppConfig.getAppContext().getResources().getText(R.string.history_delete_choose_all));
            setTextColorRes(selectButton, R.color.emui_toolbar_text);
            setTopDrawable(selectButton, R.drawable.ic_public_select_all);
        }
    }

    /**
     * 设置需要修改的textview为另一个颜色
     *
     * @param textView 需要修改的textview
     * @param color 文字颜色
     */
    public final void setTextColorRes(HwTextView textView, @ColorRes int color) {
        if (textView.getContext() == null) {
            return;
        }
        textView.setTextColor(textView.getContext().getColor(color));
    }

    /**
     * 设置上方图标
     *
     * @param selectButton 需要设置图标的按钮
     * @param res 资源文件
     */
    public final void setTopDrawable(final HwTextView selectButton, @DrawableRes int res) {
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(res, null);
        selectButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Removing the observers stops the title from following the selection; each setupEditToolbar
     * call adds a new observer, and this call removes all of them.
     */
    public final void setupNormalToolbar(HwToolbar toolbar) {
        toolbar.setTitle(R.string.profile_xiaoyi_notes);
        selectedCountLiveData.removeObservers(getViewLifecycleOwner());
        ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, false, R.drawable.ic_public_cancel, null);
    }

    /**
     * The cancel icon's click goes to onToolbarBackClick; the observer retitles the toolbar
     * whenever onItemCheckedStateChanged posts a count.
     */
    public final void setupEditToolbar(HwToolbar toolbar) {
        ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, true, R.drawable.ic_public_cancel, this::onToolbarBackClick);
        selectedCountLiveData.observe(getViewLifecycleOwner(),
            selected -> onSelectedCountChanged(toolbar, selected));
    }

    /**
     * Goes through the activity's back handling so the enabled backPressedCallback leaves edit
     * mode, the same as the system back key.
     */
    private void onToolbarBackClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Outside edit mode it only logs. A count of 0 shows the nothing-selected title; a positive
     * count, e.g. 2, looks up the plural resource named history_delete_top and formats 2 into it;
     * a negative count blanks the title.
     */
    private void onSelectedCountChanged(HwToolbar toolbar, Integer selectedCount) {
        if (notesAdapter.u() != 1) {
            VaLog.i(TAG, "selectedCount onChanged, not edit mode");
            return;
        }
        if (selectedCount == 0) {
            toolbar.setTitle(AppConfig.getAppContext().getResources().getText(R.string.uncheck_any_item));
        } else if (selectedCount > 0) {
            toolbar.setTitle(ResourceUtils.a(AppConfig.getAppContext(), "history_delete_top",  selectedCount, selectedCount));
        } else {
            toolbar.setTitle("");
            VaLog.i(TAG, "selectedCount onChanged, invalid count");
        }
    }

    public static MutableLiveData<Integer> getSelectedCountLiveData(NotesDisplayFragment notesDisplayFragment) {
        return notesDisplayFragment.selectedCountLiveData;
    }

    /**
     * Builds one entry from the session's first utterance: that utterance's b() parsed as a long,
     * defaulting to 0, goes to j(); the session's b() goes to h(); the utterance's a() goes to
     * f(); the current uid hash goes to l().
     */
    private void collectNoteEntry(List<NoteStorageEntry> noteList, NotesSessionInfo info) {
        NoteStorageEntry entry = new NoteStorageEntry();
        entry.j(NumberUtil.parseLongOrDefault(((NoteUtterance) info.a().get(0)).b(), 0L))
                .h(info.b()).f(((NoteUtterance) info.a().get(0)).a()).l(getUidHash2());
        noteList.add(entry);
    }

    /**
     * A null b() returns before the page token or list is touched. Null sessions and sessions
     * without utterances are skipped. The adapter learns whether a non-empty next token exists.
     * isHasMore true updates counts from c() and makes updateNotesList replace the list; false
     * appends without changing counts.
     */
    public final void handleCloudData(boolean isHasMore, NotesMemoryInfo info) {
        List<NoteStorageEntry> storageEntries = new ArrayList<>();
        if (info.b() == null) {
            return;
        }
        for (NotesSessionInfo sessionInfo : info.b()) {
            Optional.ofNullable(sessionInfo).filter(NotesDisplayFragment::hasUtterances)
                    .ifPresent(item -> collectNoteEntry(storageEntries, item));
        }
        String nextPageToken = info.a();
        pageToken = nextPageToken;
        notesAdapter.P(!TextUtils.isEmpty(nextPageToken), pageToken);
        if (isHasMore) {
            Optional.ofNullable(info.c()).ifPresent(config -> onRecordConfigChanged(config));
        }
        updateNotesList(isHasMore, storageEntries);
    }

    private void onRecordConfigChanged(NotesMemoryInfo.RecordConfig config) {
        postSelectionCount(NumberUtil.parseInt(config.b()),
                NumberUtil.parseInt(config.a()));
    }

    /**
     * cloudRefreshed is set under lock before the data is handled, so any onStorageQuery after
     * this point is ignored; nothing in this class sets it back to false, so that holds for this
     * fragment instance.
     */
    @Override
    public void onCloudDataFetch(boolean isHasMore, NotesMemoryInfo notesInfo) {
        VaLog.d(TAG, "onCloudDataFetch:{}", isHasMore);
        synchronized (lock) {
            cloudRefreshed = true;
            postToRecyclerView(() -> finishRefresh());
            handleCloudData(isHasMore, notesInfo);
        }
    }

    /**
     * A null list is ignored. true clears notesList before adding, false appends. The adapter
     * shares notesList, so the change and the notify are posted to run on the UI thread.
     */
    public final void updateNotesList(boolean isHasMore, List<NoteStorageEntry> notes) {
        // The copy is taken before posting, so later changes the caller makes to its list don't
        // reach the posted task.
        if (notes == null) {
            return;
        }
        List<NoteStorageEntry> newNotes = new ArrayList<>(notes);
        postToRecyclerView(() -> applyNotesList(isHasMore, newNotes));
    }

    /**
     * Runs on the UI thread. The list change is locked against onNotesDelete, while the view
     * refresh runs after the lock is released.
     */
    private void applyNotesList(boolean isHasMore, List<NoteStorageEntry> notes) {
        synchronized (lock) {
            if (isHasMore) {
                notesList.clear();
            }
            notesList.addAll(notes);
        }
        refreshContentState();
    }

    private void refreshContentState() {
        updateEmptyState(notesList.isEmpty());
        notesAdapter.notifyDataSetChanged();
    }

    public final boolean isFirstEmptyGuideShown() {
        return AppManager.BaseStorage.a.getBoolean(IS_FIRST_EMPTY_GUIDE_SHOW, false);
    }

    public final boolean isRemindShown() {
        return AppManager.BaseStorage.a.getBoolean(IS_SHOW, false);
    }

    public final void setRemindShown(boolean isShown) {
        AppManager.BaseStorage.a.set(IS_SHOW, isShown);
    }

    public final void setFirstEmptyGuideShown(boolean isShown) {
        AppManager.BaseStorage.a.set(IS_FIRST_EMPTY_GUIDE_SHOW, isShown);
    }

    public static void hideEmptyView(View emptyNotesView) {
        emptyNotesView.setVisibility(View.GONE);
    }

    public static void setViewVisible(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void openNetworkSettings(View view) {
        ActivityUtil.r(view.getContext());
    }

    public static Object findNetworkSettingsButton(View view) {
        return view.findViewById(R.id.set_network_button);
    }

    public static void hideNoNetworkView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Always hides loading first. An empty list hides the container and shows the no-network view
     * when offline, or the empty layout when online; a non-empty list shows the container and
     * hides both placeholders.
     */
    public final void updateEmptyState(boolean isEmpty) {
        toggleLoadingView(false);
        isContentEmpty = isEmpty;
        VaLog.d(TAG, "isContentEmpty:{}", isContentEmpty);
        if (isContentEmpty) {
            notesContainerView.setVisibility(View.GONE);
            if (!VaNetWorkUtil.isNetworkAvailable()) {
                toggleNoNetworkView(true);
                toggleEmptyLayout(false);
            } else {
                toggleEmptyLayout(true);
                toggleNoNetworkView(false);
            }
        } else {
            notesContainerView.setVisibility(View.VISIBLE);
            toggleEmptyLayout(false);
            toggleNoNetworkView(false);
        }
    }

    /**
     * true starts network callbacks into onNetworkChanged; false stops them.
     */
    public final void registerNetworkListener(boolean needRegister) {
        if (needRegister) {
            VaNetWorkUtil.registerListener(networkConsumer);
        } else {
            VaNetWorkUtil.unregisterListener(networkConsumer);
        }
    }

    public final void toggleLoadingView(boolean isLoading) {
        Optional.ofNullable(loadingView).ifPresent(view -> setViewVisible(isLoading, view));
    }

    /**
     * The layout is chosen once, at the first inflate: the first-guide layout if its flag is
     * unset, which it then sets, so later empty screens use the plain layout. After that, showing
     * and hiding only toggle emptyNotesView, and hiding before any inflate does nothing.
     */
    public final void toggleEmptyLayout(boolean isShown) {
        if (isShown) {
            if (emptyNotesStub != null) {
                if (isFirstEmptyGuideShown()) {
                    emptyNotesStub.setLayoutResource(R.layout.empty_notes);
                } else {
                    emptyNotesStub.setLayoutResource(R.layout.empty_notes_first_guide);
                    setFirstEmptyGuideShown(true);
                }
                emptyNotesView = emptyNotesStub.inflate();
                emptyNotesStub = null;
                emptyNotesView.setVisibility(View.VISIBLE);
            } else {
                Optional.ofNullable(emptyNotesView).ifPresent(view -> showEmptyView(view));
            }
        } else {
            Optional.ofNullable(emptyNotesView).ifPresent(view -> hideEmptyView(view));
        }
    }

    /**
     * Each show binds the settings button again and registers the network listener, so
     * onNetworkChanged can refresh once the connection returns. Hiding does not unregister; that
     * happens in onNetworkChanged and onDestroyView.
     */
    public final void toggleNoNetworkView(boolean isShown) {
        if (isShown) {
            if (noNetworkStub != null) {
                noNetworkView = noNetworkStub.inflate();
                noNetworkStub = null;
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                Optional.ofNullable(noNetworkView).ifPresent(view -> showNoNetworkView(view));
            }
            Optional.ofNullable(noNetworkView)
                .map(view -> findNetworkSettingsButton(view))
                .ifPresent(button -> bindNetworkSettingsClick(button));
            registerNetworkListener(true);
        } else {
            Optional.ofNullable(noNetworkView).ifPresent(view -> hideNoNetworkView(view));
        }
    }

    public static void bindNetworkSettingsClick(Object button) {
        ((View) button).setOnClickListener(view -> openNetworkSettings(view));
    }

    public static void showNoNetworkView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void showEmptyView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Without a cache for the current uid hash, it shows loading when online or the no-network
     * view when offline. With a cache, it starts queryStorage, answered in onStorageQuery, and
     * hides loading. refreshQuery runs in every case, even offline, and is answered in
     * onCloudDataFetch.
     */
    public final void refreshData() {
        if (!notesPresenter.isHasCache(getUidHash2())) {
            if (VaNetWorkUtil.isNetworkAvailable()) {
                toggleLoadingView(true);
                toggleNoNetworkView(false);
            } else {
                toggleLoadingView(false);
                toggleNoNetworkView(true);
            }
        } else {
            notesPresenter.queryStorage(getUidHash2());
            toggleLoadingView(false);
        }
        notesPresenter.refreshQuery();
    }

    /**
     * Used by presenter callbacks so that list changes, adapter notifications and
     * refresh-indicator updates run on the UI thread.
     */
    public final void postToRecyclerView(Runnable task) {
        notesListView.post(task);
    }
}

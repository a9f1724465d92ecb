/*
 * Shows stored simultaneous-interpretation briefs in a paged recycler list, or an empty view with
 * a start button when there are none, and launches the detail or recording screens. The full list
 * is read from the repository on each resume. A live count feeds the adapter, and more pages load
 * as the user scrolls. A long press enters a multi-select mode: a bottom bar is added to the
 * activity window, the bottom navigation is hidden, and a back-press callback is enabled. Back,
 * the cancel icon or running out of data undo all three. Swipe-to-delete rows and the bottom bar
 * both confirm deletions through one dialog, and `swipeLayout` tracks the single open swipe row.
 */
package com.huawei.vassistant.simultaneous.ui.history;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.ShortcutDisplayHelper;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.simultaneous.dao.SimultaneousBrief;
import com.huawei.vassistant.simultaneous.dao.SimultaneousRepository;
import com.huawei.vassistant.simultaneous.ui.detail.BottomSelectView;
import com.huawei.vassistant.simultaneous.ui.detail.SimultaneousDetailActivity;
import com.huawei.vassistant.simultaneous.ui.start.SimultaneousActivity;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.view.LoadMoreScrollListener;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;
import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 同传记录展示界面
 *
 */
public class SimultaneousHistoryFragment extends Fragment implements View.OnClickListener,
    BottomSelectView.SelectListener {
    private static final String TAG = "SimultaneousHistoryFragment";

    /**
     * Action bar states passed to `updateActionBar`. INIT clears the title, NOT_SELECT shows the
     * screen title, and SELECT shows a selected-count title with a cancel icon.
     */
    private static final int STATUS_INIT = 0;

    private static final int STATUS_NOT_SELECT = 1;

    private static final int STATUS_SELECT = 2;

    /**
     * Request code used when launching the recording screen for a result from either start button.
     */
    private static final int REQUIRE_CODE = 10001;

    /**
     * Scroll threshold given to the load-more listener; each fetched page asks for twice this many
     * briefs.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * Read once when the class is initialised from the application context, so it is not refreshed
     * on a configuration change. It is applied as both top and bottom inset of every row, so
     * adjacent rows are separated by twice this value.
     */
    public static final int itemSpacing = AppConfig.getAppContext().getResources().getDimensionPixelSize(
        R.dimen.recycler_padding);

    public final SimultaneousRepository repository = SimultaneousRepository.getInstance();

    public LinearLayout contentContainer;

    public HwButton recordingButton;

    public EmptyView emptyView;

    public HwRecyclerView recyclerView;

    public BottomSelectView bottomSelectView;

    public SimultaneousAdapter adapter;

    /**
     * Kept so `onStop` can dismiss an open confirmation; replaced on each `showDeleteDialog` call.
     */
    public AlertDialog deleteDialog = null;

    public RecyclerViewOperationCallBack operationCallBack;

    /**
     * The row whose swipe panel is currently open, or null; the callback closes it when another
     * row opens so at most one panel stays open.
     */
    public SwipeLayout swipeLayout;

    /**
     * Starts disabled so back presses reach the activity normally until a long press enables it.
     * When it fires, it leaves edit mode in the adapter, the action bar and the bottom bar, then
     * disables itself so the next back press leaves the screen.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            VaLog.debug(TAG, "handleOnBackPressed");
            if (adapter != null) {
                adapter.exitEditMode();
                updateActionBar(STATUS_NOT_SELECT, 0);
            }
            exitEditMode();
            if (backPressedCallback != null) {
                backPressedCallback.setEnabled(false);
            }
        }
    };

    public static int getItemSpacing() {
        return itemSpacing;
    }

    /**
     * Returns empty for any host that is not a `TranslationActivity`, which makes
     * `updateActionBar` skip its toolbar changes.
     */
    public static Optional<TranslationActivity> toTranslationActivity(FragmentActivity activity) {
        return activity instanceof TranslationActivity ? Optional.of((TranslationActivity) activity) : Optional.empty();
    }

    /**
     * Does nothing unless the fragment is resumed and all three views exist. Showing the empty
     * view also hides the list and the recording button and resets the action bar to the INIT
     * state.
     */
    private void updateEmptyView(boolean isShow) {
        if (!isResumed()) {
            return;
        }
        VaLog.debug(TAG, "updateEmptyView isShow {}", isShow);
        if (recyclerView == null || emptyView == null || recordingButton == null) {
            return;
        }
        if (isShow) {
            updateActionBar(STATUS_INIT, 0);
            recyclerView.setVisibility(View.GONE);
            recordingButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recordingButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both the platform action bar and the toolbar of a `TranslationActivity`, otherwise it
     * returns without changes. Every call first hides the end icon and the up arrow, then sets the
     * title and start icon per status.
     */
    public final void updateActionBar(int status, int selectCount) {
        if (!isResumed()) {
            return;
        }
        VaLog.debug(TAG, "ActionBar status {}", status);
        HwToolbar toolbar = Optional.ofNullable(getActivity())
            .flatMap(SimultaneousHistoryFragment::toTranslationActivity)
            .map(TranslationActivity::getActionBarToolbar).orElse(null);
        ActionBar actionBar = Optional.ofNullable(getActivity())
            .map(Activity::getActionBar).orElse(null);
        if (actionBar == null || toolbar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        ActionBarUtil.setActionBarEndIcon2(getActivity(), toolbar, false, R.drawable.ic_transparent, null);
        ActionBarEx.setStartContentDescription(toolbar, getString(android.R.string.cancel));
        switch (status) {
            case STATUS_SELECT:
                // With a `selectCount` of 3, the plural resource is chosen for quantity 3 and 3 is
                // also its format argument. The cancel icon routes to `onBackClick`, so it goes
                // through the same back-press path as the hardware back key.
                actionBar.setTitle(getResources().getQuantityString(R.plurals.history_delete_top,
                    selectCount, selectCount));
                ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, true, R.drawable.ic_translation_cancel,
                    this::onBackClick);
                break;
            case STATUS_NOT_SELECT:
                actionBar.setTitle(getString(R.string.simultaneous_title));
                ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, false, R.drawable.ic_transparent, null);
                break;
            case STATUS_INIT:
                actionBar.setTitle("");
                ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, false, R.drawable.ic_transparent, null);
                break;
            default:
                VaLog.debug(TAG, "invalid status {}", status);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Both the list's recording button and the empty view's button start a new session. The
        // translation-mode switching flag is set before the launch.
        if ((id == R.id.recording_btn || id == R.id.empty_btn) && getActivity() != null) {
            ShortcutDisplayHelper.getInstance().setSwitchingTranslationMode(true);
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, SimultaneousActivity.class);
            AmsUtil.startActivityForResultSafely(activity, intent, REQUIRE_CODE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
        // Column widths are recomputed even when not resumed; only the empty-view refresh below
        // needs the resumed state.
        TranslationUtils.adapterCardColumnLayout(contentContainer);
        HwColumnSystemHelper.setColumnWidth(recordingButton, 1, 0);
        if (!isResumed()) {
            return;
        }
        // Reapplies the current empty or non-empty state so the action bar title and view
        // visibility match the new configuration.
        updateEmptyView(emptyView != null && emptyView.getVisibility() == View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.simultaneous_history_fragment, container, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        TranslationUtils.adapterCardColumnLayout(contentContainer);
        recordingButton = rootView.findViewById(R.id.recording_btn);
        recordingButton.setOnClickListener(this);
        HwColumnSystemHelper.setColumnWidth(recordingButton, 1, 0);
        if (getActivity() != null) {
            // Registered with the view lifecycle owner, so the callback is removed when this
            // fragment's view is destroyed.
            getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        }
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter starts empty; rows arrive from `onHistoryChanged` and the load-more
        // listener. Its listener is set before it is attached to the list.
        adapter = new SimultaneousAdapter(new ArrayList<>());
        operationCallBack = new RecyclerViewOperationCallBack();
        adapter.setListener(operationCallBack);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAutoScrollEnable(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, getItemSpacing(), 0, getItemSpacing());
            }
        });
        recyclerView.addOnScrollListener(new LoadMoreScrollListener<SimultaneousBrief>(adapter, PAGE_SIZE) {
            @Override
            public List<SimultaneousBrief> getOffsetData(int offset) {
                // For an offset of 50, this asks the repository for up to 50 briefs starting at
                // row 50.
                return repository.getBriefsPage(offset, PAGE_SIZE * 2);
            }
        });
        recyclerView.setAdapter(adapter);
        // The total count is observed for the view's lifetime, unlike the list, which is re-read
        // on each resume.
        repository.getBriefCount().observe(getViewLifecycleOwner(), this::onCountChanged);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveData<List<SimultaneousBrief>> briefs = repository.getAllBriefs();
        // The LiveData is passed into the handler so that it can unsubscribe itself after the
        // first result.
        briefs.observe(getViewLifecycleOwner(), (list) -> onHistoryChanged(briefs, list));
    }

    @Override
    public void onStop() {
        super.onStop();
        // An open swipe row is closed and edit mode reset to 0 only when a row is tracked; the
        // multi-select bottom bar is left as is.
        if (swipeLayout != null) {
            swipeLayout.close();
            if (adapter != null) {
                adapter.setEditMode(0);
            }
        }
        if (deleteDialog != null) {
            // Clearing the reference keeps a later `onStop` from dismissing a dialog that is
            // already gone.
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onClick(int state) {
        if (adapter == null) {
            return;
        }
        switch (state) {
            case 0:
                showDeleteDialog(-1);
                break;
            case 1:
                if (adapter != null) {
                    adapter.setSelectAll(true);
                }
                break;
            case 2:
                if (adapter != null) {
                    adapter.setSelectAll(false);
                }
                break;
            default:
                VaLog.debug(TAG, "invalid action {}", state);
                break;
        }
    }

    /**
     * A position of -1 deletes all selected items, and any other value deletes that single row.
     * The dialog cannot be dismissed by tapping outside it. The positive button is recoloured only
     * after `show()`, because `AlertDialog` creates its buttons then.
     */
    public final void showDeleteDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.delete_simultaneous_items);
        DialogClickListener listener = new DialogClickListener(position);
        builder.setPositiveButton(R.string.translation_history_del, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        deleteDialog = builder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        if (getActivity() != null) {
            deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getActivity().getColor(R.color.emui_badge_red));
        }
    }

    /**
     * Puts the action bar in SELECT state with a count of one and inflates the bottom bar. The bar
     * is wired only when the layout root is a `BottomSelectView`. It is added over the window at
     * the bottom with a fixed height. The bottom navigation is made INVISIBLE rather than GONE, so
     * the layout does not shift.
     */
    public final void showEditView() {
        updateActionBar(STATUS_SELECT, 1);
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.simultaneous_history_edit, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.bottom_view_height));
        params.gravity = Gravity.BOTTOM;
        if (editView instanceof BottomSelectView) {
            bottomSelectView = (BottomSelectView) editView;
            bottomSelectView.setState(1);
            bottomSelectView.setListener(this);
        }
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addContentView(bottomSelectView, params);
            activity.findViewById(R.id.bottom_navigation).setVisibility(View.INVISIBLE);
        }
        if (recordingButton != null) {
            recordingButton.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter keeps this total; `onItemCheckedStateChanged` compares the checked count against
     * it to detect a full selection.
     */
    public final void onCountChanged(Integer count) {
        if (adapter != null) {
            adapter.setTotalCount(count);
        }
    }

    public final void onHistoryChanged(LiveData<List<SimultaneousBrief>> briefs, List<SimultaneousBrief> list) {
        // The report fires on every delivery, before the observer is removed.
        TranslationReportUtils.reportClickWithHistory("11", String.valueOf(list.size()));
        VaLog.debug(TAG, "onResume onChanged {}", list.size());
        // the data is read once per resume, so stop observing after the first result
        briefs.removeObservers(getViewLifecycleOwner());
        // An empty list resets the action bar and shows the empty view. A non-empty one replaces
        // the adapter's rows in place and redraws the whole list.
        if (list.isEmpty()) {
            updateActionBar(STATUS_INIT, 0);
            updateEmptyView(true);
        } else {
            updateActionBar(STATUS_NOT_SELECT, 0);
            updateEmptyView(false);
            if (adapter != null && adapter.getEntrys() != null) {
                adapter.getEntrys().clear();
                adapter.appendList(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Goes through the activity so that the enabled `backPressedCallback` handles leaving edit
     * mode.
     */
    public final void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The bar's listener is detached first so it can send no more actions while it is removed. Any
     * exception while removing it is logged, and the remaining steps still reset the edit mode to
     * 0 and restore the recording button and bottom navigation.
     */
    public final void exitEditMode() {
        if (bottomSelectView != null && getActivity() != null) {
            bottomSelectView.setListener(null);
            View root = getActivity().findViewById(R.id.content_view);
            if (root != null && root.getParent() instanceof ViewGroup) {
                try {
                    ViewParent parent = root.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(bottomSelectView);
                    }
                } catch (IllegalStateException | IllegalArgumentException exception) {
                    VaLog.error(TAG, "removeView exception");
                }
            }
        }
        if (adapter != null) {
            adapter.setEditMode(0);
        }
        if (recordingButton != null) {
            recordingButton.setVisibility(View.VISIBLE);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles both buttons of the delete confirmation for the position given to
     * `showDeleteDialog`.
     */
    public class DialogClickListener implements DialogInterface.OnClickListener {
        public final int position;

        public DialogClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reported for every button press, before the null checks.
            TranslationReportUtils.reportClick("10");
            if (adapter == null || recyclerView == null) {
                return;
            }
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // A negative position comes from the bottom bar's delete action and removes
                    // the checked rows; otherwise only that row is removed and its swipe panel
                    // closed.
                    if (position < 0) {
                        adapter.deleteSelectedItems(recyclerView);
                    } else {
                        adapter.deleteItem(recyclerView, position);
                        if (swipeLayout != null) {
                            swipeLayout.close();
                        }
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel only resets edit mode 2, closing the open swipe row; in other modes
                    // the current selection is kept.
                    if (adapter.getEditMode() == 2) {
                        if (swipeLayout != null) {
                            swipeLayout.close();
                        }
                        adapter.setEditMode(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter callbacks for swipe panels, clicks, selection changes and running out of data, all
     * acting on the enclosing fragment's state.
     */
    public class RecyclerViewOperationCallBack implements ItemStateListener {
        @Override
        public void onPanelOpened(@NonNull SwipeLayout layout) {
            // Opening a second row closes the first, so `swipeLayout` always refers to the one
            // open row.
            if (swipeLayout != null && swipeLayout != layout) {
                swipeLayout.close();
            }
            swipeLayout = layout;
        }

        @Override
        public void onPanelClosed(@NonNull SwipeLayout layout) {
            // Only the tracked row clears state; closing an untracked row leaves `swipeLayout` and
            // the edit mode untouched.
            if (swipeLayout != null && swipeLayout == layout) {
                swipeLayout.close();
                swipeLayout = null;
                if (adapter != null) {
                    adapter.setEditMode(0);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            VaLog.debug(TAG, "onItemLongClick {}", position);
            showEditView();
            // Enabling the callback makes the next back press leave edit mode instead of leaving
            // the screen.
            backPressedCallback.setEnabled(true);
        }

        @Override
        public void onItemClick(View view, int position) {
            VaLog.debug(TAG, "onItemClick {}", position);
            if (adapter == null) {
                return;
            }
            SimultaneousBrief brief = adapter.getItemByPosition(position);
            // Null or empty briefs open nothing; otherwise the detail screen gets the brief's id
            // and time as extras.
            if (brief == null || brief.isEmpty()) {
                return;
            }
            int id = brief.getId();
            Intent intent = new Intent(getActivity(), SimultaneousDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("time", brief.getTime());
            AmsUtil.startActivitySafely(getActivity(), intent);
            TranslationReportUtils.reportClick("9");
        }

        @Override
        public void onDeleteClick(int position) {
            showDeleteDialog(position);
        }

        @Override
        public void onItemCheckedStateChanged(int checkedCount) {
            VaLog.debug(TAG, "onItemCheckedStateChanged {}", checkedCount);
            // Ignored outside edit mode 1. With a total of 10: 0 checked sets bar state 0, 10
            // checked sets state 2, and 4 checked sets state 1.
            if (adapter == null || adapter.getEditMode() != 1) {
                return;
            }
            updateActionBar(STATUS_SELECT, checkedCount);
            if (bottomSelectView == null) {
                return;
            }
            if (checkedCount == 0) {
                bottomSelectView.setState(0);
            } else if (checkedCount == adapter.getTotalCount()) {
                bottomSelectView.setState(2);
            } else {
                bottomSelectView.setState(1);
            }
        }

        @Override
        public void onEmptyData() {
            // Once the adapter reports no data, edit mode is left, the back callback is disabled
            // and the empty view is shown.
            exitEditMode();
            backPressedCallback.setEnabled(false);
            updateEmptyView(true);
        }
    }
}

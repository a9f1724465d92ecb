/*
 * Runs the quick-reply settings screen. It loads the saved replies into a vertical list, wires a
 * drag callback and two input dialogs, and mirrors the adapter's mode in the toolbar, the mask and
 * the add button. doNextAfterCreate must call setContentView first, because every later step looks
 * up views from that layout. The activity's own dialog adds entries and the adapter's dialog edits
 * them. The adapter calls onStateChange after each switchState, so the screen chrome follows the
 * adapter's mode, and back and toolbar navigation leave editing mode before they leave the screen.
 */
package com.huawei.vassistant.callassistant.setting.quickresponse;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

import huawei.android.widget.ActionBarEx;

import java.util.List;
import java.util.Optional;

/**
 * 自定义设置界面
 *
 */
public class QuickResponseActivity extends SettingBasePrivacyActivity implements QuickResponseAdapter.OnStateChangeListener {
    /**
     * Vertical gap that the item decoration applies both above and below each row, so two
     * neighbouring rows end up two offsets apart. It is resolved once from the application context
     * when the class loads.
     */
    public static final int itemOffset = AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.cs_6_dp);

    public HwRecyclerView recyclerView;

    public QuickResponseAdapter adapter;

    public InputDialogManager inputDialogManager;

    /**
     * 添加自定义回复按钮
     * @param view view
     */
    public final void onAddClick(View view) {
        // Counts entries through Optional, so a missing adapter or list counts as zero and the add
        // dialog still opens.
        int size = Optional.ofNullable(adapter).map(QuickResponseAdapter::getDataList)
            .map(List::size).orElse(0);
        CallAssistantReportUtil.reportMotionWithNumber("1", 0);
        // With exactly 20 entries, a long toast is shown and the result is reported instead of
        // opening the add dialog.
        if (size == 20) {
            ToastUtil.showEmuiToastByResId(R.string.quick_msg_max_count, Toast.LENGTH_LONG);
            CallAssistantReportUtil.reportMotionResult("9", "3");
        } else if (inputDialogManager != null) {
            inputDialogManager.showDialog(getString(R.string.add_quick_msg));
        }
    }

    @Override
    public void doNextAfterCreate() {
        // The layout must be set before the two init steps, because they look up add_button, the
        // mask and the recycler view in it.
        setContentView(R.layout.call_assistant_quick_response);
        // The add dialog is built before the adapter exists. Its listener reads the adapter field
        // only when input finishes, so this order works.
        initInputDialog();
        initRecyclerView();
        ((Toolbar) toolbar).setNavigationOnClickListener(this::onNavigationClick);
        CallAssistantReportUtil.reportMotionWithNumber("0", 0);
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return R.string.call_assistant_quick_response_title;
    }

    @Override
    public void onBackPressed() {
        // In editing mode, back only returns the list to normal mode, and a later back press
        // closes the screen.
        if (adapter != null && adapter.getState() == QuickResponseAdapter.State.EDITING) {
            adapter.switchState(QuickResponseAdapter.State.NORMAL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.dismissAlertDialog();
        }
    }

    private void onNavigationClick(View view) {
        // Routes toolbar navigation through onBackPressed so that it also leaves editing mode
        // first, then reports with the current item count.
        onBackPressed();
        if (adapter == null) {
            return;
        }
        CallAssistantReportUtil.reportMotionWithNumber("10", adapter.getItemCount());
    }

    public final void initInputDialog() {
        // The value 50 passed here is handed to the manager unchanged, and the adapter's edit
        // dialog is built with the same value.
        inputDialogManager = new InputDialogManager(this, new InputDialogManager.OnTextInputFinishListener() {
            @Override
            public void onInputFinished(String text) {
                // Empty input or a missing adapter drops the result. Otherwise addItem puts the
                // text at index 0 and saves the list.
                if (adapter == null || TextUtils.isEmpty(text)) {
                    return;
                }
                adapter.addItem(text);
                // New entries land at index 0, so scrolling to position 0 keeps the item just
                // added in view.
                Optional.ofNullable(recyclerView).map(RecyclerView::getLayoutManager)
                    .ifPresent(manager -> scrollToTop(manager));
                CallAssistantReportUtil.reportMotionWithNumber("2", adapter.getItemCount());
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                if (adapter != null) {
                    CallAssistantReportUtil.reportMotionWithNumber("3", adapter.getItemCount());
                }
            }
            //添加item后，滚动条回滚到顶部
            private void scrollToTop(RecyclerView.LayoutManager manager) {
                manager.scrollToPosition(0);
            }
        }, 50);
        // The add button is wired here, after setContentView, so the lookup finds the view.
        findViewById(R.id.add_button).setOnClickListener(this::onAddClick);
    }

    private void initRecyclerView() {
        // The saved replies become the adapter's backing list. Every later add, edit, move and
        // delete changes this same list and saves it.
        List<String> list = CallAssistantUtil.getQuickResponses();
        adapter = new QuickResponseAdapter(list, this);
        // The edit dialog reports back to the adapter itself: finishing overwrites the selected
        // entry, and cancelling returns the list to normal mode.
        adapter.setInputDialogManager(new InputDialogManager(this, adapter, 50));
        QuickResponseTouchHelper touchHelper = new QuickResponseTouchHelper();
        // The touch callback and the adapter reference each other. The callback forwards drags to
        // onItemMove, and the adapter flips the callback's movable flag from switchState.
        touchHelper.setAdapter(adapter);
        adapter.setTouchHelper(touchHelper);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
        recyclerView = findViewById(R.id.quick_response_recycler);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Keeps up to 20 off-screen rows cached, the same number as the add limit in onAddClick.
        recyclerView.setItemViewCacheSize(20);
        // The listener is registered before any state switch can happen, so the first long press
        // already updates the toolbar and the mask.
        adapter.setOnStateChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Overwrites the default offsets with equal top and bottom gaps and no side gaps.
                outRect.set(0, itemOffset, 0, itemOffset);
            }
        });
    }

    /**
     * Handles the toolbar confirm icon shown in editing mode. switchState to NORMAL rebinds the
     * rows and then comes back through onStateChange to restore the toolbar.
     */
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.switchState(QuickResponseAdapter.State.NORMAL);
            }
            CallAssistantReportUtil.reportMotionWithNumber("8", 0);
        }
    };

    @Override
    public void onStateChange(QuickResponseAdapter.State state) {
        // INPUTING counts as not editing here, so while the edit dialog is open the mask is hidden
        // and the add button is enabled.
        boolean isEditing = state == QuickResponseAdapter.State.EDITING;
        if (recyclerView != null) {
            // Over-scroll is turned off while rows can be dragged.
            recyclerView.enableOverScroll(!isEditing);
        }
        findViewById(R.id.mask).setVisibility(isEditing ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_button).setEnabled(!isEditing);
        updateActionBar(isEditing);
    }

    public final void updateActionBar(boolean editing) {
        ActionBar actionBar = getActionBar();
        // Leaves the toolbar unchanged when there is no toolbar or no action bar.
        if (toolbar == null || actionBar == null) {
            return;
        }
        // Editing shows the confirm icon with its accessibility label and the manage title. Normal
        // mode passes false to hide the same icon and restores the screen title.
        if (editing) {
            ActionBarUtil.setActionBarEndIcon2(this, toolbar,
                    true, R.drawable.ic_ca_comfirm, confirmClickListener);
            ActionBarEx.setEndContentDescription(toolbar, getString(R.string.dialog_receive_confirm));
            actionBar.setTitle(R.string.manage_quick_msg);
        } else {
            ActionBarUtil.setActionBarEndIcon2(this, toolbar,
                    false, R.drawable.ic_ca_comfirm, confirmClickListener);
            actionBar.setTitle(R.string.call_assistant_quick_response_title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping closes the add dialog. The delete dialog is closed in onDestroy through the
        // adapter.
        if (inputDialogManager != null) {
            inputDialogManager.dismissInputDialog();
        }
    }
}

/*
 * Backs the quick-reply list with a list of strings that it changes in place, plus a three-mode
 * state: NORMAL shows edit icons, EDITING shows drag handles and delete icons and allows dragging,
 * and INPUTING holds while the edit dialog is open. A long press in NORMAL enters EDITING, and
 * finishing or cancelling the edit dialog returns to NORMAL. Each add, edit, move and delete
 * notifies the RecyclerView and saves the whole list through CallAssistantUtil.saveQuickResponses.
 * switchState also flips the touch helper's movable flag and tells the registered listener about
 * the new mode.
 */
package com.huawei.vassistant.callassistant.setting.quickresponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.Collections;
import java.util.List;

/**
 * 自定义回复适配器
 *
 */
public class QuickResponseAdapter extends RecyclerView.Adapter<QuickResponseViewHolder>
        implements InputDialogManager.OnTextInputFinishListener, QuickResponseTouchHelper.ItemTouchHelperAdapter {
    private static final String TAG = "QuickResponseAdapter";
    /**
     * This is the caller's list itself, stored by reference, so the list passed to the constructor
     * is the one that is edited and saved. getItemCount, addItem, onItemMove and binding treat
     * null as empty.
     */
    public final List<String> dataList;
    public final Activity activity;

    /**
     * onBindViewHolder reads this to choose each row's look, so a new mode becomes visible only
     * after a rebind.
     */
    public State state = State.NORMAL;

    public QuickResponseTouchHelper touchHelper;

    public InputDialogManager inputDialogManager;

    /**
     * Index of the row being edited, set when the edit dialog opens. -1 means none, and
     * onInputFinished ignores any value outside the list.
     */
    public int selectedPosition = -1;

    /**
     * The delete confirmation currently shown, kept so the activity can close it in onDestroy.
     */
    public AlertDialog dialog;

    public OnStateChangeListener stateChangeListener;

    /**
     * Negative-button handler for the delete dialog; it closes the dialog without touching the
     * list.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public enum State {
        /**
         * Only the edit icon enters INPUTING, and that mode rebinds nothing, so rows keep their
         * current look while the dialog is open.
         */
        NORMAL, EDITING, INPUTING
    }

    public interface OnStateChangeListener {
        void onStateChange(State state);
    }

    public QuickResponseAdapter(List<String> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    public void addItem(String item) {
        if (dataList != null) {
            // Inserts at the top, then rebinds every row because all older rows shift down by one.
            // For example, with 3 items the new text becomes index 0 and rows 0 to 3 are
            // refreshed.
            dataList.add(0, item);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
            CallAssistantUtil.saveQuickResponses(dataList);
        }
    }

    public void dismissAlertDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared after dismiss, so a second call does nothing.
            dialog = null;
        }
    }

    /**
     * 获取状态值
     *
     * @return state
     */
    public State getState() {
        return state;
    }

    /**
     * 获取列表
     *
     * @return DataList
     */
    public List<String> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public final void removeItem(int position, DialogInterface dialog, int which) {
        dataList.remove(position);
        notifyItemRemoved(position);
        // Only the rows after the removed one shift up, so only they are rebound. With 5 items,
        // removing index 2 leaves 4 and rebinds 2 and 3. Removing index 4 leaves a size of 4,
        // equal to the position, so no range update is sent.
        if (position != dataList.size()) {
            notifyItemRangeChanged(position, dataList.size() - position);
        }
        CallAssistantUtil.saveQuickResponses(dataList);
        CallAssistantReportUtil.reportMotionWithNumber("7", getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull QuickResponseViewHolder holder, int position) {
        // Positions outside the list are skipped. Listeners are attached again on every bind and
        // point at this adapter.
        if (dataList != null && position >= 0 && position < dataList.size()) {
            holder.bind(dataList.get(position), state == State.EDITING);
            holder.bindListeners(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the edit dialog returns to normal mode, which rebinds the rows and updates
        // the activity's chrome.
        switchState(State.NORMAL);
    }

    /**
     * 按钮点击
     *
     * @param v        view
     * @param position 索引
     */
    public void onItemButtonClick(View v, int position) {
        // Rapid repeated taps are dropped before anything else happens.
        if (IaUtils.isRapidClick()) {
            return;
        }
        int id = v.getId();
        VaLog.debug(TAG, "onClick {}", position);
        // The view id picks the action. The view holder passes deleteView or editView, whichever
        // matches the mode it was bound in.
        if (id == R.id.delete) {
            // A row no longer in the adapter reports NO_POSITION and opens no dialog.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            showDeleteDialog(position);
        } else if (id == R.id.edit) {
            selectedPosition = position;
            if (inputDialogManager == null) {
                return;
            }
            // Switching to INPUTING before the dialog is shown turns dragging off while it is
            // open.
            switchState(State.INPUTING);
            String inputText = "";
            // The dialog is prefilled with the current text, or with an empty string when the
            // position is outside the list.
            if (dataList != null && selectedPosition >= 0 && selectedPosition < dataList.size()) {
                inputText = dataList.get(selectedPosition);
            }
            inputDialogManager.showDialogWithDefault(AppConfig.getAppContext().getString(R.string.edit_quick_msg), inputText);
            CallAssistantReportUtil.reportMotionWithNumber("5", 0);
        }
    }

    @NonNull
    @Override
    public QuickResponseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quick_response_item, parent, false);
        return new QuickResponseViewHolder(view);
    }

    /**
     * 长按条目，切换到编辑状态
     *
     * @param v        view
     * @param position 索引
     * @return boolean
     */
    public boolean onItemLongClick(final View v, int position) {
        VaLog.debug(TAG, "onLongClick");
        // A long press does nothing in EDITING or INPUTING and returns false. Only NORMAL switches
        // to EDITING and consumes the event, while the report below fires in both NORMAL and
        // INPUTING.
        if (state == State.EDITING) {
            return false;
        }
        CallAssistantReportUtil.reportMotionWithNumber("4", 0);
        if (state == State.NORMAL) {
            switchState(State.EDITING);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置touch帮助类
     *
     * @param touchHelper touchHelper
     */
    public void setTouchHelper(QuickResponseTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * 设置输入对话框管理器
     *
     * @param inputDialogManager inputDialogManager
     */
    public void setInputDialogManager(InputDialogManager inputDialogManager) {
        this.inputDialogManager = inputDialogManager;
    }

    @Override
    public void onInputFinished(String text) {
        // Empty text or a position outside the list leaves the list untouched. In every case the
        // adapter returns to NORMAL, and that full rebind shows any new text.
        if (!TextUtils.isEmpty(text) && selectedPosition >= 0 && selectedPosition < getItemCount()) {
            dataList.set(selectedPosition, text);
            selectedPosition = -1;
            CallAssistantUtil.saveQuickResponses(dataList);
        }
        switchState(State.NORMAL);
    }

    /**
     * 拖动时交换数据
     *
     * @param fromPosition 起始点
     * @param toPosition   目标点
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (dataList != null) {
            // Swaps the two entries and saves the list on every move during a drag, not only when
            // the drag ends.
            Collections.swap(dataList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            CallAssistantUtil.saveQuickResponses(dataList);
        }
        CallAssistantReportUtil.reportMotionWithNumber("6", 0);
    }

    @Override
    public void onMatchBlackList() {
        // Only reports: the list and the state are left unchanged.
        CallAssistantReportUtil.reportMotionWithNumber("9", 0);
    }

    /**
     * 设置可移动的结构
     *
     * @param movable state
     */
    public void setMovable(boolean movable) {
        VaLog.debug(TAG, "setMovable {}", movable);
        // Forwards the flag to the drag callback, which reads it in getMovementFlags.
        if (touchHelper != null) {
            touchHelper.setMovable(movable);
        }
    }

    public final void showDeleteDialog(int position) {
        if (activity == null) {
            return;
        }
        VaLog.debug(TAG, "showDelDialog");

        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(null);
        // The message comes from a format string with the screen title inserted.
        builder.setMessage(activity.getString(R.string.call_record_detail_delete, activity.getString(R.string.call_assistant_quick_response_title)));
        // Confirming removes the position captured here, and cancelling only closes the dialog.
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> removeItem(position, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        // Stored in the field so dismissAlertDialog can close it; each new dialog replaces the
        // reference.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // This must run after show, because AlertDialog creates its buttons only when the dialog
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.emui_badge_red));
    }

    /**
     * 根据状态判断item的模式
     *
     * @param state state
     */
    public void switchState(State state) {
        VaLog.debug(TAG, "switchState {}", state);
        // The state is stored before the rebind so that onBindViewHolder reads the new mode.
        this.state = state;
        switch (state) {
            case NORMAL:
                setMovable(false);
                // NORMAL and EDITING rebind every row to swap the icons and handles, while
                // INPUTING only turns dragging off.
                notifyDataSetChanged();
                break;
            case EDITING:
                setMovable(true);
                notifyDataSetChanged();
                break;
            case INPUTING:
                setMovable(false);
                break;
            default:
                break;
        }
        // The listener receives the new state after the adapter has already applied it.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(this.state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}

/*
 * Backs a RecyclerView of call recordings, binding each CallRecordBean into a CallRecordHolder and
 * running two modes. In normal mode, tapping a row's play zone starts, switches or pauses playback
 * through the shared MediaProgressManger. Deletion mode is entered by long press or
 * setDeletionMode, and there taps toggle checkboxes instead. One row at a time is tracked as
 * playing through playingPosition and currentHolder, which stopPlayback resets together. Selection
 * lives in two sparse arrays read through isChecked, and deleteSelected turns it into list
 * removals plus async record deletion; appendList adds paged data without notifying, so its caller
 * sends the change notices.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.ui.listener.ItemStateListener;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 适配器
 *
 */
public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordHolder> {
    /**
     * Backing list shared with the caller; appendList, clearList and the remove methods change it
     * in place, so it must be a mutable list.
     */
    public final List<CallRecordBean> callRecords;
    public final FriendlyDate friendlyDate = new FriendlyDate(AppConfig.getAppContext());
    public final MediaProgressManger mediaProgressManager;
    /**
     * Created once and attached to every holder's seek bar; setSeekBarView points it at the holder
     * that is playing, or at null when playback is torn down on long press.
     */
    public final SeekBarMediaListener seekBarListener;
    /**
     * Adapter position of the row whose player is open, or -1 when none; onBindViewHolder expands
     * only the row at this position.
     */
    public int playingPosition = -1;
    public boolean isDeletionMode;
    public boolean isSelectAll;
    /**
     * Holder of the playing row; playRecord treats a null holder like nothing playing even if
     * playingPosition is set.
     */
    public CallRecordHolder currentHolder;
    /**
     * Positions explicitly checked; setItemChecked only stores true and removes with delete, so
     * every key here is a checked position, which collectSelected relies on.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Positions explicitly unchecked; in select-all mode a row counts as checked unless it is
     * listed here.
     */
    public final SparseBooleanArray unselectedPositions = new SparseBooleanArray();
    /**
     * Full record count given through setTotalCount, which may exceed the loaded list size; in
     * select-all mode the checked count is this minus the unselected entries.
     */
    public int totalCount = 0;
    public ItemStateListener itemStateListener;
    public CallRecordAdapter(@NonNull List<CallRecordBean> data, MediaProgressManger mediaProgressManger) {
        callRecords = data;
        mediaProgressManager = mediaProgressManger;
        seekBarListener = new SeekBarMediaListener(mediaProgressManager);
    }

    /**
     * Resets only the row UI and the playing markers, not the media itself, so setDeletionMode and
     * onItemLongClick also call mediaProgressManager.stop().
     */
    public void stopPlayback() {
        if (this.currentHolder != null) {
            this.currentHolder.switchPlayState(false);
            this.currentHolder.setExpanded(false);
        }
        this.currentHolder = null;
        playingPosition = -1;
    }

    public void playCurrent() {
        // With no valid playingPosition an empty path is passed along with the record mode extras.
        String path = isValidPosition(playingPosition) ? callRecords.get(playingPosition).getAudioPath() : "";
        Pair<Integer, Integer> modes = CallAssistantUtil.getRecordModeExtras();
        mediaProgressManager.switchPlayMode(modes.first, true, modes.second, path);
    }

    public void appendList(List<CallRecordBean> beans) {
        if (beans == null) {
            return;
        }
        callRecords.addAll(beans);
    }

    /**
     * Returns null for any out-of-range position, including RecyclerView.NO_POSITION (-1), so
     * click handlers use it as their bounds check.
     */
    public CallRecordBean getRecord(final int position) {
        CallRecordBean bean = null;
        if (position >= 0 && position < getItemCount()) {
            bean = callRecords.get(position);
        }
        return bean;
    }

    public void clearList() {
        if (callRecords != null) {
            callRecords.clear();
        }
    }

    /**
     * 选择所有
     *
     * @param select 选择所有
     */
    public void selectAll(boolean select) {
        VaLog.i("CallRecordAdapter", "setIsSelectAll {}", select);
        isSelectAll = select;
        final int count = getItemCount();
        // isSelectAll is set before this loop, so setItemChecked compares each row against the new
        // mode's view and only rows that read differently are moved; for example, selectAll(true)
        // with no unselected entries finds every row already checked, changes nothing and reports
        // totalCount.
        for (int i = 0; i < count; i++) {
            // Passes false so the listener is told once below rather than once per row.
            setItemChecked(i, select, false);
        }
        if (itemStateListener != null) {
            int checkedCount;
            if (isSelectAll) {
                checkedCount = totalCount - unselectedPositions.size();
            } else {
                checkedCount = selectedPositions.size();
            }
            itemStateListener.onItemCheckedStateChanged(checkedCount);
        }
        // Full rebind so every visible checkbox shows the new state.
        notifyDataSetChanged();
    }

    /**
     * 设置数目
     *
     * @param count 总数
     */
    public void setTotalCount(int count) {
        VaLog.i("CallRecordAdapter", "setTotalCount {}", count);
        totalCount = count;
        // A count of 0 leaves deletion mode automatically.
        if (count == 0) {
            setDeletionMode(false);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 处理录音播放
     *
     * @param holder 当前 Holder
     * @param position 位置
     * @param bean 录音条目
     */
    public final void playRecord(CallRecordHolder holder, final int position, CallRecordBean bean) {
        CallAssistantReportUtil.reportMotionDefault("1");
        //越界判断
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Nothing playing yet: open the player on this row, stop any leftover session and start
        // this file from the beginning.
        if (playingPosition == -1 || currentHolder == null) {
            playingPosition = position;
            currentHolder = holder;
            currentHolder.setExpanded(true);
            seekBarListener.setSeekBarView(currentHolder);
            mediaProgressManager.stop();
            String audioPath = bean.getAudioPath();
            VaLog.i("CallRecordAdapter", "first play audioPath {}", audioPath);
            mediaProgressManager.startPlayUrl(audioPath);
            return;
        }
        // A different row, or the same position now shown by another holder after recycling: stop
        // the media, collapse and reset the old row, then open and start this one.
        if (playingPosition != position || currentHolder != holder) {
            mediaProgressManager.stop();
            currentHolder.switchPlayState(false);
            currentHolder.setExpanded(false);
            currentHolder = holder;
            currentHolder.setExpanded(true);
            playingPosition = position;
            seekBarListener.setSeekBarView(currentHolder);
            String audioPath = bean.getAudioPath();
            VaLog.i("CallRecordAdapter", "audioPath {}", audioPath);
            mediaProgressManager.startPlayUrl(audioPath);
        } else {
            // Same row tapped again: toggle between pause and resume without restarting the file.
            if (mediaProgressManager.isPlaying()) {
                mediaProgressManager.pause();
            } else {
                mediaProgressManager.start();
            }
        }
    }

    /**
     * 设置删除模式
     *
     * @param isDeletionMode 是否是删除模式
     */
    public void setDeletionMode(boolean isDeletionMode) {
        VaLog.i("CallRecordAdapter", "resetDeletionMode {}", isDeletionMode);
        this.isDeletionMode = isDeletionMode;
        // Leaving clears both selection arrays; entering tears down playback and stops the media
        // so no row stays expanded while checkboxes show.
        if (!isDeletionMode) {
            unselectedPositions.clear();
            selectedPositions.clear();
        } else {
            stopPlayback();
            mediaProgressManager.stop();
        }
        // Select-all is reset on every mode change, in either direction.
        isSelectAll = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return callRecords == null ? 0 : callRecords.size();
    }

    @Override
    @NonNull
    public CallRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_call_record, parent, false);
        CallRecordHolder holder = new CallRecordHolder(view);
        // Listeners are attached once per created holder and read the position at click time, so
        // they stay correct when the holder is rebound to another row.
        setupListeners(holder);
        return holder;
    }

    /**
     * 初始化点击监听
     *
     * @param holder item
     */
    public final void setupListeners(CallRecordHolder holder) {
        setupItemClick(holder);
        setupLongClick(holder);
        setupPlayClick(holder);
        holder.getSeekBar().setOnSeekBarChangeListener(seekBarListener);
    }

    public final void setupPlayClick(CallRecordHolder holder) {
        holder.getHotZone().setOnClickListener(view -> {
            onPlayClick(holder, view);
        });
    }

    public final void onPlayClick(CallRecordHolder holder, View view) {
        // In deletion mode the play zone acts like the row itself, so the tap toggles the checkbox
        // through onItemClick.
        if (isDeletionMode) {
            holder.itemView.performClick();
            return;
        }
        if (IaUtils.isRapidClick()) {
            return;
        }
        final int position = holder.getAdapterPosition();
        // Null here also covers a holder that is no longer bound to a position.
        CallRecordBean bean = getRecord(position);
        if (bean == null) {
            return;
        }
        // A missing audio file gets a toast instead of playback; onBindViewHolder has already
        // dimmed its button.
        File file = new File(bean.getAudioPath());
        if (!file.exists()) {
            ToastUtil.showEmuiToastByResId(R.string.play_record_error, Toast.LENGTH_LONG);
            return;
        }
        playRecord(holder, position, bean);
    }

    public final void setupItemClick(CallRecordHolder holder) {
        holder.itemView.setOnClickListener(view -> {
            onItemClick(holder, view);
        });
    }

    public final void onItemClick(CallRecordHolder holder, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        final int position = holder.getAdapterPosition();

        if (isDeletionMode) {
            // Toggles the row with notification and sets the checkbox directly, since no rebind is
            // requested.
            setItemChecked(position, !isChecked(position), true);
            holder.getCheckBox().setChecked(isChecked(position));
        } else {
            if (itemStateListener != null) {
                // Tells the listener whether the tapped row is the one whose player is open.
                final boolean isItemPlaying = playingPosition == position;
                itemStateListener.onItemClick(holder.itemView, position, isItemPlaying);
            }
        }
    }

    /**
     * 是否选中
     *
     * @param position 位置
     * @return 是否选中
     */
    public boolean isChecked(int position) {
        // In select-all mode the answer is inverted: a row is checked unless listed in
        // unselectedPositions; otherwise it is checked only if listed in selectedPositions.
        if (isSelectAll) {
            return !unselectedPositions.get(position);
        }
        return selectedPositions.get(position);
    }

    public void setItemStateListener(ItemStateListener listener) {
        this.itemStateListener = listener;
    }

    public final void setupLongClick(CallRecordHolder holder) {
        holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, view));
    }

    /**
     * 录音记录长按
     *
     * @param holder 当前holder
     * @param view 当前item
     * @return 是否成功
     */
    public final boolean onItemLongClick(CallRecordHolder holder, View view) {
        // Returning false when already in deletion mode leaves the long press unconsumed.
        if (isDeletionMode) {
            return false;
        }
        // Sets the flag directly rather than through setDeletionMode, so the selection arrays and
        // isSelectAll keep their values; playback is then torn down by hand, including clearing
        // the seek bar listener's view.
        isDeletionMode = true;
        stopPlayback();
        seekBarListener.setSeekBarView(null);
        mediaProgressManager.stop();
        final int position = holder.getAdapterPosition();
        // The flag is already true here, so this call reaches the listener's count callback.
        setItemChecked(position, true, true);
        holder.getCheckBox().setChecked(true);
        // Rebinds every row so all checkboxes appear.
        notifyDataSetChanged();
        if (itemStateListener != null) {
            itemStateListener.onItemLongClick();
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull CallRecordHolder holder, int position) {
        if (position < 0 || position > getItemCount()) {
            return;
        }
        CallRecordBean bean = callRecords.get(position);
        if (bean == null) {
            return;
        }
        // Only the playing row is expanded and shows the live play state; every other row is
        // collapsed and reset, because a recycled holder may still show another row's player.
        boolean isShouldExpand = isValidPosition(playingPosition) && playingPosition == position;
        if (isShouldExpand) {
            final boolean isPlaying = mediaProgressManager.isPlaying();
            holder.setExpanded(true);
            holder.switchPlayState(isPlaying);
        } else {
            holder.setExpanded(false);
            holder.switchPlayState(false);
        }
        File file = new File(bean.getAudioPath());
        if (!file.exists()) {
            // Alpha 153 of 255 (60%) dims the play button when the recording file is missing; 255
            // restores full opacity for recycled holders.
            holder.getPlayButton().setImageAlpha(153);
        } else {
            holder.getPlayButton().setImageAlpha(255);
        }
        holder.getNameText().setText(bean.getName());
        holder.getLocationText().setText(bean.getLocation());
        holder.setCallType(bean.getType());
        holder.getCheckBox().setChecked(isChecked(position));
        // The record's call id is passed as the timestamp to format.
        String recordTime = formatCallTime(bean.getCallId());
        holder.getTimeText().setText(recordTime);
        holder.updateSelectionMode(isDeletionMode);
        // A missing or unparsable aiCallState addition yields 0; the marker shows only when
        // CallAssistantUtil.isStartingState accepts the value.
        int aiCallState = NumberUtil.parseIntOrDefault((String) bean.getAdditions().
            getOrDefault("aiCallState", ""), 0);
        if (CallAssistantUtil.isStartingState(aiCallState)) {
            holder.getAutoAnswerMarker().setVisibility(View.VISIBLE);
        } else {
            holder.getAutoAnswerMarker().setVisibility(View.GONE);
        }
    }

    public final boolean isValidPosition(int position) {
        // Also rejects null entries, which playCurrent relies on before reading the audio path.
        return callRecords != null && position >= 0 && position < callRecords.size() &&
                callRecords.get(position) != null;
    }

    /**
     * Today shows the hour, this year M月d日, and older calls yyyy年M月d日.
     */
    public final String formatCallTime(long timestamp) {
        if (TimeUtil.isToday(timestamp)) {
            return friendlyDate.getFriendlyHour(new Date(timestamp),
                    friendlyDate.is24Hour);
        } else if (TimeUtil.isSameYear(timestamp)) {
            return friendlyDate.formatDateTime(timestamp, FriendlyDate.monthDayFormatter,
                    null);
        } else {
            return friendlyDate.formatDateTime(timestamp, FriendlyDate.fullDateFormatter,
                    null);
        }
    }

    /**
     * 移除某一项
     *
     * @param callId 项callId
     */
    public void removeByCallId(long callId) {
        // Removes only the first record whose call id matches; nothing happens if none matches.
        for (int i = 0; i < callRecords.size(); i++) {
            CallRecordBean record = getRecord(i);
            if (record == null) {
                continue;
            }
            if (record.getCallId() == callId) {
                removeAt(i);
                return;
            }
        }
    }

    public final void removeAt(int index) {
        callRecords.remove(index);
        // The second notice rebinds rows from index to the end so their position-based state
        // (checked, playing) is redrawn; removing index 2 of 6 leaves 5 rows and rebinds the 3 now
        // at positions 2 to 4.
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, getItemCount() - index);
    }

    public void deleteSelected() {
        List<Integer> deletionPositions = new ArrayList<>();
        if (isSelectAll) {
            collectDeletable(deletionPositions);
        } else {
            collectSelected(deletionPositions);
        }
        // Sorted and removed from the highest position down so each removal leaves the lower
        // positions still to go unchanged; removing 1 before 3 would shift the old 3 to 2.
        Collections.sort(deletionPositions);
        for (int i = deletionPositions.size() - 1; i >= 0; i--) {
            int position = deletionPositions.get(i);
            // Skips positions outside the loaded list.
            if (position < 0 || position >= callRecords.size()) {
                continue;
            }
            removeAt(position);
        }
        // Selections refer to positions that no longer exist, so both arrays are emptied after
        // removal.
        selectedPositions.clear();
        unselectedPositions.clear();
    }

    public final void setItemChecked(final int position, final boolean isChecked,
        boolean isNeedNotify) {
        // No-op when the row already reads as requested in the current mode, so arrays and counts
        // change only on real transitions.
        if (isChecked(position) == isChecked) {
            return;
        }
        // Both arrays are updated whatever the mode, keeping a position in at most one of them.
        if (isChecked) {
            selectedPositions.put(position, true);
            unselectedPositions.delete(position);
        } else {
            unselectedPositions.put(position, true);
            selectedPositions.delete(position);
        }
        // The count is sent only in deletion mode and only when the caller asks; selectAll passes
        // false and reports once itself.
        if (itemStateListener != null && isDeletionMode() && isNeedNotify) {
            int checkedCount;
            // Example: totalCount 50 with 3 unselected gives 47 in select-all mode; otherwise the
            // count is the size of selectedPositions.
            if (isSelectAll) {
                checkedCount = totalCount - unselectedPositions.size();
            } else {
                checkedCount = selectedPositions.size();
            }
            itemStateListener.onItemCheckedStateChanged(checkedCount);
        }
    }

    public boolean isDeletionMode() {
        return isDeletionMode;
    }

    /**
     * SparseBooleanArray keys come in ascending order; each becomes a deletion position, and
     * records still loaded there are handed to deleteRecordsAsync before the list is trimmed.
     */
    public final void collectSelected(List<Integer> deletionPositions) {
        List<CallRecordBean> callDeletedRecords = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int key = selectedPositions.keyAt(i);
            deletionPositions.add(key);
            CallRecordBean record = getRecord(key);
            if (record != null) {
                callDeletedRecords.add(record);
            }
        }
        CallAssistantUtil.deleteRecordsAsync(callDeletedRecords);
    }

    public final void collectDeletable(List<Integer> deletionPositions) {
        List<CallRecordBean> callDeletedRecords = new ArrayList<>();
        Set<Integer> excluded = new HashSet<>();
        for (int i = 0; i < unselectedPositions.size(); i++) {
            int key = unselectedPositions.keyAt(i);
            excluded.add(key);
            CallRecordBean record = getRecord(key);
            if (record != null) {
                callDeletedRecords.add(record);
            }
        }
        // Every loaded row not in unselectedPositions is queued for deletion; rows not yet loaded
        // are not visited.
        for (int i = 0; i < callRecords.size(); i++) {
            if (!excluded.contains(i)) {
                deletionPositions.add(i);
                // With some rows kept, the notification of each deleted call is cancelled one by
                // one.
                if (!excluded.isEmpty()) {
                    CallAssistantUtil.cancelCallNotification(callRecords.get(i).getCallId());
                }
            }
        }
        // With nothing kept, all notifications posted by this app are cancelled at once instead.
        if (excluded.isEmpty()) {
            final Context context = AppConfig.getAppContext();
            final NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.cancelAll();
            }
        }
        // Leaves select-all mode before deleteSelected removes the rows and clears the arrays.
        selectAll(false);
        CallAssistantUtil.deleteRecordFilesAsync(callDeletedRecords);
    }
}

/*
 * DiffUtil callback comparing two snapshots of transcription rows, including AI summary rows. For
 * identity, any two summary rows count as one item, and any two non-final rows count as the same
 * streaming row. Final rows match by speaker and start-time text. The change payload is a Bundle
 * telling the bound view whether to refresh styled final text, refresh plain partial text, or show
 * a divider.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.util.SpannableStringUtil;

import java.util.List;

/**
 * 用于比较差异化的callback
 *
 */
public class TranscriptionDiffUtilCallback extends DiffUtil.Callback {
    public List<TranscriptionRecord> oldList;
    public List<TranscriptionRecord> newList;

    public TranscriptionDiffUtilCallback(List<TranscriptionRecord> oldList, List<TranscriptionRecord> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Out-of-range positions are reported as different items instead of throwing.
        if (oldList.size() <= oldItemPosition || newList.size() <= newItemPosition) {
            return false;
        }
        TranscriptionRecord oldTr = oldList.get(oldItemPosition);
        TranscriptionRecord newTr = newList.get(newItemPosition);
        if (oldTr instanceof AiSummaryRecord && newTr instanceof AiSummaryRecord) {
            return true;
        }
        if ((oldTr instanceof AiSummaryRecord) || (newTr instanceof AiSummaryRecord)) {
            return false;
        }
        // Reached only when neither row is a summary; a streaming row matches the next streaming
        // row even as its text grows.
        if (!oldTr.isFinal()&&!newTr.isFinal()) {
            return true;
        }
        return oldTr.getSpeakerInfo().equals(newTr.getSpeakerInfo())
                && oldTr.getStartTimeText().equals(newTr.getStartTimeText());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList.size() <= oldItemPosition || newList.size() <= newItemPosition) {
            VaLog.i("TranscriptionDiffUtilCallback", "areContentsTheSame, wrong size");
            return false;
        }
        TranscriptionRecord oldRecord = oldList.get(oldItemPosition);
        TranscriptionRecord newRecord = newList.get(newItemPosition);
        // Summary rows compare only their summary text; TextUtils.equals treats two nulls as
        // equal.
        if (oldRecord instanceof AiSummaryRecord && newRecord instanceof AiSummaryRecord) {
            return TextUtils.equals(((AiSummaryRecord) oldRecord).getSummary(),
                    ((AiSummaryRecord) newRecord).getSummary());
        }
        // Spans are compared as well as plain text, so a style-only change still triggers a
        // rebind.
        return oldRecord.getAccumulatedHeight() == newRecord.getAccumulatedHeight()
                && oldRecord.getFinalContent().equals(newRecord.getFinalContent())
                && SpannableStringUtil.areSpannedStringsEqual(new SpannableString(oldRecord.getSpannable())
                , new SpannableString(newRecord.getSpannable()))
                && oldRecord.isHoldDivider() == newRecord.isHoldDivider();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        VaLog.i("TranscriptionDiffUtilCallback", "getChangePayload, oldItemPosition: "
                + oldItemPosition + " newItemPosition: " + newItemPosition);
        if (oldList.size() <= oldItemPosition || newList.size() <= newItemPosition) {
            VaLog.i("TranscriptionDiffUtilCallback", "getChangePayload, wrong size");
            return false;
        }
        TranscriptionRecord oldRecord = oldList.get(oldItemPosition);
        TranscriptionRecord newRecord = newList.get(newItemPosition);
        Bundle bundle = new Bundle();
        // A row that switches between final and partial gets no content key, so the bundle may
        // hold only the divider flag or be empty.
        if (oldRecord.isFinal() && newRecord.isFinal()) {
            bundle.putCharSequence("final_content_update", new SpannableString(newRecord.getSpannable()));
        } else if (!oldRecord.isFinal() && !newRecord.isFinal()) {
            bundle.putString("partial_content_update", newRecord.getFinalContent());
        }
        // "" --> Line
        if (!oldRecord.isHoldDivider() && newRecord.isHoldDivider()) {
            VaLog.w("TranscriptionDiffUtilCallback", "put line: true");
            // Set only when the divider flag turns on; turning it off adds nothing.
            bundle.putBoolean("final_line_content_update", true);
        }
        return bundle;
    }
}

/*
 * Removes a card entry from a RecyclerView's backing list together with the cards that only make
 * sense beside it. These are a following "EvaluateCard" and a preceding "ChatRecordDateMsgCard"
 * that would be left with nothing of its own. The two public methods differ only in how they match
 * the card, by string card id or by int template id. Both share getEntryAt for bounds-checked
 * neighbour lookup and both notify the adapter of each removal.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Arrays;
import java.util.List;

public class CardRecyclerViewUtil {
    /**
     * Returns quietly after a warning when the list or adapter is null. Only the first entry with
     * a matching id is removed, because the loop breaks at the first match; with no match nothing
     * is removed. The matched entry is destroyed before it leaves the list.
     */
    public static void removeCardById(
            String cardId,
            List<ViewEntry> entries,
            RecyclerView.Adapter adapter) {
        if (entries == null || adapter == null) {
            VaLog.w("CardRecyclerViewUtil", "entries or adapter null");
            return;
        }
        // slots: preceding date card, the card itself, following evaluation card
        int[] indexToRemoved = new int[3];
        Arrays.fill(indexToRemoved, -1);
        for (int i = 0; i < entries.size(); i++) {
            ViewEntry nextEntry;
            ViewEntry entry = entries.get(i);
            boolean isToRemove = TextUtils.equals(cardId, entry.getCardId());
            if (isToRemove) {
                entry.destroy();
                indexToRemoved[1] = i;
                nextEntry = getEntryAt(entries, i + 1);
                ViewEntry previousEntry = getEntryAt(entries, i - 1);
                if (nextEntry != null && TextUtils.equals("EvaluateCard", nextEntry.getTemplateName())) {
                    indexToRemoved[2] = i + 1;
                }
                if (previousEntry != null && TextUtils.equals("ChatRecordDateMsgCard", previousEntry.getTemplateName())) {
                    // The date card goes only if it would be orphaned: nothing follows the card,
                    // or the next entry is another date card or the evaluation card. For [Date, A,
                    // Eval, Date, B], removing A marks slots {0, 1, 2} and leaves [Date, B]. For
                    // [Date, A, B], the date card stays for B.
                    boolean isPreviousNeedToRemoved =
                            nextEntry == null
                                    || TextUtils.equals("ChatRecordDateMsgCard", nextEntry.getTemplateName())
                                    || TextUtils.equals("EvaluateCard", nextEntry.getTemplateName());
                    if (isPreviousNeedToRemoved) {
                        indexToRemoved[0] = i - 1;
                    }
                }
                break;
            }
        }
        // Removing from the highest slot down keeps the lower indices valid; removing index 0
        // first would shift the card and evaluation card one place left.
        for (int j = indexToRemoved.length - 1; j >= 0; j--) {
            int index = indexToRemoved[j];
            // Skips slots left at -1.
            if (index >= 0 && index < entries.size()) {
                entries.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
        // Refreshes the last remaining item, whose look can depend on the removed neighbours.
        if (adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    /**
     * Same neighbour rules as removeCardById, but matches on the int template id.
     */
    public static void removeCardByTemplateId(
            int templateId,
            List<ViewEntry> entries,
            RecyclerView.Adapter adapter) {
        if (entries == null || adapter == null) {
            VaLog.w("CardRecyclerViewUtil", "entries or adapter null");
            return;
        }
        int[] indexToRemoved = new int[3];
        Arrays.fill(indexToRemoved, -1);
        for (int i = 0; i < entries.size(); i++) {
            ViewEntry nextEntry;
            ViewEntry entry = entries.get(i);
            boolean isToRemove = (templateId == entry.getTemplateId());
            if (isToRemove) {
                entry.destroy();
                indexToRemoved[1] = i;
                nextEntry = getEntryAt(entries, i + 1);
                ViewEntry previousEntry = getEntryAt(entries, i - 1);
                if (nextEntry != null && TextUtils.equals("EvaluateCard", nextEntry.getTemplateName())) {
                    indexToRemoved[2] = i + 1;
                }
                if (previousEntry != null && TextUtils.equals("ChatRecordDateMsgCard", previousEntry.getTemplateName())) {
                    boolean isPreviousNeedToRemoved =
                            nextEntry == null
                                    || TextUtils.equals("ChatRecordDateMsgCard", nextEntry.getTemplateName())
                                    || TextUtils.equals("EvaluateCard", nextEntry.getTemplateName());
                    if (isPreviousNeedToRemoved) {
                        indexToRemoved[0] = i - 1;
                    }
                }
                break;
            }
        }
        for (int j = indexToRemoved.length - 1; j >= 0; j--) {
            int index = indexToRemoved[j];
            if (index >= 0 && index < entries.size()) {
                entries.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
        if (adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    /**
     * Returns null instead of throwing for out-of-range indices such as -1 or the list size.
     */
    public static ViewEntry getEntryAt(List<ViewEntry> entries, int index) {
        return (index >= 0 && index < entries.size()) ? entries.get(index) : null;
    }
}

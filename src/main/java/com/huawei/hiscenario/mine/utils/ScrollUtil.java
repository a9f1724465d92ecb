/*
 * Scrolls the mine page's RecyclerView either to the last card or to a manual-card boundary, using
 * the card list held by MineViewModel. Both public entry points work out a position and pass it to
 * scrollToPos. scrollToPos scrolls right away and once more after the next global layout pass. An
 * empty card list logs an error and no scroll happens.
 */
package com.huawei.hiscenario.mine.utils;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

import java.util.List;

public class ScrollUtil {
    // Returns the position of the last manual card before the first non-manual card, or the last position.
    private static int getManualCardPos(MineViewModel mineViewModel) {
        int size = mineViewModel.getCards().size();
        if (size == 0) {
            FastLogger.error("card size is 0, no need scroll");
            return -1;
        }
        int i = 0;
        int lastManualPos = -1;
        while (true) {
            if (i >= size) {
                break;
            } else if (i == size - 1) {
                break;
            } else {
                if (mineViewModel.getCards().get(i).getItemType() == 1 || mineViewModel.getCards().get(i).getItemType() == 5) {
                    List<MineUICard> cards = mineViewModel.getCards();
                    int nextPos = i + 1;
                    if (cards.get(nextPos).getItemType() != 1 && mineViewModel.getCards().get(nextPos).getItemType() != 5) {
                        lastManualPos = i;
                        break;
                    }
                }
                i++;
            }
        }
        return lastManualPos != -1 ? lastManualPos : size - 1;
    }

    /**
     * Targets the last card position. With no cards, it only logs.
     */
    public static void scrollToLastAuto(RecyclerView recyclerView, MineViewModel mineViewModel) {
        int size = mineViewModel.getCards().size();
        if (size == 0) {
            FastLogger.error("card size is 0, no need scroll");
        } else {
            scrollToPos(recyclerView, size - 1);
        }
    }

    /**
     * A result of -1 means the card list is empty, so no scroll is requested.
     */
    public static void scrollToLastManual(RecyclerView recyclerView, MineViewModel mineViewModel) {
        int pos = getManualCardPos(mineViewModel);
        if (pos == -1) {
            return;
        }
        scrollToPos(recyclerView, pos);
    }

    /**
     * Scrolls now, and again after the next layout pass, so a call made before new items are laid
     * out still reaches the position. The listener removes itself first, so the repeat happens
     * only once.
     */
    private static void scrollToPos(final RecyclerView recyclerView, final int position) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerView.smoothScrollToPosition(position);
            }
        });
        recyclerView.smoothScrollToPosition(position);
    }
}

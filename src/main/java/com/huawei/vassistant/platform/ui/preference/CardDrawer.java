/*
 * Static helpers that give a preference's card area a corner-shaped background and, for one shape,
 * strip its vertical padding. setCardBackgroundOf finds the card_area child and goes through
 * applyCardBackground to setCardBackground. That method sets the drawable at once and posts the
 * padding strip to the view's queue, so the strip runs after the current work.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

public class CardDrawer {

    public static Optional<View> getCardArea(View preferenceView) {
        if (preferenceView == null) {
            VaLog.i("CardDrawer", "getCardArea view null.");
            return Optional.empty();
        }
        View cardArea = preferenceView.findViewById(R.id.card_area);
        return Optional.ofNullable(cardArea);

    }

    /**
     * Maps the decorate value to a drawable: 7 gives full corners, 3 top corners, 5 bottom corners
     * and 1 no corners, each in a pressable or non-pressable variant. Any other value gives 0,
     * which setBackgroundResource treats as no background.
     */
    public static int getCardBackgroundRes(int primaryDecorate, boolean haveSetOnClickListener) {
        switch (primaryDecorate) {
            case 7:
                return haveSetOnClickListener ? R.drawable.card_full_coner_bg : R.drawable.card_full_coner_no_press_bg;
            case 3:
                return haveSetOnClickListener ? R.drawable.card_top_coner_bg : R.drawable.card_top_coner_no_press_bg;
            case 5:
                return haveSetOnClickListener ? R.drawable.card_buttom_coner_bg : R.drawable.card_buttom_coner_no_press_bg;
            case 1:
                return haveSetOnClickListener ? R.drawable.card_no_coner_bg : R.drawable.card_no_coner_no_press_bg;
            default:
                return 0;
        }
    }

    public static void applyCardPadding(int primaryDecorate, View cardArea) {
        stripCardPadding(primaryDecorate, cardArea);
    }

    public static void applyCardBackground(int primaryDecorate, boolean haveSetOnClickListener, View cardArea) {
        setCardBackground(cardArea, primaryDecorate, haveSetOnClickListener);
    }

    public static void stripCardPadding(int primaryDecorate, View cardArea) {
        if (cardArea == null) {
            return;
        }
        // Only value 1 loses its top and bottom padding. Start and end padding are kept, and the
        // call is skipped when both are already 0.
        if (primaryDecorate == 1) {
            int top = cardArea.getPaddingTop();
            int bottom = cardArea.getPaddingBottom();
            if (top > 0 || bottom > 0) {
                cardArea.setPaddingRelative(cardArea.getPaddingStart(), 0,
                        cardArea.getPaddingEnd(), 0);
            }
        }
    }

    public static void setCardBackground(View cardArea, int primaryDecorate, boolean haveSetOnClickListener) {
        if (cardArea == null) {
            VaLog.i("CardDrawer", "miss cardArea.");
            return;
        }
        cardArea.setBackgroundResource(getCardBackgroundRes(primaryDecorate, haveSetOnClickListener));
        // The padding strip is posted rather than run now, so it runs after any pending layout on
        // the card view.
        cardArea.post(() -> CardDrawer.applyCardPadding(primaryDecorate, cardArea));
    }

    /**
     * 设置Preference卡片区域的背景样式
     *
     * @param view                Preference's root view
     * @param primaryDecorate     Preference's primaryDecorate
     * @param haveSetOnClickListener        whether to use the pressable background
     */
    public static void setCardBackgroundOf(View view, int primaryDecorate, boolean haveSetOnClickListener) {
        if (view == null) {
            VaLog.e("CardDrawer", "setViewCardBackground view null.");
            return;
        }
        // A root without card_area is skipped without a log; only a null root is logged.
        Optional<View> cardAreaOptional = getCardArea(view);
        cardAreaOptional.ifPresent(cardArea -> {
            applyCardBackground(primaryDecorate, haveSetOnClickListener, cardArea);
        });
    }

}

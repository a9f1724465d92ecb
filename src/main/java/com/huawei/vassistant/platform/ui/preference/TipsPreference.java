/*
 * Tips row that uses the preference_tips layout. On bind it repaints the card area with a tips
 * background and makes the summary view clickable, passing clicks on to an optional listener. The
 * listener is read when the click happens, so it can be set before or after binding.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.R;

public class TipsPreference extends BasePreference {
    public TipsPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_tips);
    }

    public TipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_tips);
    }

    public TipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Like the other constructors, this one sets the item layout to the tips layout.
        setLayoutResource(R.layout.preference_tips);
    }


    public View.OnClickListener buttonClickListener;

    /**
     * Replaces any earlier background of the card area with the full-corner tips drawable.
     */
    private static void setTipsBackground(View itemView) {
        itemView.setBackgroundResource(R.drawable.card_full_coner_tips_bg);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void onButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Skipped when CardDrawer finds no card area in the item view.
        CardDrawer.getCardArea(holder.itemView).ifPresent(itemView -> setTipsBackground(itemView));

        View summary = holder.findViewById(android.R.id.summary);
        if (summary != null) {
            // Only the summary view gets the click handler, not the whole row, and a layout
            // without a summary gets no handler at all.
            summary.setOnClickListener(view -> onButtonClick(view));
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}

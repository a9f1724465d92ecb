/*
 * Settings row preference that combines decoration, per-row state text, alpha fading, super font
 * sizing and a cap on summary width. The constructor reads the decoration attributes and
 * textAllCaps, then runs a first font adaptation. Each onBindViewHolder caches the state and title
 * TextViews, reapplies the stored text and alpha values, lets PreferenceDecorateManager decorate
 * the row, binds font sizes, and posts postBind so the summary cap runs after measurement. Setters
 * store a value and push it to the cached view when one exists, so values set before the first
 * bind appear at bind time.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * preference that uses decorate manager to decorate view layout
 *
 */
public class BasePreference extends Preference implements View.OnLongClickListener {
    /**
     * Holds the dot and divider flags toggled by the decorate setters; decorateView applies them
     * to the row on each bind.
     */
    public PreferenceDecorateManager decorateManager = new PreferenceDecorateManager();
    public LongClickListener longClickListener;

    /**
     * Cached from the last bound holder. stateText and stateAlpha keep the values so a rebind
     * restores them.
     */
    public TextView stateView;
    public String stateText;
    public float stateAlpha = 1.0f;
    public TextView titleView;
    public float titleAlpha = 1.0f;
    /**
     * One-shot: adjustSummaryWidth clears it after it fires once.
     */
    public OnItemShowListener itemShowListener;
    public boolean textAllCaps;

    public PreferenceSuperFontAdapter superFontAdapter;

    /**
     * construct method, read attributes in decorater manager
     *
     */
    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        decorateManager.initAttributes(context, attrs, defStyleAttr, defStyleRes);
        readTextAllCapsAttr(context, attrs, defStyleAttr, defStyleRes);

        // super font adaptive TextView
        superFontAdapter = new PreferenceSuperFontAdapter(this);
        // first adaptive
        superFontAdapter.adaptSuperFontSize();
    }

    public BasePreference(Context context) {
        this(context, null);
    }

    public BasePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public final void readTextAllCapsAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A null context leaves textAllCaps at its default of false.
        if (context == null) {
            VaLog.i("BasePreference", "context null");
            return;
        }
        // Reads textAllCaps from this module's Preference styleable, defaulting to false, and
        // recycles the array afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        textAllCaps = ta.getBoolean(R.styleable.Preference_textAllCaps, false);
        VaLog.log("BasePreference", "textAllCaps {}", textAllCaps);
        ta.recycle();
    }

    /**
     * post bind
     */
    public final void postBind(PreferenceViewHolder holder) {
        // Runs from the Runnable posted in onBindViewHolder, by which time the card and summary
        // views normally have measured widths.
        adjustSummaryWidth(holder);
    }

    /**
     * set widget layout resource and refresh
     */
    public void setWidgetLayoutRes(int widgetLayoutRes) {
        setWidgetLayoutResource(widgetLayoutRes);
        notifyChanged();
    }

    /**
     * set primary decorate expression, which is implemented by decorater manager
     */
    public void setPrimaryDecorate(int primaryDecorate) {
        // Decorate value 0 shows the dot and any other value hides it. notifyChanged triggers a
        // rebind so decorateView applies the change.
        if (primaryDecorate == 0) {
            decorateManager.getChildViewHandler().setDotVisible(true);
        } else {
            decorateManager.getChildViewHandler().setDotVisible(false);
        }
        notifyChanged();
    }

    /**
     * set secondary decorate
     */
    public void setSecondaryDecorate(int secondaryDecoration) {
        // Same rule for the divider: 0 shows it, any other value hides it.
        if (secondaryDecoration == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        notifyChanged();
    }

    /**
     * set long click listener
     *
     * @param longClickListener longClickListener
     */
    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * set state
     *
     * @param stateText stateText
     */
    public void setStateText(String stateText) {
        this.stateText = stateText;
        if (stateView != null) {
            stateView.setText(stateText);
        }
    }

    /**
     * set right state alpha
     *
     * @param alpha alpha
     */
    public void setStateAlpha(float alpha) {
        this.stateAlpha = alpha;
        if (stateView != null) {
            stateView.setAlpha(this.stateAlpha);
        }
    }

    /**
     * set title alpha
     *
     * @param alpha alpha
     */
    public void setTitleAlpha(float alpha) {
        this.titleAlpha = alpha;
        if (titleView != null) {
            titleView.setAlpha(this.titleAlpha);
        }
    }

    /**
     * limit summary width to 0.6 of the card width
     */
    public final void adjustSummaryWidth(PreferenceViewHolder holder) {
        // Only the one-line layout gets the width cap. Other layouts return before the item-show
        // callback, so that listener is not fired for them.
        if (getLayoutResource() != R.layout.preference_one_line) {
            return;
        }
        View cardView = holder.findViewById(R.id.card_area);
        if (cardView == null) {
            VaLog.log("BasePreference", "onBindViewHolder post cardView null ");
            return;
        }
        int cardViewWidth = cardView.getMeasuredWidth();
        // A width of 0 means the card has not been measured yet, so the method stops rather than
        // set a zero cap.
        if (cardViewWidth <= 0) {
            VaLog.log("BasePreference", "onBindViewHolder post cardViewWidth null ");
            return;
        }
        View summaryParent = holder.findViewById(R.id.ll_summary_parent);
        if (summaryParent == null) {
            VaLog.log("BasePreference", "onBindViewHolder post summaryParent null ");
            return;
        }
        ViewGroup.LayoutParams layoutParams = summaryParent.getLayoutParams();
        if (layoutParams == null) {
            VaLog.log("BasePreference", "onBindViewHolder post layoutParams null ");
            return;
        }
        int summaryWidth = summaryParent.getMeasuredWidth();
        // Example: a 1000 px card gives a target of 600. A summary measured at 700 px is capped to
        // 600, and one measured at 400 px goes back to WRAP_CONTENT.
        int target = (int) (cardViewWidth * 0.6F);
        if (summaryWidth >= target) {
            layoutParams.width = target;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        summaryParent.setLayoutParams(layoutParams);

        // Called after the first completed width pass and then dropped, so later binds do not
        // notify it unless it is set again.
        if (itemShowListener != null) {
            View titleView = holder.findViewById(android.R.id.title);
            itemShowListener.isShow(holder.itemView, titleView);
            itemShowListener = null;
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder == null) {
            return;
        }
        View state = holder.findViewById(R.id.state);
        // Only a TextView with id state is cached. Its text and alpha are reapplied because the
        // bound view can be new or recycled.
        if (state instanceof TextView) {
            stateView = (TextView) state;
            stateView.setText(stateText);
            stateView.setAlpha(stateAlpha);
        }

        decorateManager.decorateView(this, holder);

        View title = holder.findViewById(android.R.id.title);
        if (title instanceof TextView) {
            titleView = (TextView) title;
            // textAllCaps and titleAlpha are reapplied on every bind because the title view may
            // come from a recycled row.
            titleView.setAllCaps(textAllCaps);
            titleView.setAlpha(titleAlpha);
        }

        // support super font size
        superFontAdapter.bindSuperFontSize(holder);

        // Posting to the item view queues postBind behind the current layout work, so measured
        // widths are available when adjustSummaryWidth reads them.
        if (holder.itemView != null) {
            // post bind for view has been measured
            holder.itemView.post(() -> postBind(holder));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is consumed only when a listener exists. The value returned by
        // handleLongClick is ignored.
        if (longClickListener != null) {
            longClickListener.handleLongClick();
            return true;
        }
        return false;
    }

    public void setOnItemShowListener(OnItemShowListener itemShowListener) {
        this.itemShowListener = itemShowListener;
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Called after super so the adapter works with the summary just stored.
        super.setSummary(summary);
        // maybe setSummary after onBindViewHolder, then adapter font size at this time
        superFontAdapter.adaptSuperFontSize();
    }

    /**
     * LongClickListener
     */
    public static class LongClickListener {
        /**
         * handleLongClick
         */
        public boolean handleLongClick() {
            // The default does nothing and reports the long press as handled. Subclass it to act
            // on a long press.
            return true;
        }
    }

    /**
     * OnItemShowListener
     *
     */
    public interface OnItemShowListener {
        /**
         * show title and item
         *
         * @param itemView item view
         * @param titleView title view
         */
        void isShow(View itemView, View titleView);
    }
}

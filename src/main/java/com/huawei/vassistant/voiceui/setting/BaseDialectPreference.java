/*
 * A selectable dialect list row: a preference whose bound view holds a title TextView and a
 * RadioButton. The title, checked state and radio visibility live in fields, so setters called
 * before any view exists are applied later in onBindViewHolder, which also caches the found views
 * so later setters update them at once. A PreferenceDecorateManager, set up from the same XML
 * attributes in the constructor, decorates the row on each bind, and applyDecorateStyle switches
 * its divider by list position. Long clicks go to an optional listener.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.PreferenceDecorateManager;

/**
 * 方言选择的item
 *
 */
public class BaseDialectPreference extends Preference implements View.OnLongClickListener {
    /**
     * Null until the first bind finds R.id.radio_btn, so isChecked reports false before then even
     * when checked is true.
     */
    public RadioButton radioButton;
    public String title;
    /**
     * Pushed into the radio button on every bind, so the state outlives recycled views.
     */
    public boolean checked;
    public PreferenceDecorateManager decorateManager;
    /**
     * Read from textAllCaps in the Preference styleable, false when absent, and applied to the
     * title on each bind.
     */
    public boolean allCaps;
    public TextView titleView;
    public BasePreference.LongClickListener longClickListener;
    /**
     * Defaults to VISIBLE so the radio shows unless setSubViewVisibility changed it.
     */
    public int subViewVisibility = View.VISIBLE;

    public BaseDialectPreference(Context context) {
        this(context, null);
    }

    public BaseDialectPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDialectPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The shorter constructors all end here with null attrs and zero style values; the decorate
     * manager must exist before any bind calls decorateView.
     */
    public BaseDialectPreference(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        decorateManager = new PreferenceDecorateManager();
        decorateManager.initAttributes(context, attrs, defStyleAttrs, defStyleRes);
        readStyleAttributes(context, attrs);
    }

    /**
     * A null context logs and returns, leaving allCaps false; the TypedArray is recycled after the
     * single read.
     */
    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            VaLog.i("BasePreference", "context null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        allCaps = typedArray.getBoolean(R.styleable.Preference_textAllCaps, false);
        VaLog.log("BasePreference", "textAllCaps {}", allCaps);
        typedArray.recycle();
    }

    /**
     * Reads the live button, not the checked field.
     */
    public boolean isChecked() {
        if (radioButton != null) {
            return radioButton.isChecked();
        }
        return false;
    }

    /**
     * applyDecorateStyle
     *
     * @param position int
     */
    public void applyDecorateStyle(int position) {
        // Only position 0 shows its divider (as setSecondaryDecorate does for 0); notifyChanged asks for
        // a rebind so the change shows.
        if (position == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        notifyChanged();
    }

    /**
     * The field keeps the value for later binds; the button is updated now only if one is already
     * bound.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    /**
     * Shows or hides the radio button beside the title; kept for later binds.
     */
    public void setSubViewVisibility(int visibility) {
        subViewVisibility = visibility;
        if (radioButton != null) {
            radioButton.setVisibility(visibility);
        }
    }

    /**
     * Stored for the next bind, and shown at once when a title view is cached.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // super runs first; a null holder then skips all view lookups and cached views stay as
        // they were.
        if (holder == null) {
            return;
        }
        // Decoration is applied before title and radio state are set on the row.
        decorateManager.decorateView(this, holder);
        View newTitleView = holder.findViewById(R.id.title);
        // instanceof also rejects a null result when the layout lacks the id, leaving the cached
        // view unchanged.
        if (newTitleView instanceof TextView) {
            titleView = (TextView) newTitleView;
            titleView.setAllCaps(allCaps);
            titleView.setText(title);
        }
        View radioView = holder.findViewById(R.id.radio_btn);
        if (radioView instanceof RadioButton) {
            radioButton = (RadioButton) radioView;
            radioButton.setChecked(checked);
            radioButton.setVisibility(subViewVisibility);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, consuming the long click, only when a listener is set; otherwise false
        // lets the event continue.
        if (longClickListener != null) {
            longClickListener.handleLongClick();
            return true;
        }
        return false;
    }
}

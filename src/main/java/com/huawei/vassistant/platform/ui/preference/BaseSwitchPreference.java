/*
 * Switch preference with the same decoration and super font support as BasePreference. The
 * constructor reads the decoration attributes, runs a first font adaptation and blanks the
 * switch's on and off texts. Each bind removes the row's click listener, makes the switch widget
 * the clickable target when it exists, decorates the row and binds font sizes.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.huawei.vassistant.platform.ui.R;

/**
 * extend SwitchPreference to use decorater manager.
 *
 */
public class BaseSwitchPreference extends SwitchPreference {
    public PreferenceDecorateManager decorateManager;
    public PreferenceSuperFontAdapter superFontAdapter;

    /**
     * construct method, init decorate manager with attributes
     *
     */
    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        decorateManager = new PreferenceDecorateManager();
        decorateManager.initAttributes(context, attrs, defStyleAttr, defStyleRes);

        // super font adaptive TextView
        superFontAdapter = new PreferenceSuperFontAdapter(this);
        // first adaptive
        superFontAdapter.adaptSuperFontSize();

        // Empty on and off texts keep the switch from showing state labels.
        setSwitchTextOn("");
        setSwitchTextOff("");
    }

    public BaseSwitchPreference(Context context) {
        this(context, null);
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs) {
        // The default style is the theme's switchPreferenceStyle. The fallback passed to
        // TypedArrayUtils is the same attribute.
        this(context, attrs, TypedArrayUtils.getAttr(context,
                R.attr.switchPreferenceStyle, R.attr.switchPreferenceStyle));
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * set primary decorate, which is implemented by decorater manager
     *
     */
    public void setPrimaryDecorate(int primaryDecorate) {
        // Unlike BasePreference, the primary decorate here toggles the divider: 0 shows it and any
        // other value hides it.
        if (primaryDecorate == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // With the listener removed and the row made unclickable, taps reach only the switch. If
        // the switch view is absent, the row keeps its clickable flag.
        holder.itemView.setOnClickListener(null);
        View switchWidget = holder.findViewById(android.R.id.switch_widget);
        if (switchWidget != null) {
            holder.itemView.setClickable(false);
            switchWidget.setClickable(true);
        }

        decorateManager.decorateView(this, holder);
        // support super font size
        superFontAdapter.bindSuperFontSize(holder);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // maybe setSummary after onBindViewHolder, then adapter font size at this time
        superFontAdapter.adaptSuperFontSize();
    }
}

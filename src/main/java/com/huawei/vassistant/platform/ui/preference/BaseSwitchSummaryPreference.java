/*
 * Switch preference whose summary can hold tappable links, with the same decoration and super font
 * support as BaseSwitchPreference. The constructor reads the decoration attributes and runs a
 * first font adaptation. Each bind removes the row's click listener, makes the switch clickable,
 * gives the summary a link movement method while clearing its focus and click flags, then
 * decorates the row and binds font sizes.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.huawei.vassistant.platform.ui.R;

/**
 * extend SwitchPreference to use decorater manager.
 *
 */
public class BaseSwitchSummaryPreference extends SwitchPreference {
    public PreferenceDecorateManager decorateManager;
    public PreferenceSuperFontAdapter superFontAdapter;

    /**
     * construct method, init decorate manager with attributes
     *
     */
    public BaseSwitchSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        decorateManager = new PreferenceDecorateManager();
        decorateManager.initAttributes(context, attrs, defStyleAttr, defStyleRes);

        // super font adaptive TextView
        superFontAdapter = new PreferenceSuperFontAdapter(this);
        // first adaptive
        superFontAdapter.adaptSuperFontSize();
    }

    public BaseSwitchSummaryPreference(Context context) {
        this(context, null);
    }

    public BaseSwitchSummaryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context,
                R.attr.switchPreferenceStyle, R.attr.switchPreferenceStyle));
    }

    public BaseSwitchSummaryPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Unlike BaseSwitchPreference, the row's clickable flag is left as it is; only the
        // listener is removed.
        holder.itemView.setOnClickListener(null);
        View switchWidget = holder.findViewById(android.R.id.switch_widget);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        if (switchWidget != null) {
            switchWidget.setClickable(true);
        }
        // LinkMovementMethod lets link spans in the summary react to touch. The focus, click and
        // long-click flags are cleared after it because setting a movement method on a TextView
        // can switch them on.
        summary.setMovementMethod(LinkMovementMethod.getInstance());
        summary.setFocusable(false);
        summary.setClickable(false);
        summary.setLongClickable(false);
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

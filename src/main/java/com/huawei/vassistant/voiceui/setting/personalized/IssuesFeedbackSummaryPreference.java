/*
 * Preference whose summary text can carry tappable links: on each bind it gives the summary
 * TextView a LinkMovementMethod so link spans react to touches, then turns off focus, click and
 * long-click on the view itself. The constructors only pass their arguments to BasePreference.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BasePreference;

public class IssuesFeedbackSummaryPreference extends BasePreference {
    public IssuesFeedbackSummaryPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView = (TextView) preferenceViewHolder.itemView.findViewById(android.R.id.summary);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // These calls come after setMovementMethod because setting a movement method on a TextView
        // turns focusable and clickable back on.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    public IssuesFeedbackSummaryPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public IssuesFeedbackSummaryPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IssuesFeedbackSummaryPreference(Context context) {
        super(context);
    }
}

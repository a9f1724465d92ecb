/*
 * Preference that fills three text views in its layout with privacy text from PrivacyView. On each
 * bind it finds personalized_body_one, personalized_body_two and personalized_body_four and keeps
 * each one that is a TextView. It then builds a new PrivacyView over the activity given to
 * setActivity and applies the privacy service, appliance service and personalized service texts
 * through setSpannableText. setActivity has to be called before the preference is bound; otherwise
 * the bind logs and leaves the texts as the layout has them.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.voiceui.guide.activity.PrivacyView;

public class PersonalizedHeaderPreference extends Preference {
    /**
     * Used only to build the PrivacyView in onBindViewHolder; it is null until setActivity is
     * called.
     */
    public Activity activity;
    public TextView bodyFour;
    public TextView bodyOne;
    public TextView bodyTwo;
    public PrivacyView privacyView;

    public PersonalizedHeaderPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View bodyOneView = preferenceViewHolder.findViewById(R.id.personalized_body_one);
        // A missing or non-TextView result leaves the field unchanged, so it may still point at a
        // view from an earlier bind.
        if (bodyOneView instanceof TextView) {
            this.bodyOne = (TextView) bodyOneView;
        }
        View bodyTwoView = preferenceViewHolder.findViewById(R.id.personalized_body_two);
        if (bodyTwoView instanceof TextView) {
            this.bodyTwo = (TextView) bodyTwoView;
        }
        View bodyFourView = preferenceViewHolder.findViewById(R.id.personalized_body_four);
        if (bodyFourView instanceof TextView) {
            this.bodyFour = (TextView) bodyFourView;
        }
        // The lookups above run first, so the fields are refreshed even when there is no activity
        // yet.
        if (this.activity == null) {
            VaLog.info("PersonalizedHeaderPreference", "activity is null");
            return;
        }
        // A new PrivacyView is built on every bind and replaces the one kept from the previous
        // bind.
        PrivacyView privacyView = new PrivacyView(this.activity);
        this.privacyView = privacyView;
        if (this.bodyOne == null) {
            VaLog.info("PersonalizedHeaderPreference", "bodyOne is null");
        } else {
            privacyView.setSpannableText(this.bodyOne, privacyView.getPrivacyServiceText());
        }
        if (this.bodyTwo == null) {
            VaLog.info("PersonalizedHeaderPreference", "bodyTwo is null");
        } else {
            this.privacyView.setSpannableText(this.bodyTwo, this.privacyView.getApplianceServiceText());
        }
        if (this.bodyFour == null) {
            VaLog.info("PersonalizedHeaderPreference", "bodyFour is null");
        } else {
            this.privacyView.setSpannableText(this.bodyFour, this.privacyView.getPersonalizedServiceText());
        }
    }

    public PersonalizedHeaderPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public PersonalizedHeaderPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PersonalizedHeaderPreference(Context context) {
        super(context);
    }
}

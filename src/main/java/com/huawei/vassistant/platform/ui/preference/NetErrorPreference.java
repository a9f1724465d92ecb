/*
 * Network error row with its own layout. It forwards taps on the set_network label to a listener
 * supplied by the host. Each bind gives the error card a 56 dp minimum height and installs a click
 * handler that goes through onButtonClick, so the listener can be set or replaced after binding.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

/**
 * preference showing a network error tip
 *
 */
public class NetErrorPreference extends BasePreference {
    public View.OnClickListener buttonClickListener;

    public NetErrorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each constructor sets the layout after super, which overrides any layout given in XML.
        setLayoutResource(R.layout.preference_network_error);
    }

    public NetErrorPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_network_error);
    }

    public NetErrorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_network_error);
    }

    public final void onButtonClick(View view) {
        // Without a listener the tap is ignored.
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View networkErrorLayout = holder.findViewById(R.id.network_anomaly_tip_card);
        if (networkErrorLayout != null) {
            networkErrorLayout.setMinimumHeight(IaUtils.dpToPx(holder.itemView.getContext(), 56.0F));
        }
        View refreshLabel = holder.findViewById(R.id.set_network);
        if (refreshLabel != null) {
            // The handler reads buttonClickListener when the tap happens, not when the row is
            // bound.
            refreshLabel.setOnClickListener(v -> onButtonClick(v));
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}

/*
 * Preference row that shows a permission status text next to the usual BasePreference content.
 * setPermissionStatus stores the text and, when a status view is cached, updates it at once. Each
 * bind looks up permission_status, caches it when it is a TextView and fills in the stored text.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.R;

/**
 * extend BasePreference to display permission states
 *
 */
public class PermissionPreference extends BasePreference {
    public TextView permissionStatusView;
    /**
     * Kept so that a status set before the view is bound appears at the next bind.
     */
    public String permissionStatus;

    public PermissionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PermissionPreference(Context context) {
        super(context);
    }

    public PermissionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set permission status
     *
     * @param permissionStatus permissionStatus
     */
    public void setPermissionStatus(String permissionStatus) {
        this.permissionStatus = permissionStatus;
        if (this.permissionStatusView != null) {
            this.permissionStatusView.setText(permissionStatus);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(R.id.permission_status);
        if (view instanceof TextView) {
            permissionStatusView = (TextView) view;
        }

        // A null status leaves the view's current text in place. If the looked-up view is not a
        // TextView, the view cached from an earlier bind stays in use.
        if (this.permissionStatusView != null && this.permissionStatus != null) {
            permissionStatusView.setText(permissionStatus);
        }
    }
}

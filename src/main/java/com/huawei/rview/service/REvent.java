/*
 * Carries one event from a remote view to its provider as five strings, moving them in and out of
 * Intent extras. pack writes each field under its K_ key and unpack reads the same keys back, so
 * both must stay in step. A sender fills an Intent with pack and the receiver rebuilds the event
 * with unpack.
 */
package com.huawei.rview.service;

import android.content.Intent;

import com.huawei.rview.RView;

/**
 * REvent. From view to provider
 */
public class REvent {
    private static final String TAG = "REvent";

    public static final String K_RVIEW_PATH = "K_RVIEW_PATH";
    public static final String K_BIND_ID = "K_BIND_ID";
    public static final String K_HOLDER_PACKAGE = "K_HOLDER_PACKAGE";
    public static final String K_VIEW_ID = "K_VIEW_ID";
    public static final String K_ACTION = "K_ACTION";
    public static final String K_PARAMETERS = "K_PARAMETERS";
    public String rvPath;
    public String holderPackageName;
    public String viewId;
    public String action;
    public String parameters;

    public REvent(String rvPath, String holderPackageName, String viewId, String action, String params) {
        this.rvPath = rvPath;
        this.holderPackageName = holderPackageName;
        this.viewId = viewId;
        this.action = action;
        this.parameters = params;
    }

    /**
     * The bind id passed to this(...) lands in holderPackageName and is then replaced by the
     * remote package, so the field ends up holding the package.
     */
    public REvent(RView view, String viewId, String action, String params) {
        this(view.getRvPath(), view.getBindId(), viewId, action, params);
        this.holderPackageName = view.getRemotePackage();
    }

    /**
     * viewId, action and parameters stay null with this constructor.
     */
    public REvent(String rvPath, String holderPackageName) {
        this.rvPath = rvPath;
        this.holderPackageName = holderPackageName;
    }

    /**
     * A null intent gives null. Any extra that is missing comes back as a null field, because
     * getStringExtra returns null for absent keys.
     */
    public static REvent unpack(Intent evt) {
        if (evt == null) {
            return null;
        }
        String rvPath = evt.getStringExtra(K_RVIEW_PATH);
        String holderPackage = evt.getStringExtra(K_HOLDER_PACKAGE);
        String viewId = evt.getStringExtra(K_VIEW_ID);
        String action = evt.getStringExtra(K_ACTION);
        String parameters = evt.getStringExtra(K_PARAMETERS);
        return new REvent(rvPath, holderPackage, viewId, action, parameters);
    }

    /**
     * Fills the given intent in place and returns that same intent so calls can be chained; a null
     * intent is returned as null.
     */
    public Intent pack(Intent intent) {
        if (intent == null) {
            return intent;
        }
        intent.putExtra(K_RVIEW_PATH, rvPath);
        intent.putExtra(K_VIEW_ID, viewId);
        intent.putExtra(K_ACTION, action);
        intent.putExtra(K_HOLDER_PACKAGE, holderPackageName);
        intent.putExtra(K_PARAMETERS, parameters);
        return intent;
    }

    @Override
    public String toString() {
        // Starts from Object.toString(), which gives the class name and hash, and then appends
        // every field.
        return new StringBuilder(super.toString())
                .append("{")
                .append("rvPath=")
                .append(rvPath)
                .append(",")
                .append("viewId=")
                .append(viewId)
                .append(",")
                .append("action=")
                .append(action)
                .append(",")
                .append("parameters=")
                .append(parameters)
                .append(",")
                .append("holderPackageName=")
                .append(holderPackageName)
                .append("}")
                .toString();
    }
}

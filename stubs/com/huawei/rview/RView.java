// Stand-in for the maker's RView (remote view) SDK RView: the description of one remote card view,
// read from its JSON (rvPath, bindId, remotePackage, operation, viewType), with the callback that
// handles its clicks. pack puts views into a Bundle as their JSON strings under "rviews".
package com.huawei.rview;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class RView {
    private final JSONObject json;

    private IHolderCallback holderCallback;

    public RView(Context context, JSONObject json) throws com.huawei.rview.exception.InvalidResourceIdException {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getRvPath() {
        return json.optString("rvPath");
    }

    public String getBindId() {
        return json.optString("bindId");
    }

    public String getRemotePackage() {
        return json.optString("remotePackage");
    }

    public int getOperation() {
        return json.optInt("operation");
    }

    public int getViewType() {
        return json.optInt("viewType");
    }

    public IHolderCallback getHolderCallback() {
        return holderCallback;
    }

    public void setHolderCallback(IHolderCallback callback) {
        holderCallback = callback;
    }

    public static void pack(Bundle bundle, RView[] views) {
        String[] packed = new String[views.length];
        for (int i = 0; i < views.length; i++) {
            packed[i] = views[i].json.toString();
        }
        bundle.putStringArray("rviews", packed);
    }
}

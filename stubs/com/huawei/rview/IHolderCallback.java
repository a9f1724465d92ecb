// Stand-in for the maker's RView SDK class com.huawei.rview.IHolderCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview;

public interface IHolderCallback {
    boolean onPreClick(String p0, android.view.View p1, String p2, String p3, org.json.JSONObject p4);

    boolean onPostClick(String p0, android.view.View p1, String p2, String p3, org.json.JSONObject p4);

    void onBindProperty(String p0, android.view.View p1, String p2, org.json.JSONObject p3);
}

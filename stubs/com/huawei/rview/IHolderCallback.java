// Stand-in for the maker's RView (remote view) SDK IHolderCallback: the card holder's hooks around
// clicks on, and property binding of, a remote view.
package com.huawei.rview;

public interface IHolderCallback {
    boolean onPreClick(String p0, android.view.View p1, String p2, String p3, org.json.JSONObject p4);

    boolean onPostClick(String p0, android.view.View p1, String p2, String p3, org.json.JSONObject p4);

    void onBindProperty(String p0, android.view.View p1, String p2, org.json.JSONObject p3);
}

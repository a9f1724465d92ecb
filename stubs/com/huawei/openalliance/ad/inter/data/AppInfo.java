// Stand-in for the maker's ad SDK (openalliance) app of a download ad; only handed out with an ad, which never comes here.
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

public interface AppInfo {
    String getAppName();

    String getIconUrl();

    String getPackageName();

    String getDeveloperName();

    String getVersionName();

    String getAppDesc();

    void showPrivacyPolicy(Context context);

    void showPermissionPage(Context context);
}

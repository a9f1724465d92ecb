// Stand-in for the maker's AppGallery Connect performance monitoring (APMS) Agent: gives the
// application context the agent was started with (here: the app's context from AppConfig).
package com.huawei.agconnect.apms;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;

public class Agent {
    public static Context getContext() {
        return AppConfig.getAppContext();
    }
}

/*
 * Content provider whose call answers only the method "getMasterSwitchesState". It replies with
 * three booleans: the user-characteristics switch, privacy agreement and the ad-recommendation
 * switch. Any other method gets an empty bundle. The shared app context is initialised on creation
 * when it is not set yet.
 */
package com.huawei.vassistant.phonebase.provider;

import android.content.UriMatcher;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public class MasterSwitchesProvider extends VaProvider {

    private static final String TAG = "MasterSwitchesProvider";

    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.huawei.vassitant.master", "", 0);
    }

    /**
     * Each value is read at call time, so the reply reflects the current switch states rather than
     * ones cached at creation.
     */
    public final void putMasterSwitches(@NonNull Bundle reply) {
        reply.putBoolean("masterSwitch", MasterSwitchesUtil.isUserCharacteristicsEnabled());
        reply.putBoolean("privacyState", PrivacyHelper.isPrivacyAgreed());
        reply.putBoolean("masterAdSwitch", MasterSwitchesUtil.isAdRecommendEnabled());
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        VaLog.d(TAG, "call method : {}", method);
        Bundle reply = new Bundle();
        if (TextUtils.equals("getMasterSwitchesState", method)) {
            putMasterSwitches(reply);
        } else {
            VaLog.i(TAG, "not support method");
        }
        VaLog.v(TAG, "call result :{}", reply);
        return reply;
    }

    @Override
    public boolean onCreate() {
        // Android creates providers before Application.onCreate, so the context may still be unset
        // here. An existing context is left untouched.
        if (AppConfig.getAppContext() == null) {
            AppConfig.initAppContext(getContext());
        }
        return super.onCreate();
    }
}

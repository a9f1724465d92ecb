package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;

/**
 * Treats every string as valid and takes the user data from the "values" entry of the bundle given
 * at construction.
 */
public abstract class BaseIdsIdeaHubAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "BaseIdsIdeaHubAdapter";
    private Bundle mBundle;

    public BaseIdsIdeaHubAdapter(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    public abstract String getDataType();

    @Override
    public boolean isDataValid(String str) {
        return true;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(mBundle, "values");
    }

    @Override
    public Bundle assembleIdsData(String str, String str2) {
        KitLog.debug(TAG, "uploadMethod is {}", str);
        Bundle bundle = new Bundle();
        // Only the "cloud" method is filled in. Any other method, or null, yields an empty Bundle.
        if (TextUtils.equals("cloud", str)) {
            Bundle bundle2 = new Bundle();
            String stringFromBundle = BaseUtils.getStringFromBundle(mBundle, "uuid");
            bundle2.putString("uuid", stringFromBundle);
            bundle2.putString("dataType", getDataType());
            bundle2.putString("values", str2);
            HashMap hashMap = new HashMap();
            // The uuid read from the bundle doubles as the appId in the data map.
            hashMap.put("appId", stringFromBundle);
            hashMap.put("userDataType", BaseUtils.getStringFromBundle(mBundle, "userDataType"));
            bundle2.putSerializable("dataMap", hashMap);
            // The inner bundle is keyed by the method name, so the caller reads it back under
            // "cloud".
            bundle.putBundle(str, bundle2);
        }
        return bundle;
    }
}

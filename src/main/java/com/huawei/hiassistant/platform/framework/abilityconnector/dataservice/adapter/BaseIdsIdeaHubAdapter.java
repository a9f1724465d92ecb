/*
 * Turns a caller-supplied Bundle into the nested Bundle used to upload user data, with subclasses
 * supplying only the data type string. handleUserData reads the raw payload from the "values" key,
 * and isDataValid accepts any payload. assembleIdsData wraps a payload under the upload-method
 * key, together with the uuid, the data type and a dataMap taken from the stored Bundle.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;

public abstract class BaseIdsIdeaHubAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "BaseIdsIdeaHubAdapter";
    private Bundle mBundle;

    public BaseIdsIdeaHubAdapter(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    public abstract String getDataType();

    @Override
    public boolean isDataValid(String data) {
        return true;
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(mBundle, "values");
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String data) {
        KitLog.debug(TAG, "uploadMethod is {}", uploadMethod);
        Bundle bundle = new Bundle();
        // Only the "cloud" method produces content; any other method, including null, returns an
        // empty Bundle.
        if (TextUtils.equals("cloud", uploadMethod)) {
            Bundle innerBundle = new Bundle();
            String stringFromBundle = BaseUtils.getStringFromBundle(mBundle, "uuid");
            innerBundle.putString("uuid", stringFromBundle);
            innerBundle.putString("dataType", getDataType());
            innerBundle.putString("values", data);
            // The stored uuid is used twice, as "uuid" and as the map's "appId": uuid "a1" gives
            // appId=a1 next to the stored userDataType.
            HashMap hashMap = new HashMap();
            hashMap.put("appId", stringFromBundle);
            hashMap.put("userDataType", BaseUtils.getStringFromBundle(mBundle, "userDataType"));
            innerBundle.putSerializable("dataMap", hashMap);
            bundle.putBundle(uploadMethod, innerBundle);
        }
        return bundle;
    }
}

package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * One kind of user data kept in the IDS cloud, built from the request bundle: upload, delete, query.
 */
public abstract class IdsCloudAbstractAdapter {
    protected final Bundle mBundle;

    public IdsCloudAbstractAdapter(Bundle bundle) {
        this.mBundle = bundle;
    }

    public abstract void uploadData(ICloudDataCallback callback);

    public abstract void deleteData(ICloudDataCallback callback);

    public abstract Optional<Bundle> queryData();
}

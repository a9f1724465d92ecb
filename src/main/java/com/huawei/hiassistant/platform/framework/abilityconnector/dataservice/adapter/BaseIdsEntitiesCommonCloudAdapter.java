/*
 * Hands user data to the IDS data operator, with subclasses only building the UserDataInfo.
 * uploadData and deleteData each call assembleUserDataInfo and pass the result, with the caller's
 * callback, to the data operator from IdsManager, and that callback reports the outcome. queryData
 * is not supported here: it logs a warning and always returns an empty Optional. The Bundle goes
 * to the parent constructor unchanged.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

public abstract class BaseIdsEntitiesCommonCloudAdapter extends IdsCloudAbstractAdapter {
    private static final String TAG = "BaseIdsEntitiesCommonCloudAdapter";

    public BaseIdsEntitiesCommonCloudAdapter(Bundle mBundle) {
        super(mBundle);
    }

    /**
     * Called anew on every upload and delete, so each operation gets its own UserDataInfo.
     */
    public abstract UserDataInfo assembleUserDataInfo();

    @Override
    public void uploadData(ICloudDataCallback iCloudDataCallback) {
        KitLog.debug(TAG, "uploadData");
        IdsManager.getInstance().getDataOperator().uploadUserData(assembleUserDataInfo(), iCloudDataCallback);
    }

    @Override
    public void deleteData(ICloudDataCallback iCloudDataCallback) {
        KitLog.debug(TAG, "deleteData");
        IdsManager.getInstance().getDataOperator().deleteUserData(assembleUserDataInfo(), iCloudDataCallback);
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn(TAG, "queryData unexpected method call");
        return Optional.empty();
    }
}

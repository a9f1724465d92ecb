package com.huawei.hiassistant.platform.base.northinterface.idsdata;

import android.os.Bundle;

import java.util.Optional;

/**
 * 北向接口：数据服务的增删改查
 */
public interface DataServiceInterface {
    Optional<Bundle> queryData(Bundle bundle);

    void syncData(Bundle bundle, BaseDataServiceListener listener);

    void updateData(Bundle bundle, BaseDataServiceListener listener);

    void deleteData(Bundle bundle, BaseDataServiceListener listener);
}

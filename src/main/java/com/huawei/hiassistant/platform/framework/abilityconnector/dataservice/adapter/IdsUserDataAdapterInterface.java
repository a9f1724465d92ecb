package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

/**
 * Prepares one kind of user data for the IDS data service: checks it, reads it and wraps it for the
 * upload method.
 */
public interface IdsUserDataAdapterInterface {
    boolean isDataValid(String data);

    String handleUserData();

    Bundle assembleIdsData(String uploadMethod, String data);
}

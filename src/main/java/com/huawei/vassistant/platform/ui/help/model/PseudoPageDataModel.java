/*
 * A data model for "PseudoSkill" pages that fetches nothing: the listener hooks and resultCallBack
 * are empty, the request methods only log, and the local lookup always returns an empty Optional.
 * Callers therefore get no data and no callback from it.
 */
package com.huawei.vassistant.platform.ui.help.model;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.Optional;

/**
 * PseudoSkill page data model
 *
 */
public class PseudoPageDataModel extends SkillBaseDataModel{
    private static final String TAG = "PseudoPageDataModel";

    @Override
    public String getSkillPageType() {
        return "PseudoSkill";
    }

    @Override
    public void registerListener() {
    }

    @Override
    public void requestDataFromLocal(RequestResultCode resultCode) {
        VaLog.d(TAG, "requestDataFromLocal resultCode: {}", resultCode);
    }

    @Override
    public void requestSkillData(String pageId, String columnId, RequestDataCallback callback) {
        // The base request is not called, so the callback is neither stored nor invoked.
        VaLog.d(TAG, "requestSkillData pageId: {} columnId: {}", pageId, columnId);
    }

    @Override
    public void resultCallBack() {
    }

    @Override
    public void unregisterListener() {
    }

    @Override
    public Optional<SkillData> requestDataFromLocal(String pageId, String columnId) {
        VaLog.d(TAG, "requestDataFromLocal pageId: {} columnId: {}", pageId, columnId);
        // Empty whatever the ids, so callers fall back to their own no-data handling.
        return Optional.empty();
    }
}

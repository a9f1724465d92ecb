/*
 * Settings activity base that gates onCreate. After super.onCreate it checks the HiCar state, then
 * search-intent handling, then privacy and permission consent, in that order. If any check stops
 * it, the activity finishes; otherwise the subclass's doNextAfterCreate runs, so subclass setup
 * belongs there, since it runs only when every check passes.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.setting.SettingSearchInterface;
import com.huawei.vassistant.platform.ui.setting.SettingSearchUtils;

/**
 * SettingBasePrivacyActivity can check PassPrivacyAndPermissions on created
 */
public abstract class SettingBasePrivacyActivity extends SettingBaseActivity implements SettingSearchInterface {
    private static final String TAG = "SettingBasePrivacyActivity";

    /**
     * check HiCar state, search jump, privacy and permission
     * @return result
     */
    public boolean checkPreconditionOnCreate() {
        // A subclass can return false from shouldCheckHiCarState to skip this check.
        if(shouldCheckHiCarState() && HiCarBusinessUtil.checkHiCarExit()) {
            VaLog.i(TAG, "ExitAppCausedByHiCar");
            return false;
        }

        // A true result from handleSearchIntent also ends in false, so the activity finishes once
        // the search intent has been handled.
        if (SettingSearchUtils.handleSearchIntent(this, this)) {
            VaLog.i(TAG, "shouldJumpParentActivity");
        } else if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(TAG, "not PassPrivacyAndPermissions");
        } else {
            return true;
        }
        return false;
    }

    public abstract void doNextAfterCreate();

    /**
     * get search provider action
     * @return action
     */
    @Override
    public String getSearchProviderAction() {
        // The empty default makes isNeedPrivacyAgreedWhenCreated return false; a subclass that
        // returns a non-empty action requires privacy agreement at creation.
        return "";
    }

    @Override
    public boolean isNeedPrivacyAgreedWhenCreated() {
        return !TextUtils.isEmpty(getSearchProviderAction());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkPreconditionOnCreate()) {
            VaLog.i(TAG, "checkPreconditionOnCreate not passed, finish: {}", this.getClass().getSimpleName());
            // The early return after finish keeps doNextAfterCreate from running when a check
            // fails.
            finish();
            return;
        }

        doNextAfterCreate();
    }

    public boolean shouldCheckHiCarState() {
        return true;
    }
}

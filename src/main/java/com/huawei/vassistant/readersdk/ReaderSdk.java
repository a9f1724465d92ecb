/*
 * Static UI command that hides the SDK panel and shows the floating ball, once ReaderAbility
 * reports initialization.
 */
package com.huawei.vassistant.readersdk;

import com.huawei.vassistant.base.router.Router;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;

public class ReaderSdk {
    public static Result hidePanel() {
        AppLog.info(TAG, "hidePanel, isInit:{}", ReaderAbility.isInit());
        // Returns -1 before init; after init it returns 0 once the presenter call returns.
        if (!ReaderAbility.isInit()) {
            return new Result(-1);
        }
        Router.get(ReaderUiPresenter.class).hidePanelAndShowBall();
        return new Result(0);
    }
    private static final String TAG = "ReaderSdk";
}

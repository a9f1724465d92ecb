/*
 * Greeting whose text comes from a string resource set through setTextResId. showGreetings posts
 * it as a history-kept card and speaks it, and does nothing but log an error while the id is still
 * 0.
 */
package com.huawei.vassistant.xiaoyiapp.ui.action.greeting;

import androidx.annotation.StringRes;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class FestivalCardAigcResultGreeting extends XiaoyiGreeting {
    public Integer textResId = 0;

    /**
     * A null id is ignored, so the earlier value, by default 0, stays.
     */
    public void setTextResId(@StringRes Integer textId) {
        if (textId == null) {
            return;
        }
        this.textResId = textId;
    }

    @Override
    public void showGreetings() {
        VaLog.d("FestivalCardAigcResultGreeting", "showGreetings");
        if (textResId == 0) {
            VaLog.error("FestivalCardAigcResultGreeting", "invalid string res");
            return;
        }
        String greeting = AppConfig.getAppContext().getString(textResId);
        buildDisplayCard(greeting, false);
        AppManager.SDK.textToSpeak(greeting, null);
    }
}

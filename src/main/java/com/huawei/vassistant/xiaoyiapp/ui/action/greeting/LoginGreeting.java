/*
 * Posts the logged-in greeting string as a history-kept card and speaks it aloud.
 */
package com.huawei.vassistant.xiaoyiapp.ui.action.greeting;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.R;

public class LoginGreeting extends XiaoyiGreeting {

    @Override
    public void showGreetings() {
        String text = AppConfig.getAppContext().getString(R.string.login_aloha);
        buildDisplayCard(text, false);
        AppManager.SDK.textToSpeak(text, null);
    }
}

/*
 * Implements AuthRefresher by starting an asynchronous account refresh and reporting the outcome
 * to HiScenario. Success passes result code 0 with the new account object, and failure passes -1
 * with null. Both paths log to slf4j and to the platform log.
 */
package com.huawei.hiscenario;

import android.util.Log;

import com.huawei.hiscenario.common.network.AuthRefresher;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HuaweiIdAuthRefresher implements AuthRefresher {
    public static final Logger logger = LoggerFactory.getLogger(HuaweiIdAuthRefresher.class);

    @Override
    public void refresh() {
        AuthRefreshHelper.refreshAuth(new AuthRefreshCallback() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                logger.info("hiscenarioInit refresh at success");
                Log.i("Hiscenario_Auth", "hiscenarioInit refresh at success");
                HiScenario.INSTANCE.setAuthHuaweiId(0, authHuaweiId);
            }

            public void onFailure(HuaweiIdAuthService service, Exception exception) {
                logger.info("hiscenarioInit refresh at failed");
                // The failure is logged at info level through slf4j but at error level in the
                // platform log.
                Log.e("Hiscenario_Auth", "hiscenarioInit refresh at failed");
                HiScenario.INSTANCE.setAuthHuaweiId(-1, null);
            }
        });
    }
}

package com.huawei.hiscenario.service.network;

import com.huawei.hiscenario.common.base.AbstractTokenProvider;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.smarthome.IAuthHuaweiId;

/**
 * The signed-in account the host gave the module (HMS account or smart home login), as one view.
 * Until a token is set explicitly it is the account HiscenarioProxy holds now.
 */
public final class AuthProvider extends AbstractTokenProvider<IAuthHuaweiId> {
    public static final AuthProvider INSTANCE = new AuthProvider();

    private AuthProvider() {
    }

    @Override
    public IAuthHuaweiId getLatestToken() {
        IAuthHuaweiId token = super.getLatestToken();
        return token != null ? token : HiscenarioProxy.INSTANCE.getAccount();
    }
}

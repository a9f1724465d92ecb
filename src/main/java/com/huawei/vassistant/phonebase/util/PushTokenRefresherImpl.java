/*
 * Answers a push-token refresh request by posting REQUEST_PUSH_TOKEN to the VOICE_UI unit over the
 * message bus; the refresh itself happens wherever that event is handled.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiscenario.common.push.PushTokenRefresher;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * 请求刷新推送令牌
 *
 */
public class PushTokenRefresherImpl implements PushTokenRefresher {

    @Override
    public void refresh() {
        VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, PhoneEvent.REQUEST_PUSH_TOKEN);
    }
}

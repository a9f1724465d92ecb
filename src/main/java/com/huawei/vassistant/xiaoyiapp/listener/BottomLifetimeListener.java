/*
 * Routes message-bus events through a type-keyed dispatcher to the bottom presenter. The only
 * registered type is the app-release event, which resets push-to-talk when a presenter is set.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.BottomPresenter;

public class BottomLifetimeListener implements VaEventListener {
    private static final String TAG = "BottomLifetimeListener";
    public final SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();
    public BottomPresenter presenter;

    public BottomLifetimeListener(BottomPresenter bottomPresenter) {
        this.presenter = bottomPresenter;
        registerListeners();
    }

    private void registerListeners() {
        this.consumer.register(PhoneEvent.RELEASE_APP.type(), this::onReleaseApp);
    }

    public final void onReleaseApp(VaMessage vaMessage) {
        BottomPresenter bottomPresenter = this.presenter;
        // The presenter field is public and not final, so it is checked for null before use.
        if (bottomPresenter != null) {
            bottomPresenter.resetPushTalk();
        }
    }

    @Override // com.huawei.vassistant.base.messagebus.api.VaEventListener
    public void onReceive(VaMessage vaMessage) {

        // The contains check only decides whether to log; dispatch is called for every message,
        // whatever its type.
        if (consumer.contains(vaMessage.getEvent().type())) {
            VaLog.verbose(TAG, "start process: {}", new Object[]{vaMessage.getEvent().type()});
        }

        this.consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }
}

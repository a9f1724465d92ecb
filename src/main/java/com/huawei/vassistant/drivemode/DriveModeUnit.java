/*
 * Message bus unit registered under the drive mode unit name that reacts to two phone events while
 * drive mode is active. An exit event switches drive mode off with the voice source. A call-end
 * event clears call-related recognition state and re-creates the recognition engine. Every other
 * event, and a null message, is ignored.
 */
package com.huawei.vassistant.drivemode;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.router.UnitTag;

@UnitTag
public class DriveModeUnit extends BaseVaUnit {

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.DRIVEMODE;
    }

    @Override
    public void process(VaMessage message) {
        if (message == null) {
            return;
        }
        PhoneEvent event = PhoneEvent.findEvent(message.getEvent().type());
        if (event == PhoneEvent.EXIT_DRIVEMODE) {
            // The state check keeps an exit request from re-running the switch when drive mode is
            // already off.
            if (DriveModeManager.getInstance().isInDriveMode()) {
                DriveModeManager.getInstance().changeDriveModeState(false, "voice");
            }
        } else if (event == PhoneEvent.CALL_END) {
            VaLog.d("DriveModeUnit", "CALL_END");
            if (DriveModeManager.getInstance().isInDriveMode()) {
                MemoryCache.remove("call_assistant_delay_release");
                VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
                PhoneAiProvider provider = AppManager.SDK;
                // Re-initialising is skipped when the SDK is not ready, so only the cache key and
                // the recognize context get removed.
                if (provider.isSdkReady()) {
                    provider.reInitRecognizeEngine();
                }
            }
        }
    }
}

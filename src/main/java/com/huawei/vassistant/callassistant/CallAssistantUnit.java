/*
 * Acts as the CALL_ASSISTANT message bus unit, routing each message by its event type through a
 * SwitchConsumer that the constructor fills. A tone-update event sends a report. An open event
 * turns the call assistant switch on, but only if the switch has never been initialized.
 */
package com.huawei.vassistant.callassistant;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.UnitTag;

@UnitTag
public class CallAssistantUnit extends BaseVaUnit {
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    public CallAssistantUnit() {
        // Handlers are registered during construction, so they are in place before the first
        // process call dispatches.
        registerEventHandlers();
    }


    public static void reportToneUpdate(VaMessage data) {
        // 更新音色和制定,埋点上报
        CallAssistantReportUtil.reportMotionTimbre("4");
    }

    public final void registerEventHandlers() {
        switchConsumer.register(PhoneEvent.CALL_ASSISTANT_UPDATE_TONE.type(), CallAssistantUnit::reportToneUpdate);
        switchConsumer.register(PhoneEvent.CALL_ASSISTANT_OPEN.type(), this::onCallAssistantOpen);
    }

    public final void onCallAssistantOpen(VaMessage vaMessage) {
        enableCallAssistant();
    }

    public final void enableCallAssistant() {
        // An initialized switch keeps its value, so a switch that was turned off stays off when an
        // open event arrives.
        if (CallAssistantUtil.isCallAssistantSwitchInitialized()) {
            VaLog.d("CallAssistantUnit", "has use call assistant");
            return;
        }

        CallAssistantUtil.setCallAssistantSwitch(true);
    }

    @Override
    public void process(VaMessage vaMessage) {
        VaEventInterface type = vaMessage.getEvent();
        switchConsumer.dispatch(type.type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.CALL_ASSISTANT;
    }
}

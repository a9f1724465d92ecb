/*
 * Message-bus unit that turns phone events into commands for a CallControlManager. Outgoing call
 * maps to command 806 and its end to 807, while ASR engine init sets the manager's msgFromHiVoice
 * flag and recreates its recognizer. The manager is created only below ROM SDK 25 when the version
 * name check matches, and it is built on a pool thread. Until it exists, and in every other
 * configuration, events are dropped by the null checks.
 */
package com.huawei.vassistant.callcontrol;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.ziri.params.ParamsFromUi;

@UnitTag
public class CallControlUnit extends BaseVaUnit {
    private static final String TAG = "CallControlUnit";

    public int cmdType;
    public ParamsFromUi paramsFromUi;
    /**
     * volatile because it is assigned on a multiPool thread and read in process; it stays null
     * until the constructor call finishes.
     */
    public volatile CallControlManager callControlManager;

    public CallControlUnit() {
        if (!RomVersionUtil.isEmuiSdkAtLeast25() && "com.huawei.vassistant".equals(AppConfig.getVersionName())) {
            initCallControlManager();
        }
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null || vaMessage.getHeader() == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        // Only three events are handled; every other event reaches the default branch and is
        // ignored.
        PhoneEvent event = PhoneEvent.findEvent(vaMessage.getEvent().type());
        VaLog.d(TAG, "process message :{}", event);
        switch (event) {
            case OUTGOING_CALL:
                cmdType = 806;
                // Outgoing commands carry no contact, so handleAsrResult falls back to slot "0"
                // for this call.
                paramsFromUi = new ParamsFromUi(cmdType, 0, null, null);
                if (callControlManager != null) {
                    callControlManager.handleCommandFromPhone(paramsFromUi);
                }
                break;
            case OUTGOING_CALL_END:
                cmdType = 807;
                paramsFromUi = new ParamsFromUi(cmdType, 0, null, null);
                if (callControlManager != null) {
                    callControlManager.handleCommandFromPhone(paramsFromUi);
                }
                break;
            case ASR_ENGINE_INIT:
                if (callControlManager != null) {
                    // The flag is set before the engine is recreated; after this the manager
                    // ignores command 804 until teardown.
                    callControlManager.setMsgFromHiVoice();
                    callControlManager.initAsrEngine();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.CALL_CONTROL;
    }

    public final void initCallControlManager() {
        // Built with a null adapter, so every status the manager tries to send to the phone is
        // dropped.
        AppExecutors.multiPool.execute(() -> callControlManager = new CallControlManager(null), "initCallControlManager");
    }
}

/*
 * The base message-bus unit for the ACTION name, which routes each event by its type string
 * through two tables filled in the constructor. The command table maps clock-service release,
 * alarm muting and no-input alarm disabling to runnables. The function table maps received
 * directives to a handler. Muting, disabling and directive dispatch are posted to the shared
 * executor under the event name, and AlarmUnit then receives only the header payloads. process
 * looks the type up in the command table first and then in the function table, so one event can
 * trigger both.
 */
package com.huawei.vassistant.phoneaction;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.clock.AlarmUnit;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

public class BasePhoneActionUnit extends BaseVaUnit {
    public SwitchCommand commandSwitch = new SwitchCommand();
    public SwitchFunction<VaMessage, Void> functionSwitch = new SwitchFunction<>();

    /**
     * Both tables are filled here, so the handlers exist before the first process call.
     */
    public BasePhoneActionUnit() {
        registerEventHandlers();
        registerDirectiveListener();
    }

    /**
     * disableAlarmOnNoInput
     */
    public static void disableAlarmOnNoInput() {
        // Runs AlarmUnit's work on the shared executor, tagged with the event name, so the caller
        // returns before the alarm is touched.
        AppExecutors.SHARED_EXECUTOR.execute(AlarmUnit::disableAlarmOnNoInput, PhoneEvent.DISABLE_ALARM_ON_NO_INPUT.name());
    }

    /**
     * muteAlarm
     */
    public static void muteAlarm() {
        AppExecutors.SHARED_EXECUTOR.execute(AlarmUnit::muteAlarm, PhoneEvent.MUTE_ALARM.name());
    }

    public final Runnable disableAlarmRunnable() {
        // This wrapper registers the static method as a command, and the command still posts to
        // the executor instead of running the alarm work inline.
        return () -> disableAlarmOnNoInput();
    }

    public final Runnable muteAlarmRunnable() {
        return () -> muteAlarm();
    }

    public final void registerDirectiveListener() {
        functionSwitch.register(PhoneEvent.RECEIVED_DIRECTIVES.name(), (vaMessage) -> processReceivedDirectives(vaMessage));
    }
    public final void registerEventHandlers() {
        // Releasing the clock service runs directly on the thread that calls process, unlike the
        // two alarm commands below, which go through the executor.
        commandSwitch.register(PhoneEvent.DESTROY_CLOCK_SERVICE.name(),
            AlarmUnit::releaseClockService);

        commandSwitch.register(PhoneEvent.MUTE_ALARM.name(), muteAlarmRunnable());

        commandSwitch.register(PhoneEvent.DISABLE_ALARM_ON_NO_INPUT.name(),
            disableAlarmRunnable());
    }

    /**
     * Returns null to satisfy the Void result of SwitchFunction. The directives are handled later
     * on the shared executor, after this method has returned.
     */
    public final Void processReceivedDirectives(VaMessage vaMessage) {
        VaLog.debug("BasePhoneActionUnit", "processReceivedDirectives");
        AppExecutors.SHARED_EXECUTOR.execute(() -> dispatchDirectives(vaMessage), PhoneEvent.RECEIVED_DIRECTIVES.name());
        return null;
    }

    public static void dispatchDirectives(VaMessage message) {
        // Only the payload entries that are HeaderPayload instances are passed to AlarmUnit.
        AlarmUnit.disableAlarmRingByCondition(ClassUtil.filterInstances(message.getPayload(), HeaderPayload.class));
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.ACTION;
    }

    @Override
    public void process(VaMessage vaMessage) {
        // A null message is logged and dropped instead of dereferenced; the event is assumed
        // non-null because type() is called on it without a check.
        if (vaMessage == null) {
            VaLog.error("BasePhoneActionUnit", "process message is null");
            return;
        }
        VaEventInterface event = vaMessage.getEvent();
        // The command runs first, then any function registered for the same type, with the message
        // as its input.
        commandSwitch.execute(event.type());
        functionSwitch.applyOptional(event.type(), vaMessage);
    }
}

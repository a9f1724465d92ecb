/*
 * Builds the voice-kit message that asks the calendar side to update one event's isEnhanceReminder
 * flag. toVoiceKitMessage nests the command, event id and flag as callParams inside an object that
 * also names the calendar interaction action, the params type and the format. It then wraps that
 * object in a Payload under a Command/Messenger header and returns a message with that single
 * directive. The event id and flag are fixed at construction and taken as given.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改日程的开关
 *
 */
public class ScheduleSwitchExecutorImpl implements UiManipulationInterface {

    private static final String TAG = "ScheduleExecutorImpl";

    private static final String NAME = "Messenger";

    private static final String NAMESPACE = "Command";

    private static final String SCHEDULE_COMMAND_VALUE = "schedule.update";

    private static final String CALENDAR_ACTION = "android.service.calendar.action.hivoiceinteraction";

    private static final String CALL_PARAMS_TYPE = "json";

    private static final String FORMAT_VALUE = "Application";

    private String eventId;

    private boolean isEnhanceReminder;

    public ScheduleSwitchExecutorImpl(String eventId, boolean isEnhanceReminder) {
        this.eventId = eventId;
        this.isEnhanceReminder = isEnhanceReminder;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // The finished payload looks like
        // {"callParams":{"command":"schedule.update","eventId":"<id>","isEnhanceReminder":true},"action":"android.service.calendar.action.hivoiceinteraction","callParamsType":"json","format":"Application"}.
        // A null eventId becomes a JSON null, since Gson's addProperty maps null strings to
        // JsonNull.
        JsonObject scheduleCallParmas = new JsonObject();
        scheduleCallParmas.addProperty("command", SCHEDULE_COMMAND_VALUE);
        scheduleCallParmas.addProperty("eventId", eventId);
        scheduleCallParmas.addProperty("isEnhanceReminder", isEnhanceReminder);

        JsonObject scheduleParmas = new JsonObject();
        scheduleParmas.add("callParams", scheduleCallParmas);
        scheduleParmas.addProperty("action", CALENDAR_ACTION);
        scheduleParmas.addProperty("callParamsType", CALL_PARAMS_TYPE);
        scheduleParmas.addProperty("format", FORMAT_VALUE);

        Payload payload = new Payload();
        payload.setJsonObject(scheduleParmas);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        // Namespace "Command" with name "Messenger" is the header pair that labels this directive.
        header.setNamespace(NAMESPACE);
        header.setName(NAME);
        headerPayload.setHeader(header);

        // The directive list is fresh on each call and holds exactly one entry.
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);

        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        VaLog.debug(TAG, GsonUtils.toJson(message));
        return message;

    }
}

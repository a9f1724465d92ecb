/*
 * Turns alarm requests into plan items. createPlanItem initializes a clock service on the calling
 * thread, then adds the alarm on a worker pool and passes the first created alarm back to the
 * callback as JSON. fillDisplayContentWithSlot fills a card from the raw payload, and
 * fillDisplayContentWithReply reads reply text in the same AlarmItem JSON shape. jumpToDetailPage
 * decodes the item's jump info as an AlarmItem, opens that alarm and closes the half-screen voice
 * UI.
 */
package com.huawei.vassistant.xiaoyiapp.eventmanager;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.TimeParam;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.PlanItem;

import java.util.List;
import java.util.function.Consumer;

/**
 * 闹钟事件数据处理
 *
 */
public class AlarmEvent implements PlanItemExecutor<AlarmPayload> {
    @Override
    public void createPlanItem(AlarmPayload payload, Consumer<String> callback) {
        // The service is created and initialized here, before the task is queued, so the worker
        // only ever sees an initialized service.
        ClockService clockService = VoiceRouter.createService(ClockService.class);
        clockService.init();
        Runnable action = () -> addAlarmAndNotify(clockService, payload, callback);
        // Because the task runs on multiPool, the callback fires on a worker thread and not on the
        // caller's thread; "addEvent" is only the task label.
        AppExecutors.multiPool.execute(action, "addEvent");
    }

    /**
     * Only the first alarm returned is reported. When addAlarm returns null or an empty list, the
     * callback is never invoked, so the caller gets no signal at all.
     */
    public static void addAlarmAndNotify(ClockService clockService, AlarmPayload payload, Consumer<String> callback) {
        List<AlarmItem> items = clockService.addAlarm(payload);
        if (items == null || items.isEmpty()) {
            return;
        }
        String json = GsonUtils.toJson(items.get(0));
        callback.accept(json);
    }

    @Override
    public void fillDisplayContentWithReply(String reply, PlanItem typedItem) {
        typedItem.setImageName("ic_event_alarm");
        // Type "1" marks alarm items, while ScheduleNotesEvent uses "2" and "3";
        // Plan.getReportContent emits these codes.
        typedItem.setType("1");
        AlarmItem item = GsonUtils.fromJsonSanitized(reply, AlarmItem.class);
        // If the reply does not parse, item is null and only the image and type are set.
        if (item != null) {
            typedItem.setTitle(StringUtils.trimToEmpty(item.getAlarmTitle()));
            // The subtitle is the display time and the weekday label joined by one space, for
            // example "07:30" and a weekday giving "07:30 <weekday>".
            typedItem.setSubTitle(StringUtils.trimToEmpty(item.getAlarmShowTime() + " " + item.getDayOfWeekShow()));
        }
    }

    @Override
    public void fillDisplayContentWithSlot(AlarmPayload payload, PlanItem typedItem) {
        typedItem.setImageName("ic_event_alarm");
        typedItem.setType("1");
        List<TimeParam> timeParams = payload.getTimeParams();
        // Only the first time parameter is used; an empty or null list leaves the title and
        // subtitle unset.
        if (!CollectionUtil.isEmpty(timeParams)) {
            TimeParam timeParam = timeParams.get(0);
            typedItem.setTitle(timeParam.getAlarmName());
            // The name is set first and then replaced by the generic clock title when it is empty.
            if (TextUtils.isEmpty(timeParam.getAlarmName())) {
                typedItem.setTitle(AppConfig.getAppContext().getString(R.string.skill_clock_title));
            }
            // The raw time is parsed with the inherited FORMATTER and printed again with
            // SHOW_FORMATTER.
            typedItem.setSubTitle(SHOW_FORMATTER.format(FORMATTER.parse(timeParam.getTime())));
        }
    }

    @Override
    public void jumpToDetailPage(PlanItem typedItem) {
        AlarmItem payload = GsonUtils.fromJsonSanitized(typedItem.getJumpInfo(), AlarmItem.class);
        Intent intent = AlarmUtil.buildAlarmItemIntent(payload, false);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        // The half-screen exit is posted after the launch attempt.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    @Override
    public Class<AlarmPayload> getTargetClass() {
        return AlarmPayload.class;
    }
}

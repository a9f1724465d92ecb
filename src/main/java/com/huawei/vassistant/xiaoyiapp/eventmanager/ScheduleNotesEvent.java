/*
 * Handles schedule and notepad plan items. Creation is passed entirely to the schedule notes
 * service. Display content comes either from the messenger's action and call params before
 * creation, or from a reply card after it. The reply and the jump info share one nested layout: a
 * top-level "cardParams" string holding JSON, whose "cardParams" object has an "items" array.
 * parseCardItem reads item 0 of that array. A jump is blocked when errorCode is 1; otherwise the
 * item's finalLink is opened as a VIEW intent.
 */
package com.huawei.vassistant.xiaoyiapp.eventmanager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.messenger.ScheduleNotesService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.PlanItem;

import java.util.Optional;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程备忘事件处理
 *
 */
public class ScheduleNotesEvent implements PlanItemExecutor<Messenger> {
    @Override
    public void createPlanItem(Messenger messenger, Consumer<String> callback) {
        // No thread switch happens here, so the service decides when and where the callback runs.
        VoiceRouter.createService(ScheduleNotesService.class).createEvent(messenger, callback);
    }

    @Override
    public void fillDisplayContentWithSlot(Messenger messenger, PlanItem typedItem) {
        typedItem.setImageName("ic_event_calendar");
        String action = messenger.getAction();
        // An empty action logs and returns before the type is set, which leaves only the image on
        // the item.
        if (TextUtils.isEmpty(action)) {
            VaLog.error("MessengerEvent", "empty action");
            return;
        }
        // Any action containing "notepad" becomes type "3" (note); every other action becomes type
        // "2" (schedule).
        if (action.contains("notepad")) {
            typedItem.setType("3");
        } else {
            typedItem.setType("2");
        }
        Object callParams = messenger.getCallParams();
        try {
            // The call params are read through toString(); text that is not JSON lands in the
            // catch and leaves the title unset.
            JSONObject jsonObject = new JSONObject(callParams.toString());
            // optString gives "" for a missing key, so the title is empty rather than null.
            typedItem.setTitle(jsonObject.optString("event"));
            String startTime = jsonObject.optString("startTime");
            // The subtitle is set only when startTime is present, and it is reformatted from
            // FORMATTER to SHOW_FORMATTER.
            if (!TextUtils.isEmpty(startTime)) {
                typedItem.setSubTitle(SHOW_FORMATTER.format(FORMATTER.parse(startTime)));
            }
        } catch (JSONException e) {
            VaLog.error("MessengerEvent", "JSONException");
        }
    }

    @Override
    public void fillDisplayContentWithReply(String reply, PlanItem typedItem) {
        typedItem.setImageName("ic_event_calendar");
        // When the card cannot be parsed, only the image is set.
        parseCardItem(reply).ifPresent(item -> fillDisplayFromJson(typedItem, item));
    }

    public static void fillDisplayFromJson(PlanItem typedItem, JSONObject item) {
        typedItem.setTitle(StringUtils.trimToEmpty(item.optString("name")));
        // Spaces inside both time and date are removed, and the two are then joined by a single
        // space. For example, time " 10: 00" and date "Mon" give "10:00 Mon".
        typedItem.setSubTitle(StringUtils.trimToEmpty(StringUtils.trimToEmpty(item.optString("time")).replace(" ",
            "") + " " + StringUtils.trimToEmpty(item.optString("date")).replace(" ", "")));
    }

    @Override
    public void jumpToDetailPage(PlanItem typedItem) {
        String json = typedItem.getJumpInfo();
        // The error check runs first. Jump info that is not JSON, or that has no errorCode, yields
        // false, so the jump continues to parseCardItem.
        boolean error = checkErrorCode(json);
        if (error) {
            VaLog.warn("MessengerEvent", "abnormal code");
            return;
        }
        // A card that fails to parse ends the jump silently apart from the log.
        parseCardItem(json).ifPresent(ScheduleNotesEvent::openFinalLink);
    }

    public final Optional<JSONObject> parseCardItem(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The outer "cardParams" value is a string, so it is parsed a second time. A missing
            // key, a wrong type or an empty "items" array throws JSONException and gives an empty
            // result.
            JSONObject cardParams = new JSONObject(jsonObject.getString("cardParams"));
            return Optional.ofNullable(cardParams.getJSONObject("cardParams").getJSONArray("items").getJSONObject(0));
        } catch (JSONException e) {
            VaLog.error("MessengerEvent", "JSONException");
            return Optional.empty();
        }
    }

    public static void openFinalLink(JSONObject jsonObject) {
        try {
            // A missing finalLink throws before any intent is built, so nothing opens and the
            // half-screen UI stays.
            String finalLink = jsonObject.getString("finalLink");
            Intent intent = new Intent();
            Uri uri = Uri.parse(finalLink);
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
            // The half-screen exit is posted only after the launch attempt.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } catch (JSONException e) {
            VaLog.warn("MessengerEvent", "executeClick JSONException");
        }
    }

    public final boolean checkErrorCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int errorCode = jsonObject.getInt("errorCode");
            // Only errorCode 1 counts as an error, and the expired-event toast is shown as a side
            // effect of this check. Any other code, or a parse failure, returns false.
            if (errorCode == 1) {
                ToastUtils.showToastRes(R.string.expired_event);
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            VaLog.error("MessengerEvent", "checkErrorCode JSONException");
            return false;
        }
    }

    @Override
    public Class<Messenger> getTargetClass() {
        return Messenger.class;
    }
}

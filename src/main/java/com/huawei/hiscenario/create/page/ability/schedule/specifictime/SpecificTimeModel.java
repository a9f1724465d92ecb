/*
 * Supplies the data for the specific-time scheduling screen: cloud inquiries, raw JSON templates
 * and localized picker labels. The cloud results are not returned but published on LifeCycleBus
 * under REPEAT_JSON, SUN_CLOUD_SUCCESS or SUN_CLOUD_FAILURE, so callers must subscribe to those
 * keys. Sunrise/sunset data is cached per city in a static map shared by all instances, so
 * getLocationTime answers a repeated city at once and only goes to the cloud on a miss. The intent
 * and template chosen depend on EcaSupportHelper.checkNoHoliday and on the FGCUtils offset flag.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.EcaSupportHelper;
import com.huawei.wisescenario.dialog.time.TimeBody;
import com.huawei.wisescenario.dialog.time.TimeData;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpecificTimeModel implements SpecificTimeContact.Model {
    /**
     * Intent for the sunrise/sunset inquiry; querySunTimeFromCloud sends it with the city in both
     * of its slots.
     */
    private static final String INTENT_QUERY_SUNRISE_N_SUNSET = "weather-city-sunrise-sunset";

    private static final String INTENT_QUERY_SELECT_TIME = "ui.huawei.selectTime:type(dateHoliday)";

    private static final String INTENT_QUERY_CRON_TIME_RANGE = "ui.create021.System.cronTimeRange";

    /**
     * Bus key whose payload is the TimeData for the city, whether it came from the cache or the
     * cloud.
     */
    public static final String SUN_CLOUD_SUCCESS = "sun_cloud_success";

    /**
     * Bus key for any failed sun-time lookup; the key string itself is sent as the payload.
     */
    public static final String SUN_CLOUD_FAILURE = "sun_cloud_failure";

    public static final String REPEAT_JSON = "repeat_json";

    /**
     * Keyed by city name and static, so a result outlives the screen; entries are added by the
     * cloud callback and no shown code removes them.
     */
    private static final Map<String, TimeData> sunTimeCache = new HashMap<>(2);

    @Override
    public void getRepeatJson(Context context) {
        // Without holiday support the cron time-range UI is requested, otherwise the date/holiday
        // select-time UI.
        String intent = EcaSupportHelper.checkNoHoliday() ? INTENT_QUERY_CRON_TIME_RANGE : INTENT_QUERY_SELECT_TIME;
        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).slots(new ArrayList<>()).build();
        FastLogger.info("SpecificTimeActivity Inquiry UI Store");
        // Asynchronous: the parsed result reaches subscribers of REPEAT_JSON, and the method
        // itself returns nothing.
        NetworkService.proxy().inquiryJsonObject(inquiryReq).enqueue(new NetResultCallback<JsonObject>() {
            @Override
            public void onFailure(Throwable throwable) {
                // Only logged; no bus event is published here, so REPEAT_JSON subscribers hear
                // nothing on a network failure.
                FastLogger.error("Inquiry UI store cloud failed.");
            }

            @Override
            public void onNetResponse(Response<JsonObject> response) {
                if (!response.isOK()) {
                    FastLogger.error("Inquiry UI store failed, errorCode={}.", response.getCode());
                    return;
                }
                // The body is turned into a string and has resource placeholders replaced first,
                // then week strings, before it is parsed back into JSON.
                String result = ReflectionUtils.replaceResource(response.getBody().toString(), context);
                String res = ReflectionUtils.replaceWeekStr(result, context);
                JsonObject repeatJson;
                try {
                    repeatJson = GsonUtils.fromJson(res, JsonObject.class);
                    LifeCycleBus.getInstance().publish(REPEAT_JSON, repeatJson);
                } catch (GsonUtilException exception) {
                    // A parse failure is rethrown unchecked from inside the network callback
                    // rather than published.
                    throw new IllegalStateException();
                }
            }
        });
    }

    @Override
    public void getLocationTime(String currCity) {
        // On a hit the SUN_CLOUD_SUCCESS event is published synchronously inside this call, so a
        // subscriber must already be registered.
        if (querySunTimeFromLocal(currCity)) {
            FastLogger.info("use sunTime from cache");
            return;
        }
        querySunTimeFromCloud(currCity);
    }

    @Override
    public ScenarioTriggerEvent getTemplateData(Context context) {
        // The raw template is chosen by getTimeEventTemplateJson and its resource placeholders are
        // filled before Gson parses it.
        String timeJson = ReflectionUtils.replaceResource(FileUtils.getRawResource(getTimeEventTemplateJson()),
            context);
        try {
            return GsonUtils.fromJson(timeJson, ScenarioTriggerEvent.class);
        } catch (GsonUtilException exception) {
            throw new IllegalStateException();
        }
    }

    @Override
    public JsonObject getTemplateParams(Context context) {
        String timeParamJson = ReflectionUtils.replaceResource(
            FileUtils.getRawResource(R.raw.hiscenario_template_event_time_params), context);
        try {
            return GsonUtils.fromJson(timeParamJson, JsonObject.class);
        } catch (GsonUtilException exception) {
            throw new IllegalStateException();
        }
    }

    @Override
    public String[] getSunriseUnitArray(Context context) {
        // Index 0 is the event itself, 1 is before it, 2 is after; the pickers use values 1 to 3,
        // so value 1 maps to index 0.
        return new String[] {
            context.getString(R.string.when_sunrise),
            context.getString(R.string.when_sunrise_before),
            context.getString(R.string.when_sunrise_after)
        };
    }

    @Override
    public String[] getSunsetUnitArray(Context context) {
        return new String[] {
            context.getString(R.string.when_sunset),
            context.getString(R.string.when_sunset_before),
            context.getString(R.string.when_sunset_after)
        };
    }

    @Override
    public String[] getTimeUnitArray(Context context) {
        Resources resources = context.getResources();
        // Five offsets: 15, 30 and 45 minutes, then 1 and 2 hours. Each count is passed both as
        // the plural selector and as the first format argument, and an empty string fills a second
        // format argument.
        return new String[] {
            resources.getQuantityString(R.plurals.hiscenario_sun_minute_range, 15, 15, ""),
            context.getResources().getQuantityString(R.plurals.hiscenario_sun_minute_range, 30, 30, ""),
            context.getResources().getQuantityString(R.plurals.hiscenario_sun_minute_range, 45, 45, ""),
            context.getResources().getQuantityString(R.plurals.hiscenario_sun_hour_range, 1, 1, ""),
            context.getResources().getQuantityString(R.plurals.hiscenario_sun_hour_range, 2, 2, ""),
        };
    }

    private void querySunTimeFromCloud(String currCity) {
        ArrayList<InquirySlot> slots = new ArrayList<>();
        // Both slots carry the same city value.
        InquirySlot inquirySlot = InquirySlot.builder().value(currCity).build();
        InquirySlot inquirySlot2 = InquirySlot.builder().value(currCity).build();
        slots.add(inquirySlot);
        slots.add(inquirySlot2);
        InquiryReq inquiryReq = InquiryReq.builder().intent(INTENT_QUERY_SUNRISE_N_SUNSET).slots(slots).build();
        NetworkService.proxy().inquiryTimeBody(inquiryReq).enqueue(new NetResultCallback<TimeBody>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("Cannot get sunrise sunset response.");
                LifeCycleBus.getInstance().publish(SUN_CLOUD_FAILURE, SUN_CLOUD_FAILURE);
            }

            @Override
            public void onNetResponse(Response<TimeBody> response) {
                if (response.isOK()) {
                    TimeBody timeBody = response.getBody();
                    // Success needs both an OK HTTP response and a resCode of 200 in the body;
                    // only then is the data cached and published.
                    if (timeBody.getResCode() == 200) {
                        TimeData timeData = timeBody.getData();
                        // Cached before publishing, so any later request for this city is served
                        // by querySunTimeFromLocal.
                        sunTimeCache.put(currCity, timeData);
                        LifeCycleBus.getInstance().publish(SUN_CLOUD_SUCCESS, timeData);
                    } else {
                        FastLogger.error("Cannot get sunrise sunset response, resCode={}", timeBody.getResCode());
                        LifeCycleBus.getInstance().publish(SUN_CLOUD_FAILURE, SUN_CLOUD_FAILURE);
                    }
                } else {
                    FastLogger.error("Cannot get sunrise sunset response, code={}", response.getCode());
                    LifeCycleBus.getInstance().publish(SUN_CLOUD_FAILURE, SUN_CLOUD_FAILURE);
                }
            }
        });
    }

    private boolean querySunTimeFromLocal(String currCity) {
        // Any key present counts as a hit, and the stored value is published as it is.
        if (sunTimeCache.containsKey(currCity)) {
            LifeCycleBus.getInstance().publish(SUN_CLOUD_SUCCESS, SpecificTimeModel.sunTimeCache.get(currCity));
            return true;
        } else {
            return false;
        }
    }

    /**
     * No-holiday support takes priority; otherwise the holiday template with offsets is used when
     * sunrise/sunset offsets are supported, else the plain holiday template.
     */
    private int getTimeEventTemplateJson() {
        if (EcaSupportHelper.checkNoHoliday()) {
            return R.raw.hiscenario_template_create_event_time;
        } else if (FGCUtils.INSTANCE.supportSunriseSunsetOffsetEvent()) {
            return R.raw.hiscenario_template_create_event_time_holiday_offset;
        }
        return R.raw.hiscenario_template_create_event_time_holiday;
    }
}

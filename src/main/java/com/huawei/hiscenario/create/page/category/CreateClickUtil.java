/*
 * Routes a tapped capability, described by a CreateCapabilityBean, to the page that configures it.
 * Most entry points build an explicit Intent, put the bean serialized with GsonUtils into an
 * extra, and start it through SafeIntentUtils. Some need server data first and so finish later on
 * network callbacks: conditionScheduleClick loads time-range templates cached in DataStore per
 * condition type, while jump2NoticeRemind and jump2HwMusic fetch the capability's first action
 * through queryAction. jump2CustomPage looks the eName up in a static map and returns false when
 * it has no entry, leaving the caller to pick another route.
 */
package com.huawei.hiscenario.create.page.category;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SafeList;
import com.huawei.hiscenario.common.util.SafeNumber;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.basecapability.weathercondition.WeatherConditionCapabilityActivity;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.SystemCapabilityHelper;
import com.huawei.hiscenario.create.page.ability.deviceselect.device.DeviceSelectActivity;
import com.huawei.hiscenario.create.page.ability.media.PlayMediaActivity;
import com.huawei.hiscenario.create.page.ability.schedule.condition.AddTimeGlobalConditionActivity;
import com.huawei.hiscenario.create.page.ability.schedule.specifictime.SpecificTimeActivity;
import com.huawei.hiscenario.create.page.ability.schedule.specifictime.SunriseSunsetActivity;
import com.huawei.hiscenario.create.page.ability.voice.VoiceCommonSkillActivity;
import com.huawei.hiscenario.create.page.controlscene.SceneExecuteSelectActivity;
import com.huawei.hiscenario.create.page.subcategory.AbilitySubCategoryActivity;
import com.huawei.hiscenario.create.systemcapability.SystemCapabilityActivity;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;
import com.huawei.hiscenario.features.simulatedclick.activity.SimulatedClickActivity;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.HWMusicUtil;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.VAssistantUtil;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateClickUtil {
    /**
     * Filled once by the static initializer and only read afterwards. Keys are eName strings;
     * values are activity class names that become a ComponentName in this app's package.
     */
    private static final Map<String, String> ENAME_CUSTOM_PAGE_MAP = new HashMap<>();

    /**
     * Values matched against CreateCapabilityBean.getEName() when choosing a page; only some of
     * them have an entry in ENAME_CUSTOM_PAGE_MAP.
     */
    public interface ActionName {
        public static final String APP = "actionApp";
        public static final String DEVICE = "actionDeviceCapability";
        public static final String LOCAL_MUSIC = "actionLocalMusic";
        public static final String RECORD = "actionRecord";
        public static final String REPLY = "actionReply";
        public static final String SCENE_CONTROL = "actionControlScene";
        public static final String SEND_MESSAGE = "actionSendMessage";
        public static final String SIMULATE_CLICK = "actionSimulateClick";
        public static final String SKILL_YI = "actionToXiaoyi";
    }

    public interface ConditionName {
        public static final String APP = "conditionApp";
        public static final String DEVICE = "conditionDeviceCapability";
        public static final String MEDIA = "actionPlayMedia";
        public static final String SCHEDULE = "conditionTime";
        public static final String WEATHER = "conditionWeatherCapability";
    }

    public interface EventName {
        public static final String APP = "eventApp";
        public static final String DEVICE = "eventDeviceCapability";
        public static final String SCHEDULE = "eventTime";
    }

    static {
        // The three device kinds (event, action, condition) share DeviceSelectActivity. Reply and
        // send-message share NoticeRemindActivity, which jump2CustomPage feeds extra action data.
        ENAME_CUSTOM_PAGE_MAP.put(EventName.DEVICE, DeviceSelectActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ActionName.DEVICE, DeviceSelectActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ConditionName.DEVICE, DeviceSelectActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ActionName.SKILL_YI, VoiceCommonSkillActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ActionName.REPLY, NoticeRemindActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ActionName.SEND_MESSAGE, NoticeRemindActivity.class.getName());
        ENAME_CUSTOM_PAGE_MAP.put(ActionName.SCENE_CONTROL, SceneExecuteSelectActivity.class.getName());
    }

    /**
     * The template is parsed into a trigger condition, and the first bubble of its title becomes
     * the dialog's bubble, so the title must yield at least one bubble. A Gson failure is rethrown
     * as an IllegalStateException with no message or cause.
     */
    private static DialogParams buildEffectiveTimeParams(String condition) {
        try {
            ScenarioTriggerCondition scenarioTriggerCondition = (ScenarioTriggerCondition) GsonUtils.fromJson(SceneFragmentHelper.getEffectiveTimeTemplate(condition), ScenarioTriggerCondition.class);
            BubbleBean bubbleBean = (BubbleBean) BubbleUtil.getNameBean(scenarioTriggerCondition.getTitle()).getBubbleBeans().get(0);
            return DialogParams.builder().params(scenarioTriggerCondition.getParams()).bubbleBean(bubbleBean).build();
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * The work runs on a background thread from AsyncTask.execute. A cached template opens the
     * page at once. The network refresh runs every time and overwrites the cache, but opens the
     * page itself only when nothing was cached, so each click opens it once.
     */
    public static void conditionScheduleClick(Context context, CreateCapabilityBean createCapabilityBean) {
        AsyncTask.execute(() -> {
            // The cache key is the prefix plus the condition type, e.g.
            // STORAGE_CONDITION_SCHEDULE_KEY1 for type 1, so each type keeps its own template.
            String cachedCondition = DataStore.getInstance().getString(CreateConstants.CreateStorage.STORAGE_CONDITION_SCHEDULE_KEY + createCapabilityBean.getConditionType());
            if (!TextUtils.isEmpty(cachedCondition)) {
                jump2ConditionTimePage(context, cachedCondition);
            }
            getConditionSchedule(context, createCapabilityBean, cachedCondition);
        });
    }

    /**
     * Chooses the target page from eName, which must not be null, since a switch on a null String
     * throws NullPointerException. A null result means no page should open now.
     */
    private static Intent getCapabilityIntent(Context context, final CreateCapabilityBean createCapabilityBean) {
        String eName = createCapabilityBean.getEName();
        Intent intent;
        switch (eName) {
            case "eventLocationOut":
            case "eventLocationIn":
                // With location off, the location-service dialog takes over. Its consumer starts
                // SystemCapabilityActivity with the bean itself, because the caller drops the null
                // intent.
                if (SceneFragmentHelper.getLocationSetting()) {
                    intent = new Intent(context, SystemCapabilityActivity.class);
                } else {
                    // Opens the capability page once the user has enabled location service
                    Consumer<Void> consumer = v -> {
                        Intent intent2 = new Intent(context, SystemCapabilityActivity.class);
                        intent2.putExtra("systemCapabilityInfo", GsonUtils.toJson(createCapabilityBean));
                        SafeIntentUtils.safeStartActivity(context, intent2);
                    };
                    // The dialog needs an Activity, so for location events the context is expected
                    // to be one.
                    SceneFragmentHelper.showLocationServiceDialog((Activity) FindBugs.cast(context), consumer);
                    intent = null;
                }
                break;
            case ConditionName.WEATHER:
                intent = new Intent(context, WeatherConditionCapabilityActivity.class);
                break;
            default:
                intent = new Intent(context, SystemCapabilityActivity.class);
                break;
        }
        return intent;
    }

    private static void getConditionSchedule(final Context context, final CreateCapabilityBean createCapabilityBean, final String cachedCondition) {
        String inquiryIntent;
        // Type 2 and type 1 each map to their own UI-store inquiry intent; any other type sends an
        // empty intent string.
        if (createCapabilityBean.getConditionType() == 2) {
            inquiryIntent = "ui.huawei.selectNormalizedTimeRangeMulti";
        } else {
            inquiryIntent = createCapabilityBean.getConditionType() == 1 ? "ui.huawei.selectTimeRange:type(countProHolidayMultiPeriodActivitySpecify)_noOther" : "";
        }
        FastLogger.info("getConditionSchedule Inquiry UI Store");
        NetworkService.proxy().inquiryJsonObject(InquiryReq.builder().intent(inquiryIntent).slots(new ArrayList<>()).build()).enqueue(new NetResultCallback<JsonObject>() {

            @Override // com.huawei.hiscenario.service.network.NetResultCallback
            public void onNetResponse(Response<JsonObject> response) {
                // On an error code or a failure nothing opens, and any earlier cache entry stays
                // as it was.
                if (!response.isOK()) {
                    FastLogger.error("Inquiry UI store failed, errorCode={}.", Integer.valueOf(response.getCode()));
                    return;
                }
                // The cache keeps the text after both replacements, so the cached path in
                // conditionScheduleClick can open the page without redoing them.
                String replaceWeekStr = ReflectionUtils.replaceWeekStr(ReflectionUtils.replaceResource(response.getBody().toString(), context), context);
                DataStore.getInstance().putString(CreateConstants.CreateStorage.STORAGE_CONDITION_SCHEDULE_KEY + createCapabilityBean.getConditionType(), replaceWeekStr);
                // When a cached template already opened the page, the fresh template only
                // refreshes the cache for the next click.
                if (!TextUtils.isEmpty(cachedCondition)) {
                    return;
                }
                CreateClickUtil.jump2ConditionTimePage(context, replaceWeekStr);
            }

            @Override // com.huawei.hiscenario.service.network.NetResultCallback
            public void onFailure(Throwable th) {
                FastLogger.error("Inquiry UI store cloud failed.");
            }
        });
    }

    /**
     * Opens the media page directly with the bean, without the network check that
     * jump2SystemCapability makes.
     */
    public static void jump2ActionMedia(Context context, CreateCapabilityBean createCapabilityBean) {
        Intent intent = new Intent(context, PlayMediaActivity.class);
        intent.putExtra(CreateConstants.AbilityCategoryPage.CREATE_CAPABILITY_BEAN, GsonUtils.toJson(createCapabilityBean));
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * The same template goes in twice: parsed into DialogParams under effectiveConditionData, and
     * as raw text under ACTION_EVENT_SELECT. It is called from the AsyncTask thread or from the
     * network callback.
     */
    private static void jump2ConditionTimePage(Context context, String condition) {
        Intent intent = new Intent(context, AddTimeGlobalConditionActivity.class);
        intent.putExtra("effectiveConditionData", GsonUtils.toJson(buildEffectiveTimeParams(condition)));
        intent.putExtra("conditionAddFlag", true);
        intent.putExtra("ACTION_EVENT_SELECT", condition);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Returns true as soon as the eName is mapped. This holds even for the notice page, whose
     * start waits on queryAction and never happens if that query fails.
     */
    public static boolean jump2CustomPage(Context context, CreateCapabilityBean createCapabilityBean) {
        Map<String, String> map = ENAME_CUSTOM_PAGE_MAP;
        if (!map.containsKey(createCapabilityBean.getEName())) {
            return false;
        }
        String pageClassName = map.get(createCapabilityBean.getEName());
        FastLogger.info("jump to {} page", pageClassName);
        Intent intent = new Intent();
        // The component uses this app's package name, so every mapped class must be an activity of
        // this app.
        intent.setComponent(new ComponentName(context.getPackageName(), pageClassName));
        intent.putExtra(CreateConstants.AbilityCategoryPage.CREATE_CAPABILITY_BEAN, GsonUtils.toJson(createCapabilityBean));
        // The notice page needs an Activity for startActivityForResult; from any other context it
        // is started plainly, without the action extras.
        if (NoticeRemindActivity.class.getName().equals(pageClassName) && context instanceof Activity) {
            jump2NoticeRemind((Activity) context, createCapabilityBean, intent);
            return true;
        }
        SafeIntentUtils.safeStartActivity(context, intent);
        return true;
    }

    /**
     * The notice page edits the capability's action (the first of its detail) through that action's dialog
     * parameters, and hands the edited action back to the picker (1012: the reply, with its tone; 1013). The reply's
     * title names its tone before its sort order (its sort is the second bubble); its tones are the list and the
     * assistant's tone that the picker page loaded (VAssistantUtil).
     */
    private static void jump2NoticeRemind(Activity activity, CreateCapabilityBean createCapabilityBean, Intent intent) {
        // The intent is finished and started inside runOnUiThread, because the consumer is called
        // from queryAction's network callback.
        queryAction(createCapabilityBean, action -> activity.runOnUiThread(() -> {
            // Only actionReply counts as a reply. actionSendMessage, the other eName mapped to
            // this page, sets the flag to 0.
            boolean reply = ActionName.REPLY.equals(createCapabilityBean.getEName());
            intent.putExtra("notice_remind_title", createCapabilityBean.getLabel());
            intent.putExtra("notice_remind_scenario_action", GsonUtils.toJson(action));
            intent.putExtra("notice_remind_dialog_params",
                GsonUtils.toJson(SystemCapabilityHelper.generateActionDialogParams(action, reply ? 1 : 0)));
            intent.putExtra("defaultTone", VAssistantUtil.getInstance().getToneType());
            intent.putExtra("toneList", VAssistantUtil.getInstance().getToneList());
            intent.putExtra("notice_remind_flag", reply ? 1 : 0);
            SafeIntentUtils.safeStartActivityForResult(activity, intent, reply ? 1012 : 1013);
        }));
    }

    /**
     * The fetched action is handed over through the static HWMusicUtil.hwMusicAction field rather
     * than an extra, and the jump starts only once the query succeeds.
     */
    public static void jump2HwMusic(Activity activity, CreateCapabilityBean createCapabilityBean) {
        queryAction(createCapabilityBean, hwMusicAction -> {
            FastLogger.info("success jump to hwmusic");
            HWMusicUtil.hwMusicAction = hwMusicAction;
            HWMusicUtil.jump2HWMusic("", null, activity);
        });
    }

    public static void jump2SecondTable(Context context, CreateCapabilityBean createCapabilityBean) {
        Intent intent = new Intent(context, AbilitySubCategoryActivity.class);
        intent.putExtra(CreateConstants.AbilityCategoryPage.CREATE_CAPABILITY_BEAN, GsonUtils.toJson(createCapabilityBean));
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Unlike the other jumps, no bean is passed; internalFlag is the only extra.
     */
    public static void jump2SimulateClick(Context context) {
        Intent intent = new Intent(context, SimulatedClickActivity.class);
        intent.putExtra("internalFlag", true);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Without a network connection the user gets a toast and no page opens.
     */
    public static void jump2SystemCapability(Context context, CreateCapabilityBean createCapabilityBean) {
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(context.getString(R.string.hiscenario_network_no));
            return;
        }
        Intent capabilityIntent = getCapabilityIntent(context, createCapabilityBean);
        // A null intent also comes from the location-dialog path in getCapabilityIntent, which
        // opens the page itself later, so this log does not always mean a failure.
        if (capabilityIntent == null) {
            FastLogger.error("getCapabilityIntent is error!");
            return;
        }
        capabilityIntent.putExtra("systemCapabilityInfo", GsonUtils.toJson(createCapabilityBean));
        SafeIntentUtils.safeStartActivity(context, new SafeIntent(capabilityIntent));
    }

    /**
     * The product type is parsed from the bean's string and becomes 0 when unparsable. The first
     * returned action is handed to the consumer.
     */
    private static void queryAction(CreateCapabilityBean createCapabilityBean, Consumer<ScenarioAction> consumer) {
        if (createCapabilityBean == null) {
            FastLogger.error("huawei music data is null");
            return;
        }
        // The consumer runs inside the network callback, so a consumer that touches the UI has to
        // post to the main thread, as jump2NoticeRemind does.
        FgcModel.instance().queryActionDetail(GetAbilityInfoReqBean.builder().subType(4).type(SafeNumber.parseInt(createCapabilityBean.getType(), 0)).prodId(createCapabilityBean.getId()).build()).enqueue(new NetResultCallback<SystemCapabilityDetailInfo>() {

            @Override // com.huawei.hiscenario.service.network.NetResultCallback
            public void onNetResponse(Response<SystemCapabilityDetailInfo> response) {
                // On an error code, a failure or a missing body the consumer is never called, so
                // callers launch nothing.
                if (!response.isOK()) {
                    FastLogger.info("query action failure");
                    return;
                }
                SystemCapabilityDetailInfo body = response.getBody();
                if (body == null) {
                    FastLogger.error("response body is null");
                } else {
                    OptionalX.ofNullable(body).map(SystemCapabilityDetailInfo::getInstance)
                            .map(SystemCapabilityDetailInfo.InstanceBean::getActions)
                            .map(actions -> (ScenarioAction) SafeList.get(actions, 0).get())
                            .ifPresent(consumer);
                }
            }

            @Override // com.huawei.hiscenario.service.network.NetResultCallback
            public void onFailure(Throwable th) {
                FastLogger.info("query action failure");
            }
        });
    }

    /**
     * The sunrise/sunset page replaces the specific-time page when FGCUtils reports support for
     * the offset event. Either way only the event number is passed, not the bean.
     */
    public static void scheduleClick(Context context, CreateCapabilityBean createCapabilityBean) {
        Intent intent;
        if (FGCUtils.INSTANCE.supportSunriseSunsetOffsetEvent()) {
            intent = new Intent(context, SunriseSunsetActivity.class);
        } else {
            intent = new Intent(context, SpecificTimeActivity.class);
        }
        intent.putExtra("intent_key_event_num", createCapabilityBean.getEventNum());
        SafeIntentUtils.safeStartActivity(context, intent);
    }
}

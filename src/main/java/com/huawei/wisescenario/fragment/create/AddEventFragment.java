/*
 * Lets the user pick a trigger event or condition while creating a scene, showing a list of system
 * capabilities and switching capabilities off when no device supports them. Device data comes as
 * JSON from the shared DataStore, and a per-ability network query then splits the devices into
 * eventDevices and conditionDevices. The open methods start activities or switch fragments. Their
 * results come back through onActivityResult and are handed to createSceneNavigator. The order is
 * onAttach, which binds the navigator, then onCreateView, which builds the lists and adapter, then
 * onActivityCreated, which loads devices. Mode, position and capabilities are re-read from the
 * CreateSceneManager singleton on each reload.
 */
package com.huawei.wisescenario.fragment.create;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.LoadingCallback;
import com.huawei.hiscenario.ResultConsumer;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.CapabilityNavigator;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.CustomDialog;
import com.huawei.hiscenario.CreateSceneManager;
import com.huawei.hiscenario.AddEventItemClickListener;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.DeviceStatusHelper;
import com.huawei.hiscenario.VoiceEventBuilder;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.HolidayConfig;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hiscenario.create.bean.DeviceAbility;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.service.bean.scene.QueryDevInfo;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.create.page.ability.schedule.condition.AddTimeGlobalConditionActivity;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.wisescenario.fragment.create.systemcapability.SystemActionListActivity;
import com.huawei.hiscenario.features.voicecontrol.VoiceControlActivity;
import com.huawei.hiscenario.util.BigFileLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.create.adapter.AddActionEventAdapter;

public class AddEventFragment extends BaseFragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(AddEventFragment.class);

    /**
     * Copied from CreateSceneManager on each reload. When false, outgoing requests carry
     * effectiveConditionData and conditionAddFlag is true.
     */
    public boolean conditionMode;

    public RecyclerView recyclerView;

    /**
     * Replaced wholesale with whatever the stored JSON parses to, so it can become null after a
     * parse. handleAbilityResponse checks for that.
     */
    public List<DeviceInfo> allDevices;

    /**
     * Devices from allDevices whose product id appears in the event ability response. When it is
     * empty, the event capability is disabled.
     */
    public List<DeviceInfo> eventDevices;

    /**
     * Same filtering as eventDevices, but from the condition ability response.
     */
    public List<DeviceInfo> conditionDevices;

    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll. Reassigning it would leave the adapter showing the old list.
     */
    public List<SystemCapabilityInfo> systemCapabilities;

    public AddActionEventAdapter addActionEventAdapter;

    /**
     * Holds the device list JSON under "CREATE_SCENE_DEVICE_INFO_KEY_" and the last ability
     * response under each ability key.
     */
    public DataStore dataStore;

    /**
     * Set only in onAttach, and only when the host activity implements DeviceSelectCallback;
     * otherwise it stays null.
     */
    public DeviceSelectCallback createSceneNavigator;

    /**
     * Read from CreateSceneManager on reload and placed into every DialogParams built here.
     */
    public int position;

    private void onGuideNextClicked(@NonNull final CustomDialog dialog, final View view) {
        // The dialog is dismissed before the template is opened. Its dismiss listener then
        // releases the animation loader.
        dialog.dismiss();
        openManualEventTemplate();
    }

    /**
     * 刷新不同设备的能力状态
     *
     * @param ability 能力
     */
    private void refreshAbilityState(String ability) {
        // Only ever disables a capability, never re-enables one. The ability check limits it to
        // the list that was just refreshed, so an empty condition list is ignored after an event
        // query.
        if (CollectionUtils.isEmpty((Collection) eventDevices) && ability.equals("eventAbilitiesProdIds")) {
            CreateSceneManager.getInstance().setCapabilityEnabled(CreateSceneManager.getInstance().eventCapabilities,
                    false, String.valueOf(64));
        }
        if (CollectionUtils.isEmpty((Collection) conditionDevices) && ability.equals("conditionAbilitiesProdIds")) {
            CreateSceneManager.getInstance().setCapabilityEnabled(
                    CreateSceneManager.getInstance().conditionCapabilities, false, String.valueOf(66));
        }
        // Runs even when nothing was disabled, so the adapter always redraws after a query result.
        addActionEventAdapter.notifyDataSetChanged();
    }

    /**
     * 查询设备能力
     *
     * @param ability 能力
     */
    public final void queryDeviceAbilities(String ability) {
        // Builds one QueryDevInfo per distinct product id, taking the device type of the first
        // device seen. For example, devices with product ids A, A, B give prodIds [A, B] and two
        // QueryDevInfo entries.
        final List<String> prodIds = new ArrayList<>();
        final List<QueryDevInfo> devInfos = new ArrayList<>();

        for (final DeviceInfo deviceInfo : allDevices) {
            final String prodId = deviceInfo.getProdId();
            if (!prodIds.contains(prodId)) {
                final QueryDevInfo devInfo = new QueryDevInfo();
                devInfo.setDevType(deviceInfo.getDeviceType());
                devInfo.setProdId(deviceInfo.getProdId());
                devInfos.add(devInfo);
                prodIds.add(prodId);
            }
        }

        // Applies the cached response first so the list reflects earlier results at once. The
        // network reply below then replaces the cache and is applied again.
        String responseAblities = dataStore.getString(ability);
        if (!TextUtils.isEmpty(responseAblities)) {
            handleAbilityResponse(responseAblities, ability);
        }

        // The type is 1 for the condition query and 0 for any other ability string. The subType is
        // always 2.
        final int type = ability.equals("conditionAbilitiesProdIds") ? 1 : 0;
        final CatalogInfo catalogInfo =
                CatalogInfo.builder().prodIds(prodIds).devInfos(devInfos).subType(2).type(type).build();
        // The callbacks may run off the UI thread, so both paths post their UI work through the
        // activity.
        NetworkService.proxy().queryAbilities(catalogInfo).enqueue(new ResultCallback<String>() {
            @Override
            public void onFailure(final Throwable throwable) {
                // On failure the cache is left untouched and the refresh runs with the current
                // device lists.
                LOGGER.error("scene create device select the query error, and please try it again!");
                postAbilityRefresh(ability);
            }

            @Override
            public void onResponse(final Response<String> response) {
                if (response.isOK()) {
                    LOGGER.info("scene create device select query response succeed!");
                    // The body is cached before the activity check, so a reply that arrives after
                    // detaching still serves the next query.
                    dataStore.putString(ability, response.getBody());
                    final String body = response.getBody();
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> handleAbilityResponse(body, ability));
                    }
                } else {
                    ResponseLogger.logFailure(response, LOGGER, "scene create device select query response failed {}");
                    postAbilityRefresh(ability);
                }
            }
        });
    }

    /**
     * 跳转到业务设备选择页
     */
    public final void openDeviceSelectFragment() {
        final Bundle bundle = new Bundle();
        // Always uses ADD_CONDITION as the add type. conditionAddFlag is the inverse of
        // conditionMode.
        bundle.putInt("add_eca_type_key", AddModuleType.ADD_CONDITION.getType());
        bundle.putBoolean("conditionAddFlag", !conditionMode);
        if (!conditionMode) {
            final DialogParams effectiveConditionData = DialogParams.builder().position(position).build();
            bundle.putString("effectiveConditionData", GsonUtils.toJson(effectiveConditionData));
        }
        createSceneNavigator.switchFragment("addEventFragment", "deviceSelectFragment", bundle);
    }

    public final void openTimeConditionActivity() {
        // Picks the raw time template. For example, with actionConditionMode false, count range
        // enabled and holidays supported: tile is the holiday variant and count is
        // count_range_activity. layoutId then becomes count_range_activity_holiday. With count
        // range disabled instead, the holiday variant of the normalized template is used.
        final int tile = HolidayConfig.isHolidayUnsupported() ? R.raw.hiscenario_ui_time_range_normalized_activity
                : R.raw.hiscenario_ui_time_range_normalized_activity_holiday;
        final int count = CreateSceneManager.getInstance().actionConditionMode
                ? R.raw.hiscenario_ui_time_range_count_range_for_action_condition_activity
                : DiscoveryConfig.isCountRangeEnabled() ? R.raw.hiscenario_ui_time_range_count_range_activity : tile;
        final int layoutId =
                count == R.raw.hiscenario_ui_time_range_count_range_activity && !HolidayConfig.isHolidayUnsupported()
                        ? R.raw.hiscenario_ui_time_range_count_range_activity_holiday
                        : count;
        // Resource placeholders are replaced first and week strings second, and the result is
        // passed to the activity as ACTION_EVENT_SELECT.
        String dataObj = FileUtils.readInputStream(getResources().openRawResource(layoutId));
        String loaderTemplate = ReflectionUtils.replaceResource(dataObj, getContext());
        loaderTemplate = ReflectionUtils.replaceWeekStr(loaderTemplate, getContext());
        final String templateData = loaderTemplate;
        final Intent actionIntent = new Intent(requireContext(), AddTimeGlobalConditionActivity.class);
        final ScenarioTriggerCondition condition;
        // A parse failure is rethrown as an unchecked IllegalStateException with no message, so no
        // activity is started.
        try {
            condition = GsonUtils.fromJson(DiscoveryConfig.getTimeCondition(), ScenarioTriggerCondition.class);
        } catch (final JsonParseException2 exception) {
            throw new IllegalStateException();
        }
        final BubbleBean bean =
                (BubbleBean) AppConfig2.getBubbleConfig(condition.getTitle()).getBubbleBeans().get(0);
        final DialogParams dialogParams =
                DialogParams.builder().position(position).params(condition.getParams()).bubbleBean(bean).build();
        final String scenarioData = GsonUtils.toJson(dialogParams);
        // Same rule as the device selection: the extra is sent only outside condition mode.
        if (!conditionMode) {
            actionIntent.putExtra("effectiveConditionData", scenarioData);
        }
        actionIntent.putExtra("conditionAddFlag", !(AddEventFragment.this.conditionMode));
        actionIntent.putExtra("ACTION_EVENT_SELECT", templateData);
        // Uses request code 2005. onActivityResult acts on result codes 2003 and 6000 without
        // checking the request code.
        SafeIntentUtils.safeStartActivityForResult(AddEventFragment.this, actionIntent, 2005);
    }

    /**
     * 跳转语音控制
     */
    public final void openVoiceControl() {
        // Requires scenarioDetail and its scenario card to be non-null.
        final ScenarioDetail scenarioDetail = CreateSceneManager.getInstance().scenarioDetail;
        final Intent intent = new Intent(getActivity(), VoiceControlActivity.class);
        // Starts with an empty keyword array, createMode 1 and initMode false. The keywords chosen
        // come back with result code 101.
        intent.putExtra("keyWords", new String[0]);
        intent.putExtra("title", scenarioDetail.getScenarioCard().getTitle());
        intent.putExtra("scenarioId", scenarioDetail.getScenarioCard().getScenarioCardId());
        intent.putExtra("createMode", 1);
        intent.putExtra("initMode", false);
        SafeIntentUtils.safeStartActivityForResult(AddEventFragment.this, intent, 101);
    }

    /**
     * 用户未更改指引内容数据的时候触发dialog
     */
    public final void showGuideDialog() {
        final Context context = getContext();

        // The flag defaults to true, so the guide dialog appears the first time only. Later calls
        // go straight to the manual template.
        final PLSharedPreferences addactionSp = new PLSharedPreferences(context, "addactionguide");
        if (addactionSp.getBoolean("addactionguide", true)) {
            final View.OnClickListener nextClickListener;
            final CustomDialog dialog;
            @SuppressLint("InflateParams") final View view =
                    LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_create_fragment_event, null);
            final LottieAnimationView lottieAnimationView = view.findViewById(R.id.iv_hiscenario_dialog_anim);
            final HwProgressBar progressBar = view.findViewById(R.id.iv_hiscenario_dialog_loading_anim);
            // The loading callback shows the spinner only while loading is true. The consumer
            // swaps in the animation and loops it forever.
            final BigFileLoader.ResultHandler resultHandler =
                    new BigFileLoader.StringResultHandler().setResultConsumer((ResultConsumer<String>) data -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        lottieAnimationView.setVisibility(View.VISIBLE);
                        lottieAnimationView.setAnimationFromJson(data, null);
                        lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
                        lottieAnimationView.playAnimation();
                    }).setLoadingCallback((LoadingCallback) loading -> {
                        if (loading) {
                            progressBar.setVisibility(View.VISIBLE);
                            lottieAnimationView.setVisibility(View.INVISIBLE);
                        }
                    });
            BigFileLoader.loadOrDownload(context, "hiscenario_data_animation.webp", resultHandler);

            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.contentView = view;
            dialog = builder.build();

            final Window window = dialog.getWindow();
            final AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
            // Bottom gravity is the default and is overridden to vertical centre on the two screen
            // types checked below.
            window.setGravity(Gravity.BOTTOM);
            if (autoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X || autoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD) {
                window.setGravity(Gravity.CENTER_VERTICAL);
            }
            nextClickListener = v -> onGuideNextClicked(dialog, v);
            view.findViewById(R.id.tv_dialog_create_next).setOnClickListener(nextClickListener);
            // Any dismissal, including the one in onGuideNextClicked, releases the loader through
            // onDestroy.
            dialog.setOnDismissListener(dialog1 -> resultHandler.onDestroy());
            dialog.show();
            // The flag is cleared right after showing, so the guide never appears again even if
            // the user closes it without tapping next.
            addactionSp.putBoolean("addactionguide", false);
        } else {
            openManualEventTemplate();
        }
    }

    /**
     * 刷新界面
     */
    public final void reloadDeviceData() {
        // Both ability queries are skipped when allDevices is null. Each query runs on its own, so
        // their results may arrive in either order.
        if (allDevices != null) {
            DeviceStatusHelper.setDevices(allDevices);
            queryDeviceAbilities("eventAbilitiesProdIds");
            queryDeviceAbilities("conditionAbilitiesProdIds");
        }
        DeviceStatusHelper.refresh();
        // Re-reading mode and position here keeps openDeviceSelectFragment and the result handling
        // in step with the singleton after the fragment is shown again.
        conditionMode = CreateSceneManager.getInstance().conditionMode;
        position = CreateSceneManager.Holder.INSTANCE.position;
        systemCapabilities.clear();
        // Capabilities depend on actionConditionMode. The in-place refill keeps the adapter's list
        // reference valid.
        systemCapabilities.addAll(CreateSceneManager.Holder.INSTANCE.getCapabilities(
                CreateSceneManager.Holder.INSTANCE.actionConditionMode));
        addActionEventAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If parsing fails, allDevices keeps the empty list made in onCreateView, and
            // reloadDeviceData still runs.
            final List<DeviceInfo> deviceDataListStore = GsonUtils
                    .fromJson(dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_"), new DeviceListTypeToken().getType());
            allDevices = deviceDataListStore;
        } catch (JsonParseException2 e) {
            LOGGER.error("parse deviceDataList failed");
        }
        reloadDeviceData();
        // The click listener is attached only after the first reload has filled the capability
        // list.
        addActionEventAdapter.setOnItemClickListener(new AddEventItemClickListener(this));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hiscenario_fragment_create_add_trigger, container, false);
        // Fresh lists are made each time the view is created, and the adapter below is bound to
        // this systemCapabilities instance.
        allDevices = new ArrayList<>();
        eventDevices = new ArrayList<>();
        conditionDevices = new ArrayList<>();
        systemCapabilities = new ArrayList<>();
        dataStore = DataStore.getInstance();

        recyclerView = view.findViewById(R.id.recycler);

        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        addActionEventAdapter = new AddActionEventAdapter(systemCapabilities, getContext());
        recyclerView.setAdapter(addActionEventAdapter);

        return view;
    }

    public final void openSystemAction(final SystemCapabilityInfo capability) {
        final Intent intent = new Intent(getActivity(), SystemActionListActivity.class);
        // A capability with a bean opens the action list screen; all others go to
        // CapabilityNavigator.
        if (capability.getBean() != null) {
            intent.putExtra("tittleName", capability.getLabel());
            intent.putExtra("actionData", (Serializable) capability.getBean());
            // Uses request code 3001 when the capability type is "1" and 3000 otherwise, so
            // getType must be non-null here. onActivityResult answers 3001 with result 1 and 3000
            // with result 2.
            int requestCode = capability.getType().equals(String.valueOf(1)) ? 3001 : 3000;
            intent.putExtra("actionType", 1);
            SafeIntentUtils.safeStartActivityForResult(AddEventFragment.this, intent, requestCode);
        } else {
            CapabilityNavigator.open(this, capability);
        }
    }

    public final void handleAbilityResponse(String responseAbilities, String ability) {
        // Does nothing for an empty response, not even a refresh.
        if (TextUtils.isEmpty(responseAbilities)) {
            return;
        }
        List<String> haveAbilityProdIds = null;
        try {
            // Both parses share one try block. If the first fails, haveAbilityProdIds stays null
            // and allDevices is left as it was.
            haveAbilityProdIds = GsonUtils.fromJson(responseAbilities, DeviceAbility.class).getHaveAbilityProdIds();
            List<DeviceInfo> deviceDataListStore = GsonUtils
                    .fromJson(dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_"),
                            new DeviceListTypeTokenForStore().getType());
            allDevices = deviceDataListStore;
        } catch (JsonParseException2 e) {
            LOGGER.error("parse deviceDataListStore failed");
        }
        // Without devices the lists cannot be filtered, so only the capability state is refreshed.
        if (allDevices == null) {
            postAbilityRefresh(ability);
            return;
        }

        if (haveAbilityProdIds != null) {
            // Keeps every device whose product id is listed, in its original order. For example,
            // listed ids [A] with device ids A, A, B give the two A devices.
            final List<DeviceInfo> devices = new ArrayList<>();
            for (DeviceInfo deviceInfo : allDevices) {
                if (haveAbilityProdIds.contains(deviceInfo.getProdId())) {
                    devices.add(deviceInfo);
                }
            }

            if (ability.equals("eventAbilitiesProdIds")) {
                // A null target list returns early and skips the refresh below.
                if (eventDevices == null) {
                    return;
                }
                eventDevices.clear();
                eventDevices.addAll(devices);
            }

            if (ability.equals("conditionAbilitiesProdIds")) {
                if (conditionDevices == null) {
                    return;
                }
                conditionDevices.clear();
                conditionDevices.addAll(devices);
            }
        }
        // Runs whenever the lists were not skipped above, even if haveAbilityProdIds was null, so
        // the capability state always matches the current lists.
        postAbilityRefresh(ability);
    }

    public final void postAbilityRefresh(final String ability) {
        // A detached fragment has no activity to post to, so the refresh is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> refreshAbilityState(ability));
    }

    @Override
    public String getPageId() {
        return "page_add_condition_scenario";
    }

    public final void openManualEventTemplate() {
        // Only resource placeholders are replaced here, not week strings, and the result is sent
        // as the data for addEventFragment.
        String dataObj = FileUtils.readInputStream(
                getResources().openRawResource(R.raw.hiscenario_template_create_event_manual));
        String templateData = ReflectionUtils.replaceResource(dataObj, getContext());
        createSceneNavigator.onDataSelected("addEventFragment", templateData);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.debug("AddEventFragment onActivityResult resultCode = {}", requestCode);
        // Wraps data even when it is null. The checks below are separate if statements keyed on
        // result codes.
        final SafeIntent safeIntent = new SafeIntent(data);
        if (resultCode == 2002) {
            openManualEventTemplate();
        }
        // The time activity returns its event JSON under extra_time_event. An empty value is
        // logged and nothing is forwarded.
        if (resultCode == 2003) {
            final String extraTimeEvent = safeIntent.getStringExtraReturnNotNull("extra_time_event");
            if (TextUtils.isEmpty(extraTimeEvent)) {
                LOGGER.error("the scenarioId or scenarioTitle is empty");
                return;
            }
            createSceneNavigator.onDataSelected("addEventFragment", extraTimeEvent);
        }
        // Request codes 3000 and 3002 with result 2 both forward the MessageNoticeContent string
        // unchanged.
        if (resultCode == 2 && requestCode == 3000) {
            final String actionData = safeIntent.getStringExtra("MessageNoticeContent");
            createSceneNavigator.onDataSelected("addEventFragment", actionData);
        }
        if (resultCode == 2 && requestCode == 3002) {
            final String actionData = safeIntent.getStringExtra("MessageNoticeContent");
            createSceneNavigator.onDataSelected("addEventFragment", actionData);
        }
        if (resultCode == 1 && requestCode == 3001) {
            final String actionData = safeIntent.getStringExtra("MessageNoticeContent");
            // Outside condition mode, the action data and position become a new condition on
            // addEventFragment. In condition mode, the data goes to addConditionFragment.
            if (!conditionMode) {
                createSceneNavigator.addCondition("addEventFragment",
                        DiscoveryConfig.buildConditionParams(actionData, position));
            } else {
                createSceneNavigator.onDataSelected("addConditionFragment", actionData);
            }
        }
        if (resultCode == 101) {
            final String[] keyWords = safeIntent.getStringArrayExtra("keyWords");

            // The manual template is sent first and the voice event built from the returned
            // keywords second, so the navigator gets two selections in that order.
            openManualEventTemplate();
            createSceneNavigator.onDataSelected("addEventFragment",
                    GsonUtils.toJson(VoiceEventBuilder.buildEvent(keyWords, getContext())));
        }
        if (resultCode == 6000) {
            final String conditionParams = safeIntent.getStringExtra("effectiveConditionData");
            final boolean createFlag = safeIntent.getBooleanExtra("conditionAddFlag", false);
            // A true flag adds a new condition from the parsed params. A parse failure is only
            // logged. A false flag updates the existing condition with the raw JSON string.
            if (createFlag) {
                try {
                    final GenericParams genericParams = GsonUtils.fromJson(conditionParams, GenericParams.class);
                    createSceneNavigator.addCondition("addEventFragment", genericParams);
                } catch (JsonParseException2 e) {
                    LOGGER.error("conversion genericParams error");
                }
            } else {
                createSceneNavigator.updateCondition("addEventFragment", conditionParams);
            }
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Only a host that implements DeviceSelectCallback can receive selections.
        if (getActivity() instanceof DeviceSelectCallback) {
            createSceneNavigator = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again, picking up changes in mode,
        // position and capabilities.
        if (!isHidden()) {
            reloadDeviceData();
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<DeviceInfo> type for Gson when parsing the
     * stored device list.
     */
    public static class DeviceListTypeToken extends TypeToken<List<DeviceInfo>> {
    }

    /**
     * Same type as DeviceListTypeToken, used by handleAbilityResponse for the same stored JSON.
     */
    public static class DeviceListTypeTokenForStore extends TypeToken<List<DeviceInfo>> {
    }
}

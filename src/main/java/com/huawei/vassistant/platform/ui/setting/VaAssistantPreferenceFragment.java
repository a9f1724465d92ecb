/*
 * Builds the assistant settings screen from preference layouts supplied by SPI services, then
 * hides entries that the device, brand, user or child mode does not allow. Optional
 * sub-preferences are created by reflection on the first resume, and lifecycle calls, dialog
 * dismissal and preference changes are forwarded to each of them. A guide video manager is created
 * in onCreate, bound to a TextureView in landscape or to the header preference, started on resume
 * and released on pause. Each resume also posts a sound-clone model query, and the answer arriving
 * on the message bus shows or hides a red dot on the tone manager entry.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceSpiServiceLoader;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.CustomToneManagerUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.SettingHeaderPreference;
import com.huawei.vassistant.platform.ui.preference.SettingListRoundHelper;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class VaAssistantPreferenceFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener {

    /**
     * Values reported for the tone manager red dot: "1" when it is shown, "0" when it is hidden.
     */
    private static final String VALUE_RED_POINT_HIDE = "0";
    private static final String VALUE_RED_POINT_SHOW = "1";

    private static final String TAG = "VaAssistantPreferenceFragment";

    private static final String TONE_MANAGER = "tone_manager";
    private static final String START_ONE_SHOT_SETTING = "start_one_shot_setting";
    private static final String START_FREE_WAKEUP = "start_free_wakeup";
    private static final String MY_MANAGER = "my_manager";
    private static final String SERVICE_HOTLINE = "service_hotline";
    private static final String VOICE_BASIC_SETTING_IMPROVE = "voice_basic_setting_improve";
    private static final String KEY_USER_EXPERIENCE_TIPS = "key_user_experience_tips";

    /**
     * A model whose task state equals this value counts as completed, and only completed models
     * can trigger the red dot.
     */
    private static final int TASK_STATE_COMPLETED = 2;
    private GuideVideoManager videoManager;
    /**
     * Stays null until the first onResume; every loop over it checks for null because onDestroy or
     * doDismissDialog can run before any resume.
     */
    private List<SubPreferenceInterface> subPreferences;
    private SettingHeaderPreference settingHeaderPreference;
    /**
     * Fully qualified class names loaded by reflection; a name that cannot be loaded or
     * instantiated is simply left out of subPreferences.
     */
    private static final String[] SUB_PREFERENCE_NAMES = {
        "com.huawei.vassistant.voiceui.setting.VoicePreference"
    };

    /**
     * Captured in onCreate and used for the finishing check in onRefreshSwitch, the float-window
     * check and the theme lookup in mediaSource.
     */
    private Activity mActivity = null;

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        mActivity = getActivity();
        videoManager = new GuideVideoManager(RegionVoiceGuideUtils.getTtsStreamType());
        // Passes mediaSource as a callback rather than a fixed URI, so the video choice follows
        // the current theme and device type.
        videoManager.setMediaSource(this::mediaSource);
        ResponseProcessorManager.getInstance().fetchHwUidAsync();
        ResponseProcessorManager.getInstance().processRemainingTones(false);
        // Paired with the unregister call in onDestroy; the listener receives the MODEL_QUERY
        // responses requested by sendModelQueryMessage.
        VaMessageBus.registerListener(PhoneUnitName.SOUND_CLONE, vaEventListener);
        // Child-mode hooks are used only when propertyEnabled is false, and onResume and onDestroy
        // check the same flag so registering and unregistering stay balanced.
        if (!FeatureCustUtil.propertyEnabled) {
            VoiceRouter.createService(ChildService.class).registerChildListener(listener);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        List<Integer> layoutIds = findPreferencesLayout();
        // Layouts are added in list order, so later layouts append their preferences after the
        // earlier ones.
        for (Integer layoutId : layoutIds) {
            addPreferencesFromResource(layoutId);
            VaLog.debug(TAG, "layoutId={}", layoutId);
        }
        // The hide steps run only after every layout is added, because each one looks its
        // preference up by key and finds nothing otherwise.
        hideMyIfNotSupport();
        hideWakeupIfNotSupport();
        hideFreeWakeupIfNotSupport();
        hideServiceHotlineIfNotSupport();
    }

    /**
     * 重写onCreateRecyclerView()
     * 竖屏时使用固定高度的列表，并关闭嵌套滑动
     *
     * @param inflater inflater
     * @param parent parent
     * @param savedInstanceState savedInstanceState
     * @return RecyclerView
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
        Bundle savedInstanceState) {
        if (VaUtils.isPhoneLandscape(getContext())) {
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }
        View view = inflater.inflate(R.layout.preference_hwrecyclerview_height_fixed, parent, false);
        // If the fixed-height layout root is not a RecyclerView, the default list from the
        // superclass is used instead.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(onCreateLayoutManager());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);
            return recyclerView;
        }
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
    }

    /**
     * onCreateView
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // In landscape outside a float window the video plays in the layout's TextureView;
        // otherwise the manager reaches the header preference through initHeaderView.
        if (VaUtils.isPhoneLandscape(getContext()) && !VaUtils.isFloatWindow(mActivity)) {
            TextureView textureView = view.findViewById(R.id.video);
            videoManager.bindTextureView(textureView);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        HwScrollbarHelper.bindRecyclerView(recyclerView, view.findViewById(R.id.scrollbar));
        if (VaUtils.isPhoneLandscape()) {
            SettingListRoundHelper.setRoundOutlineToRecyclerView(recyclerView);
        }
        return view;
    }

    /**
     * onActivityCreated
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        // Null when the fragment is destroyed before its first resume, in which case there are no
        // sub-preferences to notify.
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onDestroy);
        }
        VaMessageBus.unregisterListener(PhoneUnitName.SOUND_CLONE, vaEventListener);
        if (!FeatureCustUtil.propertyEnabled) {
            VoiceRouter.createService(ChildService.class).unregisterChildListener(listener);
        }
    }

    @Override
    public int getMyLayoutId() {
        // Must agree with onCreateRecyclerView: the landscape layout uses the default list, the
        // portrait parent scroll view uses the fixed-height list.
        if (VaUtils.isPhoneLandscape(getContext())) {
            return R.layout.fragment_preference_land_list;
        } else {
            return R.layout.fragment_preference_parent_scroll_view;
        }
    }

    /**
     * doDismissDialog
     */
    public void doDismissDialog() {
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::doDismissDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume()");
        boolean isOver = FeatureCustUtil.propertyEnabled;
        if (!isOver) {
            // Refreshes child state before onRefreshSwitch reads isChildMode, so the two switches
            // reflect the current mode.
            VoiceRouter.createService(ChildService.class).refreshChild();
        }
        // initView runs before the forEach below, so on the first resume the sub-preferences exist
        // in time to get both onInit and onResume.
        initView();
        if (!isOver) {
            onRefreshSwitch();
        }
        initHeaderView();
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onResume);
        }
        // Restarts playback on every resume because onPause stops and releases the manager.
        videoManager.start();
        // The result is not returned here; it arrives later through vaEventListener.onResponse.
        sendModelQueryMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoManager.stop();
        videoManager.release();
        VaLog.debug(TAG, "onPause()");
    }

    private void initView() {
        // Sub-preferences are built once per fragment instance, but onInit is called again on
        // every resume.
        if (subPreferences == null) {
            subPreferences = initSubPreferences();
        }
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onInit);
        }
    }

    private List<SubPreferenceInterface> initSubPreferences() {
        // Keeps the order of SUB_PREFERENCE_NAMES and drops every entry whose reflection returned
        // empty, so the list may be empty but not null.
        return Arrays.stream(SUB_PREFERENCE_NAMES)
            .map(name -> initSubPreferenceByReflection(name, this))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList());
    }

    /**
     * The target class needs a public constructor taking this fragment type; an instance that does
     * not implement SubPreferenceInterface also yields empty.
     */
    private Optional<SubPreferenceInterface> initSubPreferenceByReflection(String subPreferenceName, VaAssistantPreferenceFragment fragment) {
        try {
            Class<?> clazz = Class.forName(subPreferenceName);
            Constructor<?> constructor = clazz.getConstructor(VaAssistantPreferenceFragment.class);
            Object instance = constructor.newInstance(fragment);
            if (instance instanceof SubPreferenceInterface) {
                return Optional.of((SubPreferenceInterface) instance);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | java.lang.InstantiationException
            | InvocationTargetException | IllegalAccessException e) {
            // Any reflection failure is only logged, so the screen still works without that
            // sub-preference.
            VaLog.i(TAG, "Error occurred while creating VoicePreference");
        }
        return Optional.empty();
    }

    private void initHeaderView() {
        Preference preference = findPreference("profile_header");
        // Stores the header and gives it the shared video manager only when the profile_header key
        // exists and has the header type.
        if (preference instanceof SettingHeaderPreference) {
            settingHeaderPreference = (SettingHeaderPreference) preference;
            settingHeaderPreference.setGuideVideoManager(videoManager);
        }
    }

    private Uri mediaSource() {
        int videoRes;
        // Two flags pick one of four clips, for example dark theme on a phone-sized screen gives
        // voice_phone_dark and light theme on a large screen gives voice_pad_light.
        boolean darkTheme2 = IaUtils.isDarkTheme2(mActivity);
        boolean tablet = IaUtils.isLargeScreenDevice();
        if (darkTheme2) {
            if (tablet) {
                videoRes = R.raw.voice_pad_dark;
            } else {
                videoRes = R.raw.voice_phone_dark;
            }
        } else {
            if (tablet) {
                videoRes = R.raw.voice_pad_light;
            } else {
                videoRes = R.raw.voice_phone_light;
            }
        }
        return Uri.parse(
                "android.resource://" + AppConfig.getAppContext().getPackageName() + "/" + videoRes);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The return value is always false, which tells androidx Preference not to save the new
        // value; sub-preferences handle the change themselves.
        if (preference == null) {
            return false;
        }

        if (subPreferences != null) {
            subPreferences.forEach(subPreference -> subPreference.onPreferenceChange(preference, newValue));
        }
        return false;
    }

    /**
     * Takes View.VISIBLE or View.GONE and applies it to the tone manager entry, which must be a
     * BasePreference or nothing changes.
     */
    private void onRefreshDot(int visibility) {
        VaLog.debug(TAG, "onRefreshDot visibility {} ", visibility);
        Preference preference = findPreference(TONE_MANAGER);
        if (preference instanceof BasePreference) {
            ((BasePreference) preference).setPrimaryDecorate(visibility);
            // Reports only while the fragment is resumed, so a response that lands during a pause
            // updates the dot without sending a report.
            if (isResumed()) {
                ReportUtils.reportCustom(66130, "point",
                    visibility == View.VISIBLE ? VALUE_RED_POINT_SHOW : VALUE_RED_POINT_HIDE);
            }
        } else {
            VaLog.debug(TAG, "preference is not instanceof BasePreference");
        }
    }


    private void onRefreshSwitch() {
        VaLog.d(TAG, "onRefreshSwitch");
        // Called from the child listener, which can fire while the activity is finishing; the
        // lookups are skipped in that case.
        if (mActivity == null || mActivity.isFinishing()) {
            VaLog.warn(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        // Both entries are hidden while child mode is on and shown again when it is off.
        refreshBaseSwitchPreference(VOICE_BASIC_SETTING_IMPROVE, VoiceRouter.createService(ChildService.class).isChildMode());
        refreshBaseSwitchPreference(KEY_USER_EXPERIENCE_TIPS, VoiceRouter.createService(ChildService.class).isChildMode());

    }

    private void refreshBaseSwitchPreference(String preferencekey, boolean isOpenMode) {
        Preference voicePreference = findPreference(preferencekey);
        // A key missing from the loaded layouts is ignored.
        if (voicePreference != null) {
            voicePreference.setVisible(!isOpenMode);
        }
    }

    private final ChildListener listener = new ChildListener() {
        @Override
        public void onChildModeChange(boolean isOpenMode) {
            VaLog.d(TAG, "onChildModeChange");
            // The new mode in the argument is not used; onRefreshSwitch asks ChildService for the
            // current mode again.
            onRefreshSwitch();
        }
    };


    private final VaEventListener vaEventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {

        }

        @Override
        public void onResponse(VaMessage vaMessage) {
            VaLog.debug(TAG, "modelQuery onResponse");
            // Bus responses are handed to the main thread because they end up changing preference
            // visibility.
            AppExecutors.getMainHandler().post(() -> onModelQueryMessage(vaMessage));
        }

        private void onModelQueryMessage(VaMessage vaMessage) {
            if (vaMessage == null) {
                return;
            }
            Object eventKey = vaMessage.getEvent();
            // Compares by reference, so only the MODEL_QUERY constant itself is accepted, and
            // responses to other sound-clone events are ignored.
            if (eventKey != SoundCloneEvent.MODEL_QUERY) {
                return;
            }
            boolean isNewModelId = checkNewModelIdCompleted(vaMessage);
            if (isNewModelId) {
                onRefreshDot(View.VISIBLE);
            } else {
                onRefreshDot(View.GONE);
            }
        }
    };

    /**
     * Compares completed model ids with the saved valid ids. Example: saved [a], response with a
     * completed and b completed gives true and saves [a, b]; a response with only a completed
     * gives false and keeps the saved list.
     */
    private boolean checkNewModelIdCompleted(VaMessage vaMessage) {
        boolean isNewModelId = false;
        List<ModelInfo> modelInfoList = vaMessage.getPayloadOrDefault(List.class, null);
        // A missing or empty payload returns false and leaves both saved lists unchanged.
        if (modelInfoList == null || modelInfoList.size() == 0) {
            return isNewModelId;
        }
        List<String> validModelIdList = CustomToneManagerUtil.getValidModelIds();
        List<String> modelIdList = new ArrayList<>();
        List<String> validIdList = new ArrayList<>();
        for (Object object : modelInfoList) {
            // Entries of any other type are skipped and appear in neither saved list.
            if (!(object instanceof ModelInfo)) {
                continue;
            }
            ModelInfo modelInfo = (ModelInfo) object;
            int taskState = modelInfo.getTaskState();
            String modelId = modelInfo.getModelId();
            modelIdList.add(modelId);
            if (taskState == TASK_STATE_COMPLETED) {
                validIdList.add(modelId);
                // When no valid ids were ever saved, getValidModelIds may return null and no
                // completed model is treated as new.
                if (validModelIdList != null && !validModelIdList.contains(modelId)) {
                    VaLog.debug(TAG, "checkNewModelIdCompleted new valid modelId {} ", modelId);
                    isNewModelId = true;
                }
            }
        }
        // Every id in the payload is saved whatever its state, whenever the payload is non-empty.
        CustomToneManagerUtil.saveAllModelIds(modelIdList);
        if (isNewModelId) {
            // The valid list is overwritten only when a new completed model appeared, so the same
            // models do not show the dot again on the next query.
            CustomToneManagerUtil.saveValidModelIds(validIdList);
        }
        return isNewModelId;
    }

    private void sendModelQueryMessage() {
        // No sound-clone request is sent before privacy consent, so the red dot keeps its previous
        // state.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.i(TAG, "has not PrivacyAgreed");
            return;
        }
        VaLog.debug(TAG, "sendModelQueryMessage");
        // The init event is posted before the query event.
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.SOUND_CLONE_INIT);
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_QUERY);
    }

    private void hideWakeupIfNotSupport() {
        if (!RegionWakeupSettings.isWakeupAllowedDefault()) {
            VaLog.d(TAG, "hideWakeup NotSupport");
            PreferenceUtil.hidePreference(findPreference(START_ONE_SHOT_SETTING));
        }
    }

    private List<Integer> findPreferencesLayout() {
        List<Integer> layoutId = new ArrayList<>();
        // Each loaded service replaces the list, so when several services are found only the last
        // one's layouts are used; with none the list is empty.
        for (VaAssistantPreferenceInterface vapi : VoiceSpiServiceLoader.getInstance()
            .getServices(VaAssistantPreferenceInterface.class)) {
            // Picks the landscape or portrait layout list from the same orientation check used for
            // the screen layout.
            layoutId = VaUtils.isPhoneLandscape(getContext()) ? vapi.getLandSubPreferenceLayout()
                : vapi.getPortSubPreferenceLayout();
        }
        return layoutId;
    }

    private void hideFreeWakeupIfNotSupport() {
        if (!WakeupSettings.isFreeWakeupSupported()) {
            VaLog.d(TAG, "hideFreeWakeup NotSupport");
            PreferenceUtil.hidePreference(findPreference(START_FREE_WAKEUP));
        }
    }

    private void hideMyIfNotSupport() {
        // The my_manager entry is hidden when isXiaoyiApp is set.
        if (FeatureCustUtil.isXiaoyiApp) {
            VaLog.debug(TAG, "hideMy NotSupport");
            PreferenceUtil.hidePreference(findPreference(MY_MANAGER));
        }
    }

    private void hideServiceHotlineIfNotSupport() {
        // The service hotline entry is hidden on devices reporting the Honor manufacturer.
        if (PropertyUtil.isHonorManufacturer()) {
            VaLog.d(TAG, "hideServiceHotline NotSupport");
            PreferenceUtil.hidePreference(findPreference(SERVICE_HOTLINE));
        }
    }

}

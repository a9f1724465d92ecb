/*
 * Static registration helpers that wire the scenario module into its host app. registInitCallBack
 * stores named lambdas in InitCallBackUtil, registerAppAdapter stores adapter constructors keyed
 * by host package name in AppAdapterFactory, and registerSingleClassSet lists activity classes
 * with ScenarioServiceUtil. Each method only registers and runs none of the work itself; the
 * registered lambdas and constructors run when the registry invokes them.
 */
package com.huawei.hiscenario.init;

import android.text.TextUtils;

import com.huawei.hiscenario.RecordCleaner;
import com.huawei.hiscenario.base.activity.AutoResizeBaseActivity;
import com.huawei.hiscenario.base.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.dialog.map.sdk.MapManager;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.NoNetworkActivity;
import com.huawei.hiscenario.create.AutoCreateActivity;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.create.devicecapablity.AddActionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddActionEventActivity;
import com.huawei.hiscenario.create.devicecapablity.AddEventActivity;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.page.ability.schedule.specifictime.SpecificTimeActivity;
import com.huawei.hiscenario.create.page.controlscene.AutoSceneSelectActivity;
import com.huawei.hiscenario.create.page.controlscene.ManualSceneSelectActivity;
import com.huawei.hiscenario.create.page.controlscene.SceneExecuteSelectActivity;
import com.huawei.hiscenario.deeplink.DeepLinkActivity;
import com.huawei.hiscenario.detail.SettingsActivity;
import com.huawei.wisescenario.fragment.detail.events.EventDetailActivity;
import com.huawei.hiscenario.devices.scenedetail.DevicesSceneDetailActivity;
import com.huawei.hiscenario.discovery.CoolPlayActivity;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.features.author.AuthorHomepageActivity;
import com.huawei.hiscenario.features.musiclight.AddDevicesActivity;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.PackageAllowlist;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.adapter.AppAdapterFactory;
import com.huawei.hiscenario.service.init.utils.InitCallBackUtil;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.FaSupport;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;

import java.util.HashSet;

public class ScenarioInitUtil {
    /**
     * Each entry pairs a plain string key with a lambda that takes one Object argument. The keys
     * look like method names but are only strings, so the compiler does not check them against the
     * methods they name. Most lambdas ignore the argument; the device-support response,
     * bubble-title and map-key entries read it.
     */
    public static void registInitCallBack() {
        InitCallBackUtil.registerCallBack("RecordRepository.deleteRecords()",
            obj -> RecordCleaner.deleteRecords());
        InitCallBackUtil.registerCallBack("ScenarioRepository.INSTANCE.removeBriefs()",
            obj -> ScenarioRepository.INSTANCE.removeBriefs());
        // Clears both copies of the virtual app ids: the in-memory set in PackageAllowlist and the
        // string persisted in DataStore. The null check covers a static set that was never
        // assigned. The set is declared as a raw HashSet.
        InitCallBackUtil.registerCallBack("BriefingVaCacheUtil.removeVaMap()", obj -> {
            HashSet virtualAppIds = PackageAllowlist.virtualAppIds;
            if (virtualAppIds != null) {
                virtualAppIds.clear();
            }
            DataStore.getInstance().removeString("VoiceBriefing_virtualApp_ids");
        });
        InitCallBackUtil.registerCallBack("SceneFragmentHelper.onFailure4InquirySearchDeviceSupport()", obj -> {
            SceneFragmentHelper.onFailure4InquirySearchDeviceSupport();
        });
        InitCallBackUtil.registerCallBack("FaSupport.checkFaCacheAsync()", obj -> {
            FaSupport.checkFaCacheAsync();
        });
        InitCallBackUtil.registerCallBack("AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh()", obj -> {
            AiLifeHomeSceneHelper.notifyAiLifeHomeRefresh();
        });
        InitCallBackUtil.registerCallBack("AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber()", obj -> {
            AiLifeHomeSceneHelper.notifyAiLifeHomeRefreshNumber();
        });
        InitCallBackUtil.registerCallBack("SceneFragmentHelper.onResponse4InquirySearchDeviceSupport()", obj -> {
            // The argument is handed on through FindBugs.cast, so this lambda does no type check
            // of its own.
            SceneFragmentHelper.onResponse4InquirySearchDeviceSupport(FindBugs.cast(obj));
        });
        InitCallBackUtil.registerCallBack("CloudGeneralSettingsUtil.queryCloudCommonSettings()", obj -> {
            CloudGeneralSettingsUtil.getInstance().queryCloudCommonSettings();
        });
        InitCallBackUtil.registerCallBack("BubbleTitleFactory.getTitleHandler()", obj -> {
            // Anything that is not a GenericParams, including null, since instanceof is false for
            // null, returns without effect.
            if (!(obj instanceof GenericParams)) {
                return;
            }
            GenericParams params = (GenericParams) obj;
            // A null bubble id becomes "", so the emptiness check below stops both the null case
            // and the empty case.
            final String bubbleId = OptionalX.ofNullable(params.getBubbleId()).orElse("");
            if (TextUtils.isEmpty(bubbleId)) {
                return;
            }
            // The OptionalX map chain works as nested null checks. It goes on only when
            // BubbleTitleFactory has a handler for this id, the params carry title data, and that
            // data yields an array under the same bubble id. The "" values returned from both map
            // lambdas are unused and exist only because map needs a result.
            OptionalX.ofNullable(BubbleTitleFactory.getTitleHandler(bubbleId)).map(titleStrategy -> {
                OptionalX.ofNullable(params.getTitleParams()).map(title -> title.getAsJsonArray(bubbleId))
                    .map(titleArray -> {
                        titleStrategy.checkTitle(titleArray, true, new BubbleTitleFactory.BubbleTitleCallback() {
                            @Override
                            public void callback(String title, int index) {
                                // The title picked by the strategy is written back into the same
                                // params object, so the caller sees it through getShowVal; index
                                // is ignored.
                                params.setShowVal(title);
                            }
                        });
                        return "";
                    });
                return "";
            });
        });

        // The argument is expected to be the key string; null or empty input is skipped, since
        // TextUtils.isEmpty treats null as empty. The log line records the call but not the key
        // value.
        InitCallBackUtil.registerCallBack("MapManager.setPetalApiKey()", (obj) -> {
            String key = FindBugs.cast(obj);
            if (!TextUtils.isEmpty(key)) {
                FastLogger.info("MapManager.setPetalApiKey()");
                MapManager.setPetalApiKey(key);
            }
        });
    }
    /**
     * Constructor references are registered, so no adapter object is built here. The key strings
     * are the same package names that each adapter returns from getAttachedAppName.
     */
    public static void registerAppAdapter() {
        AppAdapterFactory.registerAdapter("com.huawei.smarthome", SmartHomeAppAdapter::new);
        AppAdapterFactory.registerAdapter("com.huawei.vassistant", VAssistantAppAdapter::new);
        AppAdapterFactory.registerAdapter("com.huawei.wisescenario", WiseScenarioAppAdapter::new);
    }

    /**
     * Every class is registered with 0 except HiscenarioMainActivity, which gets 1.
     */
    public static void registerSingleClassSet() {
        ScenarioServiceUtil.registSingleInsClass(AuthorHomepageActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(CoolPlayActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(NoNetworkActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AddDevicesActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(MusicLightActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(SceneCreateActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(ManualCreateActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AutoCreateActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(EventDetailActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(SpecificTimeActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(SettingsActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(ManualSceneSelectActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AutoSceneSelectActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(SceneExecuteSelectActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(DiscoverySceneDetailActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(DevicesSceneDetailActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AddActionEventActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AddActionActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(DeepLinkActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AddEventActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AutoResizeToolbarActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AutoResizeBaseActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(AutoResizeModalActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(HiscenarioMainActivity.class, 1);
        ScenarioServiceUtil.registSingleInsClass(VoiceBriefingDetailActivity.class, 0);
        ScenarioServiceUtil.registSingleInsClass(DiscoverySecondPageActivity.class, 0);
    }
}

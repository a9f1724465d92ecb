/*
 * Registers 37 phone-side implementations with VoiceRouter, each as an anonymous InjectPath
 * subclass built from a string key and two boolean flags. Most keys are fully qualified interface
 * names, but two are HWVA.PATH constants and four are app package names. Every create override
 * ignores its list argument and returns a new instance made with no arguments. Registration
 * therefore builds only the InjectPath objects; the implementations are constructed later, each
 * time create is called. Thirty entries pass true, true, and the others differ in one flag, as
 * noted where they occur.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.phoneservice.impl.PrivacyServiceImpl;
import com.huawei.vassistant.phoneservice.impl.accessibility.AcquireViewContentImpl;
import com.huawei.vassistant.phoneservice.impl.ads.AdsServiceImpl;
import com.huawei.vassistant.phoneservice.impl.agd.AgdServiceImpl;
import com.huawei.vassistant.phoneservice.impl.agent.AgentCloudServiceImpl;
import com.huawei.vassistant.phoneservice.impl.agent.AgentManagerServiceImpl;
import com.huawei.vassistant.phoneservice.impl.agent.AgentServiceImpl;
import com.huawei.vassistant.phoneservice.impl.aiprovider.AiAssistantImpl;
import com.huawei.vassistant.phoneservice.impl.aiprovider.LocalAsrImpl;
import com.huawei.vassistant.phoneservice.impl.aiprovider.PhoneAiAssistantImpl;
import com.huawei.vassistant.phoneservice.impl.appcenter.AppCenterServiceImpl;
import com.huawei.vassistant.phoneservice.impl.azimuth.AzimuthServiceImpl;
import com.huawei.vassistant.phoneservice.impl.bali.BaliDeviceImpl;
import com.huawei.vassistant.phoneservice.impl.duola.HiScenarioServiceImpl;
import com.huawei.vassistant.phoneservice.impl.duola.SkillLearnImpl;
import com.huawei.vassistant.phoneservice.impl.emui.DisplaySideModeMapperImpl;
import com.huawei.vassistant.phoneservice.impl.emui.EmuiServiceImpl;
import com.huawei.vassistant.phoneservice.impl.favorite.FavoriteServiceImpl;
import com.huawei.vassistant.phoneservice.impl.forum.ForumServiceImpl;
import com.huawei.vassistant.phoneservice.impl.hicall.HiCallServiceImpl;
import com.huawei.vassistant.phoneservice.impl.hiplay.HiPlayServiceImpl;
import com.huawei.vassistant.phoneservice.impl.history.ChatCacheFileImpl;
import com.huawei.vassistant.phoneservice.impl.history.ChatHistoryImpl;
import com.huawei.vassistant.phoneservice.impl.location.LocationAdapterImpl;
import com.huawei.vassistant.phoneservice.impl.messenger.ScheduleNotesServiceProxy;
import com.huawei.vassistant.phoneservice.impl.navigation.BaiduMapServiceImpl;
import com.huawei.vassistant.phoneservice.impl.navigation.GaodeMapServiceImpl;
import com.huawei.vassistant.phoneservice.impl.navigation.HuaweiMapServiceImpl;
import com.huawei.vassistant.phoneservice.impl.navigation.MapServiceImpl;
import com.huawei.vassistant.phoneservice.impl.navigation.TencentMapServiceImpl;
import com.huawei.vassistant.phoneservice.impl.product.ProductFactory;
import com.huawei.vassistant.phoneservice.impl.setting.CustomSettingImpl;
import com.huawei.vassistant.phoneservice.impl.setting.SystemSettingImpl;
import com.huawei.vassistant.phoneservice.impl.setting.VaSettingImpl;
import com.huawei.vassistant.phoneservice.impl.userdecision.UserDecisionServiceImpl;
import com.huawei.vassistant.phoneservice.impl.voiceprint.VoicePrintUnlockServiceImpl;
import com.huawei.vassistant.phoneservice.impl.wakeup.ModelServiceImpl;

import java.util.List;

public class RouterMappingPhoneService {
    /**
     * Has an empty body, so a call only makes the JVM load and initialize this class, which has no
     * static fields or initializer; it registers nothing.
     */
    public static void placeholder() {
    }

    /**
     * Each call makes 37 inject calls in a fixed order and builds 37 new InjectPath objects. There
     * is no guard, so calling it again sends every key to VoiceRouter a second time.
     */
    public static void registerServices() {
        // The override narrows the return type to the concrete class, which Java allows as a
        // covariant return. A fresh HiPlayServiceImpl is returned on every call, so nothing in
        // this entry shares one instance across calls.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.hiplay.HiPlayService",
                true, true) {
            @Override
            public HiPlayServiceImpl create(List<?> params) {
                return new HiPlayServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.favorite.FavoriteService",
                true, true) {
            @Override
            public FavoriteServiceImpl create(List<?> params) {
                return new FavoriteServiceImpl();
            }
        });
        // Keys are plain strings that the compiler never checks against any class. This one sits
        // under service.api.history, while the chat history key below uses service.chathistory, so
        // each string must be kept exactly as written.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.history.ChatCacheFileAdapter",
                true, true) {
            @Override
            public ChatCacheFileImpl create(List<?> params) {
                return new ChatCacheFileImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.chathistory.ChatHistoryAdapter",
                true, true) {
            @Override
            public ChatHistoryImpl create(List<?> params) {
                return new ChatHistoryImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.bali.BaliDeviceService",
                true, true) {
            @Override
            public BaliDeviceImpl create(List<?> params) {
                return new BaliDeviceImpl();
            }
        });
        // First of three entries whose second flag is false; the others are EmuiService below and
        // ProductService. All three still pass true as the first flag.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.emui.DisplaySideModeMapper",
                true, false) {
            @Override
            public DisplaySideModeMapperImpl create(List<?> params) {
                return new DisplaySideModeMapperImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.emui.EmuiService",
                true, false) {
            @Override
            public EmuiServiceImpl create(List<?> params) {
                return new EmuiServiceImpl();
            }
        });
        // The class registered here is a proxy rather than an Impl, but it is still built with no
        // arguments on every create call.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.messenger.ScheduleNotesService",
                true, true) {
            @Override
            public ScheduleNotesServiceProxy create(List<?> params) {
                return new ScheduleNotesServiceProxy();
            }
        });
        // First key here that is an HWVA.PATH constant instead of a class name, and first with the
        // first flag false. Its parameter is named path but is ignored, just like params
        // elsewhere.
        VoiceRouter.inject(new InjectPath("HWVA.PATH.AGD_DOWNLOAD_TASK",
                false, true) {
            @Override
            public AgdServiceImpl create(List<?> path) {
                return new AgdServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.wakeup.ModelService",
                true, true) {
            @Override
            public ModelServiceImpl create(List<?> params) {
                return new ModelServiceImpl();
            }
        });
        // The three setting keys each get their own class, and each create builds its own object,
        // so the entries never share an instance.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.setting.CustomSettingService",
                true, true) {
            @Override
            public CustomSettingImpl create(List<?> params) {
                return new CustomSettingImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.setting.SystemSettingService",
                true, true) {
            @Override
            public SystemSettingImpl create(List<?> params) {
                return new SystemSettingImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.setting.VaSettingService",
                true, true) {
            @Override
            public VaSettingImpl create(List<?> params) {
                return new VaSettingImpl();
            }
        });
        // The ProductService key yields a ProductFactory, the only created class here named
        // neither Impl nor Proxy. It is the third entry with false as the second flag.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.product.ProductService",
                true, false) {
            @Override
            public ProductFactory create(List<?> params) {
                return new ProductFactory();
            }
        });
        // Generic map entry keyed by interface name. The four app-specific map implementations are
        // registered separately near the end, under package-name keys.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.navigation.MapService",
                true, true) {
            @Override
            public MapServiceImpl create(List<?> params) {
                return new MapServiceImpl();
            }
        });
        // PhoneAiAssistant lives under service.api and AiAssistant under commonservice.api, so
        // they are two distinct keys backed by two distinct classes.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.PhoneAiAssistant",
                true, true) {
            @Override
            public PhoneAiAssistantImpl create(List<?> params) {
                return new PhoneAiAssistantImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant",
                true, true) {
            @Override
            public AiAssistantImpl create(List<?> params) {
                return new AiAssistantImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.aiprovider.LocalAsr",
                true, true) {
            @Override
            public LocalAsrImpl create(List<?> params) {
                return new LocalAsrImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.privacy.PrivacyService",
                true, true) {
            @Override
            public PrivacyServiceImpl create(List<?> params) {
                return new PrivacyServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.voiceprint.VoicePrintUnlockService",
                true, true) {
            @Override
            public VoicePrintUnlockServiceImpl create(List<?> params) {
                return new VoicePrintUnlockServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.userdecision.UserDecisionService",
                true, true) {
            @Override
            public UserDecisionServiceImpl create(List<?> params) {
                return new UserDecisionServiceImpl();
            }
        });
        // Three agent keys follow, two under service.api.agent and one under
        // commonservice.api.agent, each with its own implementation class.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.agent.AgentManagerService",
                true, true) {
            @Override
            public AgentManagerServiceImpl create(List<?> params) {
                return new AgentManagerServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.agent.AgentCloudService",
                true, true) {
            @Override
            public AgentCloudServiceImpl create(List<?> params) {
                return new AgentCloudServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.agent.AgentService",
                true, true) {
            @Override
            public AgentServiceImpl create(List<?> params) {
                return new AgentServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.azimuth.AzimuthService",
                true, true) {
            @Override
            public AzimuthServiceImpl create(List<?> params) {
                return new AzimuthServiceImpl();
            }
        });
        // Second HWVA.PATH key, with the same false, true flag pair as the download entry above.
        VoiceRouter.inject(new InjectPath("HWVA.PATH.ADS_DOWNLOAD_TASK",
                false, true) {
            @Override
            public AdsServiceImpl create(List<?> path) {
                return new AdsServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.appcenter.AppCenterService",
                true, true) {
            @Override
            public AppCenterServiceImpl create(List<?> params) {
                return new AppCenterServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.accessibility.AcquireViewContentService",
                true, true) {
            @Override
            public AcquireViewContentImpl create(List<?> params) {
                return new AcquireViewContentImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.duola.HiScenarioService",
                true, true) {
            @Override
            public HiScenarioServiceImpl create(List<?> params) {
                return new HiScenarioServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.duola.SkillLearnService",
                true, true) {
            @Override
            public SkillLearnImpl create(List<?> params) {
                return new SkillLearnImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.hicall.HiCallService",
                true, true) {
            @Override
            public HiCallServiceImpl create(List<?> params) {
                return new HiCallServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.forum.ForumService",
                true, true) {
            @Override
            public ForumServiceImpl create(List<?> params) {
                return new ForumServiceImpl();
            }
        });
        // First of four keys that are app package names rather than interface names. This one and
        // the fourth pass false as the first flag, while the two between them pass true.
        VoiceRouter.inject(new InjectPath("com.baidu.BaiduMap",
                false, true) {
            @Override
            public BaiduMapServiceImpl create(List<?> params) {
                return new BaiduMapServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.maps.app",
                true, true) {
            @Override
            public HuaweiMapServiceImpl create(List<?> params) {
                return new HuaweiMapServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.autonavi.minimap",
                true, true) {
            @Override
            public GaodeMapServiceImpl create(List<?> params) {
                return new GaodeMapServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.tencent.map",
                false, true) {
            @Override
            public TencentMapServiceImpl create(List<?> params) {
                return new TencentMapServiceImpl();
            }
        });
        // Last entry, keyed by interface name again, with true, true flags.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.location.LocationAdapter",
                true, true) {
            @Override
            public LocationAdapterImpl create(List<?> params) {
                return new LocationAdapterImpl();
            }
        });
    }
}

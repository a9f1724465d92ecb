/*
 * Binds service interface names to implementation classes by injecting one InjectPath factory per
 * name into VoiceRouter. The InjectPath constructor turns each path string into an integer id
 * through VoiceRouter.computeId, and the factory's create method builds a new implementation
 * instance without reading its parameter list. Every entry passes single as true and lazy as true,
 * so InjectPath keeps lazy as given instead of forcing it. registerBusUnit is empty, so this
 * module adds nothing to the message bus.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.commonservice.impl.bluetooth.HeadsetScoImpl;
import com.huawei.vassistant.commonservice.impl.bluetooth.QueryBtDeviceImpl;
import com.huawei.vassistant.commonservice.impl.call.PhoneStateImpl;
import com.huawei.vassistant.commonservice.impl.call.TelephoneManagerImpl;
import com.huawei.vassistant.commonservice.impl.fence.FenceServiceImpl;
import com.huawei.vassistant.commonservice.impl.hms.HmsServiceImpl;
import com.huawei.vassistant.commonservice.impl.location.AmapLocationImpl;
import com.huawei.vassistant.commonservice.impl.location.AndroidLocationServiceImpl;
import com.huawei.vassistant.commonservice.impl.location.LocationAdapterImpl;
import com.huawei.vassistant.commonservice.impl.location.MixLocationServiceImpl;
import com.huawei.vassistant.commonservice.impl.manage.TaskManageServiceImpl;
import com.huawei.vassistant.commonservice.impl.powerkit.HuaweiPowerKitServiceImpl;
import com.huawei.vassistant.commonservice.impl.record.AudioRecordServiceImpl;
import com.huawei.vassistant.commonservice.impl.record.SimpleAudioRecordImpl;
import com.huawei.vassistant.commonservice.impl.riskcontrol.RiskControlServiceImpl;
import com.huawei.vassistant.commonservice.impl.setting.AndroidSettingImpl;
import com.huawei.vassistant.commonservice.impl.setting.SettingAdapterImpl;

import java.util.List;

/**
 * CommonService路由文件
 *
 */

public class RouterMappingCommonService {
    /**
     * RouterInit.init calls this before every other module's registration, so these paths are
     * registered first.
     */
    public static void registerRoutes() {
        // The path is a plain string that matches an interface's fully qualified name, so the
        // compiler does not check it; if the interface is renamed or moved, the string must be
        // updated by hand or the id will differ.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.call.TelephoneService", true, true) {
            @Override
            public TelephoneManagerImpl create(List<?> listParam) {
                return new TelephoneManagerImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.call.PhoneStateService", true, true) {
            @Override
            public PhoneStateImpl create(List<?> listParam) {
                return new PhoneStateImpl();
            }
        });
        // Same pattern with a different implementation; only the path string and the class built
        // inside create change between entries.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.powerkit.PowerKitService", true, true) {
            @Override
            public HuaweiPowerKitServiceImpl create(List<?> listParam) {
                return new HuaweiPowerKitServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice", true, true) {
            @Override
            public QueryBtDeviceImpl create(List<?> listParam) {
                return new QueryBtDeviceImpl();
            }
        });
        // Bluetooth headset SCO and device query use two separate paths, so each gets its own id
        // and its own factory.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService", true, true) {
            @Override
            public HeadsetScoImpl create(List<?> listParam) {
                return new HeadsetScoImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.setting.AndroidSettingService", true, true) {
            @Override
            public AndroidSettingImpl create(List<?> listParam) {
                return new AndroidSettingImpl();
            }
        });
        // AndroidSettingService and SettingAdapter are distinct paths bound to distinct classes,
        // not one object under two names.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.setting.SettingAdapter", true, true) {
            @Override
            public SettingAdapterImpl create(List<?> listParam) {
                return new SettingAdapterImpl();
            }
        });
        // Registration order within this method does not affect the ids, because each id is
        // computed from its own path string alone.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService", true, true) {
            @Override
            public RiskControlServiceImpl create(List<?> listParam) {
                return new RiskControlServiceImpl();
            }
        });
        // Two recording paths follow: SimpleAudioRecordService and AudioRecordService, each backed
        // by its own implementation class.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService", true, true) {
            @Override
            public SimpleAudioRecordImpl create(List<?> listParam) {
                return new SimpleAudioRecordImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.record.AudioRecordService", true, true) {
            @Override
            public AudioRecordServiceImpl create(List<?> listParam) {
                return new AudioRecordServiceImpl();
            }
        });
        // As with the other entries here, create takes no arguments from listParam, so these
        // classes must be constructible with no parameters.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.hms.HmsService", true, true) {
            @Override
            public HmsServiceImpl create(List<?> listParam) {
                return new HmsServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.manage.TaskManageService", true, true) {
            @Override
            public TaskManageServiceImpl create(List<?> listParam) {
                return new TaskManageServiceImpl();
            }
        });
        // The fence service entry is marked single, so InjectPath.isSingle reports true for it.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.fence.FenceService", true, true) {
            @Override
            public FenceServiceImpl create(List<?> listParam) {
                return new FenceServiceImpl();
            }
        });
        // Four location entries follow, for the adapter, Amap, mixed and Android sources; each
        // path is bound to a separate class and a separate factory.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.location.LocationAdapter", true, true) {
            @Override
            public LocationAdapterImpl create(List<?> listParam) {
                return new LocationAdapterImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.location.AmapLocationService", true, true) {
            @Override
            public AmapLocationImpl create(List<?> listParam) {
                return new AmapLocationImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.location.MixLocationService", true, true) {
            @Override
            public MixLocationServiceImpl create(List<?> listParam) {
                return new MixLocationServiceImpl();
            }
        });
        // The last entry; a new common service is added by copying this block with its own path
        // and implementation class.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.location.AndroidLocationService", true, true) {
            @Override
            public AndroidLocationServiceImpl create(List<?> listParam) {
                return new AndroidLocationServiceImpl();
            }
        });

    }

    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
    }
}

package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.module.ability.AsrAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.CaDonationAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.DataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.WebsocketAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.KitOperationInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台能力、状态与公共工具的实例入口。能力的实现在voice包中，与框架其他模块一样按类名加载
 */
public class ModuleInstanceFactory {
    private static final String TAG = "ModuleInstanceFactory";

    private static final String PLATFORM_STATE_CLASS_NAME =
            "com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl";

    private static final ModuleInstanceFactory INSTANCE = new ModuleInstanceFactory();

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private volatile PlatformStateInterface platformStateInterface;

    private ModuleInstanceFactory() {
    }

    public static ModuleInstanceFactory getInstance() {
        return INSTANCE;
    }

    public void setPlatformStateInterface(PlatformStateInterface platformStateInterface) {
        this.platformStateInterface = platformStateInterface;
    }

    /**
     * Returns the one instance of type, created on first use from className. A constructor may
     * itself ask for another ability, so a plain map under the class lock is used.
     */
    private static synchronized <T> T instanceOf(Class<T> type, String className) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            instance = load(type, className);
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }

    /**
     * Creates className through its first public constructor; constructor arguments (such as the
     * multi-instance timeout listener of the TTS proxy) are left null. When the class is absent or
     * cannot be made, an instance that does nothing and answers false, 0 or null stands in, so
     * callers run on without that ability.
     */
    private static <T> T load(Class<T> type, String className) {
        if (className != null) {
            try {
                Class<?> clazz = Class.forName(className);
                // A singleton is taken through its static getInstance().
                for (Method method : clazz.getMethods()) {
                    if ("getInstance".equals(method.getName()) && method.getParameterCount() == 0
                            && Modifier.isStatic(method.getModifiers())) {
                        return type.cast(method.invoke(null));
                    }
                }
                Constructor<?> constructor = clazz.getConstructors()[0];
                return type.cast(constructor.newInstance(new Object[constructor.getParameterCount()]));
            } catch (ReflectiveOperationException | ClassCastException | ArrayIndexOutOfBoundsException e) {
                KitLog.error(TAG, "load " + className + " failed: " + e.getMessage());
            }
        }
        KitLog.warn(TAG, "no implementation of " + type.getSimpleName());
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (proxy, method, args) -> {
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return false;
                }
                return returnType.isPrimitive() && returnType != void.class
                    ? Array.get(Array.newInstance(returnType, 1), 0) : null;
            }));
    }

    /**
     * 平台状态
     */
    public static class State {
        public static PlatformStateInterface platformState() {
            PlatformStateInterface platformState = INSTANCE.platformStateInterface;
            if (platformState == null) {
                platformState = instanceOf(PlatformStateInterface.class, PLATFORM_STATE_CLASS_NAME);
                INSTANCE.platformStateInterface = platformState;
            }
            return platformState;
        }
    }

    /**
     * 语音能力
     */
    public static class Ability {
        private static final String RECOGNIZE_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeAbilityProxy";

        private static final String TTS_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.tts.TtsAbilityProxy";

        private static final String WEBSOCKET_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager";

        private static final String VISIBLE_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.visible.VisibleAbilityProxy";

        private static final String OPERATION_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.operation.OperationAbilityProxy";

        private static final String ASR_CLASS_NAME =
                "com.huawei.hiassistant.voice.abilityconnector.asr.AsrAbilityProxy";

        public static RecognizeAbilityWrapperInterface recognize() {
            return instanceOf(RecognizeAbilityWrapperInterface.class, RECOGNIZE_CLASS_NAME);
        }

        public static TtsAbilityInterface tts() {
            return instanceOf(TtsAbilityInterface.class, TTS_CLASS_NAME);
        }

        public static VisibleAbilityInterface visible() {
            return instanceOf(VisibleAbilityInterface.class, VISIBLE_CLASS_NAME);
        }

        public static KitOperationInterface operation() {
            return instanceOf(KitOperationInterface.class, OPERATION_CLASS_NAME);
        }

        public static AsrAbilityInterface asr() {
            return instanceOf(AsrAbilityInterface.class, ASR_CLASS_NAME);
        }

        /*
         * The abilities below have no implementation in this package; each answers with defaults.
         */
        public static DecisionServiceAbilityInterface decisionService() {
            return instanceOf(DecisionServiceAbilityInterface.class, null);
        }

        public static DataServiceAbilityInterface externalDataService() {
            return instanceOf(DataServiceAbilityInterface.class, null);
        }

        public static DisServiceAbilityInterface disService() {
            return instanceOf(DisServiceAbilityInterface.class, null);
        }

        public static CaDonationAbilityInterface caDonationService() {
            return instanceOf(CaDonationAbilityInterface.class, null);
        }

        public static WebsocketAbilityInterface websocket() {
            return instanceOf(WebsocketAbilityInterface.class, WEBSOCKET_CLASS_NAME);
        }
    }

    /**
     * 指挥模块提供的能力
     */
    public static class Commander {
        public static NetworkCheckProviderInterface networkCheckProvider() {
            return instanceOf(NetworkCheckProviderInterface.class, null);
        }
    }

    /**
     * 公共工具
     */
    public static class Tools {
        public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
    }
}

/*
 * Keeps a process-wide registry that maps an id, computed from a path string, to an InjectPath
 * that builds the object for that path, plus a cache of singleton objects keyed by the same ids.
 * Registration goes through inject, or through addImplementation, which wraps an interface and
 * implementation pair in an InjectPath. Lookups through getInstance, navigate and findInstance
 * find the InjectPath, create or reuse the object, and filter it by type. createService wraps the
 * result in a dynamic proxy, so callers get a non-null object even when nothing is registered.
 * Both maps are guarded by locking instances, and re-injecting a path drops its cached singleton.
 */
package com.huawei.vassistant.base.router;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceRouter {
    /**
     * Shared handler with a null target, used by createService when no instance is found, so every
     * call on such a proxy returns a type default.
     */
    public static final VoiceRouterProxy proxy = new VoiceRouterProxy();

    /**
     * Registered paths keyed by computeId(path); a later registration with the same id replaces
     * the earlier one.
     */
    public static final Map<Integer, InjectPath> injectPaths = new ConcurrentHashMap<>();

    /**
     * Cached singleton objects under the same ids as injectPaths; this map's monitor is also the
     * lock for reads and writes of injectPaths.
     */
    public static final Map<Integer, Object> instances = new ConcurrentHashMap<>();

    /**
     * Becomes true only after RouterInit was loaded, is an Init and finished init; any failure
     * leaves it false, so a later initRouter call tries again.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The check and the create both run under the instances lock, so concurrent callers for one id
     * get the same object, and create runs while that lock is held.
     */
    public static Object getOrCreateSingleton(final int id, final InjectPath injectPath, final List<?> argList) {
        synchronized (VoiceRouter.instances) {
            Object instance = VoiceRouter.instances.get(id);
            // 注入时可以选择是否每次都要重新创建instance，默认是单例的
            if (instance == null) {
                instance = injectPath.create(argList);
                // A null result is not cached, so the next call for this id runs create again.
                if (instance != null) {
                    VoiceRouter.instances.put(id, instance);
                }
            }
            return instance;
        }
    }

    /**
     * Anonymous and local classes have a null canonical name, which findInjectPathByPath treats as
     * empty, so they always report false.
     */
    public static boolean hasInjectPath(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        String path = clazz.getCanonicalName();
        Optional<InjectPath> injectPath = findInjectPathByPath(path);
        return injectPath.isPresent();
    }

    /**
     * 获取指定id实例
     *
     * @param id 为hash(path).原虑到安全性，与外部接触部分都用id替换path
     * @param injectPath path与业务实现类对应关系
     * @param argList 业务实现为的实例所需参数
     */
    public static Optional<Object> createInstance(final int id, final InjectPath injectPath,
        final List<?> argList) {
        Object instance;
        // Single paths reuse the cached object, and argList is ignored once one exists; other
        // paths run create with argList on every call.
        if (injectPath.isSingle()) {
            instance = getOrCreateSingleton(id, injectPath, argList);
        } else {
            instance = injectPath.create(argList);
        }
        if (instance == null) {
            VaLog.i("VoiceRouter", "create null: {}", injectPath.getPath());
        }
        return Optional.ofNullable(instance);
    }


    public static Optional<InjectPath> findInjectPath(int id) {
        // Taken under the same lock inject uses when it swaps a path and drops its cached
        // instance.
        synchronized (VoiceRouter.instances) {
            return Optional.ofNullable(VoiceRouter.injectPaths.get(id));
        }
    }

    public static Optional<InjectPath> findInjectPathByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            VaLog.i("VoiceRouter", "getInjectPath:path is empty");
            return Optional.empty();
        }
        return findInjectPath(computeId(path));
    }

    /**
     * Objects.hash with one argument yields 31 plus the string's hashCode, e.g. "a" gives 31 + 97
     * = 128; two paths with colliding hashes share one id, and the later registration replaces the
     * earlier.
     */
    public static int computeId(String path) {
        return Objects.hash(path);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(final Class<? extends T> serviceInterface, VoiceRouterProxy h) {
        // For a class, only the interfaces it declares directly are proxied, not those declared by
        // its superclasses.
        Class<?>[] cls = serviceInterface.isInterface() ? new Class[]{serviceInterface}
            : serviceInterface.getInterfaces();
        // The cast to T is unchecked, so a mismatch appears only where the caller uses the result.
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), cls, h);
    }

    /**
     * 服务化调用，不关注业务实现是否为空
     *
     * @param serviceInterface 服务化接口
     * @return 带代理的接口实现类，不为空
     */
    @NonNull
    public static <T> T createService(@NonNull final Class<? extends T> serviceInterface) {
        // If an implementation is registered and is an instance of serviceInterface, calls are
        // forwarded to it; otherwise the shared no-target proxy answers with default values.
        Optional<? extends T> optional = findInstance(serviceInterface);
        if (optional.isPresent()) {
            return VoiceRouter.createProxy(serviceInterface, new VoiceRouterProxy(optional.get()));
        } else {
            return VoiceRouter.createProxy(serviceInterface, VoiceRouter.proxy);
        }
    }

    public static void initRouter(boolean hasBusiness) {
        if (initialized.get()) {
            VaLog.i("VoiceRouter", "init already");
            return;
        }
        try {
            VaLog.d("VoiceRouter", "init: {}", hasBusiness);
            // RouterInit is loaded by name through its public no-argument constructor; if it is
            // not an Init, nothing runs and initialized stays false.
            Object instance = Class.forName("com.huawei.vassistant.base.router.RouterInit").getConstructor()
                .newInstance();
            if (instance instanceof Init) {
                Init router = (Init) instance;
                router.init();
                // initBus runs only after init has completed, and only when hasBusiness is true.
                if (hasBusiness) {
                    router.initBus();
                }
                VaLog.d("VoiceRouter", "init: finish");
                initialized.set(true);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException
            | InvocationTargetException error) {
            VaLog.error("VoiceRouter", "init exception");
        }
    }

    /**
     * 接口与实现关联类的单例注册
     *
     * @param setInterface 接口类
     * @param setImplement 绑定的接口对应的实现类
     * @param delay 是否一定要延时，true:仅getInstance时才会实例化实现类
     */
    public static <T> void addImplementation(@NonNull final Class<T> setInterface, @NonNull Class<?> setImplement,
        final boolean delay) {
        // The @NonNull annotations are not enforced at runtime, so null arguments are checked
        // explicitly and only logged.
        if (setInterface == null || setImplement == null) {
            VaLog.error("VoiceRouter", "Add with not valid params");
            return;
        }
        // Rejects implementations not assignable to the interface, so every object create builds
        // can be cast to setInterface.
        if (!setInterface.isAssignableFrom(setImplement)) {
            VaLog.i("VoiceRouter", "Add not inheritance relationship class");
            return;
        }
        // The key is the interface's canonical name, so findInstance(setInterface) resolves to
        // this registration.
        final String path = setInterface.getCanonicalName();
        InjectPath injectPath = new InjectPath(path, true, delay) {
            @Override
            @Nullable
            public T create(List<?> args) {
                // Every call builds a new setImplement through its no-argument constructor and
                // ignores args; if instantiation fails, create returns null and the path stays
                // registered but yields nothing.
                Optional<T> optional;
                try {
                    optional = ClassUtil.castToOptional(setImplement.newInstance(), setInterface);
                } catch (IllegalAccessException | InstantiationException e) {
                    VaLog.i("VoiceRouter", "Add create failure: {}", e);
                    optional = Optional.empty();
                }
                return optional.orElse(null);
            }
        };
        VoiceRouter.inject(injectPath);
    }

    /**
     * 注册injectPath
     *
     * @param injectPath 绑定路径和业务实现
     */
    public static void inject(InjectPath injectPath) {
        if (injectPath == null) {
            VaLog.i("VoiceRouter", "inject:injectPath is null");
            return;
        }
        if (TextUtils.isEmpty(injectPath.getPath())) {
            VaLog.i("VoiceRouter", "inject:path is not vailable");
            return;
        }
        VaLog.warn("VoiceRouter", "inject:{}", injectPath);
        // Replacing the path and removing its cached instance under one lock means the next lookup
        // builds from the new InjectPath, not the old singleton.
        synchronized (VoiceRouter.instances) {
            VoiceRouter.injectPaths.put(injectPath.getId(), injectPath);
            VoiceRouter.instances.remove(injectPath.getId());
        }
        // Eager singletons are built at once through getInstance; lazy and non-single paths wait
        // until first lookup.
        if (injectPath.isSingle() && !injectPath.isLazy()) {
            VoiceRouter.getInstance(injectPath.getId());
        }
    }

    /**
     * 获取指定id实例
     *
     * @param id 为hash(path).原虑到安全性，与外部接触部分都用id替换path
     */
    public static Optional<Object> getInstance(final int id) {
        // 这里是先创建实例，再根据实例判断是否null
        Optional<InjectPath> injectPathOptional = findInjectPath(id);
        if (!injectPathOptional.isPresent()) {
            VaLog.i("VoiceRouter", "get:the path（{}） not injected", id);
            return Optional.empty();
        }
        // Passes null arguments, so create receives a null list on this route.
        return createInstance(id, injectPathOptional.get(), null);
    }

    /**
     * 传入Class<T>就可以获取到对象实例
     *
     * @return 未注册时返回Optional.empty()
     */
    public static <T> Optional<T> findInstance(final Class<T> serviceInterface) {
        if (serviceInterface == null) {
            return Optional.empty();
        }
        // Uses the class's canonical name as the path, matching the key addImplementation
        // registers.
        return navigate(serviceInterface.getCanonicalName(), serviceInterface);
    }

    /**
     * 返回不一定是Class类型的Object对象
     *
     * @param path 参照定义路径
     * @return 如果不存在path对应的实例则返回Optional.empty()
     */
    public static Optional<Object> getInstanceByPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            VaLog.i("VoiceRouter", "get:path is empty");
            return Optional.empty();
        }
        return getInstance(computeId(path));
    }

    /**
     * @param path 参照定义路径
     * @param clazz 实例的Parent类，必须有
     * @return Optional<T>类型的实例
     */
    public static <T> Optional<T> navigate(String path, Class<T> clazz) {
        if (clazz == null) {
            VaLog.i("VoiceRouter", "navigate:Class is null");
            return Optional.empty();
        }
        // A registered object that is not a clazz instance yields an empty Optional, but a
        // singleton is still created and cached before the filter.
        return getInstanceByPath(path).filter(clazz::isInstance).map(clazz::cast);
    }

    /**
     * Like navigate, but the instance is created with the given arguments.
     *
     * @param path 参照定义路径
     * @param clazz 实例的Parent类，必须有
     * @param params 业务实现类的实例所需参数
     * @return Optional<T>类型的实例
     */
    public static <T> Optional<T> navigationWithParams(String path, Class<T> clazz, List<Object> params) {
        if (clazz == null) {
            VaLog.i("VoiceRouter", "navigationWithParams:Class is null");
            return Optional.empty();
        }
        // The params reach create only for non-single paths or when no singleton is cached yet; a
        // cached singleton is returned unchanged.
        return findInjectPathByPath(path)
            .flatMap(injectPath -> createInstance(computeId(path), injectPath, params))
            .filter(clazz::isInstance).map(clazz::cast);
    }

    // The names below are the names some callers use for the methods above.
    public static <T> T getService(@NonNull final Class<? extends T> serviceInterface) {
        // getService and get behave exactly like createService.
        return createService(serviceInterface);
    }

    public static <T> T get(@NonNull final Class<? extends T> serviceInterface) {
        return createService(serviceInterface);
    }

    public static void registerPath(InjectPath injectPath) {
        inject(injectPath);
    }

    public static <T> Optional<T> navigation(String path, Class<T> clazz) {
        return navigate(path, clazz);
    }
}

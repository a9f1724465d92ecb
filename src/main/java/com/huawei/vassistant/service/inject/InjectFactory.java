package com.huawei.vassistant.service.inject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Inject factory
 *
 */
public class InjectFactory {
    /**
     * Keyed by toId(path), the hash of the path string, so two paths with the same hash replace
     * each other's registration.
     */
    public static final Map<Integer, InjectPath> PATH_REGISTRY = new ConcurrentHashMap<>();
    public static final Map<Integer, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();

    /**
     * inject new path for instance
     * @param injectPath  InjectPath
     */
    public static void inject(InjectPath injectPath) {
        if (injectPath == null) {
            VaLog.e("InjectFactory", "inject:injectPath is null");
            return;
        }
        if (TextUtils.isEmpty(injectPath.getPath())) {
            VaLog.e("InjectFactory", "inject:path is not vailable");
            return;
        }
        VaLog.debug("InjectFactory", "inject:{}", injectPath);
        // Re-injecting a path replaces its registration but leaves any cached singleton in
        // INSTANCE_CACHE, so getInstance keeps returning the old instance.
        PATH_REGISTRY.put(injectPath.getId(), injectPath);
        // Eager singletons are built here, before the sub path is registered, so their create()
        // cannot yet find the sub path.
        if (injectPath.isSingle() && !injectPath.isLazy()) {
            getInstance(injectPath.getId());
        }
        InjectPath subPath = injectPath.getSubPath();
        if (subPath != null) {
            // Sub paths are registered depth first after their parent, following the chain until
            // getSubPath() returns null.
            inject(subPath);
        }
    }

    /**
     * get instance by path id
     * @param pathId id of path
     * @return instance option
     */
    public static Optional<Object> getInstance(int pathId) {
        InjectPath injectPath = PATH_REGISTRY.get(pathId);
        if (injectPath == null) {
            VaLog.e("InjectFactory", "get:the path（" + pathId + "） not injected");
            return Optional.empty();
        }
        return createInstance(pathId, injectPath);
    }

    /**
     * get instance by path
     * @param path full path
     * @return instance option
     */
    public static Optional<Object> getInstanceByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            VaLog.e("InjectFactory", "get:path is empty");
            return Optional.empty();
        }
        return getInstance(toId(path));
    }

    /**
     * to path id
     * @param path of path
     * @return id
     */
    public static int toId(String path) {
        // Objects.hash wraps the value in an array, giving 31 + path.hashCode(); for "a" that is
        // 31 + 97 = 128.
        return Objects.hash(path);
    }

    /**
     * get InjectPath by path
     * @param path of path
     * @return InjectPath option
     */
    public static Optional<InjectPath> getPathByName(String path) {
        if (TextUtils.isEmpty(path)) {
            VaLog.e("InjectFactory", "getInjectPath:path is empty");
            return Optional.empty();
        }
        return getPathById(toId(path));
    }

    /**
     * get InjectPath by path id
     * @param pathId id of path
     * @return InjectPath option
     */
    public static Optional<InjectPath> getPathById(int pathId) {
        return Optional.ofNullable(PATH_REGISTRY.get(pathId));
    }

    /**
     * get instance by path with cast to Class<T>
     * @param path of path
     * @param clazz target class
     * @param <T> type
     * @return instance option with class
     */
    public static <T> Optional<T> getTyped(String path, Class<T> clazz) {
        if (clazz == null) {
            VaLog.e("InjectFactory", "get:Class is null");
            return Optional.empty();
        }
        Optional<Object> instance = getInstanceByPath(path);
        if (instance.isPresent()) {
            Object object = instance.get();
            if (clazz.isInstance(object)) {
                // isInstance is false for null, so a present result always holds a non-null value.
                return Optional.ofNullable(clazz.cast(object));
            }
        }
        return Optional.empty();
    }

    /**
     * create instance, cached when the path is single
     * @param pathId id of path
     * @param injectPath InjectPath
     * @return instance option
     */
    public static Optional<Object> createInstance(int pathId, @NonNull InjectPath injectPath) {
        final Object object;
        if (injectPath.isSingle()) {
            // create() runs while this lock is held, so singleton creation is serialized across
            // all paths. A null result is not stored, so the next call runs create() again.
            synchronized (INSTANCE_CACHE) {
                object = INSTANCE_CACHE.computeIfAbsent(pathId, (key) -> injectPath.create());
            }
        } else {
            // Non-single paths get a new instance on every call and are never cached.
            object = injectPath.create();
        }
        if (object == null) {
            VaLog.e("InjectFactory", "create null:" + injectPath.getPath());
        }
        return Optional.ofNullable(object);
    }
}

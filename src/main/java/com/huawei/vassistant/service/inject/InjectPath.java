/*
 * Describes one injectable entry for InjectFactory: a path string with a hash-derived id as its
 * registry key, an abstract create() that builds the object, flags for singleton and eager
 * creation, and an optional subPath. InjectFactory.inject registers the entry, builds a single
 * non-lazy instance at once, then registers subPath the same way.
 */
package com.huawei.vassistant.service.inject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Inject path
 *
 */
public abstract class InjectPath {
    @NonNull
    public String path;
    /**
     * Set by the constructor to InjectFactory.toId(path), which is Objects.hash(path);
     * InjectFactory keys both its registry and its instance cache by this value.
     */
    public int id;
    @Nullable
    public List<?> params;
    @Nullable
    public InjectPath subPath;
    public boolean isLazy;
    public boolean isSingle;

    public InjectPath(@NonNull String path) {
        this(path, null);
    }

    public InjectPath(@NonNull String path, @Nullable InjectPath subPath) {
        // Defaults to a non-single, lazy path, so every lookup calls create() again.
        this(path, false, true, subPath);
    }

    public InjectPath(@NonNull String path, boolean isSingle, boolean isLazy, @Nullable InjectPath subPath) {
        this.path = path;
        this.subPath = subPath;
        setId(InjectFactory.toId(this.path));
        // Must run before setLazy, because setLazy reads isSingle to decide whether the lazy flag
        // is honoured.
        setSingle(isSingle);
        setLazy(isLazy);
    }

    /**
     * May return null; InjectFactory logs that case and hands callers an empty Optional, and for
     * single paths it runs inside computeIfAbsent, so a null result is not cached and create() is
     * tried again next time.
     */
    @Nullable
    public abstract Object create();


    private void setLazy(boolean lazy) {
        // Non-single paths are always lazy
        if (isSingle) {
            isLazy = lazy;
        } else {
            isLazy = true;
        }
    }

    private void setSingle(boolean single) {
        isSingle = single;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public List<?> getParams() {
        return params;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public InjectPath getSubPath() {
        return subPath;
    }

    public boolean isLazy() {
        return isLazy;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParams(@Nullable List<?> params) {
        this.params = params;
    }

    public void setPath(@NonNull String path) {
        this.path = path;
    }

    public void setSubPath(@Nullable InjectPath subPath) {
        this.subPath = subPath;
    }

    @Override
    public String toString() {
        return "InjectPath{" + "id=" + id + ", path='" + path + '\'' + '}';
    }

}

package com.huawei.vassistant.base.router;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;

import java.util.List;

/**
 * VoiceRouter注册类
 *
 */
public abstract class InjectPath {
    private String path;
    private int id;
    private boolean isSingle;
    private boolean isLazy;

    /**
     * InjectPath
     *
     * @param path path
     */
    public InjectPath(String path) {
        // This defaults to a non-singleton, and setLazy then forces it lazy regardless of the lazy
        // argument.
        this(path, false, true);
    }

    /**
     * InjectPath
     *
     * @param path path
     * @param single single
     * @param lazy lazy
     */
    public InjectPath(String path, boolean single, boolean lazy) {
        this.path = path;
        // The id is computed from the path once, here. A later setPath call does not recompute it,
        // so path and id can diverge.
        setId(VoiceRouter.computeId(path));
        // setSingle must run before setLazy, because setLazy reads isSingle to decide whether to
        // honour the lazy argument.
        setSingle(single);
        setLazy(lazy);
    }

    /**
     * create
     *
     * @param param param
     * @return object
     */
    @Nullable
    public abstract Object create(List<?> param);

    private void setSingle(boolean single) {
        this.isSingle = single;
    }

    private void setLazy(boolean lazy) {
        // Only singletons may be created eagerly. Every other entry stays lazy.
        if (isSingle) {
            this.isLazy = lazy;
        } else {
            // 非单例时强制懒加载
            this.isLazy = true;
        }
    }

    /**
     * isSingle
     *
     * @return boolean
     */
    public boolean isSingle() {
        return isSingle;
    }

    /**
     * isLazy
     *
     * @return boolean
     */
    public boolean isLazy() {
        return isLazy;
    }

    /**
     * getId
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * getParam
     *
     * @param index index
     * @param clz clz
     * @param listParam listParam
     * @param <T> <T>
     * @return T
     */
    @Nullable
    public final <T> T getParam(int index, Class<T> clz, List<?> listParam) {
        if (listParam != null) {
            // An index outside the list returns null instead of throwing.
            if ((index >= listParam.size()) || (index < 0)) {
                return null;
            }
            Object object = listParam.get(index);
            // isInstance is false for a null element or one of another type, so both cases fall
            // through to null.
            if (clz.isInstance(object)) {
                return clz.cast(object);
            }
        }
        // 请谨慎修改本处代码
        return null;
    }

    /**
     * getPath
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * setPath
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * setId
     *
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * getPackageName
     *
     * @return String
     */
    public String getPackageName() {
        return AppConfig.getAppContext().getPackageName();
    }

    @Override
    public String toString() {
        return "InjectPath{"
                + "id="
                + id
                + ", path='"
                + path
                + '\''
                + '}';
    }
}

/*
 * Holds one wake-up model's version number, its path on disk and whether it is marked current.
 * Equality and hashing use only version and path, so two beans differing only in the current flag
 * are equal. The natural ordering sorts beans by version, highest first.
 */
package com.huawei.wakeup.model;

import android.text.TextUtils;

import com.huawei.vassistant.wakeup.util.Logger;

import java.util.Objects;

public class ModelBean implements Comparable<ModelBean> {

    private static final String TAG = "ModelBean";

    /**
     * Ignored by equals, hashCode and compareTo.
     */
    private boolean isCurrent;

    private String path;

    private int version;

    public ModelBean() {
        Logger.info(TAG, "default constructor!");
    }

    public ModelBean(int version, String path, boolean isCurrent) {
        this.version = version;
        this.path = path;
        this.isCurrent = isCurrent;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!(object instanceof ModelBean)) {
            return false;
        }
        ModelBean other = (ModelBean) object;
        return this.version ==  other.version
            && Objects.equals(this.path, other.path);
    }

    public String getPath() {
        return path;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, path);
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * A bean counts as valid only with a non-zero version and a non-empty path.
     */
    public boolean isValid() {
        return this.version != 0 && !TextUtils.isEmpty(this.path);
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public int compareTo(ModelBean bean) {
        // Subtracting this from the argument orders beans in descending version: a bean of version
        // 5 compared to one of version 3 gives 3 - 5 = -2, so it sorts first.
        return bean.version - this.version;
    }
}

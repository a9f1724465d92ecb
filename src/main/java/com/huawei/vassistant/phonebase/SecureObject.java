/*
 * Holds a fixed array of five classes and returns it through getClasses.
 */
package com.huawei.vassistant.phonebase;

import com.huawei.ziri.util.ProfileAddress;
import com.huawei.ziri.util.ProfileDefaultApp;
import com.huawei.ziri.util.ProfileMusicApp;

import java.util.ArrayList;

/**
 * 安全对象类
 * 
 */
public final class SecureObject {
    public static final Class[] S_CLASSES = {ProfileAddress.class, ProfileDefaultApp.class,
        ArrayList.class, String[].class, ProfileMusicApp.class};

    /**
     * Get serializable classes array
     *
     * @return serializable classes
     */
    public static Class[] getClasses() {
        // Returns the shared array itself, so writes by a caller change S_CLASSES for everyone.
        return S_CLASSES;
    }
}

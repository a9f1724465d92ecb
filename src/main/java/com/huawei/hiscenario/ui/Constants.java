/*
 * Shared constants: the set of scene type names, the set of product ids, and the three states of a
 * permission request.
 */
package com.huawei.hiscenario.ui;

import java.util.HashSet;
import java.util.Set;

public class Constants {

    public static Set<String> sceneTypes = new HashSet<String>() {
        {
            add("autoScene");
            add("manualScene");
        }
    };

    public static Set<String> productIds = new HashSet<String>() {
        {
            add("A0A");
        }
    };

    /**
     * Permission request status
     */
    public enum Permission {
        INIT,
        GRANTING,
        GRANTED
    }
}

package com.huawei.hiscenario.service.common.util;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.service.fgc.FgcProxy;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book-keeping of the module's running parts: the components that are active now, and the pages
 * that may stand only a limited number of times.
 */
public final class ScenarioServiceUtil {
    private static final String HIVOICE_PACKAGE = "com.huawei.vassistant";

    private static final Set<String> ACTIVE = ConcurrentHashMap.newKeySet();

    private static final Map<Class<?>, Integer> SINGLE_INSTANCE_CLASSES = new ConcurrentHashMap<>();

    private ScenarioServiceUtil() {
    }

    public static void addActive(String name) {
        ACTIVE.add(name);
        // An active part works through the scenario engine, which is bound while it is not yet.
        if (!FgcProxy.INSTANCE.isServiceConnected()) {
            FgcProxy.INSTANCE.bindService(AppContext.getContext(), false);
        }
    }

    public static void removeActive(String name) {
        ACTIVE.remove(name);
    }

    /**
     * Registers a page class with the number of older instances it may keep.
     */
    public static void registSingleInsClass(Class<?> clazz, int keepCount) {
        SINGLE_INSTANCE_CLASSES.put(clazz, keepCount);
    }

    /**
     * The addresses a web page of the module may open, as the host configured them under the list's
     * name ("bannerWhiteList", "coolPlayWhiteList"): comma separated; none when not configured.
     */
    public static String[] getWhiteList(String listName) {
        String list = HiscenarioProxy.INSTANCE.getServer(listName);
        if (list == null || list.trim().isEmpty()) {
            return new String[0];
        }
        return list.trim().split("\\s*,\\s*");
    }

    /**
     * Voice control triggers need HiVoice, the voice assistant: the host itself or installed.
     */
    public static boolean checkHiVoiceIsSupport() {
        return AppUtils.isVassistant() || AppUtils.isApkInstalled(HIVOICE_PACKAGE);
    }
}

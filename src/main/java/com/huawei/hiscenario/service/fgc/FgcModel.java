/*
 * Chooses and holds the process-wide IFgcModel. instance() decides lazily on its first call: it
 * uses FGCSimpleUtil.isSupportVA to pick either the shared VirtualAppModel or a new ScenarioModel,
 * then caches the result in sInstance. setVirtualAppModel can later switch to the virtual-app
 * model, and getVirtualAppModel returns that same shared object whatever the device supports.
 */
package com.huawei.hiscenario.service.fgc;

import com.huawei.hiscenario.common.newlog.FastLogger;

public final class FgcModel {
    /**
     * 场景模式
     */
    public static final int SCENARIO_MODEL = 0;

    /**
     * 虚拟应用模式
     */
    public static final int VIRTUAL_APP_MODEL = 2;

    /**
     * volatile so that the unlocked first check in instance() and the unlocked write in
     * setVirtualAppModel are visible to other threads.
     */
    private static volatile IFgcModel sInstance;

    private FgcModel() {
    }

    public static IFgcModel getVirtualAppModel() {
        return VirtualAppModelHolder.INSTANCE;
    }

    public static IFgcModel instance() {
        // Double-checked locking. Once sInstance is set it never becomes null again, so the
        // support check runs at most once per process.
        if (sInstance == null) {
            synchronized (FgcModel.class) {
                if (sInstance == null) {
                    if (FGCSimpleUtil.INSTANCE.isSupportVA()) {
                        FastLogger.info("FgcModel get instance va");
                        sInstance = VirtualAppModelHolder.INSTANCE;
                    } else {
                        FastLogger.info("FgcModel get instance none va");
                        sInstance = new ScenarioModel();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * SCENARIO_MODEL (0) matches ScenarioModel.getCardVersion, and VIRTUAL_APP_MODEL (2) matches
     * VirtualAppModel.getCardVersion.
     */
    public static boolean isScenarioModel(int model) {
        return model == SCENARIO_MODEL;
    }

    public static void setVirtualAppModel() {
        FastLogger.info("FgcModel setVirtualAppModel");
        sInstance = VirtualAppModelHolder.INSTANCE;
    }

    public static class VirtualAppModelHolder {
        /**
         * Created on the first use of the holder class, through getVirtualAppModel,
         * setVirtualAppModel, or instance on a device that supports virtual apps.
         */
        static final VirtualAppModel INSTANCE = new VirtualAppModel();

        private VirtualAppModelHolder() {
        }
    }
}

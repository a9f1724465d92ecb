/*
 * Loads the wakeup engine JNI library from a system partition or from the app's bundled libraries,
 * choosing by the major parts of the app and ROM versions. The static isLoadJni flag links the
 * methods: each failed load clears it, and Load resets it first, so the app copy is tried only
 * after every system path fails.
 */
package com.huawei.hisi.wakeup.engine;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * jni loader.
 */

public class NativeLoader {
    private static final Logger LOGGER = Logger.getLogger("NativeLoader_J");

    private static boolean isLoadJni = true;

    /**
     * load jni.
     */
    public static void Load(boolean isVoice, String appVer, String romVersion) {
        if (appVer == null || appVer.length() == 0) {
            appVer = "0000.0000";
        }
        if (romVersion == null || romVersion.length() == 0) {
            romVersion = "0000.0000";
        }
        LOGGER.log(Level.INFO, "appVer:" + appVer + " romVersion:" + romVersion);
        // compare the value of appVer and romVer, choose the library
        String[] stringApp = appVer.trim().split("\\.");
        String[] strigRom = romVersion.trim().split("\\.");
        int appH = 0;
        int romH = 0;
        // Only "major.minor" strings are compared; any other shape, or a non-numeric part, leaves
        // the unparsed major at 0, so "10.2" gives 10 while "10" gives 0.
        if ((stringApp.length == 2) && (strigRom.length == 2)) {
            try {
                appH = Integer.parseInt(stringApp[0]);
                romH = Integer.parseInt(strigRom[0]);
            } catch (NumberFormatException e) {
                LOGGER.log(Level.SEVERE, "ver no error");
            }
        }
        isLoadJni = true;
        // Non-voice callers always try the system library first; voice callers do so only when the
        // ROM major is newer, as with app "10.1" against ROM "11.0".
        if (!isVoice || appH < romH) {
            // load rom
            NativeLoader.LoadFromSystem();

            if (!isLoadJni) {
                NativeLoader.LoadFromApp();
            }
        } else {
            NativeLoader.LoadFromApp();
        }
    }


    public static void LoadFromApp() {
        LOGGER.log(Level.INFO, "load from app");
        try {
            System.loadLibrary("wakeup_engine_jni");
        } catch (Error e) {
            LOGGER.log(Level.INFO, "load from app fail." + e.getMessage());
            isLoadJni = false;
        }
    }

    /**
     * load jni
     */
    public static void LoadFromSystem() {
        LOGGER.log(Level.INFO, "load from system");
        try {
            System.load("/system/lib64/libwakeup_engine_jni.so");
        } catch (Error e) {
            LOGGER.log(Level.INFO, "load 64 from system fail" + e.getMessage());
            isLoadJni = false;
        }
        // Each fallback resets the flag before trying, so it ends false only if all four paths
        // fail.
        if (!isLoadJni) {
            isLoadJni = true;
            try {
                System.load("/hw_product/lib64/libwakeup_engine_jni.so");
            } catch (Error e) {
                LOGGER.log(Level.INFO, "load 64 from hw_product fail." + e.getMessage());
                isLoadJni = false;
            }
        }
        if (!isLoadJni) {
            isLoadJni = true;
            try {
                System.load("/system_ext/lib64/libwakeup_engine_jni.so");
            } catch (Error e) {
                LOGGER.log(Level.INFO, "load 64 from system ext fail." + e.getMessage());
                isLoadJni = false;
            }
        }
        if (!isLoadJni) {
            isLoadJni = true;
            try {
                System.load("/system/lib/libwakeup_engine_jni.so");
            } catch (Error e) {
                LOGGER.log(Level.INFO, "load 32 from system fail." + e.getMessage());
                isLoadJni = false;
            }
        }
    }
}

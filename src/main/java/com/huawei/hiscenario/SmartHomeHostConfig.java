/*
 * Host settings that fix the package name, turn logging off and point storage at that package's
 * external files directory.
 */
package com.huawei.hiscenario;

public class SmartHomeHostConfig extends HiScenarioEnvConfig {
    @Override
    public String getHostPackage() {
        return "com.huawei.smarthome";
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getStoragePath() {
        return "/storage/emulated/0/Android/data/com.huawei.smarthome/files/hiscenario";
    }
}

/*
 * Holds the log tag read by the manager's callback adapters, and a shared instance created eagerly
 * when the class is first loaded.
 */
package com.huawei.hilink.framework.kit.inner;

/*****************************************************************
 * <p>
 * spp操作
 *****************************************************************/
public class AiLifeProxySppManager {

    public static final String TAG = "AiLifeProxySppManager";

    public static AiLifeProxySppManager sAiLifeProxySppManager = new AiLifeProxySppManager();

    public static String getLogTag() {
        return TAG;
    }

}

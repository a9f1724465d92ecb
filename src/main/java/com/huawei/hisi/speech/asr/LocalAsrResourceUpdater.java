/*
 * Supplies the tag "asr", which the manager uses as registry key and resource name.
 */
package com.huawei.hisi.speech.asr;

public class LocalAsrResourceUpdater extends BaseLocalAsrResourcesUpdater {
    @Override
    public String getTagName() {
        return "asr";
    }
}

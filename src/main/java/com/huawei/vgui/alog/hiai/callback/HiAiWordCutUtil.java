/*
 * Exposes one shared instance through a nested holder class.
 */
package com.huawei.vgui.alog.hiai.callback;

public class HiAiWordCutUtil {
    public static class SingleTon {
        public static final HiAiWordCutUtil INSTANCE = new HiAiWordCutUtil();
    }


}

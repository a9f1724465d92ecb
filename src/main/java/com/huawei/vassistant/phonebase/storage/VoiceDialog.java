/*
 * Keeps dialog start state in MemoryCache: the one-shot wakeup and full-duplex dismiss flags, a
 * numeric start mode and a derived recognize-start-mode name. The name is rebuilt only when the
 * start mode or the one-shot flag is set through these setters. A later change to the cached
 * wakeup type is not reflected until one of them runs again.
 */
package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.base.storage.MemoryCache;

public class VoiceDialog {
    public static boolean isOneshotWakeup() {
        return MemoryCache.get("isOneshotWakeup", Boolean.FALSE).booleanValue();
    }

    public static boolean isFullDuplexDismiss() {
        return MemoryCache.get("fullDuplexDismiss", Boolean.FALSE).booleanValue();
    }

    /**
     * The cached name is rebuilt here because the name for mode 4 depends on the one-shot flag.
     */
    public static void setOneshotWakeup(boolean oneshotWakeup) {
        MemoryCache.put("isOneshotWakeup", oneshotWakeup);
        setRecognizeStartMode(getStartModeName(getStartMode()));
    }

    public static void setFullDuplexDismiss(boolean dismiss) {
        MemoryCache.put("fullDuplexDismiss", dismiss);
    }

    public static String getRecognizeStartMode() {
        return MemoryCache.get("recognizeStartMode", "");
    }

    public static void setRecognizeStartMode(String startMode) {
        MemoryCache.put("recognizeStartMode", startMode);
    }

    public static int getStartMode() {
        return MemoryCache.get("startMode", 0).intValue();
    }

    public static void setStartMode(int startMode) {
        MemoryCache.put("startMode", startMode);
        setRecognizeStartMode(getStartModeName(startMode));
    }

    /**
     * Maps start-mode codes to names, and unknown codes give "". The inner switch only continues
     * the list for 34, 38 and 42. For example, 38 gives "clickball", and 4 defers to
     * getWakeupType.
     */
    public static String getStartModeName(int startMode) {
        switch (startMode) {
            case 4:
                return getWakeupType();
            case 5:
                return "headset";
            case 6:
                return "contactsEntry";
            case 11:
                return "power";
            case 21:
                return "push";
            case 27:
                return "duola";
            case 28:
                return "wiredHeadphone";
            case 29:
                return "sysTips";
            case 30:
                return "assistentEntry";
            case 31:
                return "wakeupUserGuideFinish";
            default:
                switch (startMode) {
                    case 34:
                        return "icon";
                    case 38:
                        return "clickball";
                    case 42:
                        return "pushAndTalk";
                    default:
                        return "";
                }
        }
    }

    /**
     * A wakeup type of 2 wins over the one-shot flag and gives "wakeupCustomize". Otherwise the
     * flag picks "oneshot" or "wakeupOriginal". A missing type defaults to 1, so it never counts
     * as customized.
     */
    public static String getWakeupType() {
        return MemoryCache.get("key_wakeup_type", 1).intValue() == 2 ? "wakeupCustomize" : isOneshotWakeup() ? "oneshot" : "wakeupOriginal";
    }
}

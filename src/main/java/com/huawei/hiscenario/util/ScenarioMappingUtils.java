package com.huawei.hiscenario.util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module's mapping tables: which bubbles open an edit dialog or an event dialog, which native
 * dialog an ability uses, the permission a bubble needs, the events that conflict, the signatures of
 * trusted apps (upper-case SHA-256 to package) and the action type of bulletins. The tables are filled
 * where the configuration is read; until then they are empty and every lookup falls back to the cloud UI.
 */
public final class ScenarioMappingUtils {
    private static final ScenarioMappingUtils INSTANCE = new ScenarioMappingUtils();

    private final Set<String> editDialogSet = ConcurrentHashMap.newKeySet();
    private final Set<String> eventsDialogSet = ConcurrentHashMap.newKeySet();
    private final Map<String, String> abilityNativeDialogMap = new ConcurrentHashMap<>();
    private final Map<String, String> bubblePermissionMap = new ConcurrentHashMap<>();
    private final Map<String, String> eventConflictMap = new ConcurrentHashMap<>();
    private final Map<String, String> appSignatureMap = new ConcurrentHashMap<>();
    private volatile String bulletinAction = "";

    private ScenarioMappingUtils() {
    }

    public static ScenarioMappingUtils getInstance() {
        return INSTANCE;
    }

    public Set<String> getEditDialogSet() {
        return editDialogSet;
    }

    public Set<String> getEventsDialogSet() {
        return eventsDialogSet;
    }

    public Map<String, String> getAbilityNativeDialogMap() {
        return abilityNativeDialogMap;
    }

    public Map<String, String> getBubblePermissionMap() {
        return bubblePermissionMap;
    }

    public Map<String, String> getEventConflictMap() {
        return eventConflictMap;
    }

    public Map<String, String> getAppSignatureMap() {
        return appSignatureMap;
    }

    public String getBulletinAction() {
        return bulletinAction;
    }

    public void setBulletinAction(String bulletinAction) {
        this.bulletinAction = bulletinAction == null ? "" : bulletinAction;
    }
}

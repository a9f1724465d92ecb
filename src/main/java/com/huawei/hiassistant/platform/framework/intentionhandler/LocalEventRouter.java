package com.huawei.hiassistant.platform.framework.intentionhandler;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 事件结果的去向：接入方登记为SDK自处理的事件（"namespace.name"）交北向，登记给其他方的不在本地执行
 */
public final class LocalEventRouter {
    private static final LocalEventRouter INSTANCE = new LocalEventRouter();

    private final Set<String> sdkEvents = new CopyOnWriteArraySet<>();

    private final Set<String> otherEvents = new CopyOnWriteArraySet<>();

    private LocalEventRouter() {
    }

    public static LocalEventRouter getInstance() {
        return INSTANCE;
    }

    public void clearSdkEvents() {
        sdkEvents.clear();
    }

    public void addSdkEvents(String[] events) {
        sdkEvents.addAll(Arrays.asList(events));
    }

    public void clearOtherEvents() {
        otherEvents.clear();
    }

    public void addOtherEvents(String[] events) {
        otherEvents.addAll(Arrays.asList(events));
    }

    /**
     * 含登记为SDK自处理的指令时交北向
     */
    public boolean isNorthMessage(VoiceKitMessage message) {
        return containsAny(message, sdkEvents);
    }

    /**
     * 不含登记给其他方的指令时在本地执行
     */
    public boolean isLocalMessage(VoiceKitMessage message) {
        return !containsAny(message, otherEvents);
    }

    private static boolean containsAny(VoiceKitMessage message, Set<String> events) {
        List<HeaderPayload> directives = message == null ? null : message.getDirectives();
        if (directives == null || events.isEmpty()) {
            return false;
        }
        return directives.stream().anyMatch(directive -> directive != null && directive.getHeader() != null
                && events.contains(directive.getHeaderKey()));
    }
}

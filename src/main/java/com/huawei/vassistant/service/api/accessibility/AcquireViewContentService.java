/*
 * Contract for switching an accessibility-based view reader on and off and querying its state. It
 * also fetches nodes by type name, flattens a node into strings (optionally forcing a refresh) and
 * registers a listener for callbacks.
 */
package com.huawei.vassistant.service.api.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.Optional;

public interface AcquireViewContentService {

    void open();

    void close();

    boolean isOn();

    Optional<AccessibilityNodeInfo> obtainNode(String typeName);

    List<String> parseNodeInfo(AccessibilityNodeInfo info, boolean forceRefresh);

    void registerListener(AcquireViewContentListener listener);

    void unregisterListener();
}

/*
 * Maps a parsed EventObject to the action that carries it out. Toast, popup-menu and click events
 * each get their own action class, and anything else gets a StubEventAction. Callers always
 * receive a non-null action.
 */
package com.huawei.hicardholder.capacity.provider;

import android.content.Context;

import com.huawei.hicard.eventcenter.eventbean.ClickEvent;
import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicard.eventcenter.eventbean.PopupMenuEvent;
import com.huawei.hicard.eventcenter.eventbean.ToastEvent;
import com.huawei.hicardholder.capacity.provider.event.AbstractEventExecuteAction;
import com.huawei.hicardholder.capacity.provider.event.ClickEventExecuteAction;
import com.huawei.hicardholder.capacity.provider.event.PopMenuEventExecuteAction;
import com.huawei.hicardholder.capacity.provider.event.StubEventAction;
import com.huawei.hicardholder.capacity.provider.event.ToastEventExecuteAction;
import com.huawei.propertycore.common.log.LogUtil;

/**
 * EventExecuteFactory
 *
 */
public class EventExecuteFactory {
    private static final String TAG = "EventExecuteFactory";

    private EventExecuteFactory() {}

    public static AbstractEventExecuteAction getEventExecuteAction(Context context, EventObject event) {
        // A null event still yields a stub action, so callers such as ViewCallback can set the
        // listener and call execute without checking for null.
        if (event == null) {
            LogUtil.e(TAG, "getEventExecuteAction error eventObject is null");
            return new StubEventAction(context, null);
        }
        // The checks run in the order Toast, PopupMenu, Click, so the first matching type decides
        // which action is returned.
        if (event instanceof ToastEvent) {
            return new ToastEventExecuteAction(context, event);
        }
        if (event instanceof PopupMenuEvent) {
            return new PopMenuEventExecuteAction(context, event);
        }
        if (event instanceof ClickEvent) {
            return new ClickEventExecuteAction(context, event);
        }
        LogUtil.i(TAG, "getEventExecuteAction StubEventAction");
        return new StubEventAction(context, event);
    }
}

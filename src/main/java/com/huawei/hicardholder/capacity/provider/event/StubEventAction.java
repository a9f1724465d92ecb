/*
 * Default action for events that have no handler of their own: it ignores the event object and
 * only logs the view path when executed.
 */
package com.huawei.hicardholder.capacity.provider.event;

import android.content.Context;
import android.view.View;

import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.propertycore.common.log.LogUtil;

/**
 * 事件处理缺省实现
 *
 */
public class StubEventAction extends AbstractEventExecuteAction {
    private static final String TAG = "StubEventAction";

    /**
     * Stub event Action
     *
     * @param context Context
     * @param eventBean EventObject
     */
    public StubEventAction(Context context, EventObject eventBean) {
        super(context);
    }

    @Override
    public void execute(View view, String rvPath) {
        // Nothing is sent to the host listener, so a stub event has no visible effect.
        LogUtil.i(TAG, "execute: " + rvPath);
    }
}

/*
 * Shows a toast for a ToastEvent. The constructor keeps the event only when it has that type, and
 * execute shows its message for its length, using the context given to the constructor.
 */
package com.huawei.hicardholder.capacity.provider.event;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicard.eventcenter.eventbean.ToastEvent;
import com.huawei.propertycore.common.log.LogUtil;

public class ToastEventExecuteAction extends AbstractEventExecuteAction {
    private static final String TAG = "ToastEventExecuteAction";

    private ToastEvent mToastEvent;

    /**
     * constructor of ToastEventExecuteAction
     * @param context Context
     * @param eventObj EventObject
     */
    public ToastEventExecuteAction(Context context, EventObject eventObj) {
        super(context);
        if (eventObj instanceof ToastEvent) {
            this.mToastEvent = (ToastEvent) eventObj;
        }
    }

    @Override
    public void execute(View view, String rvPath) {
        LogUtil.i(TAG, "ToastEventExecuteAction execute");
        // Any other event type leaves this null, so nothing is shown.
        if (mToastEvent == null) {
            LogUtil.e(TAG, "execute error mToastEvent is null");
            return;
        }
        // The event's length is passed to Toast.makeText unchanged, and the view and path are not
        // used.
        Toast.makeText(mContext, mToastEvent.getToastMsg(), mToastEvent.getLength()).show();
    }

}

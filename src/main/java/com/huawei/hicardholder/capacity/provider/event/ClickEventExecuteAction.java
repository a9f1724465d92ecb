/*
 * Forwards a click on a card view to the host listener. The constructor keeps the event only when
 * it is a ClickEvent, and execute sends that event's holder parameters, tagged with the view path,
 * to the listener set on the base class.
 */
package com.huawei.hicardholder.capacity.provider.event;

import android.content.Context;
import android.view.View;

import com.huawei.hicard.eventcenter.eventbean.ClickEvent;
import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.propertycore.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEventExecuteAction extends AbstractEventExecuteAction {
    private static final String TAG = "ClickEventExecuteAction";

    private ClickEvent mClickEvent;

    /**
     * Construction of {@link ClickEventExecuteAction}
     *
     * @param context   Context
     * @param eventBean ClickEvent
     */
    public ClickEventExecuteAction(Context context, EventObject eventBean) {
        super(context);
        // Any other event type leaves mClickEvent null, so execute only logs an error.
        if (eventBean instanceof ClickEvent) {
            this.mClickEvent = (ClickEvent) eventBean;
        }
    }

    @Override
    public void execute(View view, String rvPath) {
        LogUtil.i(TAG, "execute");
        if (mClickEvent == null) {
            LogUtil.e(TAG, "execute error mClickEvent is null");
            return;
        }

        try {
            JSONObject jsonObject = mClickEvent.getHolderParameter();
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // A missing holder parameter becomes an empty object, so the host always receives at
            // least the serial key holding rvPath.
            jsonObject.put("serial", rvPath);

            PresenterCards.EventListener listener = mHolderEventListener;
            // With no listener set the JSON is built but not delivered.
            if (listener != null) {
                listener.onEvent(view, jsonObject);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "execute JSONException ");
        }
    }
}

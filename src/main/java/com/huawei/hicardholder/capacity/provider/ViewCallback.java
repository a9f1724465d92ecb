/*
 * Bridges view callbacks to card behaviour. On a pre-click it turns ext into event objects and
 * runs an action for each one. On property binding it lets an optional ResetProperty rewrite the
 * JS data, then applies the result with BindHiCardViewPropertyTool. The context and listener given
 * at construction are shared by every action this callback creates.
 */
package com.huawei.hicardholder.capacity.provider;

import android.content.Context;
import android.view.View;

import com.huawei.hicard.eventcenter.EventManager;
import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicardholder.capacity.hicardview.BindHiCardViewPropertyTool;
import com.huawei.hicardholder.capacity.provider.event.AbstractEventExecuteAction;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.hicardholder.hicardinterface.ResetProperty;
import com.huawei.propertycore.common.log.LogUtil;
import com.huawei.rview.IHolderCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * ViewCallback
 *
 */
public class ViewCallback implements IHolderCallback {
    private static final String TAG = "ViewCallback";

    private Context mContext;

    private PresenterCards.EventListener mHolderEventListener;

    private ResetProperty mResetProperty;

    /**
     * ViewCallback
     *
     * @param context context
     * @param holderEventListener holderEventListener
     */
    public ViewCallback(Context context, PresenterCards.EventListener holderEventListener) {
        // Without a ResetProperty, onBindProperty returns at once, so this instance only handles
        // clicks.
        this(context, holderEventListener, null);
    }

    /**
     * ViewCallback
     *
     * @param context context
     * @param holderEventListener holderEventListener
     * @param resetProperty resetProperty
     */
    public ViewCallback(Context context, PresenterCards.EventListener holderEventListener,
            ResetProperty resetProperty) {
        mContext = context;
        mHolderEventListener = holderEventListener;
        mResetProperty = resetProperty;
    }

    @Override
    public boolean onPreClick(final String path, View view, String eventId, String data, JSONObject ext) {
        if (ext == null) {
            LogUtil.e(TAG, "onPostClick ext is null");
            return false;
        }
        List<EventObject> eventObjects = EventManager.parseEventObject(ext);
        if (eventObjects == null) {
            LogUtil.e(TAG, "onPostClick eventObjects is null");
            return false;
        }
        for (EventObject eventObject : eventObjects) {

            AbstractEventExecuteAction eventExecuteAction = EventExecuteFactory
                    .getEventExecuteAction(mContext, eventObject);
            // The holder listener is attached to each action before execute is called.
            eventExecuteAction.setHolderEventListener(mHolderEventListener);
            eventExecuteAction.execute(view, path);
        }
        // Returns false whether or not any events ran, including when the list is empty.
        return false;
    }

    @Override
    public boolean onPostClick(String tagPath, View view, String eventId, String data, JSONObject ext) {
        // Post-click needs no handling here and always reports false.
        return false;
    }

    @Override
    public void onBindProperty(String path, View view, String bindProperties, JSONObject jsData) {
        if (mResetProperty == null) {
            return;
        }
        // ResetProperty turns the view's JS data into the ext object that the binding tool reads.
        // A null result means there is nothing to bind.
        JSONObject extResetProperty = mResetProperty.resetProperty(jsData);
        if (extResetProperty == null) {
            return;
        }
        BindHiCardViewPropertyTool.bindHiCardProperty(mContext, view, extResetProperty);
    }

}

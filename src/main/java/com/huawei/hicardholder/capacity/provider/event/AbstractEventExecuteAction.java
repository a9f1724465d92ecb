package com.huawei.hicardholder.capacity.provider.event;

import android.content.Context;
import android.view.View;

import com.huawei.hicardholder.hicardinterface.PresenterCards;

public abstract class AbstractEventExecuteAction {
    /**
     * Context
     */
    protected Context mContext;

    /**
     * Event listener received from card host.
     */
    protected PresenterCards.EventListener mHolderEventListener;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public AbstractEventExecuteAction(Context context) {
        mContext = context;
    }

    /**
     * Set listener send to host.
     *
     * @param listener listener send to host.
     */
    public void setHolderEventListener(PresenterCards.EventListener listener) {
        mHolderEventListener = listener;
    }

    /**
     * Execute events.
     */
    public abstract void execute(View view, String rvPath);

}

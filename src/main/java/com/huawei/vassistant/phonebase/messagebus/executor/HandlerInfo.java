/*
 * Pairs a VaHandler with an integer position and an idle flag that starts true; callers flip the
 * flag through setIdle to mark the handler busy or free. toString reports the position and the
 * flag but not the handler.
 */
package com.huawei.vassistant.phonebase.messagebus.executor;

/**
 * HandlerInfo
 *
 */
public class HandlerInfo
{
    private VaHandler handler;

    private int position;

    private boolean isIdle = true;

    public HandlerInfo(VaHandler handler, int position)
    {
        this.handler = handler;
        this.position = position;
    }

    public VaHandler getHandler()
    {
        return handler;
    }

    public int getPosition()
    {
        return position;
    }

    public boolean isIdle()
    {
        return isIdle;
    }

    public void setIdle(boolean idle)
    {
        isIdle = idle;
    }

    @Override
    public String toString()
    {
        return "HandlerInfo{" + "position=" + position + ", isIdle=" + isIdle + '}';
    }
}

/*
 * A LinearLayout row bound to one agent and its list position. It records where the last touch
 * went down and sends an exposure report for the agent each time it is attached to a window.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;

/**
 * 智能体点击布局
 *
 */
public class AgentClickEventLayout extends LinearLayout{

    public AgentInfo agentInfo;

    public int position;

    /**
     * Updated on every ACTION_DOWN in the view's own coordinates, and read through the two
     * getters.
     */
    public float lastDownX = 0;
    public float lastDownY = 0;

    public AgentClickEventLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAgent(AgentInfo agentInfo, int position) {
        this.agentInfo = agentInfo;
        this.position = position;
    }

    public float getLastDownX(){
        return lastDownX;
    }

    public float getLastDownY(){
        return lastDownY;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends the exposure report. If bindAgent has not run yet, the report carries a null id
        // and name.
        setVisibility(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = event.getX();
            lastDownY = event.getY();
        }
        // The touch still goes to LinearLayout, so recording the point does not consume it or
        // change click handling.
        return super.onTouchEvent(event);
    }

    /**
     * Despite the name, this never changes visibility. Passing true sends a position exposure
     * report with the agent id, name, position, and 1 when isTop() is true or 0 otherwise. Passing
     * false does nothing.
     */
    public void setVisibility(boolean add) {
        if (add) {
            boolean isTop = this.agentInfo != null && this.agentInfo.isTop();
            String agentId = this.agentInfo != null ? this.agentInfo.getId() : null;
            String agentName =  this.agentInfo != null ? this.agentInfo.getName() : null;
            AgentReportUtils.reportPositionArrayExposure("24", "0", agentId, agentName, position, isTop? 1 :0 ,null );
        }
    }
}

/*
 * Holds the views of one conversation list row built on a platform SwipeLayout, whose right edge
 * drags out the wrapper layout. The setSwipeMode method is looked up by reflection once, when the
 * class loads, and the result is shared by every holder. The lookup and the call both tolerate the
 * method or its classes being absent.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.agent;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentClickEventLayout;

import huawei.android.widget.SwipeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 会话列表子项ViewHolder
 *
 */
public class AgentItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "AgentItemViewHolder";

    /**
     * Null when SwipeLayout does not declare setSwipeMode or its classes cannot be loaded; the
     * constructor then skips the call.
     */
    public static Method setSwipeModeMethod;

    public final SwipeLayout swipeLayout;

    public final View divider;

    public final ImageView topIcon;

    public final ImageView cancelTopIcon;

    public final ImageView deleteIcon;

    public final ImageView agentAvatar;

    public final AgentClickEventLayout normalLayout;

    public final TextView agentNameView;

    public final TextView updateTimeView;

    public final TextView lastMessageView;

    public final FrameLayout bgView;

    static {
        Method method = null;
        try {
            // getDeclaredMethod finds only a method declared on SwipeLayout itself, not one it
            // inherits.
            method = SwipeLayout.class.getDeclaredMethod("setSwipeMode", SwipeLayout.SwipeMode.class);
        } catch (NoSuchMethodException | ClassCastException | NoClassDefFoundError e) {
            VaLog.i(TAG, "NoSuchMethodException");
        }
        setSwipeModeMethod = method;
    }

    public AgentItemViewHolder(View view) {
        super(view);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        LinearLayout wrapperLayout = view.findViewById(R.id.wrapper_layout);
        divider = view.findViewById(R.id.divider);
        topIcon = view.findViewById(R.id.top_iv);
        cancelTopIcon = view.findViewById(R.id.cancel_top_iv);
        deleteIcon = view.findViewById(R.id.delete_iv);
        normalLayout = view.findViewById(R.id.normal_layout);
        agentAvatar = view.findViewById(R.id.agent_avatar);
        agentNameView = view.findViewById(R.id.agent_name);
        updateTimeView = view.findViewById(R.id.agent_update_time);
        lastMessageView = view.findViewById(R.id.agent_last_message);
        bgView = view.findViewById(R.id.bg_view);

        try {
            if (setSwipeModeMethod != null) {
                // LINKAGE mode is applied by reflection; if invoke throws, setShowMode in the same
                // try is skipped too and the layout keeps its current show mode.
                setSwipeModeMethod.invoke(swipeLayout, SwipeLayout.SwipeMode.LINKAGE);
            }
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        } catch (InvocationTargetException | IllegalAccessException | ClassCastException | NoClassDefFoundError e) {
            VaLog.i(TAG, "setSwipeMode error");
        }
        // Called outside the try, so the right-edge drag of wrapperLayout is registered even when
        // the swipe mode calls fail.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, wrapperLayout);
    }
}

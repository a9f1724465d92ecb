/*
 * A RecyclerView for the device grid that carries a StaggeredItemDecoration toggled by
 * showStaggered and hideStaggered, and keeps no recycled views for view types INVALID_TYPE, 0, 1
 * and 2. Its touch listener records where a move first happened and, on finger up, makes the text
 * last long-pressed in GridAdapter visible again. The listener always returns false, so the view's
 * own touch handling still runs for every event.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.adapter.GridAdapter;

import java.lang.ref.WeakReference;

/**
 * 设备列表RecyclerView
 *
 */
public class DeviceRecyclerView extends RecyclerView {

    public StaggeredItemDecoration staggeredDecoration;

    /**
     * 首次移动时的X、Y轴坐标
     */
    public Float lastDownX;

    public Float lastDownY;

    public DeviceRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public final void initialize(Context context) {
        staggeredDecoration = new StaggeredItemDecoration(context);
        addItemDecoration(staggeredDecoration);
        // 关闭复用
        getRecycledViewPool().setMaxRecycledViews(RecyclerView.INVALID_TYPE, 0);
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);
        setOnTouchListener((view, event) -> handleTouch(view, event));
    }

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Only the first move event after an up sets these; later moves leave them alone
                // until ACTION_UP clears them.
                if (lastDownX == null && lastDownY == null) {
                    lastDownX = motionEvent.getX();
                    lastDownY = motionEvent.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                lastDownX = null;
                lastDownY = null;
                // A static weak reference; the text is restored only if it was set and its view
                // has not been collected.
                WeakReference<HwTextView> lastLongPressedText = GridAdapter.lastLongPressedText;
                if (lastLongPressedText == null) {
                    break;
                } else {
                    TextView lastText = lastLongPressedText.get();
                    if (lastText != null) {
                        lastText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        // Called from the ACTION_UP branch; it only delegates to the parent.
        return super.performClick();
    }

    /**
     * 显示不规则选中区域
     */
    public void showStaggered() {
        if (staggeredDecoration != null) {
            staggeredDecoration.setHighlighted(true);
        }
    }

    /**
     * 隐藏不规则选中区域
     */
    public void hideStaggered() {
        if (staggeredDecoration != null) {
            staggeredDecoration.setHighlighted(false);
        }
    }

    public void setAnimation(boolean isAnimation) {
        // 参数未使用
        FindBugs.unused(isAnimation);
    }
}

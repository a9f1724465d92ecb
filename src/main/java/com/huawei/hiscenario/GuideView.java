package com.huawei.hiscenario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide laid over the whole window: the screen is dimmed except for the highlighted views, and
 * a skip text sits under its anchor. A tap on a highlighted view or on the skip text is reported
 * with the tag of its step; other taps are swallowed.
 */
public class GuideView extends FrameLayout {
    private static final int DIM_COLOR = 0x99000000;

    private final GuideManager manager;

    private final List<Node> nodes = new ArrayList<>();

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context, GuideManager manager) {
        super(context);
        this.manager = manager;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addNode(Node node) {
        nodes.add(node);
        GuideParams params = node.params;
        if (params != null && params.skipAnchor != null && params.skipText != null) {
            TextView skipView = new TextView(getContext());
            skipView.setText(params.skipText);
            skipView.setTextColor(Color.WHITE);
            skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            skipView.setOnClickListener(v -> dispatchClick(node));
            node.skipView = skipView;
            addView(skipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Lays the guide over the window of the fragment's activity.
     */
    public void show(Fragment fragment) {
        if (getParent() != null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) fragment.requireActivity().getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Node node : nodes) {
            if (node.skipView == null) {
                continue;
            }
            Rect anchor = boundsOf(node.params.skipAnchor);
            int x = anchor.centerX() - node.skipView.getMeasuredWidth() / 2;
            int y = anchor.bottom - node.skipView.getMeasuredHeight() * 2;
            node.skipView.layout(x, y, x + node.skipView.getMeasuredWidth(), y + node.skipView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        for (Node node : nodes) {
            if (node.params != null && node.params.highlightView != null) {
                float radius = node.params.highlightRadius;
                canvas.drawRoundRect(new RectF(boundsOf(node.params.highlightView)), radius, radius, clearPaint);
            }
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Node node : nodes) {
                if (node.params != null && node.params.highlightView != null
                    && boundsOf(node.params.highlightView).contains((int) event.getX(), (int) event.getY())) {
                    dispatchClick(node);
                    break;
                }
            }
        }
        return true;
    }

    private void dispatchClick(Node node) {
        for (Node each : nodes) {
            GuideManager.ClickListener listener = each.step.clickListener;
            if (listener != null) {
                listener.onClick(manager, this, node.step.tag);
                return;
            }
        }
    }

    /**
     * The view's bounds in this guide's coordinates.
     */
    private Rect boundsOf(View view) {
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationOnScreen(target);
        getLocationOnScreen(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * One step's place on the guide view.
     */
    public static class Node {
        public final GuideStep step;

        public GuideParams params;

        TextView skipView;

        public Node(GuideStep step) {
            this.step = step;
        }
    }
}

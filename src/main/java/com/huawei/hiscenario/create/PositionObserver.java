package com.huawei.hiscenario.create;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the create list and, on every change, tells the host which part of the flow is still
 * missing (see SceneCreateFragment.getMissingPartType).
 */
public class PositionObserver extends RecyclerView.AdapterDataObserver {
    private final SceneCreateFragment fragment;

    private final SceneCreateFragment.CheckStateListener listener;

    public PositionObserver(SceneCreateFragment fragment, SceneCreateFragment.CheckStateListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onChanged() {
        if (fragment.createState != null) {
            listener.onCheckState(fragment.getMissingPartType());
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}

package com.huawei.vassistant.callassistant.ui.listener;

import android.view.View;

/**
 * The interface for the item in the adapter.
 *
 */
public interface ItemStateListener {
    /**
     * Called when the state of the item changed to checked or unchecked.
     *
     * @param position The position of the item.
     */
    void onItemCheckedStateChanged(int position);

    /**
     * Called when the item is longed clicked.
     */
    void onItemLongClick();

    /**
     * Called when the item is clicked.
     *
     * @param v The clicked view.
     * @param position The position of the item.
     * @param onLongClick Whether the item is longed clicked.
     */
    void onItemClick(View v, int position, boolean onLongClick);
}

/*
 * Wraps one inflated page view for ReWritePagerAdapter, which finds the page's child views through
 * itemView on each bind.
 */
package com.huawei.vassistant.articlepolish.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横滑重写 Holder
 */
public class ReWriteHolder extends RecyclerView.ViewHolder {

    /**
     * ReWriteHolder 构造
     *
     * @param itemView itemView
     */
    public ReWriteHolder(@NonNull View itemView) {
        super(itemView);
    }

}

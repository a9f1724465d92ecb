package com.huawei.hiscenario.create.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/*
 * 列表条目ViewHolder基类：按下标从数据列表取条目并显示
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(ArrayList<T> list, int position);
}

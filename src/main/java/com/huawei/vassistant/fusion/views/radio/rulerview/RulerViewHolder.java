/*
 * Holds the label and needle views of one ruler item so binding code need not look them up each
 * time. Either field is null if the item layout lacks that id.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.fusion.R;

public class RulerViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    private RulerNeedle needleView;

    public RulerViewHolder(@NonNull View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.tv);
        this.needleView = itemView.findViewById(R.id.ruler_needle);
    }

    public RulerNeedle getNeedleView() {
        return this.needleView;
    }

    public TextView getTextView() {
        return this.textView;
    }
}

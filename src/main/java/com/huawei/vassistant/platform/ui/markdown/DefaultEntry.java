/*
 * Binds a default markdown cell by rendering the node through Markwon and setting the result on
 * the text view with the given id.
 */
package com.huawei.vassistant.platform.ui.markdown;

import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.Markwon;
import io.noties.markwon.recycler.SimpleEntry;

import org.commonmark.node.Node;

/**
 * 默认EntryCell，提供默认cell展示
 */
public class DefaultEntry extends SimpleEntry {
    public final int textViewId;

    public DefaultEntry(int layoutResId, int textViewId) {
        super(layoutResId, textViewId);
        this.textViewId = textViewId;
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull Node node) {
        // The text view is looked up again on every bind.
        TextView textView = holder.itemView.findViewById(textViewId);
        markwon.setParsedMarkdown(textView, markwon.render(node));
    }
}

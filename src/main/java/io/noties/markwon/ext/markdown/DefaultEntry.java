/*
 * Binds a markdown node into a recycler item by rendering that one node with Markwon and applying
 * the result to the text view that the stored id finds in the item layout.
 */
package io.noties.markwon.ext.markdown;

import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import io.noties.markwon.Markwon;
import io.noties.markwon.recycler.SimpleEntry;

import org.commonmark.node.Node;

public class DefaultEntry extends SimpleEntry {

    public final int textViewId;

    public DefaultEntry(@LayoutRes int layoutResId, @IdRes int textViewId) {
        super(layoutResId, textViewId);
        this.textViewId = textViewId;
    }


    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull SimpleEntry.Holder holder, @NonNull Node node) {
        final TextView textView = holder.itemView.findViewById(textViewId);
        // Each bind renders only this node, not the whole document.
        markwon.setParsedMarkdown(textView, markwon.render(node));
    }
}

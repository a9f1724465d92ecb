/*
 * An async drawable for one formula that keeps the parsed node, so LatexPlugin2's size resolver
 * can ask how deeply nested in list items the formula is and narrow its width by that much.
 */
package io.noties.markwon.ext.latex;

import androidx.annotation.NonNull;

import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSizeResolver;

import org.commonmark.node.ListItem;
import org.commonmark.node.Node;

public class JLatextAsyncDrawable2 extends JLatextAsyncDrawable {
    public final JLatexMathNode node;
    public JLatextAsyncDrawable2(@NonNull String destination, @NonNull AsyncDrawableLoader loader, @NonNull ImageSizeResolver imageSizeResolver, JLatexMathNode node) {
        super(destination, loader, imageSizeResolver, null, false);
        this.node = node;
    }

    public final int countListItems(Node node) {
        // Walks up the parents and counts every ListItem on the way, including the node itself. A
        // formula inside a list item nested in another list item gives 2, and a null node gives 0.
        return node == null ? 0 : node instanceof ListItem ? this.countListItems(node.getParent()) + 1 : this.countListItems(node.getParent());
    }

    public int getListDepth() {
        JLatexMathNode jLatexMathNode = this.node;
        // Without a node there is no ancestry to inspect, so the depth is 0.
        return jLatexMathNode == null ? 0 : this.countListItems(jLatexMathNode);
    }
}

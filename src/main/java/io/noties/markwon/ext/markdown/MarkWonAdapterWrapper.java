/*
 * Wraps a Markwon recycler adapter so that markdown which keeps growing while it streams is shown
 * as a list of items and updated in place. The delegate's private node list is reached by
 * reflection and edited directly. setText rebuilds the full node list from the latest text through
 * buildNodes. It then refreshes only the last one or two positions when the count is unchanged or
 * grew by one, and falls back to showFullText otherwise. Binding sets view tags, text color,
 * gravity and animation flags before the holder is passed to the delegate. setStreaming(false) and
 * a FALSE payload finish the last item's animation.
 */
package io.noties.markwon.ext.markdown;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonReducer;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.ext.deepseek.DeepSeekBlockNode;
import io.noties.markwon.ext.deepseek.DeepSeekEntry;
import io.noties.markwon.ext.fencecode.FencedCodeBlockEntry;
import io.noties.markwon.ext.html.InlineHtmlBlock;
import io.noties.markwon.ext.html.InlineHtmlEntry;
import io.noties.markwon.ext.imagebanner.ImageBannerBlock;
import io.noties.markwon.ext.imagebanner.ImageBannerEntry;
import io.noties.markwon.ext.imagewall.ImageWallBlock;
import io.noties.markwon.ext.imagewall.ImageWallEntry;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;

public class MarkWonAdapterWrapper extends MarkwonAdapter {
    private static final String TAG = "MarkWonAdapterWrapper";

    /**
     * Does the entry lookup, holder creation and binding; this class forwards to it and shares its
     * node list.
     */
    public final MarkwonAdapter delegate;

    public final int viewType;


    public ViewEntry viewEntry;
    public boolean darkMode;

    /**
     * True while text is still arriving; only then can the last item be bound as streaming.
     */
    public boolean streaming = false;

    /**
     * The delegate's private "nodes" field; stays null if the lookup failed, and getItems then
     * returns detached empty lists.
     */
    public Field nodesField;


    public MarkWonAdapterWrapper(int viewType) {
        this.viewType = viewType;
        delegate = createAdapter();
        // Primes the delegate with empty markdown so it starts from the node list built from empty
        // input.
        delegate.setMarkdown(MarkdownUtil.getMarkwon(), "");
        try {
            nodesField = delegate.getClass().getDeclaredField("nodes");
            nodesField.setAccessible(true);
            // Item ids equal positions (see getItemId); they are enabled only when the field was
            // found.
            setHasStableIds(true);
        } catch (NoSuchFieldException e) {
            VaLog.info(TAG, "get field error");
        }
    }

    /**
     * Follows the default locale's layout direction, not the view's own direction.
     */
    public static boolean isRtl() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns the delegate's live list, so adding, setting or clearing entries here changes what
     * the delegate holds; on any failure a new empty list is returned and changes to it are lost.
     */
    private List<Node> getItems() {
        try {
            return (List<Node>) nodesField.get(delegate);
        } catch (Exception e) {
            VaLog.error(TAG, "getItems Exception");
        }
        return new ArrayList<>();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * Registers a dedicated entry for each block type; every other node class, including the
     * Paragraph wrappers made in buildNodes, is bound by the DefaultEntry text view.
     */
    public final MarkwonAdapter createAdapter() {
        MarkwonAdapter.Builder builder = MarkwonAdapter.builder(new DefaultEntry(R.layout.markdown_root_textview, R.id.markdown_tv));
        builder.include(TableBlock.class, new MarkWonTableEntry());
        builder.include(ImageBannerBlock.class, new ImageBannerEntry());
        builder.include(FencedCodeBlock.class, new FencedCodeBlockEntry());
        builder.include(DeepSeekBlockNode.class, new DeepSeekEntry());
        builder.include(InlineHtmlBlock.class, new InlineHtmlEntry());
        builder.include(ImageWallBlock.class, new ImageWallEntry());
        builder.reducer(new MarkwonReducer() {
            @NonNull
            @Override
            public List<Node> reduce(@NonNull Node node) {
                // Splits the parsed document into its top-level children and drops link reference
                // definitions.
                Node child = node.getFirstChild();
                if (child == null) {
                    return new ArrayList<>();
                }
                Node next;
                List<Node> list = new ArrayList<>();
                while (child != null) {
                    if (!(child instanceof LinkReferenceDefinition)) {
                        list.add(child);
                    }
                    // next is read before unlink because unlinking clears a node's sibling links;
                    // unlinking detaches each child so it can be rendered alone or re-parented in
                    // buildNodes.
                    next = child.getNext();
                    child.unlink();
                    child = next;
                }
                return list;
            }
        });
        return builder.build();
    }

    public final List<Node> buildNodes(String markdown) {
        // Parses through a throwaway wrapper so this adapter's own list is untouched; that
        // wrapper's getItems yields the reduced top-level nodes.
        MarkWonAdapterWrapper adapterWrapper = new MarkWonAdapterWrapper(this.viewType);
        String newMarkdown = MarkdownUtil.removeBlankSeparators(markdown);
        if (newMarkdown == null) {
            newMarkdown = "";
        }
        adapterWrapper.setMarkdown(MarkdownUtil.getMarkwon(), newMarkdown);
        List<Node> oldNodes = adapterWrapper.getItems();
        List<Node> newNodes = new ArrayList<>();
        // A run of non-block nodes is merged under one new Paragraph so it binds as a single text
        // item, while each block node stays its own item. For example, [paragraph, heading, code
        // block, paragraph] becomes [Paragraph{paragraph, heading}, code block,
        // Paragraph{paragraph}].
        for (int i = 0; i < oldNodes.size(); i++) {
            Node node = oldNodes.get(i);
            if (isBlockNode(node)) {
                newNodes.add(node);
                continue;
            }
            Node newNode;
            if (newNodes.isEmpty()) {
                newNode = new Paragraph();
                newNodes.add(newNode);
            } else if (isBlockNode(newNodes.get(newNodes.size() - 1))) {
                newNode = new Paragraph();
                newNodes.add(newNode);
            } else {
                newNode = newNodes.get(newNodes.size() - 1);
            }
            newNode.appendChild(node);
        }
        return newNodes;
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item keeps its id while setText replaces its node in place.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the class of the stored node, looked up in the delegate's entry
        // mapping.
        Class<? extends Node> clazz = getItems().get(position).getClass();
        return delegate.getNodeViewType(clazz);
    }

    @Override
    public int getNodeViewType(@NonNull Class<? extends Node> type) {
        return delegate.getNodeViewType(type);
    }

    /**
     * The node types that get their own item in buildNodes; they are the six classes registered
     * with dedicated entries in createAdapter.
     */
    public final boolean isBlockNode(Node node) {
        return node instanceof FencedCodeBlock || node instanceof TableBlock ||
                node instanceof ImageBannerBlock || node instanceof DeepSeekBlockNode ||
                node instanceof InlineHtmlBlock || node instanceof ImageWallBlock;
    }

    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // The superclass call runs the full bind first; the payload only adds steps after it, and
        // only the first payload is inspected.
        super.onBindViewHolder(holder, position, payloads);
        if (CollectionUtil.isEmpty(payloads)) {
            return;
        }
        Object payload = payloads.get(0);
        // FALSE marks an item that is no longer the streaming tail, so its animation is completed
        // and its color and gravity are reapplied; TRUE needs nothing beyond the full bind.
        if (Boolean.FALSE.equals(payload)) {
            View view = holder.itemView.findViewById(R.id.markdown_tv);
            if (view instanceof MarkWonTextView) {
                MarkWonTextView textView = (MarkWonTextView) view;
                textView.completeAnimation();
                if (holder instanceof BaseMarkwonHolder) {
                    ((BaseMarkwonHolder) holder).applyTextColor(textView, darkMode);
                } else {
                    int color = darkMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary;
                    textView.setTextColor(AppConfig.getAppContext().getColor(color));
                }
                if (MarkWonAdapterWrapper.isRtl()) {
                    textView.setGravity(Gravity.END);
                } else {
                    textView.setGravity(Gravity.START);
                }
            }
        }
    }

    public void setViewEntry(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
        // Turning streaming off re-notifies the last item with FALSE so its animation is
        // completed.
        if (!streaming) {
            notifyItemChanged(getItemCount() - 1, Boolean.FALSE);
        }
    }

    public void setText(String markdown) {
        // The whole text is reparsed on every call; afterwards only the tail of the list is
        // reconciled.
        List<Node> newNodes = buildNodes(markdown);
        List<Node> oldNodes = getItems();

        if (newNodes.isEmpty()) {
            VaLog.error(TAG, "setText newNodes is empty, return");
            showFullText(markdown);
            return;
        }
        if (oldNodes.size() != newNodes.size()) {
            VaLog.debug(TAG, "setText oldNodes {} newNodes {} ", oldNodes.size(), newNodes.size());
        }

        // The first node of a fresh list is inserted rather than reset.
        if (oldNodes.isEmpty() && newNodes.size() == 1) {
            oldNodes.add(newNodes.get(0));
            notifyItemInserted(0);
            return;
        }

        // One extra node means the old last position held an unfinished form of what is now the
        // second-to-last node. That position gets the finished node with FALSE, and then the new
        // tail is inserted. For example, old [A, B'] and new [A, B, C] sets position 1 to B and
        // inserts C at 2.
        if (newNodes.size() - oldNodes.size() == 1) {
            oldNodes.set(oldNodes.size() - 1, newNodes.get(newNodes.size() - 2));
            notifyItemChanged(oldNodes.size() - 1, Boolean.FALSE);
            oldNodes.add(newNodes.get(newNodes.size() - 1));
            notifyItemInserted(oldNodes.size() - 1);
            return;
        }

        // Same count: the second-to-last position is refreshed as finished (FALSE) and the last as
        // still growing (TRUE); earlier positions keep the nodes they already hold.
        if (newNodes.size() == oldNodes.size()) {
            if (newNodes.size() > 1) {
                Node preNode = newNodes.get(newNodes.size() - 2);
                oldNodes.set(oldNodes.size() - 2, preNode);
                notifyItemChanged(oldNodes.size() - 2, Boolean.FALSE);
            }
            Node lastNode = newNodes.get(newNodes.size() - 1);
            oldNodes.set(oldNodes.size() - 1, lastNode);
            notifyItemChanged(oldNodes.size() - 1, Boolean.TRUE);
            return;
        }
        // Any other change in count, such as a shrink or growth by two or more, replaces the whole
        // list.
        showFullText(markdown);

    }

    public void showFullText(String markdown) {
        VaLog.info(TAG, "showFullString {}", markdown);
        // Cleared before the rebuild so that no item is bound as the streaming tail.
        streaming = false;
        List<Node> items = getItems();
        items.clear();
        items.addAll(buildNodes(markdown));
        // 需要设置streaming字段为false
        notifyDataSetChanged();
    }

    @Override
    public void setMarkdown(@NonNull Markwon markwon, @NonNull String markdown) {
        try {
            delegate.setMarkdown(markwon, markdown);
        } catch (Exception e) {
            // Parsing errors are swallowed here; only the exception class is logged.
            VaLog.error(TAG, "setMarkdown exception {}", e.getClass());
        }
    }

    @Override
    public void setParsedMarkdown(@NonNull Markwon markwon, @NonNull Node node) {
        delegate.setParsedMarkdown(markwon, node);
    }

    @Override
    public void setParsedMarkdown(@NonNull Markwon markwon, @NonNull List<Node> nodes) {
        delegate.setParsedMarkdown(markwon, nodes);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = delegate.onCreateViewHolder(parent, viewType);
        // Also tags the entry at creation, so the view carries it even before its first bind.
        holder.itemView.setTag(R.id.markwon_holder_entry, viewEntry);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the last position can stream, and only while streaming is on and the view entry is
        // enabled.
        boolean isLastItem = streaming && position == getItemCount() - 1;
        boolean isEntryEnabled = viewEntry != null && viewEntry.isEnabled();

        boolean needStreaming = isEntryEnabled && isLastItem;
        // Tags are set before the delegate binds, so entries that read them during their bind see
        // current values.
        holder.itemView.setTag(R.id.markwon_holder_streaming, needStreaming);
        holder.itemView.setTag(R.id.markwon_holder_entry, viewEntry);

        View view = holder.itemView.findViewById(R.id.markdown_tv);
        if (view instanceof MarkWonTextView) {
            MarkWonTextView textView = (MarkWonTextView) view;
            // An animation already running stays enabled after the item stops being the tail,
            // until a FALSE payload completes it.
            boolean needAnima = isEntryEnabled && (isLastItem || textView.isAnimating());
            textView.setEnableAnima(needAnima);
            if (holder instanceof BaseMarkwonHolder) {
                ((BaseMarkwonHolder) holder).applyTextColor(textView, darkMode);
            } else {
                int color = darkMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary;
                textView.setTextColor(AppConfig.getAppContext().getColor(color));
            }
            if (MarkWonAdapterWrapper.isRtl()) {
                textView.setGravity(Gravity.END);
            } else {
                textView.setGravity(Gravity.START);
            }
        }
        // The delegate bind comes last, after tags, color and gravity have been set.
        delegate.onBindViewHolder(holder, position);
    }

}

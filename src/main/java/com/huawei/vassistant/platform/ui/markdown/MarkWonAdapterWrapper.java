/*
 * Wraps a MarkwonAdapter and edits its private "nodes" list through reflection, so streamed
 * markdown can update only the last rows instead of replacing the whole list. parseNodes turns
 * text into rows: code blocks, tables and image banners each get their own row, and each run of
 * other blocks is merged under one new Paragraph. setText compares those rows with the current
 * ones and sends change payloads. A false payload marks a row as finished and completes its text
 * animation, while true marks the row still being streamed. The streaming flag and the entry from
 * setEntry are written into view tags on each bind and decide whether the text view animates.
 */
package com.huawei.vassistant.platform.ui.markdown;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.fencecode.FencedCodeBlockEntry;
import io.noties.markwon.ext.imagebanner.ImageBannerBlock;
import io.noties.markwon.ext.imagebanner.ImageBannerEntry;
import io.noties.markwon.ext.markdown.MarkWonTableEntry;
import io.noties.markwon.ext.markdown.MarkWonTextView;

import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonReducer;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;

/**
 * Markwon适配器包装类
 */
public class MarkWonAdapterWrapper extends MarkwonAdapter {
    public final MarkwonAdapter delegate;
    public final int nestingLevel;
    public boolean streaming = false;
    /**
     * Stays null when the delegate has no "nodes" field. getItems then catches the failure and
     * returns a new empty list each time, so row edits do not reach the delegate.
     */
    public Field nodesField;
    public ViewEntry entry;

    public MarkWonAdapterWrapper(int nestingLevel) {
        this.nestingLevel = nestingLevel;
        // 创建内部适配器实例
        delegate = createAdapter();
        // Gives the delegate an empty document before any text arrives.
        delegate.setMarkdown(MarkdownUtil.getMarkwon(), "");
        try {
            nodesField = delegate.getClass().getDeclaredField("nodes");
            nodesField.setAccessible(true);
            // Stable ids are turned on only when the reflective field was found.
            setHasStableIds(true);
        } catch (NoSuchFieldException e) {
            VaLog.i("MarkWonAdapterWrapper", "get field error");
        }
    }

    @SuppressWarnings("unchecked")
    private List<Node> getItems() {
        try {
            // Returns the delegate's own list object, so add, set and clear on it change the
            // adapter's rows directly.
            return (List<Node>) nodesField.get(delegate);
        } catch (Exception e) {
            VaLog.e("MarkWonAdapterWrapper", "getItems Exception");
            return new ArrayList<>();
        }
    }

    /**
     * 清除所有条目
     */
    public void clearItems() {
        getItems().clear();
        notifyDataSetChanged();
    }

    public final MarkwonAdapter createAdapter() {
        MarkwonAdapter.Builder adapterBuilder = MarkwonAdapter.builder(
                new DefaultEntry(R.layout.markdown_root_textview, R.id.markdown_tv));
        adapterBuilder.include(TableBlock.class, new MarkWonTableEntry());
        adapterBuilder.include(ImageBannerBlock.class, new ImageBannerEntry());
        adapterBuilder.include(FencedCodeBlock.class, new FencedCodeBlockEntry());
        // Flattens the document into its top-level blocks and drops link reference definitions.
        adapterBuilder.reducer(new MarkwonReducer() {
            @NonNull
            @Override
            public List<Node> reduce(@NonNull Node node) {
                // 直接使用传入的根节点
                Node currentNode = node.getFirstChild();
                if (currentNode == null) {
                    return new ArrayList<>();
                }

                List<Node> nodes = new ArrayList<>();

                while (currentNode != null) {
                    if (!(currentNode instanceof LinkReferenceDefinition)) {
                        nodes.add(currentNode);
                    }

                    // The next sibling must be read before unlink, which detaches the node from
                    // its parent and siblings. Once detached, parseNodes can reparent the node
                    // with appendChild.
                    final Node next = currentNode.getNext();
                    currentNode.unlink();
                    currentNode = next;
                }

                return nodes;
            }
        });
        return adapterBuilder.build();
    }

    /**
     * 该方法需要单独处理。当需要显示的node同时存在codeBlock，tableBlock和imageBlock的处理。
     *
     * @param text 待解析的内容。
     * @return node 的列表。
     */
    public final List<Node> parseNodes(String text) {
        // A separate wrapper parses the text, so this adapter's own rows are not touched.
        MarkWonAdapterWrapper adapterWrapperTemp = new MarkWonAdapterWrapper(nestingLevel);
        text = text == null ? "" : text;
        adapterWrapperTemp.setMarkdown(MarkdownUtil.getMarkwon(), text);
        List<Node> nodeTemp = adapterWrapperTemp.getItems();
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < nodeTemp.size(); i++) {
            Node node = nodeTemp.get(i);
            if (isStandaloneBlock(node)) {
                nodes.add(node);
            } else {
                // Example: paragraph, list, code block, paragraph becomes Paragraph(paragraph,
                // list), code block, Paragraph(paragraph).
                Node last = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
                if (last == null || (isStandaloneBlock(last))) {
                    last = new Paragraph();
                    nodes.add(last);
                }
                last.appendChild(node);
            }
        }
        return nodes;
    }

    public final boolean isStandaloneBlock(Node node) {
        return node instanceof FencedCodeBlock
                || node instanceof TableBlock
                || node instanceof ImageBannerBlock;
    }

    // 以下为代理方法实现

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row keeps its id while setText swaps its node in place.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getNodeViewType(getItems().get(position).getClass());
    }

    @Override
    public int getNodeViewType(@NonNull Class<? extends Node> nodeType) {
        return delegate.getNodeViewType(nodeType);
    }

    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (CollectionUtil.isEmpty(payloads)) {
            return;
        }
        Object payload = payloads.get(0);
        // A false payload, sent when a row is finished, ends the text view's animation at once.
        if (Boolean.FALSE.equals(payload)) {
            View view = holder.itemView.findViewById(R.id.markdown_tv);
            if (view instanceof MarkWonTextView) {
                ((MarkWonTextView) view).completeAnimation();
            }
        }
    }

    public void setEntry(ViewEntry entry) {
        this.entry = entry;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
        if (!streaming) {
            // Ending the stream sends the false payload to the last row so its animation
            // completes.
            notifyItemChanged(getItemCount() - 1, false);
        }
    }

    /**
     * 只是更新最后一个node，而不是整体替换，已达成sst时只刷新最后一个textView的效果。
     */
    public void setText(String text) {
        List<Node> nodes = parseNodes(text);
        List<Node> items = getItems();
        // Text that parses to no rows leaves the current rows unchanged.
        if (nodes.isEmpty()) {
            return;
        }
        if (items.size() != nodes.size()) {
            VaLog.d("MarkWonAdapterWrapper", "setText oldNodes {} newNodes {} ", items.size(), nodes.size());
        }
        // Example: the first chunk yields one row, which is inserted at position 0.
        if (items.isEmpty() && nodes.size() == 1) {
            items.add(nodes.get(0));
            notifyItemInserted(0);
        } else if (nodes.size() - items.size() == 1) {
            items.set(items.size() - 1, nodes.get(nodes.size() - 2));
            notifyItemChanged(items.size() - 1, false);
            items.add(nodes.get(nodes.size() - 1));
            notifyItemInserted(items.size() - 1);
        } else if (nodes.size() == items.size()) {
            if (nodes.size() > 1) {
                Node node = nodes.get(nodes.size() - 2);
                items.set((items.size() - 2), node);
                notifyItemChanged(items.size() - 2, false);
            }
            Node node = nodes.get(nodes.size() - 1);
            items.set(items.size() - 1, node);
            notifyItemChanged(items.size() - 1, true);
        } else {
            showFullText(text);
        }
    }

    /**
     * 显示完整文本
     *
     * @param fullString 完整文本
     */
    public void showFullText(String fullString) {
        VaLog.i("MarkWonAdapterWrapper", "showFullString {}", fullString);
        // Streaming is cleared first so the rebuilt rows bind without the streaming tag.
        streaming = false;
        List<Node> items = getItems();
        items.clear();
        items.addAll(parseNodes(fullString));
        notifyDataSetChanged();
    }

    @Override
    public void setMarkdown(@NonNull Markwon markwon, @NonNull String markdown) {
        try {
            // Failures are logged by exception class only and not rethrown.
            delegate.setMarkdown(markwon, markdown);
        } catch (Exception e) {
            VaLog.e("MarkWonAdapterWrapper", "setMarkdown exception {}", e.getClass());
        }
    }

    @Override
    public void setParsedMarkdown(@NonNull Markwon markwon, @NonNull Node markdown) {
        delegate.setParsedMarkdown(markwon, markdown);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = delegate.onCreateViewHolder(parent, viewType);
        // The entry tag is set when the holder is created as well as on each bind.
        holder.itemView.setTag(R.id.markwon_holder_entry, entry);
        return holder;
    }

    @Override
    public void setParsedMarkdown(@NonNull Markwon markwon, @NonNull List<Node> markdown) {
        delegate.setParsedMarkdown(markwon, markdown);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the last row of a streaming message counts as the live row.
        boolean isLastItem = streaming && position == getItemCount() - 1;
        boolean isEntryEnable = entry != null && entry.isEnabled();
        holder.itemView.setTag(R.id.markwon_holder_streaming, isEntryEnable && isLastItem);
        holder.itemView.setTag(R.id.markwon_holder_entry, entry);
        View view = holder.itemView.findViewById(R.id.markdown_tv);
        if (view instanceof MarkWonTextView) {
            MarkWonTextView markwcnTextview = (MarkWonTextView) view;
            // A row that is already animating keeps animating after it stops being the last row,
            // as long as the entry is enabled.
            markwcnTextview.setEnableAnima(isEntryEnable && (isLastItem || markwcnTextview.isAnimating()));
        }
        delegate.onBindViewHolder(holder, position);
    }
}

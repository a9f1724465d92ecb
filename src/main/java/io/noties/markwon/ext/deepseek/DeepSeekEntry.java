/*
 * Renders a <ds> reasoning node as its own row in a Markwon recycler adapter. createHolder
 * inflates the reasoning layout, and bindHolder reads the expand state from the
 * StreamTextViewEntry stored on the item view under markwon_holder_entry and passes it to
 * bindReasoning. bindReasoning renders the text in a secondary colour, then opens or hides the
 * content with a layout height of wrap-content or zero. The last applied state is kept as the root
 * view's tag, so binding again with the same state skips the relayout.
 */
package io.noties.markwon.ext.deepseek;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.databinding.MarkdownReasoningTextviewBinding;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.ext.markdown.MarkWonTextView;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.Objects;

/**
 * DeepSeek 视图呈现约束源
 */
public class DeepSeekEntry extends MarkwonAdapter.Entry<DeepSeekBlockNode, DeepSeekEntry.DeepSeekHolder> {
    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull DeepSeekHolder holder, @NonNull DeepSeekBlockNode blockNode) {
        // Precondition: the item view must carry a StreamTextViewEntry under markwon_holder_entry,
        // otherwise the cast or the call throws.
        holder.bindReasoning(markwon, blockNode, ((StreamTextViewEntry) holder.itemView.getTag(R.id.markwon_holder_entry))
            .getIsExpanded());
    }

    @NonNull
    @Override
    public DeepSeekHolder createHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new DeepSeekHolder(MarkdownReasoningTextviewBinding.inflate(layoutInflater, viewGroup, false));
    }

    public static class DeepSeekHolder extends BaseMarkwonHolder {
        public final MarkdownReasoningTextviewBinding binding;

        public DeepSeekHolder(@NonNull MarkdownReasoningTextviewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Does nothing; the text colour for this row is set in bindReasoning instead.
         */
        @Override
        public void applyTextColor(@NonNull MarkWonTextView markWonTextView, boolean leftOrRight) {
        }

        public void bindReasoning(@NonNull Markwon markwon, DeepSeekBlockNode node, int expandState) {
            this.binding.markdownTv.setTextColor(AppConfig.getAppContext().getColor(R.color.secondary_text_color_with_alpha));

            // The text is set on every bind, even when the expand state is unchanged, so new
            // streamed text still shows.
            markwon.setMarkdown(this.binding.markdownTv, node.getReasoningText());

            ViewGroup.LayoutParams params = this.binding.markdownTv.getLayoutParams();
            if (params == null) {
                return;
            }

            // The tag holds the boxed int from the last applied state, and Objects.equals compares
            // it by value. A view with no tag yet never matches, so its first bind always applies
            // a height.
            if (Objects.equals(this.binding.getRoot().getTag(), expandState)) {
                return;
            }

            if (expandState == DeepSeekBlockNode.EXPANDED) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // COLLAPSED, UNSET or any unknown value all hide the text by giving it zero
                // height.
                params.height = 0;
            }

            this.binding
                .getRoot()
                .setTag(expandState);

            this.binding
                .getRoot()
                .setLayoutParams(params);

            this.binding
                .getRoot()
                .requestLayout();
        }
    }
}

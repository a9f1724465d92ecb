/*
 * Renders Markdown fenced code blocks as list items whose height can be collapsed. Markwon calls
 * createHolder to inflate the layout and bindHolder for each node, and bindHolder delegates to
 * renderBlock. While text is still streaming, renderBlock shows a loading view, limits the height
 * to the collapsed size and scrolls to the newest line. Once streaming ends, it measures the full
 * height to decide whether the expand control is shown. The holder keeps its expanded, overflow
 * and animating flags across rebinds, animates between the two heights, and reports both the
 * length class and expand clicks as JSON.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chat.fencecode;

import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import io.noties.markwon.Markwon;
import io.noties.markwon.recycler.MarkwonAdapter;

import org.commonmark.node.FencedCodeBlock;

public class FencedCodeBlockEntry extends MarkwonAdapter.Entry<FencedCodeBlock, FencedCodeBlockEntry.Holder> {

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull FencedCodeBlock node) {
        holder.renderBlock(markwon, node);
    }

    @NonNull
    @Override
    public Holder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.adapter_fenced_code_block, parent, false));
    }

    public static class Holder extends MarkwonAdapter.Holder implements ReportSupplier {
        public final TextView markdownView;
        public final LinearLayout loadingView;
        public final LinearLayout expandView;
        public final TextView expandText;
        public final ImageView foldImage;
        /**
         * collapsedHeight is fixed at 220dp in the constructor. fullHeight is re-measured after
         * each render, and overflow is true when fullHeight is greater than collapsedHeight.
         */
        public int collapsedHeight;
        public int fullHeight;
        public boolean expanded = false;
        public boolean overflow = false;
        public boolean animating = false;

        public Holder(@NonNull View itemView) {
            super(itemView);
            markdownView = requireView(R.id.markdown_tv);
            markdownView.setMovementMethod(ScrollingMovementMethod.getInstance());
            loadingView = requireView(R.id.loading);
            expandView = requireView(R.id.expend);
            expandText = requireView(R.id.tv_expand);
            // At a density of 3.0 this gives 660 px; any code block taller than that is treated as
            // overflowing.
            collapsedHeight = IaUtils.dpToPx(expandText.getContext(), 220.0f);
            foldImage = requireView(R.id.fold_image);
            setupExpandListener();
        }

        /**
         * Passing true gives {"codeInfo":{"items":[{"click_type":"code_expand"}]}}; passing false
         * gives the same shape with "code_collapse".
         */
        @NonNull
        public static JsonObject buildExpandClickInfo(boolean expanded) {
            JsonObject itemObj = new JsonObject();
            itemObj.addProperty("click_type", expanded ? "code_expand" : "code_collapse");

            JsonArray itemsArr = new JsonArray();
            itemsArr.add(itemObj);

            JsonObject codeInfoObj = new JsonObject();
            codeInfoObj.add("items", itemsArr);

            JsonObject uiCardObj = new JsonObject();
            uiCardObj.add("codeInfo", codeInfoObj);

            return uiCardObj;
        }

        /**
         * Returns null when the item view has no entry tag or the tag holds another type, so
         * callers must check for null.
         */
        public StreamTextViewEntry getStreamEntry() {
            Object obj = this.itemView.getTag(R.id.markwon_holder_entry);
            if (obj instanceof StreamTextViewEntry) {
                return (StreamTextViewEntry) obj;
            }

            return null;
        }

        @Override
        public Pair<String, JsonArray> getReportMessage() {
            JsonArray jsonArray = buildLengthInfo();
            return new Pair<>("codeInfo", jsonArray);
        }

        public final JsonArray buildLengthInfo() {
            JsonObject itemObj = new JsonObject();

            itemObj.addProperty("type", overflow ? "long" : "short");
            JsonArray itemsArr = new JsonArray();
            itemsArr.add(itemObj);
            return itemsArr;
        }

        /**
         * getLineTop(lineCount) is the top of the line after the last one, which equals the full
         * text height; the padding is added to it. getLayout is only non-null after layout, which
         * is why callers run this through post.
         */
        public float measureTextHeight(TextView view) {
            return view.getLayout().getLineTop(view.getLineCount()) +
                    view.getCompoundPaddingTop() +
                    view.getCompoundPaddingBottom();
        }

        /**
         * Example: with a full height of 900 and a collapsed height of 660, overflow is true and
         * the expand control is shown. A history entry is always reset to collapsed. A live entry
         * keeps its expanded state, and its height is left alone while an animation runs so the
         * animation is not cut short.
         */
        public final void updateHeightAfterRender(StreamTextViewEntry entry) {
            fullHeight = (int) measureTextHeight(markdownView);
            overflow = fullHeight > collapsedHeight;

            loadingView.setVisibility(View.GONE);
            expandView.setVisibility(overflow ? View.VISIBLE : View.GONE);

            if (entry != null && entry.isHistory()) {
                markdownView.setHeight(overflow ? collapsedHeight : fullHeight);
                if (expanded) {
                    expanded = false;
                    expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "vh_expand"));
                    foldImage.setImageDrawable(AppCompatResources.getDrawable(AppConfig.getAppContext(), R.drawable.ic_code_arrow_down));
                }
            } else {
                if (overflow) {
                    if (!animating) {
                        markdownView.setHeight(expanded ? fullHeight : collapsedHeight);
                    }
                } else {
                    markdownView.setHeight(fullHeight);
                }
            }
        }

        /**
         * Example: with 1000 px of text and a view height of 660, the view scrolls to 340 so the
         * newest lines stay in sight. When the text fits, no scroll is applied.
         */
        public final void updateHeightWhileStreaming() {
            fullHeight = (int) measureTextHeight(markdownView);
            overflow = fullHeight > collapsedHeight;
            markdownView.setHeight(overflow ? collapsedHeight : fullHeight);

            int targetScrollY = markdownView.getLayout().getLineTop(markdownView.getLineCount()) - markdownView.getHeight();
            if (overflow && targetScrollY > 0) {
                markdownView.scrollTo(0, targetScrollY);
            }
        }

        /**
         * expanded is flipped first, so each branch below sets up the new state. Example:
         * expanding from 660 to 900 gives a distance of 240, so halfway through the 300 ms
         * animation the height is 780.
         */
        public final void toggleExpand(View view) {
            expanded = !expanded;
            int start;
            int end;

            if (expanded) {
                foldImage.setImageDrawable(AppCompatResources.getDrawable(AppConfig.getAppContext(), R.drawable.ic_code_arrow_up));
                expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "collapse"));
                start = collapsedHeight;
                end = fullHeight;
            } else {
                foldImage.setImageDrawable(AppCompatResources.getDrawable(AppConfig.getAppContext(), R.drawable.ic_code_arrow_down));
                expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "vh_expand"));
                start = fullHeight;
                end = collapsedHeight;
            }

            int distance = end - start;
            Animation anim = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation transformation) {
                    markdownView.setHeight((int) (start + distance * interpolatedTime));
                }
            };
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // While animating is true, updateHeightAfterRender does not set the height, so
                    // a rebind cannot override the animated height.
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            markdownView.startAnimation(anim);
            reportExpandClick(expanded);
        }

        /**
         * The streaming tag is set outside this class. Any value other than Boolean.TRUE is
         * treated as finished, which resets the scroll position and measures the height after
         * layout.
         */
        public void renderBlock(@NonNull Markwon markwon, @NonNull FencedCodeBlock node) {
            markwon.setParsedMarkdown(markdownView, markwon.render(node));

            if (!Boolean.TRUE.equals(itemView.getTag(R.id.markwon_holder_streaming))) {
                StreamTextViewEntry entry = getStreamEntry();
                markdownView.scrollTo(0, 0);
                markdownView.post(() -> updateHeightAfterRender(entry));
            } else {
                markdownView.post(this::updateHeightWhileStreaming);
                // Only the first streaming render of a block sets the height to zero and shows the
                // loading view. Later chunks see the loading view already visible and skip this
                // step.
                if (loadingView.getVisibility() == View.GONE) {
                    markdownView.setHeight(0);
                    loadingView.setVisibility(View.VISIBLE);
                }
                expandView.setVisibility(View.GONE);
            }
        }

        /**
         * Nothing is reported when the holder has no stream entry. The second argument is 1 while
         * a voice session is active and 0 otherwise.
         */
        public final void reportExpandClick(boolean expanded) {
            ViewEntry viewEntry = getStreamEntry();
            if (viewEntry == null) {
                return;
            }

            ViewHolderUtil.reportCardClick(viewEntry, VoiceSession.isSessionActive() ? 1 : 0, "click", null,
                    buildExpandClickInfo(expanded).toString(), viewEntry.getCardLabel());
        }

        public final void setupExpandListener() {
            expandView.setOnClickListener(this::toggleExpand);
        }
    }
}

/*
 * Shows a fenced code block as a row in a Markwon recycler adapter: the info string, a scrollable
 * code view, a copy button and an expand footer. bindBlock renders the code, then measures the
 * text in a posted Runnable so the view has been laid out first. While the item view is tagged as
 * streaming, applyStreamingLayout caps the height and scrolls to the newest line. Otherwise
 * applyHistoryLayout sizes the box and shows the footer only when the text is taller than the
 * 220dp cap. toggleExpand animates between the cap and the full height and reports the click
 * through the StreamTextViewEntry kept in the item view's tag.
 */
package io.noties.markwon.ext.fencecode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.Map;

import org.commonmark.node.FencedCodeBlock;

/**
 * 围栏代码 Block Entity 视图呈现
 */
public class FencedCodeBlockEntry extends MarkwonAdapter.Entry<FencedCodeBlock, FencedCodeBlockEntry.Holder> {
    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull FencedCodeBlock block) {
        holder.bindBlock(markwon, block);
    }

    @NonNull
    @Override
    public Holder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(
                R.layout.adapter_fenced_code_block,
                parent,
                false);
        return new Holder(view);
    }

    public static class Holder extends BaseMarkwonHolder implements ReportSupplier {
        public final TextView infoText;
        public final TextView contentView;
        public final ImageButton copyButton;
        public final LinearLayout expandView;
        public final LinearLayout loadingView;
        public final TextView expandText;
        public final ImageView foldImage;
        /**
         * True while the box shows the full text height. toggleExpand flips it, and
         * applyHistoryLayout resets it to false for history items.
         */
        public boolean expanded = false;
        /**
         * True when the last measured text was taller than the cap; it decides footer visibility
         * and the long/short report type.
         */
        public boolean overflowing = false;
        /**
         * Set for the length of the toggle animation, so a rebind in that time does not overwrite
         * the animated height.
         */
        public boolean animating = false;
        /**
         * The capped box height used while folded, 220dp converted to pixels.
         */
        public int expandedHeight;
        /**
         * The full measured text height, shown when the box is open.
         */
        public int collapsedHeight;

        public Holder(@NonNull View itemView) {
            super(itemView);

            this.contentView = requireView(R.id.markdown_tv);
            this.loadingView = requireView(R.id.loading);
            this.expandView = requireView(R.id.expend);
            this.expandText = requireView(R.id.tv_expand);
            this.infoText = requireView(R.id.info);
            this.copyButton = requireView(R.id.code_copy);
            this.copyButton.setOnClickListener(this::onCopyClick);

            this.expandedHeight = IaUtils.dpToPx(this.expandText.getContext(), 220.0F); // 220dp

            // Lets the code scroll inside its fixed, capped height.
            this.contentView
                    .setMovementMethod(ScrollingMovementMethod.getInstance());

            this.foldImage = (ImageView) requireView(R.id.fold_image);
            setupExpandClick();
        }

        private void onCopyClick(View view) {
            // Copies only when the cast helper yields a ClipboardManager for the clipboard
            // service.
            ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(
                    Context.CLIPBOARD_SERVICE), ClipboardManager.class).ifPresent(this::copyContent);
        }

        @Override
        public Pair<String, JsonArray> getReportMessage() {
            return new Pair<>("codeInfo", getReportArray());
        }

        public StreamTextViewEntry getStreamEntry() {
            // Null when the tag is unset or of another type; callers must check.
            Object tag = itemView.getTag(R.id.markwon_holder_entry);
            return tag instanceof StreamTextViewEntry ? (StreamTextViewEntry) tag : null;
        }

        public final JsonArray getReportArray() {
            JsonObject object = new JsonObject();
            // "long" when the text passed the cap at the last measure; a block never measured
            // reports "short", because overflowing starts false.
            object.addProperty("type", overflowing ? "long" : "short");

            JsonArray array = new JsonArray();
            array.add(object);
            return array;
        }

        @NonNull
        public static JsonObject buildClickInfo(boolean isExpand) {
            JsonObject clickObj = new JsonObject();
            clickObj.addProperty("click_type", isExpand
                ? "code_expand" : "code_collapse");
            JsonArray itemsArr = new JsonArray();
            itemsArr.add(clickObj);
            JsonObject codeInfoObj = new JsonObject();
            codeInfoObj.add("items", itemsArr);
            JsonObject cardObj = new JsonObject();
            cardObj.add("codeInfo", codeInfoObj);
            return cardObj;
        }

        public float measureContentHeight(TextView tv) {
            // getLayout can be null before the view is laid out; both callers reach this from a
            // Runnable posted to the content view.
            Layout layout = tv.getLayout();
            int lines = tv.getLineCount();
            // getLineTop(lineCount) is the bottom of the last line, so adding the compound
            // paddings gives the full height: 10 lines of 40px with 16px top and bottom give 432.
            return layout.getLineTop(lines) + tv.getCompoundPaddingTop() + tv.getCompoundPaddingBottom();
        }

        public final void copyContent(ClipboardManager manager) {
            // Copies the text shown in the view, which is the rendered code, with no clip label.
            ClipData clipData = ClipData.newPlainText(null, contentView.getText());
            manager.setPrimaryClip(clipData);
            ToastUtil.showEmuiToastText(AppConfig.getAppContext().getString(R.string.copy_url_success), 2000);
        }

        public final void applyHistoryLayout(StreamTextViewEntry streamEntry) {
            collapsedHeight = (int) measureContentHeight(contentView);
            // The footer and the cap apply only when the full height passes the cap.
            overflowing = collapsedHeight > expandedHeight;

            loadingView.setVisibility(View.GONE);
            expandView.setVisibility(overflowing ? View.VISIBLE : View.GONE);

            // History items always reopen folded: the height is capped or fits the text, and a
            // leftover expanded state is reset together with its label and arrow.
            if (streamEntry != null && streamEntry.isHistory()) {
                contentView.setHeight(overflowing ? expandedHeight : collapsedHeight);
                if (expanded) {
                    expanded = false;
                    expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "vh_expand"));
                    foldImage.setImageDrawable(AppCompatResources.getDrawable(AppConfig.getAppContext(),
                        R.drawable.ic_code_arrow_down));
                }
            } else {
                if (overflowing) {
                    // While the toggle animation runs it owns the height, so it is left untouched
                    // here.
                    if (!animating) {
                        contentView.setHeight(expanded ? collapsedHeight : expandedHeight);
                    }
                } else {
                    contentView.setHeight(collapsedHeight);
                }
            }
        }

        public final void applyStreamingLayout() {
            collapsedHeight = (int) measureContentHeight(contentView);
            overflowing = collapsedHeight > expandedHeight;
            // Streaming blocks never expand; the box grows with the text up to the cap.
            contentView.setHeight(overflowing ? expandedHeight : collapsedHeight);

            // This text height leaves out padding, unlike measureContentHeight. Its excess over
            // the view's current height is the scroll needed to reach the last line, applied only
            // when positive.
            int textTotalHeight = contentView.getLayout().getLineTop(contentView.getLineCount());
            int canScrollHeight = textTotalHeight - contentView.getHeight();
            if (overflowing && canScrollHeight > 0) {
                contentView.scrollTo(0, canScrollHeight);
            }
        }

        /**
         * Opening animates from the cap (expandedHeight) to the full height (collapsedHeight), and
         * closing does the reverse. The arrow and label flip before the 300 ms animation starts.
         */
        public final void toggleExpand(View view) {
            expanded = !expanded;
            int startHeight = collapsedHeight;
            int endHeight = expandedHeight;
            if (expanded) {
                foldImage.setImageDrawable(AppCompatResources
                    .getDrawable(AppConfig.getAppContext(), R.drawable.ic_code_arrow_up));
                expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "collapse"));
                startHeight = expandedHeight;
                endHeight = collapsedHeight;
            } else {
                foldImage.setImageDrawable(AppCompatResources
                    .getDrawable(AppConfig.getAppContext(), R.drawable.ic_code_arrow_down));
                expandText.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "vh_expand"));
            }

            // Effectively final copies for the anonymous Animation. With a cap of 660 and a full
            // height of 1200, opening gives a delta of 540, so interpolatedTime 0.5 sets the
            // height to 930.
            int finalStartHeight = startHeight;
            int delta = endHeight - finalStartHeight;

            Animation animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    contentView.setHeight((int)(finalStartHeight + delta * interpolatedTime));
                }
            };

            animation.setDuration(300L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // empty
                }
            });

            contentView.startAnimation(animation);
            // Reported after the flip, so isExpand is the new state.
            reportClick(expanded);
        }

        public void bindBlock(@NonNull Markwon markwon, @NonNull FencedCodeBlock block) {
            final String info;
            info = block.getInfo();
            infoText.setText(info);

            // render builds the styled content from the already parsed block, and
            // setParsedMarkdown applies it without parsing again.
            markwon.setParsedMarkdown(contentView, markwon.render(block));

            // A missing tag counts as not streaming.
            if (!Boolean.TRUE.equals(itemView.getTag(R.id.markwon_holder_streaming))) {
                StreamTextViewEntry streamEntry = getStreamEntry();
                // Clears any scroll offset left over from earlier content before it is measured
                // again.
                contentView.scrollTo(0, 0);
                // The entry is read now, and the layout is applied after the view has been laid
                // out.
                contentView.post(() -> applyHistoryLayout(streamEntry));
            } else {
                contentView.post(this::applyStreamingLayout);
                // Only when the loader is hidden, as on the first streaming bind, the code is
                // hidden and the loader shown. The loader then stays visible until
                // applyHistoryLayout hides it.
                if (loadingView.getVisibility() == View.GONE) {
                    contentView.setHeight(0);
                    loadingView.setVisibility(View.VISIBLE);
                }
                // No expand footer while the text is still streaming.
                expandView.setVisibility(View.GONE);
            }
        }

        public final void reportClick(boolean isExpand) {
            ViewEntry entry = getStreamEntry();
            if (entry == null) {
                return;
            }
            // Scene type is 1 while the float ball is active, otherwise 0.
            int sceneType = VoiceSession.isFloatBallActive() ? 1 : 0;
            String actionName = "click";
            Map<String, String> actionResult = null;
            String chatInfo = FencedCodeBlockEntry.Holder.buildClickInfo(isExpand).toString();
            String cardId = entry.getCardLabel();
            ViewHolderUtil.reportCardClick(entry, sceneType, actionName, actionResult, chatInfo, cardId);
        }

        public final void setupExpandClick() {
            expandView.setOnClickListener(this::toggleExpand);
        }
    }
}

/*
 * Plugs custom markdown handling into Markwon. It registers extra block parsers, replaces the span
 * factories for images, bold text, block quotes and list items, and overrides how fenced code
 * blocks and list items are visited. It also installs a link resolver that sends one prefixed link
 * scheme through a keyguard dismiss and an intention action, then reports the click using the
 * ViewEntry tagged on the clicked view. Other links open through a VIEW intent. A click passes
 * through resolve, reportLinkClick, reportSuperLinkClick and buildSuperLinkJson, in that order.
 */
package io.noties.markwon.ext.custom;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.superlink.SuperLinkInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SuperLinkUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolverDef;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.factory.BlockQuoteSpanFactory;
import io.noties.markwon.core.factory.StrongEmphasisSpanFactory;
import io.noties.markwon.ext.custom.factory.VaListItemSpanFactory;
import io.noties.markwon.ext.custom.span.CustomAsyncDrawableSpan;
import io.noties.markwon.ext.deepseek.DeepSeekParser;
import io.noties.markwon.ext.html.InlineHtmlParser;
import io.noties.markwon.ext.imagebanner.ImageBannerParser;
import io.noties.markwon.ext.imagewall.ImageWallParser;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSpanFactory;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Image;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.parser.Parser;

/**
 * In order to support custom tags of markdown
 *
 */
public class CustomMarkwonPlugin extends AbstractMarkwonPlugin {

    /**
     * Counts the ListItem ancestors of a node, not the node itself: a top-level bullet item gives
     * 0, and an item in a list inside another item gives 1.
     */
    private int listItemDepth(@NonNull Node node) {
        int depth = 0;
        Node parent = node.getParent();
        if (parent != null) {
            do {
                if (parent instanceof ListItem) {
                    depth += 1;
                }
                parent = parent.getParent();
            } while (parent != null);
        }
        return depth;
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        super.configureSpansFactory(builder);
        builder.setFactory(Image.class,
                new ImageSpanFactory() {
                    @Nullable
                    @Override
                    public Object getSpans(@NonNull MarkwonConfiguration configuration,
                            @NonNull RenderProps props) {

                        // Images get a CustomAsyncDrawableSpan around an AsyncDrawable built from
                        // the destination, the loader, the size resolver and the optional image
                        // size; require fails if no destination prop was set.
                        return new CustomAsyncDrawableSpan(configuration.theme(),
                                new AsyncDrawable(ImageProps.DESTINATION.require(props),
                                        configuration.asyncDrawableLoader(),
                                        configuration.imageSizeResolver(),
                                        ImageProps.IMAGE_SIZE.get(props)), 2,
                                ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false));
                    }
                });
        builder.setFactory(StrongEmphasis.class, new StrongEmphasisSpanFactory() {
            @Nullable
            @Override
            public Object getSpans(@NonNull MarkwonConfiguration configuration,
                    @NonNull RenderProps props) {
                // Setting the bold typeface in both the measure and draw passes keeps the width
                // measured during layout the same as the width that is drawn.
                return new MetricAffectingSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    @Override
                    public void updateMeasureState(@NonNull TextPaint paint) {
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                };
            }
        });
        builder.setFactory(BlockQuote.class, new BlockQuoteSpanFactory() {
            @Nullable
            @Override
            public Object getSpans(@NonNull MarkwonConfiguration configuration,
                    @NonNull RenderProps props) {
                // Quoted text gets only a secondary text color; this factory returns no quote
                // stripe span, so no stripe is drawn through it.
                return new Object[]{new ForegroundColorSpan(
                        AppConfig.getAppContext().getColor(R.color.secondary_text_color_with_alpha))};
            }
        });
        // visitListItem fills in the list type, number and bullet level props before spans are
        // requested for each item.
        builder.setFactory(ListItem.class, new VaListItemSpanFactory());
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        super.configureVisitor(builder);
        // With these visits replaced, the default handlers for fenced code and list items do not
        // run; the methods below handle both.
        builder.on(FencedCodeBlock.class,
                (visitor, fencedCodeBlock) -> visitFencedCodeBlock(visitor, fencedCodeBlock));
        builder.on(ListItem.class,
                (visitor, listItem) -> visitListItem(visitor, listItem));
    }

    public final void visitListItem(MarkwonVisitor visitor, ListItem item) {
        // The length before visiting children marks where this item's text starts, so the spans
        // set below cover exactly the item's content, nested children included.
        final int length = visitor.length();
        visitor.visitChildren(item);
        Node parent = item.getParent();
        if (parent instanceof OrderedList) {
            OrderedList orderedList = (OrderedList) parent;
            char marker = orderedList.getDelimiter();
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.ORDERED);
            // The OrderedList node itself carries the counter: the item takes the current start
            // number and the parent's number is then raised, so a list starting at 3 numbers its
            // items 3, 4 and 5.
            CoreProps.ORDERED_LIST_ITEM_NUMBER.set(visitor.renderProps(), orderedList.getStartNumber());
            orderedList.setStartNumber(orderedList.getStartNumber() + 1);
        } else {
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.BULLET);
            // The bullet level is the number of enclosing list items, as computed by
            // listItemDepth.
            int depth = listItemDepth(item);
            CoreProps.BULLET_LIST_ITEM_LEVEL.set(visitor.renderProps(), depth);
        }
        // The optional setter adds no span when no factory is registered for ListItem.
        visitor.setSpansForNodeOptional(item, length);

        // A newline goes only between items, so the last item adds no trailing break.
        if (visitor.hasNext(item)) {
            visitor.ensureNewLine();
        }
    }

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        super.configureParser(builder);
        // Registers four custom block parser factories with the CommonMark parser, alongside its
        // standard block parsers.
        builder.customBlockParserFactory(new ImageBannerParser.Factory())
                .customBlockParserFactory(new DeepSeekParser.Factory());
        builder.customBlockParserFactory(new InlineHtmlParser.Factory());
        builder.customBlockParserFactory(new ImageWallParser.Factory());
    }

    @Override
    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
        super.configureTheme(builder);
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        super.configureConfiguration(builder);
        builder.linkResolver(new LinkResolverDef() {
            @Override
            public void resolve(@NonNull View view, @NonNull String link) {
                view.clearFocus();
                // Links with this prefix become an in-app jump action. The link travels in a
                // Payload under jumpLinkString and is submitted as a JumpToLink action only after
                // the keyguard is dismissed, which is also when the click is reported.
                if (link.startsWith("superlink://vassistant")) {
                    Payload intentPayload = new Payload();
                    intentPayload.getJsonObject().addProperty("jumpLinkString", link);
                    KeyguardJumpLinkUtil.dismissKeyguardIfLocked(
                            new DismissKeyguardUtil.KeyguardDismissListener() {
                                @Override
                                public void onDismissSucceeded() {
                                    AppManager.SDK.submitIntentionAction(new IntentionActionContent(
                                            "JumpToLink", "UiOperator", intentPayload));
                                    CustomMarkwonPlugin.reportLinkClick(CustomMarkwonPlugin.this,
                                            view, link);
                                }
                            });
                    // Posted right away rather than after the keyguard dismiss, so the half-screen
                    // UI exits whether or not the dismiss succeeds.
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                } else {
                    Uri uri = Uri.parse(link);
                    // A link without a scheme is given https, so the VIEW intent has a scheme to
                    // resolve.
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        uri = uri.buildUpon().scheme("https").build();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The standard browser extra names this app's package as the caller.
                    intent.putExtra("com.android.browser.application_id",
                            AppConfig.getAppContext().getPackageName());
                    AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                }
            }
        });
    }


    /**
     * Passes the fence info string as the language and the trimmed code to the configured syntax
     * highlighter, then appends the result as is; no spans are set for the node and no newlines
     * are added here.
     */
    public static void visitFencedCodeBlock(MarkwonVisitor visitor, FencedCodeBlock fencedCodeBlock) {
        CharSequence spanned = visitor.configuration().syntaxHighlight()
                .highlight(fencedCodeBlock.getInfo(), fencedCodeBlock.getLiteral().trim());
        visitor.builder().append(spanned);
    }

    @NonNull
    @Override
    public String processMarkdown(@NonNull String markdown) {
        return super.processMarkdown(markdown);
    }

    @Override
    public void beforeSetText(@NonNull final TextView textView,
            @NonNull final Spanned markdown) {
        super.beforeSetText(textView, markdown);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        super.afterSetText(textView);
    }

    @Override
    public void beforeRender(@NonNull Node node) {
        super.beforeRender(node);
    }

    @Override
    public void afterRender(@NonNull Node node, @NonNull MarkwonVisitor visitor) {
        super.afterRender(node, visitor);
    }

    @Override
    public void configure(@NonNull MarkwonPlugin.Registry registry) {
        super.configure(registry);
    }

    /**
     * A static bridge used from the keyguard listener to call reportSuperLinkClick on the given
     * plugin instance.
     */
    public static void reportLinkClick(CustomMarkwonPlugin customMarkwonPlugin, View view, String link) {
        customMarkwonPlugin.reportSuperLinkClick(view, link);
    }

    /**
     * Wraps one item holding the package name, click type superlink and any params parsed from the
     * link's dot string, shaped as {"superlinkInfo":{"items":[item]}}.
     */
    @NonNull
    public final JsonObject buildSuperLinkJson(@NonNull SuperLinkInfo linkInfo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("package_name", linkInfo.getPkg());
        jsonObject.addProperty("click_type", "superlink");
        jsonObject = SuperLinkUtil.appendParamsFromString(jsonObject, linkInfo.getDot());
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        JsonObject items = new JsonObject();
        items.add("items", jsonArray);
        JsonObject jsonObjectSuperLink = new JsonObject();
        jsonObjectSuperLink.add("superlinkInfo", items);
        return jsonObjectSuperLink;
    }

    public final void reportSuperLinkClick(@NonNull View view, @NonNull String link) {
        // The card entry comes from a view tag under markwon_holder_entry; without a ViewEntry
        // there, the click is only logged.
        Object entryObj = view.getTag(R.id.markwon_holder_entry);
        if (entryObj instanceof ViewEntry) {
            SuperLinkInfo seperLinkInfo = SuperLinkUtil.parseSuperLinkInfo(link);
            boolean isFloatBall = VoiceSession.isFloatBallActive();
            String linkExtra = buildSuperLinkJson(seperLinkInfo).toString();
            ViewEntry cardEntry = (ViewEntry) entryObj;
            // Passes 1 when the float ball is active and 0 otherwise, with the link JSON as the
            // extra and the card's label.
            ViewHolderUtil.reportCardClick(cardEntry, isFloatBall ? 1 : 0, "click",
                    null, linkExtra, cardEntry.getCardLabel());
        } else {
            VaLog.d("CustomMarkwonPlugin", "clickReport: cardEntry not instanceof ViewEntry");
        }
    }
}

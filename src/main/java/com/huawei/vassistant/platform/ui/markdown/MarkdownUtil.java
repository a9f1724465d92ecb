/*
 * Renders chat text as Markdown on Android TextViews through one shared Markwon instance held in a
 * static field. initMarkwon builds that instance with core, soft-break, table, HTML, Glide image,
 * task list, local custom, inline parser and LaTeX plugins, rebuilds it whenever the dark-mode
 * state changes, and then swaps in a custom theme by reflection. setMarkdownText is the main entry
 * point: it falls back to plain text when the parse tree holds only text, folds reference-style
 * image definitions into inline images, and sets or refreshes the rendered spans. The remaining
 * helpers strip Markdown down to plain text, detect table rows and reference definitions, and
 * forward flags or web-view requests to the built plugins.
 */
package com.huawei.vassistant.platform.ui.markdown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.superlink.Constant;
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
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import io.noties.markwon.ext.imagebanner.ImageBannerParser;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextParser;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolverDef;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.factory.BlockQuoteSpanFactory;
import io.noties.markwon.core.factory.LinkSpanFactory;
import io.noties.markwon.core.spans.CodeSpan;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.ext.core.CustomMarkwonTheme;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.latex.LatexPlugin2;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.ext.tasklist.TaskListPlugin;
import io.noties.markwon.html.CssInlineStyleParser;
import io.noties.markwon.html.CssProperty;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSpanFactory;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;

/**
 * insert markdown content to markwon
 *
 */

public class MarkdownUtil {

    /**
     * Matches "[word]:" plus the rest of that line anywhere in the text, because it has no anchor;
     * the dot stops at a line break. For example, in "see ![x][01]\n[01]:pic.png" it matches
     * "[01]:pic.png".
     */
    public static final Pattern markdownImagePattern = Pattern.compile("\\[\\w+\\]:.*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * The pixel size of the 12dp dimension, read once at class initialization; this requires the
     * application context to exist when the class first loads.
     */
    public static final int defaultSizePx = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_12_dp);

    /**
     * Shared renderer that initMarkwon creates or replaces. Until the first initMarkwon or
     * getMarkwon call it is null, and toMarkdownString depends on it being set.
     */
    public static Markwon markwon;

    /**
     * Dark-mode state that the current markwon was built for; initMarkwon compares it with the
     * live theme to decide whether to rebuild.
     */
    public static boolean isDarkMode = false;
    /**
     * Anchored with ^ and not multiline, so in isRefDefinitionAt it only matches when "[word]:"
     * begins exactly at the start of the tested substring.
     */
    public static final Pattern markdownRefDefinitionPattern = Pattern.compile("^\\[\\w+\\]:", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);


    /**
     * Glide
     */
    public static class GifGlideStore implements GlideImagesPlugin.GlideStore {

        /**
         * The Glide manager bound to the context passed to initMarkwon; every load and cancel goes
         * through it.
         */
        @NonNull
        public final RequestManager requestManager;

        /**
         * Constructor
         *
         * @param requestManager required
         */
        public GifGlideStore(@NonNull RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public void cancel(@NonNull Target<?> target) {
            requestManager.clear(target);
        }

        @NonNull
        @Override
        public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
            // The destination is the image URL that Markwon stored in the AsyncDrawable, and it is
            // used unchanged as the Glide model.
            String destination = drawable.getDestination();
            VaLog.debug("MarkwonUtil", "start load:{}", destination);

            return requestManager.asDrawable()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            VaLog.debug("MarkwonUtil", "onLoadFailed:{}", e);
                            // Returning false leaves failure handling to Glide and its target; the
                            // listener only logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            VaLog.debug("MarkwonUtil", "onResourceReady:{}", resource);
                            // An animated GIF delivered into Markwon's drawable target does not
                            // animate by itself, so it is started here. Returning false afterwards
                            // still lets Glide hand the resource to the target.
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).start();
                            }
                            return false;
                        }
                    })
                    .load(destination);
        }
    }

    /**
     * Turns each <rsup> HTML tag into a ReferenceTextSpan over the tag's content, whatever
     * attributes the tag carries.
     */
    public static class RefSupTagHandler extends SimpleTagHandler {

        @Nullable
        @Override
        public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps, @NonNull HtmlTag tag) {
            return new ReferenceTextSpan();
        }

        @NonNull
        @Override
        public Collection<String> supportedTags() {
            return Collections.singleton("rsup");
        }

    }

    /**
     * Turns the inline CSS of a <span> tag into foreground and background color spans. A tag
     * without a style attribute gets no span at all.
     */
    public static class SpanTagHandler extends SimpleTagHandler {

        @Nullable
        @Override
        public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps, @NonNull HtmlTag tag) {
            String style = tag.attributes().get("style");
            if (TextUtils.isEmpty(style)) {
                return null;
            }
            // Zero means "not set", so a color that parses to 0, such as "#00000000", adds no
            // span.
            int fontColor = 0;
            int backgroundColor = 0;
            try {
                // For example, style "color:#FF0000;background-color:#00FF00" yields both colors.
                // Properties other than these two keys are ignored.
                Iterable<CssProperty> parse = CssInlineStyleParser.create().parse(style);
                for (CssProperty property : parse) {
                    switch (property.key()) {
                        case "background-color":
                            backgroundColor = Color.parseColor(property.value());
                            break;
                        case "color":
                            fontColor = Color.parseColor(property.value());
                            break;
                        default:
                            break;
                    }
                }
            } catch (IllegalArgumentException ignored) {
                VaLog.error("MarkwonUtil", "parse color error");
            }

            List<Object> spans = new ArrayList<>(3);
            if (fontColor != 0) {
                spans.add(new ForegroundColorSpan(fontColor));
            }
            if (backgroundColor != 0) {
                spans.add(new BackgroundColorSpan(backgroundColor));
            }
            // With no colors, this returns an empty array, so the tag adds no spans.
            return spans.toArray();
        }

        @NonNull
        @Override
        public Collection<String> supportedTags() {
            return Collections.singleton("span");
        }
    }
    /**
     * Customizes the parser, rendering, spans and link handling for the shared Markwon instance.
     * It is added after the HTML and image plugins, so its span factories replace theirs for the
     * same node types.
     */
    public static class CustomMarkwonPlugin extends AbstractMarkwonPlugin {

        @Override
        public void configure(@NonNull MarkwonPlugin.Registry registry) {
            super.configure(registry);
        }

        @Override
        public void configureParser(@NonNull Parser.Builder builder) {
            super.configureParser(builder);
            // Adds the image-banner block syntax to the CommonMark parser.
            builder.customBlockParserFactory(new ImageBannerParser.Factory());
        }

        @Override
        public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
            super.configureVisitor(builder);
            // Fenced code blocks are rendered as the trimmed, syntax-highlighted text appended
            // straight into the output, without a code-block span around it.
            builder.on(FencedCodeBlock.class, (visitor, fencedCodeBlock) -> {
                String literal = fencedCodeBlock.getLiteral().trim();
                CharSequence code = visitor.configuration()
                        .syntaxHighlight()
                        .highlight(fencedCodeBlock.getInfo(), literal);
                visitor.builder()
                        .append(code);
            });
        }

        @Override
        public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
            super.configureSpansFactory(builder);
            // Images render as CustomAsyncDrawableSpan, centered on the text line. Each span owns
            // a new AsyncDrawable loaded through the configured loader, which here is the Glide
            // store.
            builder.setFactory(Image.class, new ImageSpanFactory() {
                @Nullable
                @Override
                public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                    return new CustomAsyncDrawableSpan(configuration.theme()
                            , new AsyncDrawable(
                            ImageProps.DESTINATION.require(props)
                            , configuration.asyncDrawableLoader()
                            , configuration.imageSizeResolver()
                            , ImageProps.IMAGE_SIZE.get(props)
                    )
                            , DynamicDrawableSpan.ALIGN_CENTER
                            , ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, Boolean.FALSE));
                }
            });

            builder.setFactory(Link.class, new LinkSpanFactory() {
                @Nullable
                @Override
                public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                    // Links keep Markwon's LinkSpan click handling, which calls the link resolver
                    // set in configureConfiguration; only the paint color is overridden after the
                    // default styling.
                    return new LinkSpan(configuration.theme(), CoreProps.LINK_DESTINATION.require(props), configuration.linkResolver()) {

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(AppConfig.getAppContext().getColor(R.color.emui_activated));
                        }
                    };
                }
            });
            builder.setFactory(Code.class, new SpanFactory() {
                @Nullable
                @Override
                public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                    // Inline code uses the hint text color and a divider-colored background, set
                    // after the theme's styling so these colors win.
                    return new CodeSpan(configuration.theme()) {
                        @Override
                        public void updateDrawState(TextPaint drawState) {
                            super.updateDrawState(drawState);
                            // updateDrawState has no null annotation here, so the paint is checked
                            // before use.
                            if (drawState != null) {
                                drawState.setColor(AppConfig.getAppContext().getColor(R.color.emui_text_hint));
                                drawState.bgColor = AppConfig.getAppContext().getColor(R.color.emui_color_subheader_divider);
                            }
                        }
                    };
                }
            });
            builder.setFactory(BlockQuote.class, new BlockQuoteSpanFactory() {
                @Nullable
                @Override
                public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                    // Block quotes keep the default quote span and also dim their text with a
                    // secondary color. Both spans are returned together in one array.
                    return new  Object[]{super.getSpans(configuration, props),
                        new ForegroundColorSpan(AppConfig.getAppContext().getColor(R.color.secondary_text_color_with_alpha))};
                }
            });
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
                public void resolve(@NonNull View view, @NonNull String s) {
                    // Clears focus on the tapped view before any navigation starts.
                    view.clearFocus();
                    // Internal superlinks are not opened as URIs. They are submitted as a
                    // JumpToLink intention, and the click is reported, only after the keyguard is
                    // dismissed or was not locked.
                    if (s.startsWith("superlink://vassistant")) {
                        final Payload payload = new Payload();
                        JsonObject json = payload.getJsonObject();
                        json.addProperty("jumpLinkString",s);
                        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                            @Override
                            public void onDismissSucceeded() {
                                AppManager.SDK.submitIntentionAction(
                                        new IntentionActionContent("JumpToLink", "UiOperator", payload));
                                dispatchClick(CustomMarkwonPlugin.this, view, s);
                            }
                        });
                        // The exit-half-screen event is posted right away, without waiting for the
                        // keyguard callback.
                        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                        return;
                    }
                    Uri uri = Uri.parse(s);
                    // A link with no scheme is given https so the VIEW intent can resolve to a
                    // browser.
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        uri = uri.buildUpon()
                                .scheme("https")
                                .build();
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // The Android Browser extra identifying the calling app, set to this package.
                    intent.putExtra("com.android.browser.application_id", AppConfig.getAppContext().getPackageName());
                    // Both paths then leave the half-screen UI once the activity start has been
                    // attempted.
                    AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

                }
            });
        }

        /**
         * Lets the anonymous keyguard listener call reportClick on the plugin instance that owns
         * the resolver.
         */
        public static void dispatchClick(CustomMarkwonPlugin plugin, View view, String url) {
            plugin.reportClick(view, url);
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
        public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
            super.beforeSetText(textView, markdown);
        }

        @Override
        public void afterSetText(@NonNull TextView textView) {
            super.afterSetText(textView);
        }

        @NonNull
        @Override
        public String processMarkdown(@NonNull String markdown) {
            return super.processMarkdown(markdown);
        }

        /**
         * reportClick
         *
         * @param view view
         * @param url  superlink
         */
        public final void reportClick(@NonNull View view, @NonNull String url) {
            // The click is reported only when the view carries a ViewEntry under the Markwon
            // holder-entry tag; otherwise it is only logged.
            Object entry = view.getTag(R.id.markwon_holder_entry);
            if (entry instanceof ViewEntry) {
                SuperLinkInfo info = SuperLinkUtil.parseSuperLinkInfo(url);
                // Process id is 1 while a voice session is active and 0 otherwise.
                int processId = VoiceSession.isSessionActive() ? 1 : 0;
                String click = buildSuperLinkJson(info).toString();
                ViewEntry viewEntry = (ViewEntry) entry;
                ViewHolderUtil.reportCardClick(viewEntry, processId, "click", null, click, viewEntry.getCardLabel());
            } else {
                VaLog.d("MarkwonUtil", "clickReport: cardEntry not instanceof ViewEntry");
            }
        }

        @NonNull
        public final JsonObject buildSuperLinkJson(@NonNull SuperLinkInfo info) {
            JsonObject superLinkJson = new JsonObject();
            superLinkJson.addProperty("package_name", info.getPkg());
            superLinkJson.addProperty("click_type", "superlink");
            JsonObject dotJson = SuperLinkUtil.appendParamsFromString(superLinkJson, info.getDot());
            JsonArray superlinkInfo = new JsonArray();
            superlinkInfo.add(dotJson);
            JsonObject items = new JsonObject();
            items.add("items", superlinkInfo);
            JsonObject superlinkInfoJson = new JsonObject();
            superlinkInfoJson.add("superlinkInfo", items);
            return superlinkInfoJson;
        }
    }
    /**
     * Return values of setMarkdownText: NONE when nothing Markdown-specific was set, HAS_SET when
     * identical text was already present and the plugins were only refreshed, and SET when new
     * spans were applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkdownState {
        int NONE = 0; // no markdown on text view
        int HAS_SET = 1;
        int SET = 2;
    }

    /**
     * LaTeX is rendered only inline; block formulas are disabled.
     */
    public static void configureLatex(JLatexMathPlugin.Builder builder) {
        builder.inlinesEnabled(true);
        builder.blocksEnabled(false);
    }

    /**
     * Registers both custom HTML handlers, for <span> and <rsup>, on the HTML plugin.
     */
    public static void registerHtmlTagHandlers(HtmlPlugin builder) {
        builder
                .addHandler(new SpanTagHandler())
                .addHandler(new RefSupTagHandler());
    }

    public static void initMarkwon(Context context) {
        boolean newIsDarkMode = IaUtils.isDarkTheme2(context);
        boolean refreshMarkwon = false;
        // The check is true when the dark-mode state differs from the stored one, or when no
        // instance exists yet. The stored state is updated before the rebuild.
        if ((isDarkMode && !newIsDarkMode)
                || (!isDarkMode && newIsDarkMode)
                || markwon == null) {
            isDarkMode = newIsDarkMode;
            refreshMarkwon = true;
        }
        if (markwon != null && !refreshMarkwon) {
            return;
        }
        // The task-list checkbox colors are read from the given context, so they follow its
        // current theme.
        int brandColor = context.getResources().getColor(R.color.emui_control_focused);
        int whiteColor = context.getResources().getColor(R.color.emui_primary_inverse);
        int lineColor = context.getResources().getColor(R.color.emui_switch_outline_off);
        // The plugin order matters: CustomMarkwonPlugin comes after the HTML and image plugins, so
        // its image span factory replaces the one from GlideImagesPlugin.
        markwon = Markwon.builder(context)
                .usePlugin(CorePlugin.create())
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(TablePlugin.create(
                        TableTheme.emptyBuilder().build()
                ))
                .usePlugin(HtmlPlugin.create(MarkdownUtil::registerHtmlTagHandlers))
                .usePlugin(
                        GlideImagesPlugin.create(new GifGlideStore(Glide.with(context)))
                )
                .usePlugin(TaskListPlugin.create(brandColor, lineColor, whiteColor))
                .usePlugin(new CustomMarkwonPlugin())
                .usePlugin(MarkwonInlineParserPlugin.create())
                .usePlugin(
                        LatexPlugin2.create(AppConfig.getAppContext().getResources()
                                        .getDimensionPixelSize(R.dimen.cs_14_dp),
                                MarkdownUtil::configureLatex)
                )
                .build();

        // MarkwonConfiguration offers no setter for its theme, so the private "theme" field is
        // replaced through reflection with a CustomMarkwonTheme. If this fails, the error is
        // logged and the default theme stays in place.
        try {
            MarkwonConfiguration configuration = markwon.configuration();
            Class<?> cls = configuration.getClass();
            Field f = cls.getDeclaredField("theme");
            f.setAccessible(true);
            f.set(configuration, new CustomMarkwonTheme(MarkwonTheme.builderWithDefaults(context)));
        } catch (Exception e) {
            VaLog.error("MarkwonUtil", "reflect error  {}", e);
        }
    }

    /**
     * @param text text
     * @return whether table
     */
    public static boolean isTableRow(String text) {
        // The pattern is compiled on every call. It is multiline, so it is true if any line starts
        // with "|" and ends with "|" plus optional spaces. For example, "a\n| x | y |" is true and
        // "x | y" is false.
        Pattern myPattern = Pattern.compile("^\\|.*\\|\\s*$", Pattern.MULTILINE);
        return myPattern.matcher(text).find();
    }

    /**
     * @param text text
     * @param index start index
     * @return whether a reference definition starts at the index
     */
    public static boolean isRefDefinitionAt(String text, int index) {
        // Empty text, or an index outside 0 to length minus 1, gives false. Otherwise the result
        // depends only on the text starting at that index.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (index >= 0 && index < text.length()) {
            String rest = text.substring(index);
            return markdownRefDefinitionPattern.matcher(rest).find();
        }
        return false;
    }

    /**
     * @param text markdown str
     * @return filtered images
     */
    public static List<MarkDownImage> filterMarkdownImages(String text) {
        // Collects every "[word]:" definition line in the text, in order, and skips any line that
        // parseMarkdownImage rejects.
        Matcher matcher = markdownImagePattern.matcher(text);
        List<MarkDownImage> list = new ArrayList<>();
        while (matcher.find()) {
            String line = matcher.group();
            MarkDownImage markDownImage = parseMarkdownImage(line);
            if (markDownImage != null) {
                list.add(markDownImage);
            }
        }
        VaLog.d("MarkwonUtil", "filterMarkdownImg size {}", list.size());
        return list;
    }

    /**
     * @param line [01]:http://example.com/01.jpg
     * @return MarkDownImage
     */
    public static MarkDownImage parseMarkdownImage(String line) {
        int inputSize = -1;
        // Finds the last "]:" pair in the line, so inputSize ends up at its colon. A colon inside
        // the destination does not count unless it directly follows "]".
        for (int i = 1; i < line.length(); i++) {
            if (line.charAt(i) == ':'
                    && line.charAt(i - 1) == ']') {
                inputSize = i;
            }
        }

        if (inputSize < 0
                || inputSize >= line.length()) {
            return null;
        }

        // The id keeps its brackets. For example, "[01]:pic.png" gives id "[01]" and destination
        // "pic.png", while "[01]:" gives an empty destination and so returns null.
        String id = line.substring(0, inputSize);
        String destination = line.substring(inputSize + 1);

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(destination)) {
            return null;
        }

        return new MarkDownImage(id, destination);
    }

    /**
     * @param text text
     * @return has markdown
     */
    public static boolean hasNonTextNode(Node text) {
        List<Node> nodes = new ArrayList<>();
        collectNonTextNodes(text, nodes);
        return !nodes.isEmpty();
    }


    /**
     * A depth-first walk that adds every descendant except Text, Paragraph, Document and
     * SoftLineBreak nodes. It still descends into the excluded ones, so emphasis inside a
     * paragraph is found.
     */
    public static void collectNonTextNodes(Node text, List<Node> ret) {
        if (text == null) {
            return;
        }
        Node next;
        for (Node node = text.getFirstChild(); node != null; node = next) {
            // The next sibling is saved before the recursion, so the walk does not depend on the
            // node's links after its children are visited.
            next = node.getNext();
            if (!(node instanceof Text) &&
                    !(node instanceof Paragraph) &&
                    !(node instanceof Document) &&
                            !(node instanceof SoftLineBreak)) {
                ret.add(node);
            }
            collectNonTextNodes(node, ret);
        }
    }

    /**
     * @param markdown markdown
     * @return markdown plain text
     */
    public static String toMarkdownString(String markdown) {
        // Renders with the shared instance and drops all spans. It requires initMarkwon or
        // getMarkwon to have run first.
        Spanned spanned = markwon.toMarkdown(markdown);
        return spanned.toString();
    }

    /**
     * cut off the definition part of markdown images
     *
     * @param text markdown images
     * @return wrapped images
     */
    public static String replaceMarkdownImages(String text) {
        // Only the first definition match is used. Everything from it to the end is cut, and each
        // id in the remaining text becomes "(destination)". For example, "see
        // ![x][01]\n[01]:pic.png" becomes "see ![x](pic.png)". Text without a match comes back
        // unchanged.
        Matcher m = markdownImagePattern.matcher(text);
        String ret = text;
        while (m.find()) {
            int cursor = m.start();
            if (cursor < 0 || cursor >= text.length()) {
                break;
            }
            // The images are collected from the whole original text, so definitions after the cut
            // are still applied to the kept part.
            List<MarkDownImage> imageList = filterMarkdownImages(text);
            // keep images only
            ret = text.substring(0, cursor);
            for (int i = 0; i < imageList.size(); i++) {
                ret = ret.replace(imageList.get(i).getId(), "(" + imageList.get(i).getDestination() + ")");
            }
            ret = ret.trim();
            break;
        }
        return ret;
    }

    /**
     * @param markdown text
     * @return parsed node
     */
    public static Node parseMarkdown(String markdown) {
        // Returns null for empty input or before the shared instance is built.
        if (!TextUtils.isEmpty(markdown) && markwon != null) {
            return markwon.parse(markdown);
        }
        return null;
    }

    /**
     * @param markdown string with markdown
     * @return string without markdown
     */
    public static String stripForPlainText(String markdown) {
        // Removes reference superscripts, fenced code blocks between triple backticks or tildes,
        // angle-bracketed image groups, inline images, and block then inline LaTeX, in that order.
        // The remainder is then rendered and reduced to plain text.
        return toMarkdownString(markdown
                .replaceAll(Constant.RSUP_PATTERN.toString(), "")
                .replaceAll("((`|~){3})([\\s\\S])*?((`|~){3})", "")
                .replaceAll("<((!\\[.*?])(\\(.*?\\)){0,2})+>", "")
                .replaceAll("!\\[.*?\\]\\(.*?\\)", "")
                .replaceAll(StreamTextParser.LATEX_PATTERN.pattern(), "")
                .replaceAll(StreamTextParser.LATEX_PATTERN_INLINE.pattern(), ""));
    }

    /**
     * Every call runs initMarkwon with the application context, so the instance is rebuilt here if
     * the dark-mode state has changed.
     */
    public static Markwon getMarkwon() {
        initMarkwon(AppConfig.getAppContext());
        return markwon;
    }

    /**
     * Setting Markdown Text
     *
     * @param textView
     * @param content
     * @return SetType
     */
    @MarkdownState
    public static int setMarkdownText(TextView textView, String content) {
        Context context = AppConfig.getAppContext();
        // A null view or empty content returns NONE without touching the view, so any earlier text
        // stays in place.
        if (textView == null) {
            VaLog.i("MarkwonUtil", "textView is null");
            return 0;
        }
        if (TextUtils.isEmpty(content)) {
            // set normal text
            VaLog.i("MarkwonUtil", "markdown is empty");
            return 0;
        }
        initMarkwon(context);
        // The first parse runs on the raw content. If only text, paragraph and soft-break nodes
        // appear, the content is set as plain text with no spans.
        if (!hasNonTextNode(parseMarkdown(content))) {
            // set normal text
            textView.setText(content);
            VaLog.debug("MarkwonUtil", "updateMarkdownPlugin but set normal");
            return 0;
        }
        // markdown
        content = replaceMarkdownImages(content);
        Node node = parseMarkdown(content);
        if (node == null
                || node.getFirstChild() == null) {
            // set normal text
            VaLog.i("MarkwonUtil", "has no node");
            return 0;
        }
        Spanned spanned = markwon.toMarkdown(content);
        // TextUtils.equals compares characters only, so identical text with different spans counts
        // as already set. In that case every plugin's afterSetText runs again instead of resetting
        // the text.
        if (TextUtils.equals(textView.getText(), spanned)) {
            VaLog.i("MarkwonUtil", "has set markdown");
            // text has set, refresh it only
            markwon.getPlugins().forEach(item -> afterSetTextOnPlugin(textView, item));
            return 1;
        } else {
            // set markdown
            markwon.setParsedMarkdown(textView, spanned);
            return 2;
        }
    }

    /**
     * Calls afterSetText for a single plugin, used when the text is already shown.
     */
    public static void afterSetTextOnPlugin(TextView textView, MarkwonPlugin markwonPlugin) {
        markwonPlugin.afterSetText(textView);
    }

    /**
     * Sends the flag to every plugin of the shared instance that implements IntConsumer. It does
     * nothing before the instance is built.
     */
    public static void notifyAllPlugins(int flag) {

        if (markwon == null) {
            return;
        }
        markwon.getPlugins().forEach(item -> applyIntToPlugin(flag, item));
    }

    public static void applyIntToPlugin(int flag, MarkwonPlugin markwonPlugin) {
        if (markwonPlugin instanceof IntConsumer) {
            ((IntConsumer) markwonPlugin).accept(flag);
        }
    }

    /**
     * Lets the LaTeX plugin attach its web view to the given container.
     *
     * @param view container view
     * @param text text for logging
     */
    public static void requestLatexWebView(View view, String text) {
        // Only a ViewGroup can host the web view. getMarkwon may build the instance first, and
        // nothing happens if the LaTeX plugin is absent.
        if (view instanceof ViewGroup) {
            LatexPlugin2 latexPlugin2 = getMarkwon().getPlugin(LatexPlugin2.class);
            if (latexPlugin2 != null) {
                VaLog.d("MarkwonUtil", "requestLatexWebView:{}", text);
                latexPlugin2.attachWebView((ViewGroup) view);
            }
        }
    }
}

/*
 * Holds one shared Markwon renderer in static state and turns markdown strings into styled
 * TextView content. updateMarkwonPlugin builds the renderer on first use and again whenever the
 * dark-theme setting flips, then swaps in a custom theme and visitor factory by reflection;
 * parseMarkdown and toMarkdownString depend on it having run. setMarkdownText falls back to plain
 * text when the parse shows only paragraphs and text. Otherwise it rewrites reference-style image
 * definitions into inline destinations and renders, unless the view already shows the same
 * characters. Helpers also extract image definitions, strip content for plain text, detect tables
 * and pass an int to plugins.
 */
package io.noties.markwon.ext.markdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextParser;
import com.huawei.vassistant.platform.ui.markdown.MarkDownImage;

import io.noties.markwon.CustomVisitFactory;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.core.CustomMarkwonTheme;
import io.noties.markwon.ext.custom.CustomMarkwonPlugin;
import io.noties.markwon.ext.custom.factory.VaListParserFactory;
import io.noties.markwon.ext.custom.taghandler.RefSupTagHandler;
import io.noties.markwon.ext.custom.taghandler.SpanTagHandler;
import io.noties.markwon.ext.latex.LatexPlugin2;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.ext.tasklist.TaskListPlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.internal.DocumentParser;
import org.commonmark.node.Document;
import org.commonmark.node.ListBlock;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;

public class MarkdownUtil {
    private static final String TAG = "MarkwonUtil";

    /**
     * Matches a [word]: definition and the rest of its line. Without DOTALL the match stops at a
     * line break, so each definition line is found separately.
     */
    public static final Pattern markdownImagePattern = Pattern.compile("\\[\\w+\\]:.*",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static final int imageSizePx = AppConfig.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.cs_12_dp);

    /**
     * Shared renderer; null until updateMarkwonPlugin runs, and replaced by a new instance when
     * the theme changes.
     */
    public static Markwon markwon;

    /**
     * Dark-theme state the current renderer was built with, compared on each update to decide
     * whether to rebuild.
     */
    public static boolean darkMode = false;

    /**
     * Background flag applied to the custom theme on every rebuild and pushed to the live theme by
     * setBackgroundDark2.
     */
    public static boolean backgroundDark = false;

    /**
     * Anchored at input start and not MULTILINE, so it only tests text that begins exactly at the
     * given position.
     */
    public static final Pattern linkDefinitionPattern = Pattern.compile("^\\[\\w+\\]:",  Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Splits at the last "]:" in the string, so "[a]:b" gives key "[a]" and url "b". Returns null
     * when there is no such pair or either side is empty; a space after the colon stays in the
     * url.
     */
    public static MarkDownImage parseMarkDownImage(String mdImg) {
        int lastColon = -1;

        for (int i = 1; i < mdImg.length(); i++) {
            if (mdImg.charAt(i) == ':' && mdImg.charAt(i - 1) == ']') {
                lastColon = i;
            }
        }

        if (lastColon >= 0 && lastColon < mdImg.length()) {
            String key = mdImg.substring(0, lastColon);
            String url = mdImg.substring(lastColon + 1);

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                return new MarkDownImage(key, url);
            }
        }
        return null;
    }

    /**
     * Forwards the value to each registered plugin that implements IntConsumer; does nothing
     * before the renderer exists.
     */
    public static void dispatchIntToPlugins(int value) {
        if (markwon == null) {
            return;
        }
        markwon.getPlugins().forEach(plugin -> {
            if (plugin instanceof IntConsumer) {
                ((IntConsumer) plugin).accept(value);
            }
        });
    }

    public static void setMarkdownText(TextView textView, String markdownText) {
        Context context = AppConfig.getAppContext();

        if (textView == null) {
            VaLog.i(TAG, "textView is null");
            return;
        }
        if (TextUtils.isEmpty(markdownText)) {
            VaLog.i(TAG, "markdown is empty");
            return;
        }
        // Must run before parsing, since parseMarkdown returns null while markwon is null.
        updateMarkwonPlugin(context);
        Node root = parseMarkdown(markdownText);
        // A tree with only Document, Paragraph, Text and soft breaks has nothing to style, so the
        // raw string is shown as is.
        if (!hasNonTextNodes(root)) {
            textView.setText(markdownText);
            VaLog.w(TAG, "updateMarkdownPlugin but set normal");
            return;
        }

        String localMarkdownText = normalizeImageReferences(markdownText);
        // The second parse uses the rewritten text, so the emptiness check matches what is
        // rendered.
        root = parseMarkdown(localMarkdownText);
        if (root == null || root.getFirstChild() == null) {
            VaLog.i(TAG, "has no node");
        } else {
            Spanned spanned = markwon.toMarkdown(localMarkdownText);
            // TextUtils.equals compares characters, so identical text skips re-rendering and
            // plugins only get afterSetText on the existing content.
            if (TextUtils.equals(textView.getText(), spanned)) {
                VaLog.i(TAG, "has set markdown");
                markwon.getPlugins()
                        .forEach(mdPlugin -> mdPlugin.afterSetText(textView));
                return;
            }
            markwon.setParsedMarkdown(textView, spanned);
        }
    }

    /**
     * Rebuilds only when no renderer exists or the dark flag differs from the stored one. The
     * control colours are read from resources at build time, which is why a theme change needs a
     * new instance.
     */
    public static void updateMarkwonPlugin(Context context) {
        boolean newDarkMode = IaUtils.isDarkTheme2(context);
        boolean darkModeChanged = (darkMode && !newDarkMode) || (!darkMode && newDarkMode);
        if (markwon == null || darkModeChanged) {
            darkMode = newDarkMode;
            int colorControlFocused = context.getResources().getColor(R.color.emui_control_focused);
            int colorPrimaryInverse = context.getResources().getColor(R.color.emui_primary_inverse);
            int colorSwitchOutlineOff = context.getResources().getColor(R.color.emui_switch_outline_off);
            // Puts the list parser factory into commonmark's shared map before the parser is
            // built.
            registerListParserFactory();
            markwon = Markwon.builder(context)
                    .usePlugin(CorePlugin.create())
                    .usePlugin(SoftBreakAddsNewLinePlugin.create())
                    .usePlugin(TablePlugin.create(TableTheme.emptyBuilder().build()))
                    .usePlugin(HtmlPlugin.create(htmlPlugin -> {
                        htmlPlugin.addHandler(new SpanTagHandler())
                                .addHandler(new RefSupTagHandler());
                    }))
                    .usePlugin(GlideImagesPlugin.create(new GifGlideStore(Glide.with(context))))
                    .usePlugin(TaskListPlugin.create(colorControlFocused, colorSwitchOutlineOff, colorPrimaryInverse))
                    .usePlugin(new CustomMarkwonPlugin())
                    .usePlugin(MarkwonInlineParserPlugin.create())
                    .usePlugin(LatexPlugin2.create(AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_14_dp),
                            builder -> {
                        // Only inline LaTeX is parsed; this plugin does not parse block formulas.
                        builder.inlinesEnabled(true);
                        builder.blocksEnabled(false);
                            }
                    ))
                    .build();

            // Replaces the configuration's private theme with a CustomMarkwonTheme that carries
            // the current backgroundDark. It also replaces the private visitor factory with one
            // whose builder received configureVisitor from every plugin. A failed lookup is
            // logged, and the renderer keeps whatever was set before the failure.
            try {
                MarkwonConfiguration mdConfig = markwon.configuration();
                Field themeField = mdConfig.getClass().getDeclaredField("theme");
                themeField.setAccessible(true);

                CustomMarkwonTheme customTheme = new CustomMarkwonTheme(MarkwonTheme.builderWithDefaults(context));
                customTheme.setBackgroundDark(backgroundDark);
                themeField.set(mdConfig, customTheme);

                Field visitorFactoryField = markwon.getClass().getDeclaredField("visitorFactory");
                visitorFactoryField.setAccessible(true);

                MarkwonVisitor.Builder builder = CustomVisitFactory.createBuilder();

                markwon.getPlugins().forEach(p -> p.configureVisitor(builder));

                CustomVisitFactory customVisitFactory = new CustomVisitFactory(builder, mdConfig);
                visitorFactoryField.set(markwon, customVisitFactory);
            } catch (Exception e) {
                VaLog.e(TAG, "reflect error  {}", e);
            }
        }
    }

    /**
     * Collects every parsable definition line in order. Lines where parseMarkDownImage returns
     * null are dropped, and the list is empty when nothing matches.
     */
    public static List<MarkDownImage> filterMarkdownImages(String text) {
        Matcher matcher = markdownImagePattern.matcher(text);

        List<MarkDownImage> images = new ArrayList<>();

        while (matcher.find()) {
            String matchedImg = matcher.group();

            MarkDownImage imageDefinition = parseMarkDownImage(matchedImg);

            if (imageDefinition != null) {
                images.add(imageDefinition);
            }
        }
        VaLog.d(TAG, "filterMarkdownImg size {}", images.size());
        return images;
    }

    /**
     * Refreshes the renderer first, so callers get one built for the current theme.
     */
    public static Markwon getMarkwon() {
        updateMarkwonPlugin(AppConfig.getAppContext());
        return markwon;
    }

    /**
     * Depth-first walk that adds every descendant that is not Text, Paragraph, Document or
     * SoftLineBreak; the node passed in is never added itself. For "**hi**" the StrongEmphasis
     * node is collected, while plain "hi" yields nothing.
     */
    public static void collectNonTextNodes(Node node, List<Node> result) {
        if (node == null) {
            return;
        }

        Node current = node.getFirstChild();
        while (current != null) {
            if (!(current instanceof Text || current instanceof Paragraph
                    || current instanceof Document || current instanceof SoftLineBreak)) {
                result.add(current);
            }

            collectNonTextNodes(current, result);
            current = current.getNext();
        }
    }

    /**
     * Requires updateMarkwonPlugin to have run, since markwon is used here without a null check;
     * returns the rendered characters without spans.
     */
    public static String toMarkdownString(String markdownText) {
        return markwon.toMarkdown(markdownText).toString();
    }

    /**
     * True when a [word]: definition starts exactly at position; empty text or a position outside
     * the string gives false.
     */
    public static boolean isLinkDefinitionAt(String markdown, int position) {
        if (TextUtils.isEmpty(markdown)) {
            return false;
        }

        if (position < 0 || position >= markdown.length()) {
            return false;
        }

        String remaining = markdown.substring(position);

        return linkDefinitionPattern.matcher(remaining).find();
    }

    public static boolean hasMarkdownContent(String text) {
        Node root = parseMarkdown(text);
        return hasNonTextNodes(root);
    }

    public static boolean hasNonTextNodes(Node root) {
        List<Node> nonTextNodes = new ArrayList<>();
        collectNonTextNodes(root, nonTextNodes);
        return !nonTextNodes.isEmpty();
    }

    /**
     * MULTILINE lets ^ and $ match per line, so any line that starts and ends with | counts, with
     * trailing spaces allowed, e.g. "|a|b|".
     */
    public static boolean isMarkdownTable(String markdownText) {
        Pattern tablePattern = Pattern.compile("^\\|.*\\|\\s*$", Pattern.MULTILINE);
        return tablePattern.matcher(markdownText).find();
    }

    /**
     * Returns null for empty input or before the renderer exists, and hasNonTextNodes then reports
     * no markup.
     */
    public static Node parseMarkdown(String markdown) {
        if (!TextUtils.isEmpty(markdown) && markwon != null) {
            return markwon.parse(markdown);
        }
        return null;
    }

    public static String toPlainText(String markdown) {
        // Removes superscript references, <ds> blocks, fenced code between ``` or ~~~, bracketed
        // and inline images and four LaTeX forms. It then renders what is left and keeps only the
        // characters.
        String markdownString = toMarkdownString(markdown
                .replaceAll(Constant.RSUP_PATTERN.toString(), "")
                .replaceAll("<ds>([\\s\\S])*?</ds>", "")
                .replaceAll("((`|~){3})([\\s\\S])*?((`|~){3})", "")
                .replaceAll("<((!\\[.*?])(\\(.*?\\)){0,2})+>", "")
                .replaceAll("!\\[.*?\\]\\(.*?\\)", "")
                .replaceAll(StreamTextParser.LATEX_PATTERN.pattern(), "")
                .replaceAll(StreamTextParser.LATEX_PATTERN_INLINE.pattern(), "")
                .replaceAll(StreamTextParser.LATEX_PATTERN_DEEP_SEEK1.pattern(), "")
                .replaceAll(StreamTextParser.LATEX_PATTERN_DEEP_SEEK2.pattern(), ""));
        return markdownString;
    }

    public static String removeBlankSeparators(String markdownText) {
        if (TextUtils.isEmpty(markdownText)) {
            return markdownText;
        }
        // A thematic break with blank lines around it collapses to one newline: "a\n\n---\n\nb"
        // becomes "a\nb".
        return markdownText.replaceAll("\n{2,}-{3,}\n{2,}", "\n");
    }

    /**
     * Reaches commonmark's static node-to-factory table by reflection and unwraps its inner field
     * m. It then maps ListBlock to VaListParserFactory, so lists are parsed by that factory.
     * Calling a static method first makes sure DocumentParser is initialised. The method returns
     * quietly if the inner object is not a Map, and reflection failures are only logged.
     */
    public static void registerListParserFactory() {
        try {
            DocumentParser.getDefaultBlockParserTypes();
            Field field = DocumentParser.class.getDeclaredField("NODES_TO_CORE_FACTORIES");
            field.setAccessible(true);
            Object objNodeToCoreFactories = field.get(null);
            Field fieldNodeToCoreFactories = objNodeToCoreFactories.getClass().getDeclaredField("m");
            fieldNodeToCoreFactories.setAccessible(true);
            Object objNodeToCoreFactoriesInner = fieldNodeToCoreFactories.get(objNodeToCoreFactories);
            if (!(objNodeToCoreFactoriesInner instanceof Map)) {
                return;
            }
            Map<Class<?>, Object> nodeToCoreFactories = (Map<Class<?>, Object>)objNodeToCoreFactoriesInner;

            nodeToCoreFactories.put(ListBlock.class, new VaListParserFactory());
        } catch (Exception e) {
            VaLog.e(TAG, "reflect NODES_TO_CORE_FACTORIES error");
        }
    }

    /**
     * Keeps only the text before the first definition line, replaces each definition's id with its
     * destination in parentheses, then trims. Everything from that first definition onward is
     * dropped, including ordinary text after it. If an image's id is "[a]" and its destination
     * "b", "![x][a]" becomes "![x](b)".
     */
    public static String normalizeImageReferences(String text) {
        Matcher wMatcher = markdownImagePattern.matcher(text);

        if (!wMatcher.find()) {
            return text;
        }

        int index = wMatcher.start();

        if (index >= 0 && index < text.length()) {
            List<MarkDownImage> images = filterMarkdownImages(text);

            String result = text.substring(0, index);

            for (int i = 0; i < images.size(); i++) {
                result = result.replace(images.get(i).getId(), "(" + images.get(i).getDestination() + ")");
            }
            return result.trim();
        }
        return text;
    }

    /**
     * Attaches the LaTeX plugin's web view only when the given view is a ViewGroup; content is
     * used just for logging.
     */
    public static void requestLatexWebView(View result, String content) {
        if (result instanceof ViewGroup) {
            LatexPlugin2 plugin = getMarkwon().getPlugin(LatexPlugin2.class);
            if (plugin != null) {
                VaLog.d(TAG, "requestLatexWebView:{}", content);
                plugin.attachWebView((ViewGroup) result);
            }
        }
    }

    /**
     * Stores the flag for future rebuilds, and updates the live theme only if the reflective swap
     * installed a CustomMarkwonTheme.
     */
    public static void setBackgroundDark2(boolean backgroundDark) {
        MarkdownUtil.backgroundDark = backgroundDark;
        if (markwon == null) {
            return;
        }
        MarkwonTheme theme = markwon.configuration().theme();
        if (theme instanceof CustomMarkwonTheme) {
            ((CustomMarkwonTheme) theme).setBackgroundDark(backgroundDark);
        }
    }

    /**
     * Glide store for image spans: cancel clears the target's request, and load builds a drawable
     * request for the span's destination.
     */
    public static class GifGlideStore implements GlideImagesPlugin.GlideStore {

        public final RequestManager requestManager;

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
            String destination = drawable.getDestination();
            VaLog.w(TAG, "start load:{}", destination);
            return requestManager.asDrawable().addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    VaLog.w(TAG, "onResourceReady:{}", resource);
                    // Animated GIFs are started here. Returning false lets Glide deliver the
                    // resource to the target as usual.
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).start();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    VaLog.w(TAG, "onLoadFailed:{}", e);
                    // Failures are only logged; returning false keeps Glide's default failure
                    // handling.
                    return false;
                }
            }).load(destination);
        }
    }
}

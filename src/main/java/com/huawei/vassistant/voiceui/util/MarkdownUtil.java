/*
 * Renders markdown into TextViews through one shared, lazily built Markwon instance with core,
 * soft-break, table, table-aware movement, Glide image and custom theme/link plugins.
 * setMarkdownText builds that instance on first use and parses the text. It shows the text as
 * plain text when the tree holds only text-like nodes, and skips re-setting when the view already
 * shows the same characters. Otherwise it hands the rendered spans to Markwon. parseMarkdown
 * depends on the shared instance, so it returns null until setMarkdownText has built it.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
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
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolverDef;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.tables.TableAwareMovementMethod;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.Document;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;

/**
 * MarkwonUtil
 *
 */
public class MarkdownUtil {
    /**
     * Null until setMarkdownText runs with a non-null view and non-empty text, then reused by
     * every later call in the process.
     */
    public static Markwon markwon;

    /**
     * Builds the table theme from this context's control colors and a 1 dp size converted to
     * pixels; it is used only when the shared instance is built.
     */
    public static TableTheme createTableTheme(Context context) {
        return TableTheme.g(context)
            .e()
            .h(context.getColor(R.color.emui_control_normal))
            .i(ScreenSizeUtil.dpToPx(1.0F, context))
            .m(context.getColor(R.color.emui_control_hover)).g();
         }
    /**
     * This is a depth-first, pre-order walk over all descendants of node, though not node itself.
     * It appends each node that is not Text, Paragraph, Document or SoftLineBreak. For example,
     * "**a**" parses to Document > Paragraph > StrongEmphasis > Text, so only StrongEmphasis is
     * collected. Recursion depth equals the nesting depth of the tree.
     */
    public static void collectNonTextNodes(Node node, List<Node> result) {
        if (node == null) {
            return;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            if (!(child instanceof Text) && !(child instanceof Paragraph)&&
                !(child instanceof  Document) && !(child instanceof SoftLineBreak)) {
                result.add(child);
            }
            collectNonTextNodes(child, result);
        }
    }

    /**
     * Returns false for a null node, because the list stays empty. Otherwise it returns true when
     * any descendant carries markup beyond plain paragraphs, text and soft breaks.
     */
    public static boolean hasNonTextNodes(Node node) {
        List<Node> nonTextNodes = new ArrayList<>();
        collectNonTextNodes(node, nonTextNodes);
        return !nonTextNodes.isEmpty();
    }

    /**
     * MarkdownState
     */
    @IntDef(value = { MarkdownState.NONE, MarkdownState.HAS_SET, MarkdownState.SET })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkdownState {
        /**
         * NONE
         */
        int NONE = 0;

        /**
         * HAS_SET
         */
        int HAS_SET = 1;

        /**
         * SET
         */
        int SET = 2;
    }

    /**
     * Runs a plugin's after-set hook on a view whose text was not replaced, so post-set work still
     * happens.
     */
    public static void applyPluginAfterSetText(TextView plugin, MarkwonPlugin markwonPlugin) {
        markwonPlugin.afterSetText(plugin);
    }

    /**
     * Returns null for null or empty text and while the shared instance is not built yet.
     */
    public static Node parseMarkdown(String markdownText) {
        if (!TextUtils.isEmpty(markdownText) && markwon != null) {
            return markwon.parse(markdownText);
        }
        return null;
    }

    /**
     * setMarkdownText
     *
     * @param textView textView
     * @param markdown markdown
     * @return MarkdownState
     */
    public static @MarkdownState int setMarkdownText(TextView textView, String markdown) {
        // Plugins, colors and Glide are all bound to the application context, not the view's
        // context.
        Context context = AppConfig.getAppContext();
        if (textView == null) {
            VaLog.i("MarkwonUtil", "textView is null");
            return MarkdownState.NONE;
        }
        if (TextUtils.isEmpty(markdown)) {
            VaLog.i("MarkwonUtil", "markdown is empty");
            return MarkdownState.NONE;
        }
        // The plugin order is the order passed to the builder. The custom plugin is added last,
        // after the core and table plugins whose settings it adjusts.
        if (markwon == null) {
            markwon = Markwon.builder(context)
                .usePlugin(CorePlugin.g())
                .usePlugin(SoftBreakAddsNewLinePlugin.a())
                .usePlugin(TablePlugin.a(createTableTheme(context)))
                .usePlugin(MovementMethodPlugin.a(TableAwareMovementMethod.a()))
                .usePlugin(GlideImagesPlugin.a(new GifGlideStore(Glide.with(context))))
                .usePlugin(new CustomMarkwonPlugin(context))
                .build();
        }
        // Text with no markup goes to the view as the raw string. For example, "hello\nworld"
        // yields only Paragraph, Text and SoftLineBreak nodes, so it takes this path and returns
        // NONE.
        if (!hasNonTextNodes(parseMarkdown(markdown))) {
            textView.setText(markdown);
            VaLog.debug("MarkwonUtil", "updateMarkdownPlugin but set normal");
            return MarkdownState.NONE;
        }
        Node note = parseMarkdown(markdown);
        if (note == null || note.getFirstChild() == null) {
            VaLog.i("MarkwonUtil", "has no node");
            return MarkdownState.NONE;
        }
        // Parses and renders the text into a Spanned with every plugin's spans applied.
        Spanned spanned = markwon.toMarkdown(markdown);
        // TextUtils.equals compares characters, not spans. Identical text therefore counts as
        // already set, even if the view holds it without markdown spans. In that case only the
        // after-set hooks are rerun and HAS_SET is returned.
        if (TextUtils.equals(textView.getText(), spanned)) {
            VaLog.i("MarkwonUtil", "has set markdown");
            markwon.getPlugins().forEach(plugin -> {
                applyPluginAfterSetText(textView, plugin);
            });
            return MarkdownState.HAS_SET;
        }
        // Lets Markwon set the spans so that each plugin's before- and after-set hooks run around
        // the text change.
        markwon.setParsedMarkdown(textView, spanned);
        return MarkdownState.SET;
    }

    /**
     * Glide store used by the image plugin. It loads each image's source and starts animated GIFs
     * once loaded.
     */
    public static class GifGlideStore implements GlideImagesPlugin.GlideStore {
        @NonNull
        public final RequestManager requestManager;
        public GifGlideStore(@NonNull RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public void cancel(@NonNull Target<?> target) {
            // Clearing the target cancels any pending load for it and frees its resource.
            requestManager.clear(target);
        }

        @NonNull
        @Override
        public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
            // The drawable's source string is passed unchanged to Glide as the load model.
            String url = drawable.b();
            return requestManager.asDrawable().addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide and the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                    // GIF drawables do not animate until started, so they are started here.
                    // Returning false still lets Glide deliver the drawable to the target.
                    if (resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.start();
                    }
                    return false;
                }
            }).load(url);
        }
    }

    /**
     * theme and link plugin
     */
    public static class CustomMarkwonPlugin extends AbstractMarkwonPlugin {
        @NonNull
        public final Context context;

        public CustomMarkwonPlugin(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void configure(@NonNull MarkwonPlugin.Registry registry) {
            super.configure(registry);
        }

        @Override
        public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
            super.beforeSetText(textView, markdown);
        }

        @Override
        public void afterSetText(@NonNull TextView textView) {
            super.afterSetText(textView);
        }

        @Override
        public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
            super.configureConfiguration(builder);
            // Replaces the default link handling, so every link tap in rendered text goes through
            // this resolver.
            builder.j(
                new LinkResolverDef() {
                    @Override
                    public void resolve(@NonNull View view, @NonNull String link) {
                        Uri uri = Uri.parse(link);
                        Uri uriWithScheme = TextUtils.isEmpty(uri.getScheme()) ?
                            Uri.parse("https://" + link) : uri;
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriWithScheme);
                        // Tags the view intent with this app's package under the browser
                        // application-id extra.
                        intent.putExtra("com.android.browser.application_id", context.getPackageName());
                        // Starts the browser through the activity-start helper from AmsUtil with
                        // the plugin's context.
                        AmsUtil.startActivitySafely(context, intent);
                        // Posted after the start attempt whatever its result, so tapping a link
                        // always leaves the half screen.
                        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                    }
                }
            );
        }

        @NonNull
        @Override
        public String processMarkdown(@NonNull String markdown) {
            return super.processMarkdown(markdown);
        }

        @Override
        public void configureParser(@NonNull Parser.Builder builder) {
            super.configureParser(builder);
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
        public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
            // The superclass runs first, so the values set after it take effect.
            super.configureTheme(builder);
            // Colors come from this context's resources, and the 0.5, 1, 4 and 5 dp sizes are
            // converted to pixels for its density.
            builder.L(context.getColor(R.color.emui_color_primary));
            builder.B(ScreenSizeUtil.dpToPx(1.0F, context));
            builder.C(ScreenSizeUtil.dpToPx(5.0F, context));
            builder.J(false);
            // This color is looked up from the theme attribute, unlike the fixed color resources
            // around it.
            builder.K(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            builder.E(context.getColor(R.color.emui_color_subheader_divider));
            builder.G(context.getColor(R.color.emui_text_hint));
            builder.D(context.getColor(R.color.emui_control_hover));
            builder.H(context.getColor(R.color.emui_text_hint));
            builder.M(context.getColor(R.color.emui_switch_outline_off));
            builder.N(ScreenSizeUtil.dpToPx(0.5F, context));
            builder.z(ScreenSizeUtil.dpToPx(4.0F, context));
            builder.y(context.getColor(R.color.emui_switch_outline_off));
        }

        /**
         * configureVisitor
         *
         * @param builder builder
         */
        @Override
        public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
            super.configureVisitor(builder);
        }

        /**
         * configureSpansFactory
         *
         * @param builder builder
         */
        @Override
        public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
            super.configureSpansFactory(builder);
        }
    }
}

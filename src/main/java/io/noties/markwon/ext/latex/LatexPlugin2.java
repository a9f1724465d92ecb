/*
 * Parses LaTeX written between dollar signs or after a backslash into JLatexMathNode, renders each
 * formula to a bitmap in a hidden WebView, and shows the bitmap as a span. visitLatex appends the
 * source text, wraps it in a CustomLatexDrawableSpan, and asks drawableLoader for an image. On a
 * cache miss the loader posts parseLatex to the page and marks the key pending. The page answers
 * through the JSB bridge, which decodes the image into drawableCache. afterSetText installs
 * callbacks that keep retrying load until a result appears, then set the text again so layout uses
 * the new sizes. attachWebView must run so the page and bridge exist, and accept supplies the
 * width limit.
 */
package io.noties.markwon.ext.latex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.huawei.secure.android.common.util.SafeBase64;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextParser;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.ext.markdown.MarkdownUtil;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.inlineparser.BackslashInlineProcessor;
import io.noties.markwon.inlineparser.InlineProcessor;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;

public class LatexPlugin2 extends JLatexMathPlugin implements IntConsumer {
    /**
     * The 16dp text size in pixels, used as the height hint when a cached formula is given to a
     * drawable.
     */
    public static final int TEXT_SIZE_PX =
            IaUtils.dpToPx(AppConfig.getAppContext(), 16.0F);
    /**
     * Matches \tag*{...} and captures the trimmed label, which replaceTags writes without
     * parentheses.
     */
    public static final Pattern TAG_STAR_PATTERN = Pattern.compile(
            "\\\\tag\\*\\s*\\{([^}]+)\\}");
    // 正则表达式模式，用于匹配 \tag{...} 并捕获其内部内容
    public static final Pattern TAG_PATTERN = Pattern.compile(
            "\\\\tag\\s*\\{([^}]+)\\}");
    /**
     * Static, so one asset check in attachWebView serves all instances. renderLatex only logs when
     * it is false and still posts the script.
     */
    public static boolean texSvgReady = false; // 标识tex-svg-full.js资源存在

    /**
     * Created with the application context at construction. It is attached to the layout only by
     * attachWebView.
     */
    public WebView webView = new WebView(AppConfig.getAppContext());
    /**
     * Keyed by the decimal string of the formula's hashCode, the same key renderLatex sends to the
     * page and load looks up.
     */
    public final Map<String, BitmapDrawable> drawableCache = new ConcurrentHashMap<>();
    /**
     * Keys whose script has been posted but whose answer has not arrived, so repeated load calls
     * do not post the same formula again.
     */
    public final Set<String> pendingKeys = new CopyOnWriteArraySet<>();
    @Keep
    public final Object jsBridge = new Object() {
        @JavascriptInterface
        public void setLatexResult(String key, String resultJson) {
            LatexResult latexResult = GsonUtils.fromJsonSanitized(resultJson, LatexResult.class);
            if (latexResult != null && !TextUtils.isEmpty(latexResult.getImg())) {
                // The text after the first comma, as in a data URL, is the Base64 payload decoded
                // below.
                String[] parts = latexResult.getImg().split(",");
                if (parts != null && parts.length >= 2) {
                    VaLog.d("LatexPlugin2", "onLatexResult {} height {} width {}",
                            key, latexResult.getHeight(), latexResult.getWidth());
                    byte[] bytes = SafeBase64.decode(parts[1], Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Drawable drawable = new BitmapDrawable(
                            AppConfig.getAppContext().getResources(), bitmap);
                    // The bounds come from the width and height the page reports, not from the
                    // decoded bitmap's pixel size.
                    drawable.setBounds(
                            new Rect(0, 0, latexResult.getWidth(), latexResult.getHeight()));
                    drawableCache.put(key, (BitmapDrawable) drawable);
                    pendingKeys.remove(key);
                }
            }
            // A result without usable image data also ends the wait, so a later load() renders again.
            pendingKeys.remove(key);
        }
    };

    /**
     * Set only through accept. While it is 0 or below, sizeResolver leaves images at their natural
     * size.
     */
    public int maxWidth;

    public final Config latexConfig;

    /**
     * Lets the caller adjust the JLatexMathPlugin builder before it is built into the Config this
     * plugin keeps.
     */
    @NonNull
    public static LatexPlugin2 create(@Px float textSize, @NonNull BuilderConfigure builderConfigure) {
        JLatexMathPlugin.Builder builder = JLatexMathPlugin.builder(textSize);
        builderConfigure.configureBuilder(builder);
        return new LatexPlugin2(builder.build());
    }

    /**
     * Limits a formula's width to maxWidth minus room for its list nesting, scaling the height to
     * keep the aspect ratio.
     */
    public final ImageSizeResolver sizeResolver = new ImageSizeResolver() {
        @NonNull
        @Override
        public Rect resolveImageSize(@NonNull AsyncDrawable asyncDrawable) {
            if (asyncDrawable.getResult() == null) {
                // An empty rect before the result arrives keeps the span from claiming space from
                // stale bounds.
                return new Rect();
            }
            int depth = 0;
            if (asyncDrawable instanceof JLatextAsyncDrawable2) {
                depth = ((JLatextAsyncDrawable2) asyncDrawable).getListDepth();
            }
            // Copying the bounds keeps the result's own bounds unchanged when the scaled size is
            // written below.
            Rect imageBounds = new Rect(asyncDrawable.getResult().getBounds());
            int listDepthOffset = depth * 2 * MarkdownUtil.imageSizePx;
            // Example: maxWidth 1000, depth 1 and imageSizePx 20 give 960. A 1200x100 image is
            // divided by 1200/960=1.25 and becomes 960x80.
            int adjustedMaxWidth = maxWidth - listDepthOffset;
            if (maxWidth <= 0) {
                return imageBounds;
            }

            int originalWidth = imageBounds.width();

            // The originalWidth > 0 check keeps the ratio from being computed for an empty image.
            if (originalWidth > adjustedMaxWidth && originalWidth > 0) {
                int scaledHeight = (int) (imageBounds.height() / ((float) originalWidth / adjustedMaxWidth));
                imageBounds.left = 0;
                imageBounds.right = adjustedMaxWidth;
                imageBounds.top = 0;
                imageBounds.bottom = scaledHeight;
            }
            return imageBounds;
        }
    };

    public LatexPlugin2(@NonNull Config config) {
        super(config);
        this.latexConfig = config;
    }

    /**
     * Can be called again with a new container, because the WebView is first removed from any
     * previous parent. It also checks the es5 assets and sets texSvgReady only when the first
     * listed entry is tex-svg-full.js.
     */
    public void attachWebView(final ViewGroup rl) {
        IaUtils.removeViewFromParent(webView);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        try {
            String[] latexs = AppConfig.getAppContext().getAssets().list("es5");
            if (latexs == null || latexs.length == 0) {
                VaLog.error("LatexPlugin2", "tex-svg file not exist!!!");
            } else if (TextUtils.equals(latexs[0], "tex-svg-full.js")) {
                VaLog.d("LatexPlugin2", "tex-svg file exist");
                texSvgReady = true;
            }
        } catch (IOException e) {
            VaLog.error("LatexPlugin2", "tex-svg file not exist!!!");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Scripts posted before the page finished did not run, so pending formulas render again.
                pendingKeys.clear();
            }
        });
        // The page in the app's assets defines the parseLatex function that renderLatex calls.
        webView.loadUrl("file:///android_asset/index.html");
        webView.addJavascriptInterface(jsBridge, "JSB");
        // The view is hidden and kept out of accessibility, so it serves only as a rendering
        // engine.
        webView.setVisibility(View.GONE);
        webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        rl.addView(webView);
    }

    @Override
    public void accept(int width) {
        if (width > 0) {
            maxWidth = width;
        }
    }

    public final AsyncDrawableLoader drawableLoader = new AsyncDrawableLoader() {
        // 刷新图片事件
        @Override
        public void load(@NonNull AsyncDrawable drawable) {
            // The destination is the formula text, so this key matches the hashCode that
            // renderLatex formats into the script.
            String key = String.valueOf(drawable.getDestination().hashCode());
            if (drawableCache.containsKey(key)) {
                BitmapDrawable drawableCached = drawableCache.get(key);
                // On a cache hit the result is set synchronously, so a formula rendered once
                // appears at once in later text.
                drawable.initWithKnownDimensions(maxWidth, TEXT_SIZE_PX);
                // Each drawable gets its own copy, as setResult fits the result's bounds to the width.
                BitmapDrawable result = new BitmapDrawable(
                        AppConfig.getAppContext().getResources(), drawableCached.getBitmap());
                result.setBounds(drawableCached.getBounds());
                drawable.setResult(result);
                return;
            }

            // The formula is posted at most once until its answer arrives or the page reloads. A
            // miss returns with no result, and the callbacks from afterSetText retry.
            if (!pendingKeys.contains(key)) {
                renderLatex(drawable.getDestination());
                pendingKeys.add(key);
            }
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            return null;
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {
            /** No op */
        }
    };


    @Override
    public void configure(@NonNull Registry registry) {
        // Handles '$'. The double-dollar block form is tried before the single-dollar form, so
        // $$...$$ is not read as an inline formula. Returning null leaves the character to the
        // parser as ordinary text.
        InlineProcessor inlineProcessor = new InlineProcessor() {
            // This method is called when a character with special meaning is encountered,
            // as defined by specialCharacter()
            @Nullable
            @Override
            public Node parse() {

                // latexBlock
                String latexBlock = null;
                if ((latexBlock = match(StreamTextParser.LATEX_PATTERN)) != null) {
                    JLatexMathNode node = new JLatexMathNode();
                    VaLog.verbose("LatexPlugin2", "latexBlock:{}", latexBlock);
                    // Two characters are dropped from each end, the delimiters of the block form.
                    node.latex(processLatex(latexBlock.substring(2, latexBlock.length() - 2)));
                    return node;
                }

                // latexInLine
                String latexInLine = null;
                if ((latexInLine = match(StreamTextParser.LATEX_PATTERN_INLINE)) != null) {
                    JLatexMathNode node = new JLatexMathNode();
                    VaLog.verbose("LatexPlugin2", "latexInLine:{}", latexInLine);
                    // One character is dropped from each end, the single dollar signs.
                    node.latex(processLatex(latexInLine.substring(1, latexInLine.length() - 1)));
                    return node;
                }

                return null;
            }

            @Override
            public char specialCharacter() {
                return '$';
            }
        };

        // replaces the default backslash processor, matching latex before falling back to it
        BackslashInlineProcessor backslashInlineProcessor = new BackslashInlineProcessor() {
            @Nullable
            @Override
            public Node parse() {
                String latexNew = null;
                // Both backslash forms drop two characters from each end. Input matching neither
                // is passed to the stock backslash handling, so ordinary escapes still work.
                if ((latexNew = match(StreamTextParser.LATEX_PATTERN_DEEP_SEEK1)) != null) {
                    VaLog.d("LatexPlugin2", "latexNew LATEX_PATTERN_DEEP_SEEK1");
                    JLatexMathNode node = new JLatexMathNode();
                    VaLog.verbose("LatexPlugin2", "latexNew:{}", latexNew);
                    node.latex(processLatex(latexNew.substring(2, latexNew.length() - 2)));
                    return node;
                } else if ((latexNew = match(StreamTextParser.LATEX_PATTERN_DEEP_SEEK2)) != null) {
                    VaLog.d("LatexPlugin2", "latexNew LATEX_PATTERN_DEEP_SEEK2");
                    JLatexMathNode node = new JLatexMathNode();
                    VaLog.verbose("LatexPlugin2", "latexNew2:{}", latexNew);
                    node.latex(processLatex(latexNew.substring(2, latexNew.length() - 2)));
                    return node;
                } else {
                    VaLog.d("LatexPlugin2", "latexNew default");
                    return super.parse();
                }
            }
        };
        // The stock backslash processor is excluded and this subclass is added in its place.
        registry.require(MarkwonInlineParserPlugin.class)
                .factoryBuilder()
                .addInlineProcessor(inlineProcessor)
                .excludeInlineProcessor(BackslashInlineProcessor.class)
                .addInlineProcessor(backslashInlineProcessor);
    }

    public static String processLatex(String latexBlock) {
        return replaceTags(latexBlock);
    }

    /**
     * Replaces equation tags with four \qquad spacers and the label. For example, "x=1 \tag{3}"
     * becomes "x=1 \qquad \qquad \qquad \qquad (3)", while \tag*{A} gives the same spacers
     * followed by A without parentheses. Text without \tag is returned unchanged.
     */
    public static String replaceTags(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (!input.contains("\\tag")) {
            return input;
        }
        Matcher matcher = TAG_STAR_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "\\\\qquad \\\\qquad \\\\qquad \\\\qquad " + matcher.group(
                    1).trim());
        }
        String tempResult = matcher.appendTail(sb).toString();
        matcher = TAG_PATTERN.matcher(tempResult);
        sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "\\\\qquad \\\\qquad \\\\qquad \\\\qquad (" + matcher.group(
                    1).trim() + ")");
        }
        return matcher.appendTail(sb).toString();
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        registerVisitor(builder);
    }

    public final void registerVisitor(MarkwonVisitor.Builder builder) {
        // When inlines are disabled, no visitor is registered here for JLatexMathNode.
        if (!latexConfig.inlinesEnabled) {
            return;
        }
        builder.on(JLatexMathNode.class, this::visitLatex);
    }

    public final void renderLatex(String latex) {
        if (!texSvgReady) {
            VaLog.error("LatexPlugin2", "tex-svg file not exist!!!");
        }
        // Uri.encode keeps quotes and backslashes in the formula from ending the JavaScript
        // string. Locale.US keeps the key's digits ASCII, so it equals String.valueOf(hashCode())
        // in load.
        String evaluate = String.format(Locale.US, "parseLatex(\"%s\", false, false, \"%d\")",
                Uri.encode(latex), latex.hashCode());
        VaLog.verbose("LatexPlugin2", "createInlineDrawable " + evaluate);
        Optional.ofNullable(webView)
                .ifPresent(rl -> postScript(evaluate, rl));
    }

    public static void postScript(String evaluate, WebView webView) {
        // Posting runs evaluateJavascript on the WebView's UI thread, which the WebView requires.
        webView.post(() -> evaluateScript(webView, evaluate));
    }

    public static void evaluateScript(WebView webView, String evaluate) {
        // Only the script's return value is logged. The image itself comes back through
        // JSB.setLatexResult.
        webView.evaluateJavascript(evaluate, LatexPlugin2::logReceivedValue);
    }

    public static void logReceivedValue(String value) {
        VaLog.verbose("LatexPlugin2", "onReceiveValue value: " + value);
    }

    // Renders a latex node as an async drawable span
    public final void visitLatex(MarkwonVisitor visitor, JLatexMathNode node) {
        // The raw LaTeX is appended so the span has source characters to cover. Their measured
        // width also serves as the fallback size in getSize.
        String latex = node.latex();
        int latexLength = visitor.length();
        visitor.builder().append(latex);
        MarkwonConfiguration configuration = visitor.configuration();
        JLatextAsyncDrawable2 drawable = new JLatextAsyncDrawable2(latex, drawableLoader, sizeResolver, node);
        CustomLatexDrawableSpan span = new CustomLatexDrawableSpan(configuration.theme(), drawable, 2, false);
        // Loading right away lets a formula already in drawableCache get its result before the
        // text is shown.
        drawableLoader.load(drawable);
        visitor.setSpans(latexLength, span);
    }

    @Nullable
    public static CustomLatexDrawableSpan[] getLatexSpans(@NonNull TextView textView) {
        CharSequence text = textView.getText();
        // Returns null for empty text or text without spans.
        int length = text != null ? text.length() : 0;
        if (length != 0 && text instanceof Spanned) {
            return ((Spanned) text).getSpans(0, length, CustomLatexDrawableSpan.class);
        }
        return null;
    }

    public static void scheduleRedraw(CustomLatexDrawableSpan customLatexDrawableSpan) {
        // scheduleSelf passes the no-op runnable to the callback's scheduleDrawable, which is the
        // hook afterSetText uses to retry loading.
        customLatexDrawableSpan.getDrawable().scheduleSelf(LatexPlugin2::doNothing, 10);
    }

    public static void doNothing() {
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        // Only spans still waiting for a result get a callback. Spans that already have their
        // image are left alone.
        CustomLatexDrawableSpan[] latexSpans = getLatexSpans(textView);

        for (int i = 0; latexSpans != null && i < latexSpans.length; i++) {
            final CustomLatexDrawableSpan latexSpan = latexSpans[i];
            if (latexSpan.getDrawable().getResult() == null) {
                latexSpan.getDrawable().setCallback(new Drawable.Callback() {
                    @Override
                    public void invalidateDrawable(@NonNull Drawable drawable) {
                        /** No op */
                    }

                    @Override
                    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long l) {
                        // Each call tries load again. If there is still no result, a new
                        // scheduleSelf is set up 10ms later, so this repeats until the page
                        // answers. Once a result exists, setCallback2 is cleared and the text is
                        // set again.
                        if (drawable instanceof JLatextAsyncDrawable2) {
                            JLatextAsyncDrawable2 drawable1 = (JLatextAsyncDrawable2) drawable;
                            if (drawable1.getResult() != null) {
                                // latex spans are ready, NO need to trigger set text again
                            } else {
                                // is latex, try load
                                drawableLoader.load(drawable1);
                                // if drawable added to callback can't init after load, need to try set up again.
                                if (drawable1.getResult() == null) {
                                    textView.postDelayed(() -> scheduleLatexRedraw(drawable1, l), 10);
                                } else {
                                    drawable1.setCallback2(null);
                                    textView.post(() -> refreshText(textView));
                                }
                            }
                        }
                    }

                    private static void refreshText(TextView textView) {
                        // Setting the same text again makes the TextView lay out anew, so getSize
                        // reads the sizes now cached.
                        textView.setText(textView.getText());
                    }

                    private static void scheduleLatexRedraw(JLatextAsyncDrawable2 drawable1, long l) {
                        drawable1.scheduleSelf(() -> doNothing(), l);
                    }

                    @Override
                    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
                        /** No op */
                    }
                });
                // Starts the first retry 10ms after the text has been set.
                textView.postDelayed(() -> scheduleRedraw(latexSpan), 10);

            }
        }
    }
}

/*
 * Renders a restricted subset of HTML as native Android views inside a Markwon recycler item.
 * bindHolder takes the text of an InlineHtmlBlock and skips it when it equals the text already
 * bound to the item view. Otherwise it passes a complete <html>…</html> string to
 * CustomHtmlHolder.bindHtml, which parses it with Jsoup and walks the tree in renderElement. Each
 * div and span becomes a vertical AspectRatioLayout, leaf div and span text becomes a
 * TopLineTextView, and each img becomes an image view loaded through GlideUtils. Inline style
 * attributes are split into key/value pairs, filtered through the supportedStyles and
 * allowedValues whitelists, and turned into padding, margins, sizes, corner radii, typography and
 * click handlers.
 */
package io.noties.markwon.ext.html;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.custom.BaseMarkwonHolder;
import io.noties.markwon.recycler.MarkwonAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Pairs InlineHtmlBlock nodes with a holder that builds native views from their HTML; createHolder
 * inflates the item and bindHolder fills it.
 */
public class InlineHtmlEntry extends MarkwonAdapter.Entry<InlineHtmlBlock, InlineHtmlEntry.CustomHtmlHolder> {
    /**
     * Must match the whole block text: one <html>…</html> span, where DOTALL lets it cross
     * newlines, optionally followed by a single trailing character such as whitespace or a
     * zero-width space. Any other text after it makes bindHolder skip rendering.
     */
    public static final Pattern htmlPattern = Pattern.compile("<html>(.*?)</html>[\\s|\u200B]?", Pattern.DOTALL);

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull CustomHtmlHolder holder, @NonNull InlineHtmlBlock block) {
        String info = block.getInfo();
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // The item view's tag holds the last text rendered into it, so rebinding the same block
        // keeps the existing views instead of clearing and rebuilding them.
        if (info.equals(holder.itemView.getTag())) {
            VaLog.d("InlineHtmlEntry", "bindHolder same info");
            return;
        }
        // The tag is stored before the pattern check, so text that fails the match is also
        // remembered and skipped on its next bind.
        holder.itemView.setTag(info);

        boolean matches = htmlPattern.matcher(info).matches();
        if (matches) {
            VaLog.info("InlineHtmlEntry", "bindHolder info:" + info);
            holder.bindHtml(info);
        }
    }

    @NonNull
    @Override
    public CustomHtmlHolder createHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The inflated layout must contain the fl_container frame that bindHtml fills.
        return new CustomHtmlHolder(inflater.inflate(R.layout.inline_html_layout, parent, false));
    }

    /**
     * Holds the container view and the style whitelists. Each bind clears the container and
     * rebuilds its children from the parsed HTML, so per-item state lives only in those views and
     * in the item view's tag.
     */
    public static class CustomHtmlHolder extends BaseMarkwonHolder {
        /**
         * Finds the first run of digits that starts with a non-zero digit, for width and height.
         * "120px" gives "120" and "12.5" gives "12", while "0" finds nothing, so no size is set.
         */
        public final Pattern numberPattern = Pattern.compile("[1-9]+[0-9]*");
        /**
         * Only these tags become AspectRatioLayout containers; other tags that have children pass
         * them on to the current parent.
         */
        public final List<String> blockTags = Arrays.asList("div", "span");
        /**
         * Whitelist read by isAllowedEntry; a property missing here is dropped before any apply
         * method sees it.
         */
        public List<String> supportedStyles;
        /**
         * For the properties listed here, only the named keywords pass isAllowedEntry.
         */
        public Map<String, List<String>> allowedValues = new HashMap<>();
        public FrameLayout container;

        public CustomHtmlHolder(@NonNull View itemView) {
            super(itemView);
            initSupportedStyles();
            initAllowedValues();
            // Looked up once per holder; bindHtml logs and returns if it is null.
            container = itemView.findViewById(R.id.fl_container);
        }

        public final void initSupportedStyles() {
            supportedStyles = Arrays.asList("color", "font-size", "font-style", "font-weight",
                    "text-decoration-line", "text-decoration-color", "background-color", "background", "background-image",
                    "flex-direction", "gap", "width", "height", "line-height", "border-radius", "padding",
                    "margin", "min-width", "min-height", "flex-grow", "justify-content", "align-items",
                    "border", "-webkit-line-clamp", "text-overflow", "object-fit", "vertical-align",
                    "text-align", "aspect-ratio", "transform", "-webkit-background-clip", "flex-wrap",
                    "column-gap", "row-gap");
        }

        public final void initAllowedValues() {
            allowedValues.put("font-style", Arrays.asList("normal", "italic"));
            allowedValues.put("text-decoration-line", Arrays.asList("underline", "overline", "line-through"));
            allowedValues.put("flex-direction", Arrays.asList("row", "column"));
            allowedValues.put("justify-content", Arrays.asList("start", "center", "end", "space-between", "space-around", "space-evently"));
            allowedValues.put("align-items", Arrays.asList("top", "center", "bottom", "start", "end"));
            allowedValues.put("text-overflow", Arrays.asList("ellipsis", "clip", "unset"));
            allowedValues.put("object-fit", Arrays.asList("contain", "cover", "fill", "none", "scale-down"));
            allowedValues.put("vertical-align", Arrays.asList("top", "middle", "bottom", "baseline"));
            allowedValues.put("text-align", Arrays.asList("center", "start", "end", "justify"));
            allowedValues.put("-webkit-background-clip", Arrays.asList("text"));
            allowedValues.put("flex-wrap", Arrays.asList("nowrap", "wrap"));
        }

        /**
         * Asks for the keyguard to be dismissed and submits the JumpToLink intention, with the
         * link as jumpLinkString, only once dismissal succeeds. The half-screen exit event is
         * posted straight away, without waiting for that callback.
         */
        public final void onSuperlinkClick(String link, View view) {
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    Payload payload = new Payload();
                    payload.getJsonObject().addProperty("jumpLinkString", link);
                    AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpToLink", "UiOperator", payload));
                }
            });
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }

        /**
         * Copies every attribute into a new map keyed by name, so callers can look up style,
         * data-dark-style, data-superlink or src directly. An element with no attributes gives an
         * empty map.
         */
        public final Map<String, String> getAttributes(@NotNull Element element) {
            Map<String, String> attributeMap = new HashMap<>();
            Attributes attributes = element.attributes();
            for (Attribute attr: attributes) {
                attributeMap.put(attr.getKey(), attr.getValue());
            }
            return attributeMap;
        }

        /**
         * Values must be bare numbers: "12" gives 12.0, while "12px" or "" throws, is logged and
         * counts as 0.
         */
        public final float parseFloat(String num) {
            try {
                return Float.parseFloat(num);
            } catch (NumberFormatException e) {
                VaLog.error("InlineHtmlEntry", "getFloat error:" + e.getMessage() + ", num:" + num);
                return 0F;
            }
        }

        /**
         * "700" gives 700, while a keyword such as "bold" is logged and counts as 0.
         */
        public final int parseInt(String num) {
            try {
                return Integer.parseInt(num);
            } catch (NumberFormatException e) {
                VaLog.error("InlineHtmlEntry", "getInt error:" + e.getMessage() + ", num:" + num);
                return 0;
            }
        }

        /**
         * Scales by display density, so 8dp at density 3.0 gives 24px; any failure while reading
         * resources yields 0.
         */
        public final float dpToPx(float dp) {
            try {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, itemView.getContext().getResources().getDisplayMetrics());
            } catch (Exception e) {
                VaLog.error("InlineHtmlEntry", "getDimensionPixelSize error:" + e.getMessage() + ", dp:" + dp);
                return 0;
            }
        }

        /**
         * Treats a unitless number as dp, so "16" at density 2.0 gives 32px. This catch also
         * covers exceptions that parseFloat does not handle, such as a null string.
         */
        public final float parseDimension(String str) {
            try {
                return dpToPx(parseFloat(str));
            } catch (Exception e) {
                VaLog.error("InlineHtmlEntry", "getDimensionPixelSize error:" + e.getMessage() + ", str:" + str);
                return 0;
            }
        }

        /**
         * The dark style runs after the normal style, so in dark theme any key it sets wins over
         * the same key in style. The layout must already be attached to its parent, because
         * applyMargin reads its layout params.
         */
        public final void applyAttributes(AspectRatioLayout layout, Element element) {
            Map<String, String> attributeMap = getAttributes(element);
            if (attributeMap.isEmpty()) {
                return;
            }

            if (!TextUtils.isEmpty(attributeMap.get("style"))) {
                applyLayoutStyle(attributeMap.get("style"), layout);
            }

            if (!TextUtils.isEmpty(attributeMap.get("data-dark-style")) && IaUtils.isDarkTheme2(itemView.getContext())) {
                applyLayoutStyle(attributeMap.get("data-dark-style"), layout);
            }

            if (!TextUtils.isEmpty(attributeMap.get("data-superlink"))) {
                final String link = attributeMap.get("data-superlink");
                // The click handler captures the link; a tap goes to onSuperlinkClick.
                layout.setOnClickListener(v -> onSuperlinkClick(link, v));
            }
        }

        /**
         * "row" gives horizontal; every other value, "column" included, gives vertical.
         */
        private int collectOrientation(String value) {
            int orientation;
            switch (value) {
                case "row":
                    orientation = LinearLayout.HORIZONTAL;
                    break;
                case "column":
                default:
                    orientation = LinearLayout.VERTICAL;
            }
            return orientation;
        }

        /**
         * Follows CSS shorthand, with start and end in place of left and right. One value sets all
         * sides; two set top/bottom, then start/end; three set top, start/end and bottom; four go
         * top, end, bottom, start. "4 8" gives 4dp vertical and 8dp horizontal padding, and more
         * than four values leave padding unchanged. Values must be separated by single spaces,
         * because split treats every space as a separator.
         */
        public final void applyPadding(@NotNull AspectRatioLayout layout, @NotNull String value) {
            String[] paddings = value.split(" ");
            int start;
            int top;
            int end;
            int bottom;
            switch (paddings.length) {
                case 1:
                    start = end = top = bottom = (int) parseDimension(paddings[0]);
                    break;
                case 2:
                    top = bottom = (int) parseDimension(paddings[0]);
                    start = end = (int) parseDimension(paddings[1]);
                    break;
                case 3:
                    top = (int) parseDimension(paddings[0]);
                    start = end = (int) parseDimension(paddings[1]);
                    bottom = (int) parseDimension(paddings[2]);
                    break;
                case 4:
                    top = (int) parseDimension(paddings[0]);
                    end = (int) parseDimension(paddings[1]);
                    bottom = (int) parseDimension(paddings[2]);
                    start = (int) parseDimension(paddings[3]);
                    break;
                default:
                    return;
            }
            layout.setPaddingRelative(start, top, end, bottom);
        }

        /**
         * Emulates gap with a transparent divider shown only between children. The divider is
         * gap-sized along the orientation and 1dp across it, so "12" in a horizontal layout at
         * density 2.0 gives a 24×2px divider. Orientation is read when this runs, so the divider
         * follows whatever flex-direction had set by then.
         */
        public final void applyGap(@NotNull LinearLayout target, @NotNull String value) {
            float gap = parseDimension(value);
            float width = dpToPx(1F);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);

            if (target.getOrientation() == LinearLayout.HORIZONTAL) {
                drawable.setSize((int) gap, (int) width);
            } else {
                drawable.setSize((int) width, (int) gap);
            }

            target.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            target.setDividerDrawable(drawable);
        }

        /**
         * AspectRatioLayout and CustomImageView take per-corner radii from parseCornerRadii. Any
         * other view gets a single-radius outline, so its value must be one number.
         */
        public final void applyBorderRadius(@NotNull View view, @NotNull String value) {
            float[] radii = parseCornerRadii(value);
            if (view instanceof AspectRatioLayout) {
                ((AspectRatioLayout) view).setCornerRadii(radii);
            } else if (view instanceof CustomImageView) {
                ((CustomImageView) view).setCornerRadii(radii);
            } else {
                applyRoundOutline(view, value);
            }
        }

        /**
         * The radius is captured once, but getOutline reads the current width and height each
         * time, so the rounded rect follows later size changes. clipToOutline then clips drawing
         * to that rect.
         */
        public final void applyRoundOutline(@NotNull View view, @NotNull String value) {
            float radius = parseDimension(value);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }

        /**
         * A value of 0, or an unparsable one, leaves the layout params untouched. The weight
         * shares leftover space by ratio, so siblings with flex-grow 1 and 2 take one third and
         * two thirds.
         */
        public final void applyFlexGrow(@NotNull LinearLayout linearLayout, String value) {
            int flexGrow = parseInt(value);
            if (flexGrow == 0) return;

            // This replaces the whole layout params, so margins set earlier on this view are
            // discarded. A width of 0 lets the weight decide the width inside a horizontal parent,
            // and a height of 0 lets it decide the height inside a vertical parent.
            boolean vertical = linearLayout.getParent() instanceof LinearLayout
                    && ((LinearLayout) linearLayout.getParent()).getOrientation() == LinearLayout.VERTICAL;
            LinearLayout.LayoutParams params = vertical
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = flexGrow;
            linearLayout.setLayoutParams(params);
        }

        /**
         * Images act only on border-radius; other whitelisted keys pass the filter but are ignored
         * here.
         */
        public final void applyImageStyle(@NotNull String inlineStyle, @NotNull ImageView target) {
            Map<String, String> styleMap = parseStyle(inlineStyle);
            for (Map.Entry<String, String> entry : styleMap.entrySet()) {
                if (!isAllowedEntry(entry)) continue;
                String key = entry.getKey();
                String value = entry.getValue();
                switch (key) {
                    case "border-radius":
                        applyBorderRadius(target, value);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Uses the same shorthand order as applyPadding, but an unexpected value count resets all
         * four margins to 0. The cast holds because renderElement adds the layout to a
         * LinearLayout or to the FrameLayout container first, and both supply MarginLayoutParams.
         */
        public final void applyMargin(@NotNull AspectRatioLayout layout, @NotNull String value) {
            String[] margins = value.split(" ");
            int start;
            int top;
            int end;
            int bottom;
            switch (margins.length) {
                case 1:
                    start = end = top = bottom = (int) parseDimension(margins[0]);
                    break;
                case 2:
                    top = bottom = (int) parseDimension(margins[0]);
                    start = end = (int) parseDimension(margins[1]);
                    break;
                case 3:
                    top = (int) parseDimension(margins[0]);
                    start = end = (int) parseDimension(margins[1]);
                    bottom = (int) parseDimension(margins[2]);
                    break;
                case 4:
                    top = (int) parseDimension(margins[0]);
                    end = (int) parseDimension(margins[1]);
                    bottom = (int) parseDimension(margins[2]);
                    start = (int) parseDimension(margins[3]);
                    break;
                default:
                    start = 0;
                    top = 0;
                    end = 0;
                    bottom = 0;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
            layoutParams.topMargin = top;
            layoutParams.bottomMargin = bottom;
            layout.setLayoutParams(layoutParams);
        }

        /**
         * "overline" has no Paint flag, so TopLineTextView draws its own top line. setFlags
         * replaces the paint's whole flag set with the one decoration flag, which is why
         * anti-aliasing is switched back on straight after.
         */
        public final void applyTextDecoration(@NotNull TopLineTextView textView, @NotNull String value) {
            if ("overline".equals(value)) {
                textView.setShowTopLine(true);
                return;
            }

            int decoration = -1;
            switch (value) {
                case "underline":
                    decoration = Paint.UNDERLINE_TEXT_FLAG;
                    break;
                case "line-through":
                    decoration = Paint.STRIKE_THRU_TEXT_FLAG;
                    break;
                default:
                    break;
            }
            if (decoration == -1) {
                return;
            }
            textView.getPaint().setFlags(decoration);
            textView.getPaint().setAntiAlias(true);
        }

        /**
         * 300 and 500 switch to the light and medium sans-serif families, and 700 keeps the
         * current typeface in bold style. Any other number, including an unparsable value that
         * becomes 0, keeps the current typeface with normal style.
         */
        public final void applyFontWeight(@NotNull TextView textView, @NotNull String value) {
            int intValue = parseInt(value);
            int type = Typeface.NORMAL;
            Typeface typeface = textView.getTypeface();
            switch (intValue) {
                case 300:
                    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    break;
                case 500:
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    break;
                case 700:
                    type = Typeface.BOLD;
                    break;
                default:
                    break;
            }
            textView.setTypeface(typeface, type);
        }

        /**
         * "justify" takes effect only from API 29 (Q) and changes nothing on earlier versions.
         * Unknown values fall back to start alignment.
         */
        public final void applyTextAlign(@NotNull TextView textView, @NotNull String value) {
            if ("justify".equals(value)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }
                return;
            }

            int alignment;
            switch (value) {
                case "start":
                    alignment = TextView.TEXT_ALIGNMENT_TEXT_START;
                    break;
                case "center":
                    alignment = TextView.TEXT_ALIGNMENT_CENTER;
                    break;
                case "end":
                    alignment = TextView.TEXT_ALIGNMENT_TEXT_END;
                    break;
                default:
                    alignment = TextView.TEXT_ALIGNMENT_TEXT_START;
            }

            textView.setTextAlignment(alignment);
        }

        /**
         * Handles the text-only properties. font-size is a bare number in sp, so "14" means 14sp
         * and follows the user's font scale. text-overflow acts only for "ellipsis", which cuts
         * the end of the text.
         */
        public final void applyInlineStyle(@NotNull String inlineStyle, @NotNull TopLineTextView target) {
            Map<String, String> styleMap = parseStyle(inlineStyle);
            for (Map.Entry<String, String> entry : styleMap.entrySet()) {
                if (!isAllowedEntry(entry)) continue;
                String key = entry.getKey();
                String value = entry.getValue();
                switch (key) {
                    case "-webkit-line-clamp":
                        // "2" limits the view to two lines.
                        target.setMaxLines(parseInt(value));
                        break;
                    case "font-weight":
                        applyFontWeight(target, value);
                        break;
                    case "text-align":
                        applyTextAlign(target, value);
                        break;
                    case "text-overflow":
                        if ("ellipsis".equals(value)) {
                            target.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        break;
                    case "text-decoration-line":
                        applyTextDecoration(target, value);
                        break;
                    case "font-size":
                        target.setTextSize(TypedValue.COMPLEX_UNIT_SP, parseFloat(value));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Percentages are ignored, leaving the layout's default width. Otherwise the first digit
         * run is read as dp, so "120px" becomes 120dp converted to pixels.
         */
        public final void applyWidth(@NotNull AspectRatioLayout layout, @NotNull String value) {
            if (value.contains("%")) {
                return;
            }

            Matcher matcher = numberPattern.matcher(value);
            if (matcher.find()) {
                layout.setWidth((int) parseDimension(matcher.group()));
            }
        }

        /**
         * Creates one view per img element; its corners come from setCornerRadii via
         * applyBorderRadius.
         */
        public final CustomImageView createImageView() {
            return new CustomImageView(itemView.getContext());
        }

        /**
         * Uses the element's combined, whitespace-normalised text from Jsoup. The view starts
         * aligned to view start, which an inline text-align style may override.
         */
        public final TopLineTextView createTextView(Element element) {
            Map<String, String> attributeMap = getAttributes(element);
            TopLineTextView textView = new TopLineTextView(itemView.getContext());
            textView.setText(element.text());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            String style = attributeMap.get("style");
            if (!TextUtils.isEmpty(style)) {
                applyInlineStyle(style, textView);
            }
            return textView;
        }

        /**
         * Without attributes or a src, nothing happens and no style is applied. The image load
         * starts before the style is applied.
         */
        public final void applyImage(@NotNull ImageView imageView, @NotNull Element element) {
            Map<String, String> attributeMap = getAttributes(element);

            if (attributeMap.isEmpty()) return;

            String src = attributeMap.get("src");
            if (TextUtils.isEmpty(src)) return;

            loadImage(imageView, src);

            String inlineStyle = attributeMap.get("style");
            if (!TextUtils.isEmpty(inlineStyle)) {
                applyImageStyle(inlineStyle, imageView);
            }
        }

        /**
         * Routes each allowed pair by key; whitelisted keys with no case here, such as color,
         * change nothing on a layout. Entries come from a HashMap, so keys are applied in hash
         * order, not in the order written.
         */
        public final void applyLayoutStyle(@NotNull String inlineStyle, @NotNull AspectRatioLayout target) {
            Map<String, String> styleMap = parseStyle(inlineStyle);
            for (Map.Entry<String, String> entry : styleMap.entrySet()) {
                if (!isAllowedEntry(entry)) continue;
                String key = entry.getKey();
                String value = entry.getValue();
                switch (key) {
                    case "width":
                        applyWidth(target, value);
                        break;
                    case "height":
                        applyHeight(target, value);
                        break;
                    case "border-radius":
                        applyBorderRadius(target, value);
                        break;
                    case "flex-direction":
                        target.setOrientation(collectOrientation(value));
                        break;
                    case "aspect-ratio":
                        // Expects a bare float such as "1.5"; a fraction such as "16/9" is
                        // unparsable and gives 0.
                        target.setRatio(parseFloat(value));
                        break;
                    case "flex-grow":
                        applyFlexGrow(target, value);
                        break;
                    case "padding":
                        applyPadding(target, value);
                        break;
                    case "margin":
                        applyMargin(target, value);
                        break;
                    case "gap":
                        applyGap(target, value);
                        break;
                    case "background":
                        applyBackground(target, value);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Keys and values are compared after trimming surrounding spaces, so "color: red" yields
         * the value "red". A property with no entry in
         * allowedValues accepts any non-empty value.
         */
        public final boolean isAllowedEntry(Map.Entry<String, String> entry) {
            if (entry == null) {
                return false;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            if (!supportedStyles.contains(key)) {
                return false;
            }
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            List<String> allowedVals = allowedValues.get(key);
            if (allowedVals == null) {
                return true;
            }
            // The match is case-sensitive, so "Italic" is rejected.
            return allowedVals.contains(value);
        }

        /**
         * Splits declarations on ';' and each declaration on ':', trimming both sides. Empty or
         * colon-less declarations are skipped and a repeated key keeps its last value. Only the
         * text between the first and second colon is kept, so "a: b: c" yields key "a" with value
         * "b".
         */
        public final Map<String, String> parseStyle(@NotNull String inlineStyle) {
            Map<String, String> styleMap = new HashMap<String, String>();
            String[] pairs = inlineStyle.split(";");
            for (String pair : pairs) {
                String[] keyValue = pair.split(":");
                if (keyValue.length < 2) continue;
                styleMap.put(keyValue[0].trim(), keyValue[1].trim());
            }
            return styleMap;
        }

        /**
         * http sources are rewritten to https before loading. FIT_XY stretches the image to the
         * view's bounds without keeping its aspect ratio.
         */
        public final void loadImage(@NotNull ImageView imageView, @NotNull String src) {
            if (src.startsWith("http://")) {
                src = src.replace("http://", "https://");
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.displayImageUrl(itemView.getContext(), src, imageView);
        }

        /**
         * The result is ordered top-left, top-right, bottom-right, bottom-left. With two values,
         * "8 4" becomes [8dp, 4dp, 8dp, 4dp] in pixels. Any count other than one to four gives all
         * zeros.
         */
        public final float[] parseCornerRadii(@NotNull String value) {
            float topLeft, topRight, bottomLeft, bottomRight;
            String[] radii = value.split(" ");
            switch (radii.length) {
                case 1:
                    topLeft = topRight = bottomLeft = bottomRight = parseDimension(radii[0]);
                    break;
                case 2:
                    topLeft = bottomRight = parseDimension(radii[0]);
                    topRight = bottomLeft = parseDimension(radii[1]);
                    break;
                // As in CSS, the middle of three values covers both top-right and bottom-left.
                case 3:
                    topLeft = parseDimension(radii[0]);
                    topRight = bottomLeft = parseDimension(radii[1]);
                    bottomRight = parseDimension(radii[2]);
                    break;
                case 4:
                    topLeft = parseDimension(radii[0]);
                    topRight = parseDimension(radii[1]);
                    bottomRight = parseDimension(radii[2]);
                    bottomLeft = parseDimension(radii[3]);
                    break;
                default:
                    topLeft = topRight = bottomLeft = bottomRight = 0F;
            }
            return new float[]{topLeft, topRight, bottomRight, bottomLeft};
        }

        /**
         * Recursively turns a Jsoup element into views under parentView. An element with children
         * becomes a layout only if it is a div or span; others, such as html and body, pass their
         * children to the same parent. Text placed directly inside an element that also has child
         * elements is not rendered. Among leaves, head is skipped, div and span give a layout plus
         * a text view when they hold text, img gives an image view, and any other tag is dropped.
         */
        public final void renderElement(Element element, int level, @NotNull ViewGroup parentView) {
            String tagName = element.tagName();
            if (element.childrenSize() > 0) {
                AspectRatioLayout layout = null;
                if (blockTags.contains(tagName)) {
                    layout = createLayout();
                    // Adding before applyAttributes gives the layout its parent's layout params,
                    // which applyMargin casts and applyFlexGrow replaces.
                    parentView.addView(layout);
                    applyAttributes(layout, element);
                }

                Elements children = element.children();
                for (Element child : children) {
                    renderElement(child, level + 1, layout == null ? parentView : layout);
                }
            } else {
                if ("head".equals(tagName)) {
                    return;
                }

                if (blockTags.contains(tagName)) {
                    AspectRatioLayout layout = createLayout();
                    parentView.addView(layout);
                    applyAttributes(layout, element);
                    // An empty div or span keeps its layout, so it still works as a sized,
                    // coloured or rounded box.
                    if (TextUtils.isEmpty(element.text())) return;

                    TopLineTextView textView = createTextView(element);
                    layout.addView(textView);
                } else if ("img".equals(tagName)) {
                    CustomImageView imageView = createImageView();
                    // The image fills its parent both ways, so the parent's width, height or
                    // aspect ratio decides how big it draws.
                    parentView.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    applyImage(imageView, element);
                }
            }
        }

        /**
         * Every container starts vertical, like block flow; flex-direction: row switches it to
         * horizontal.
         */
        public final AspectRatioLayout createLayout() {
            AspectRatioLayout layout = new AspectRatioLayout(itemView.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            return layout;
        }

        /**
         * Only the "rgba(r,g,b,a)" form is read; any other value leaves the background unchanged.
         * substring(5) drops "rgba(" and the end index drops ")". "rgba(255,0,0,0.5)" gives alpha
         * (int)(0.5×255)=127 with red 255. Red, green and blue go through parseInt, which does not
         * trim, so a part written as " 128" becomes 0.
         */
        public final void applyBackground(@NotNull LinearLayout layout, @NotNull String inlineStyle) {
            if (inlineStyle.startsWith("rgba") && inlineStyle.endsWith(")")) {
                String[] colors = inlineStyle.substring(5, inlineStyle.length() - 1).split(",");
                if (colors.length == 4) {
                    // alpha is given as a fraction between 0 and 1
                    layout.setBackgroundColor(Color.argb((int) (parseFloat(colors[3]) * 255), parseInt(colors[0]),
                            parseInt(colors[1]), parseInt(colors[2])));
                }
            }
        }

        /**
         * Works like applyWidth, but an "fp" suffix also multiplies the pixel height by the font
         * scale: "40fp" at density 3.0 and font scale 1.3 gives 120 × 1.3 = 156px.
         */
        public final void applyHeight(@NotNull AspectRatioLayout layout, @NotNull String value) {
            if (value.contains("%")) {
                return;
            }

            Matcher matcher = numberPattern.matcher(value);
            if (matcher.find()) {
                float height = parseDimension(matcher.group());
                // "fp" heights follow the system font scale
                if (value.endsWith("fp")) {
                    Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
                    height *= configuration.fontScale;
                }
                layout.setHeight((int) height);
            }
        }

        /**
         * Clears views from any earlier bind so content never piles up, then parses and renders.
         * Any exception is logged and swallowed, leaving whatever views were already added.
         */
        public void bindHtml(String info) {
            try {
                FrameLayout frameLayout = container;
                if (frameLayout == null) {
                    VaLog.error("InlineHtmlEntry", "onBindViewHolder frameLayout is null");
                    return;
                }
                frameLayout.removeAllViews();
                long start = System.currentTimeMillis();
                // Jsoup wraps the input in a full document with html, head and body, so an html
                // element is there to look up.
                org.jsoup.nodes.Element rootElement = Jsoup.parse(info);
                VaLog.d("InlineHtmlEntry", "parse cost:" + (System.currentTimeMillis() - start));
                bindHtmlElements(rootElement);
                VaLog.d("InlineHtmlEntry", "total cost:" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                VaLog.error("InlineHtmlEntry", "onBindViewHolder error:" + e.getMessage());
            }
        }

        /**
         * Renders only the first html element, at depth 0 with the container as parent; its head
         * and body children pass straight through renderElement.
         */
        private void bindHtmlElements(org.jsoup.nodes.Element rootElement) {
            Elements htmlElements = rootElement.getElementsByTag("html");
            if (htmlElements != null && !htmlElements.isEmpty()) {
                org.jsoup.nodes.Element htmlElement = htmlElements.get(0);
                renderElement(htmlElement, 0, container);
            }
        }
    }
}

package io.noties.markwon.ext.custom.taghandler;

import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.CssInlineStyleParser;
import io.noties.markwon.html.CssProperty;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Renders the inline style of a "span" tag: "color" and "background-color".
 */
public class SpanTagHandler extends SimpleTagHandler {
    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps,
        @NonNull HtmlTag tag) {
        String style = tag.attributes().get("style");
        if (style == null) {
            return null;
        }
        List<Object> spans = new ArrayList<>();
        for (CssProperty property : CssInlineStyleParser.create().parse(style)) {
            try {
                if ("color".equals(property.key())) {
                    spans.add(new ForegroundColorSpan(Color.parseColor(property.value())));
                } else if ("background-color".equals(property.key())) {
                    spans.add(new BackgroundColorSpan(Color.parseColor(property.value())));
                }
            } catch (IllegalArgumentException e) {
                // An unknown colour is left unstyled.
            }
        }
        return spans.isEmpty() ? null : spans.toArray();
    }

    @NonNull
    @Override
    public Collection<String> supportedTags() {
        return Collections.singleton("span");
    }
}

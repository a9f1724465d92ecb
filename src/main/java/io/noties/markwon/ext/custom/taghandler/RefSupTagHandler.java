/*
 * Claims the HTML tag named rsup and marks its content with a ReferenceTextSpan. Markwon's HTML
 * plugin reads supportedTags to route matching tags here, then applies the object from getSpans
 * over the tag's content.
 */
package io.noties.markwon.ext.custom.taghandler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.ext.custom.span.ReferenceTextSpan;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.Collection;
import java.util.Collections;

public class RefSupTagHandler extends SimpleTagHandler {

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps renderProps, @NonNull HtmlTag tag) {
        // A fresh span per tag, because one span object set on a Spannable again moves rather than
        // duplicates.
        return new ReferenceTextSpan();
    }

    @NonNull
    @Override
    public Collection<String> supportedTags() {
        return Collections.singleton("rsup");
    }
}

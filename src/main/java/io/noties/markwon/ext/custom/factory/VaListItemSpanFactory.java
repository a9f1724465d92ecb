/*
 * Builds the span for a rendered list item: bullet items get a VaBulletListItemSpan from the theme
 * and the nesting level stored in the render props, and every other item type goes to the base
 * factory unchanged.
 */
package io.noties.markwon.ext.custom.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.factory.ListItemSpanFactory;
import io.noties.markwon.ext.custom.span.VaBulletListItemSpan;

public class VaListItemSpanFactory extends ListItemSpanFactory {

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        CoreProps.ListItemType type = CoreProps.LIST_ITEM_TYPE.require(props);
        if (CoreProps.ListItemType.BULLET == type) {
            return new VaBulletListItemSpan(
                    configuration.theme(),
                    CoreProps.BULLET_LIST_ITEM_LEVEL.require(props));
        }
        // Items that are not bullets keep the base factory's span.
        return super.getSpans(configuration, props);
    }
}

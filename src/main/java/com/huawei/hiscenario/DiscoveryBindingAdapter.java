package com.huawei.hiscenario;

import android.widget.ImageView;

import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.PicassoUtils;
import com.squareup.picasso.Picasso;

/**
 * Image loads of the discovery card bindings. Loads carry the page's tag ("discovery" or the card's
 * own load tag), so the page can pause, resume and cancel them together.
 */
public final class DiscoveryBindingAdapter {
    private static final String TAG_DISCOVERY = "discovery";

    private DiscoveryBindingAdapter() {
    }

    public static void loadImage(ImageView view, String url, String tag) {
        if (view != null) {
            PicassoUtils.loadWithTag(url, view, tag, Picasso.Priority.NORMAL);
        }
    }

    public static void loadImageUrl(ImageView view, String url) {
        loadImage(view, url, TAG_DISCOVERY);
    }

    /**
     * The cover of a full card is its background picture.
     */
    public static void bindCover(ImageView view, IDiscoveryCard card) {
        if (card != null) {
            loadImage(view, card.getBackground(), tagOf(card.getBackgroundLoadTag()));
        }
    }

    public static void loadCardBackground(ImageView view, IDiscoveryCard card, String tag) {
        if (card != null) {
            loadImage(view, card.getBackground(), tagOf(tag));
        }
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? TAG_DISCOVERY : tag;
    }
}

package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

import java.util.Optional;

/**
 * The type Festival card drawing helper.
 *
 */
public class FestivalCardDrawingHelper {
    public final View cardLayout;
    public final View cardImageView;

    /**
     * Instantiates a new Festival card drawing helper.
     *
     * @param view the view
     */
    public FestivalCardDrawingHelper(View view) {
        // The view is expected to be a festival card page root as FestivalCardAdapter creates it.
        // findViewById returns null for either id otherwise.
        cardLayout = view.findViewById(R.id.festival_card_layout);
        cardImageView = view.findViewById(R.id.spring_card_imageview);
    }

    /**
     * convert to bitmap
     *
     * @return bitmap
     */
    public Optional<Bitmap> convertToBitmap() {
        // Both views come from the same page, so the capture works within that card.
        return GreetingCardBitmapUtil.captureChildArea(cardLayout, cardImageView);
    }
}

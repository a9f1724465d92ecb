/*
 * Finds a QA card's layout and image child in a page view, and hands both to
 * GreetingCardBitmapUtil to capture the image's area as a bitmap.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

import java.util.Optional;

/**
 * QaCardDrawingHelper for greeting card
 *
 */
public class QaCardDrawingHelper {

    public final View qaCardLayout;

    public final View qaCardImageView;

    /**
     * Both lookups search under the given root by id. If an id is missing, the field holds null.
     */
    public QaCardDrawingHelper(View primaryView) {
        qaCardLayout = primaryView.findViewById(R.id.qa_card_layout);
        qaCardImageView = primaryView.findViewById(R.id.qa_card_imageview);
    }

    /**
     * convert QA card view to bitmap
     *
     * @return optional bitmap
     */
    public Optional<Bitmap> toBitmap() {
        // The result comes back as an Optional, so a failed capture leaves it empty instead of
        // throwing.
        return GreetingCardBitmapUtil.captureChildArea(qaCardLayout, qaCardImageView);
    }
}

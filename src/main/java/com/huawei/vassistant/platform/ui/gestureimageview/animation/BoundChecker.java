/*
 * Static helpers that keep a zoomed or panned image placed inside its view: computeBoundOffset
 * clamps a proposed translation, computeCenterOffset gives the shift that snaps a rect back to the
 * edges or the centre, and computeImageScale picks a fit-to-view scale.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

import android.graphics.PointF;
import android.graphics.RectF;

public class BoundChecker {
    /**
     * Keeps the proposed translation unless it would open a gap at an edge. For example, with view
     * width 1000, rect -100..1100 and translateX 150, left+150=50 is above 0, so translateX
     * becomes 100 and the left edge lands exactly on 0.
     */
    public static PointF computeBoundOffset(BoundState state) {
        Float translateX = state.getTranslateX();
        Float translateY = state.getTranslateY();
        RectF currRect = state.getRect();
        // A rect narrower than the view gets no horizontal move here; computeCenterOffset is what
        // centres such a rect.
        if (currRect.width() < state.getWidth()) {
            translateX = 0.f;
        } else if (currRect.left + translateX > 0) {
            translateX = currRect.left < 0 ? -currRect.left : 0;
        } else if (currRect.right + translateX < state.getWidth()) {
            translateX = currRect.right > state.getWidth() ? state.getWidth() - currRect.right : 0;
        }

        if (currRect.height() < state.getHeight()) {
            translateY = 0.f;
        } else if (currRect.top + translateY > 0) {
            translateY = currRect.top < 0 ? -currRect.top : 0;
        } else if (currRect.bottom + translateY < state.getHeight()) {
            if (currRect.bottom > state.getHeight()) {
                translateY = state.getHeight() - currRect.bottom;
            } else {
                translateY = 0.f;
            }
        }
        return new PointF(translateX, translateY);
    }

    /**
     * Ignores any pending translation. It returns the shift that moves the current rect flush with
     * the view edges, or centres it on an axis where it is smaller than the view.
     */
    public static PointF computeCenterOffset(BoundState state) {
        float offsetX = 0;
        float offsetY = 0;
        RectF rect = state.getRect();
        if (rect.width() >= state.getWidth()) {
            if (rect.left > 0) {
                offsetX = -rect.left;
            }
            if (rect.right < state.getWidth()) {
                offsetX = state.getWidth() - rect.right;
            }
        }

        if (rect.height() >= state.getHeight()) {
            if (rect.top > 0) {
                offsetY = -rect.top;
            }
            if (rect.bottom < state.getHeight()) {
                offsetY = state.getHeight() - rect.bottom;
            }
        }

        if (rect.width() < state.getWidth()) {
            // The view size is halved with integer division. Width 1000 and rect 100..500 give
            // 500+200-500=200, moving the rect to 300..700; an odd width such as 1001 also halves
            // to 500.
            offsetX = state.getWidth() / 2 + rect.width() / 2 - rect.right;
        }
        if (rect.height() < state.getHeight()) {
            offsetY = state.getHeight() / 2 + rect.height() / 2 - rect.bottom;
        }
        return new PointF(offsetX, offsetY);
    }

    public static Float computeImageScale(ImageBoundState state) {
        float dstScale = 1.0f;
        if (state.getViewWidth() >= state.getImageWidth() && state.getViewHeight() < state.getImageHeight()) {
            dstScale = state.getViewHeight() * 1.0f / state.getImageHeight();
        }
        if (state.getViewWidth() < state.getImageWidth() && state.getViewHeight() >= state.getImageHeight()) {
            dstScale = state.getViewWidth() * 1.0f / state.getImageWidth();
        }
        //宽高都小于或都大于视图时，取较小的比例
        if ((state.getViewWidth() < state.getImageWidth() && state.getViewHeight() < state.getImageHeight())
                || (state.getViewWidth() > state.getImageWidth() && state.getViewHeight()
                > state.getImageHeight())) {
            // For example, view 1000x1000 and image 500x250 give min(2,4)=2, so a small image is
            // enlarged until its wider side fills the view.
            dstScale = Math.min(state.getViewWidth() * 1.0f / state.getImageWidth(),
                    state.getViewHeight() * 1.0f / state.getImageHeight());
        }
        return dstScale;
    }
}

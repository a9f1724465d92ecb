package com.huawei.hiscenario.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.exposure.IExposure;

/**
 * Exposure of the cards of a list: a card that leaves the screen, or that is on screen when the list
 * comes to rest, collects its exposure (its view implements IExposure).
 */
public class PageExposeUtil {
    public void setRecyclerItemExposeListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                collect(view);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView list, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        collect(list.getChildAt(i));
                    }
                }
            }
        });
    }

    private static void collect(View view) {
        if (view instanceof IExposure) {
            ((IExposure) view).collectData(view);
        }
    }
}

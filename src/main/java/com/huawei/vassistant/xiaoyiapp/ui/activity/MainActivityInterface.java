/*
 * Declares the main activity operations other code can invoke: scrolling to the bottom, and the
 * add-more and screenshot suggestion areas.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.net.Uri;
import android.view.View;

/**
 * Main activity UI operation interface.
 */
public interface MainActivityInterface {
    public void directScrollToBottom();

    public void hideAddMoreArea();

    public void toggleAddMoreArea(View view);

    public void showAddMoreArea(boolean isScrollToBottom);

    public void showScreenshotSuggestionArea(Uri imageUir);
}

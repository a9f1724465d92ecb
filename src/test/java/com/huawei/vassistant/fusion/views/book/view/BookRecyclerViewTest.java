package com.huawei.vassistant.fusion.views.book.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The book card's my-book and more buttons take their links from the first book, so a tap before
 * any book has arrived does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRecyclerViewTest {
    @Test
    public void tapsBeforeAnyBookArrivedDoNothing() {
        BookRecyclerView view = new BookRecyclerView();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.openBookshelf();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.openBookChannel();
    }
}

package com.huawei.vassistant.platform.ui.feedback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback draft: what the user typed on the feedback page is kept per feedback app while the page is
 * left; an empty text does not wipe the draft, only a clear does.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackCacheUtilTest {
    @Test
    public void suggestionDraftIsKeptPerAppUntilCleared() {
        FeedbackCacheUtil.cacheSuggestion(FeedbackModelType.HIVOICE, "louder please");
        FeedbackCacheUtil.cacheSuggestion(FeedbackModelType.HIVOICE, "");

        assertEquals("louder please", FeedbackCacheUtil.getSuggestionCache(FeedbackModelType.HIVOICE));
        assertNull(FeedbackCacheUtil.getSuggestionCache(FeedbackModelType.HISUGGESTION));

        FeedbackCacheUtil.clearSuggestionCache(FeedbackModelType.HIVOICE);
        assertNull(FeedbackCacheUtil.getSuggestionCache(FeedbackModelType.HIVOICE));
    }
}

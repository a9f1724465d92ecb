package com.huawei.vassistant.platform.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Only the user's own message cards count as user cards, matched by their whole template name.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateUtilsTest {
    @Test
    public void onlyWholeTemplateNamesAreUserCards() {
        assertTrue(EvaluateUtils.isUserCard("HumanMsgCard"));
        assertTrue(EvaluateUtils.isUserCard("fileSummaryCard"));
        assertFalse(EvaluateUtils.isUserCard("SummaryCard"));
        assertFalse(EvaluateUtils.isUserCard("Card"));
    }
}

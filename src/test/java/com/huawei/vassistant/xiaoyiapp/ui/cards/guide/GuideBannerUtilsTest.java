package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The new-user guide banner is rebuilt only when a refreshed column brings other contents: same
 * titles, subtitles and button counts in the same order count as the same.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideBannerUtilsTest {
    private static GuideContentInfo content(String title, String subTitle, int buttons) {
        StringBuilder json = new StringBuilder("{\"title\":\"" + title + "\",\"subTitle\":\"" + subTitle
            + "\",\"buttonInfos\":[");
        for (int i = 0; i < buttons; i++) {
            json.append(i == 0 ? "{}" : ",{}");
        }
        return new Gson().fromJson(json.append("]}").toString(), GuideContentInfo.class);
    }

    @Test
    public void refreshedColumnCountsAsSameOnlyForEqualContentsInOrder() {
        List<GuideContentInfo> shown = Arrays.asList(content("Hi", "ask me", 2), content("Draw", "a card", 1));
        assertTrue(GuideBannerUtils.isSameContentList(
            Arrays.asList(content("Hi", "ask me", 2), content("Draw", "a card", 1)), shown));
        assertFalse(GuideBannerUtils.isSameContentList(
            Arrays.asList(content("Draw", "a card", 1), content("Hi", "ask me", 2)), shown));
        assertFalse(GuideBannerUtils.isSameContentList(
            Arrays.asList(content("Hi", "ask me", 1), content("Draw", "a card", 1)), shown));
        assertFalse(GuideBannerUtils.isSameContentList(
            Arrays.asList(content("Hi", "ask you", 2), content("Draw", "a card", 1)), shown));
        assertFalse(GuideBannerUtils.isSameContentList(shown.subList(0, 1), shown));
        assertFalse(GuideBannerUtils.isSameContentList(null, shown));
    }
}

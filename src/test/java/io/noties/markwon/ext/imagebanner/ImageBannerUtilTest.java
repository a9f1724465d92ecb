package io.noties.markwon.ext.imagebanner;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Image banners of an answer: each "![title](image)(link)" gives a banner with its title, image
 * and jump link.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBannerUtilTest {
    @Test
    public void titleWithParenthesesKeepsImageAndLink() {
        List<ImageBannerInfo> banners = ImageBannerUtil.parseImageBanners(
                "![Spring (new)](https://example.com/a.png)(https://example.com/page)");

        assertEquals(1, banners.size());
        assertEquals("Spring (new)", banners.get(0).getTitle());
        assertEquals("https://example.com/a.png", banners.get(0).getImageUrl());
        assertEquals("https://example.com/page", banners.get(0).getJumpLink());
    }
}

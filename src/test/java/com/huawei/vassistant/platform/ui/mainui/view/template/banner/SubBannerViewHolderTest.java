package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import static org.junit.Assert.assertFalse;

import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The sub-banner card shows two banners; rebound with a single one it shows nothing new, and a tap on
 * the second image must not run the earlier binding's click.
 */
@RunWith(RobolectricTestRunner.class)
public class SubBannerViewHolderTest {
    @Test
    public void aTapOnTheSecondImageAfterAOneBannerRebindDoesNothing() {
        SubBannerViewHolder holder = (SubBannerViewHolder) new SubBannerTemplateCreator()
            .createViewHolder(RuntimeEnvironment.getApplication(), null, 0);
        holder.updateCardData(entry(new BannerItemData(), new BannerItemData()));

        holder.updateCardData(entry(new BannerItemData()));

        assertFalse(holder.secondImage.performClick());
    }

    private static BannerCardViewEntry entry(BannerItemData... items) {
        BannerCardViewEntry entry = new BannerCardViewEntry(69, "SUBBANNER");
        entry.setBannerCardData(Arrays.asList(items));
        return entry;
    }
}

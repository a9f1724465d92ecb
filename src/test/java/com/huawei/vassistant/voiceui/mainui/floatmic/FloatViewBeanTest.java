package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.platform.ui.common.widget.CenterAutoTextLayout;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Job: the voice float window and its background are built ahead of the first wake (the boot task
 * FloatViewFactory.asyncCreate fills a FloatViewBean).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewBeanTest {
    @Test
    public void buildsTheFloatWindowWithItsViewsAndTheBackground() {
        FloatViewBean bean = new FloatViewBean();

        assertTrue(bean.getBackgroundView() instanceof FloatBackgroundView);
        BaseFloatWindowView window = bean.getFloatWindowView(true);
        assertTrue(window.findViewById(R.id.float_root_view) instanceof FloatTouchLayout);
        assertTrue(window.findViewById(R.id.asr_tv_layout) instanceof CenterAutoTextLayout);
        assertTrue(window.findViewById(R.id.float_voice_animation_view) instanceof FloatAnimationView);
    }

    @Test
    public void showsABannerCardListedAfterAnEmptySlot() {
        FloatWindowView window = new FloatWindowView(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.VaTheme), true);
        FloatBannerCard card = GsonUtils.fromJsonSanitized("{\"cardCommand\":{\"body\":{\"mainTitle\":\"Hi\","
            + "\"backgroundImage\":{\"url\":\"https://example.com/a.png\"},\"clickAction\":{}}}}",
            FloatBannerCard.class);

        window.handleBannerCard(Arrays.asList(null, card));

        assertEquals(View.VISIBLE, window.findViewById(R.id.card_view).getVisibility());
    }
}

package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.platform.ui.common.widget.CenterAutoTextLayout;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

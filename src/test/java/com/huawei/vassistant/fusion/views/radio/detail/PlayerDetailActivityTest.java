package com.huawei.vassistant.fusion.views.radio.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.basic.bottomsheet.HwBottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The radio detail screen opens with its play list sheet closed below the screen, driven by the
 * sheet behaviour its layout names; once laid out, the sheet asks for no further layout.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailActivityTest {
    @Test
    public void opensWithThePlayListSheetClosedBelowTheScreen() {
        PlayerDetailActivity activity = Robolectric.buildActivity(PlayerDetailActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        View sheet = activity.findViewById(R.id.bottom_sheet);
        HwBottomSheetBehavior behavior = HwBottomSheetBehavior.findBehavior(sheet);
        assertEquals(6, behavior.getState());
        assertEquals(activity.findViewById(R.id.player_detail_layout).getHeight(), sheet.getTop());
        assertFalse(sheet.isLayoutRequested());
    }
}

package com.huawei.vassistant.xiaoyiapp.databinding;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A greeting card page: tapping its AI button reaches the listener the card adapter gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardViewBindingImplTest {
    @Test
    public void tappingTheAiButtonCallsItsListener() {
        GreetingCardViewBinding binding = GreetingCardViewBinding.inflate(
            LayoutInflater.from(RuntimeEnvironment.getApplication()));
        boolean[] tapped = {false};
        binding.setOnAiButtonClickListener(view -> tapped[0] = true);
        binding.executePendingBindings();
        binding.greetingCardAiButton.performClick();
        assertTrue(tapped[0]);
    }
}

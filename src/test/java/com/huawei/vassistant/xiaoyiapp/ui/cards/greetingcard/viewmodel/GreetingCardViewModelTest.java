package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening the greeting card editor again with another card: each shown image has its own AI
 * loading flag, so the indicator lands on the image being regenerated.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardViewModelTest {
    private static GreetingCardInfoBean cardWithImages(int count) {
        GreetingCardInfoBean card = new GreetingCardInfoBean(null);
        card.fillImages(count);
        for (GreetingCardImageBean image : card.getImages()) {
            image.setPreviewUri(Uri.parse("file:///greeting.png"));
        }
        return card;
    }

    @Test
    public void reopeningWithAnotherCardKeepsOneLoadingFlagPerImage() {
        GreetingCardViewModel viewModel = new GreetingCardViewModel();
        viewModel.initImages(cardWithImages(3), RuntimeEnvironment.getApplication());
        viewModel.initImages(cardWithImages(2), RuntimeEnvironment.getApplication());

        assertEquals(2, viewModel.getImageLiveDataList().size());
        assertEquals(2, viewModel.getLoadingStateList().size());
    }
}

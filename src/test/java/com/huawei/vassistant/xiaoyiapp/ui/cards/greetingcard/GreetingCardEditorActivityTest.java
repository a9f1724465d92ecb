package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.FestivalCardEditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A tapped card image opens the editor as GreetingCardClient.openGreetingCardEditor asks: the card's type
 * picks the editor, each image with a preview is a page (one still downloading is left out).
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardEditorActivityTest {
    private static GreetingCardImageBean image(Uri preview) {
        GreetingCardImageBean image = new GreetingCardImageBean(null);
        image.setPreviewUri(preview);
        return image;
    }

    @Test
    public void festivalCardOpensWithItsImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File hd = new File(app.getFilesDir(), "hd.png");
        try (FileOutputStream out = new FileOutputStream(hd)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GreetingCardInfoBean card = new GreetingCardInfoBean(null);
        card.images.add(image(Uri.fromFile(hd)));
        card.images.add(image(null));
        card.images.add(image(Uri.fromFile(hd)));
        Intent intent = new Intent(app, GreetingCardEditorActivity.class).putExtra("greetingCardInfoBeanKey", card)
            .putExtra("greetingCardViewEntryCardId", "card1").putExtra("cardTypeFlag", "SpringFestivalCard");

        GreetingCardEditorActivity page = Robolectric.buildActivity(GreetingCardEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(page.carouselFragment instanceof FestivalCardEditorFragment);
        assertEquals("card1", page.viewModel.keyword);
        ViewPager pager = page.findViewById(R.id.greeting_cards_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }
}

package com.huawei.hiscenario.features.author;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hiscenario.core.R;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An author's page as a theme page opens it (ThemeDetailActivity.jumpToAuthorHome): the header shows the
 * author passed in "authorDetail", and the scenes and themes tabs each get a page.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorHomepageActivityTest {
    @Test
    public void theHeaderShowsTheAuthorAndBothTabsGetAPage() {
        HiSceniroUtil.initHiScenario();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorHomepageActivity.class)
            .putExtra("authorDetail", "{\"authorId\":\"a1\",\"authorName\":\"Ann\",\"title\":\"Scene maker\","
                + "\"scenarioViews\":1200,\"scenarioCount\":3,\"essayCount\":1}");
        AuthorHomepageActivity page = Robolectric.buildActivity(AuthorHomepageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ((TextView) page.findViewById(R.id.author_user_name)).getText().toString());
        assertEquals("Scene maker", ((TextView) page.findViewById(R.id.author_sighn)).getText().toString());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.author_view_pager)).getAdapter().getCount());
    }
}

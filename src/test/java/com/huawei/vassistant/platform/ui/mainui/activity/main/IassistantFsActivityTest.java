package com.huawei.vassistant.platform.ui.mainui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentFragment;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/**
 * With the privacy statement agreed, the full-screen assistant page opens with its bottom bar: the
 * skill button, the voice ball and the keyboard button. A sign-in result with no saved utterance
 * leaves the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class IassistantFsActivityTest {
    @Test
    public void opensWithItsBottomBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);

        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.bottom_skill).isShown());
        assertTrue(activity.findViewById(R.id.voice_ball_iv).isShown());
        assertTrue(activity.findViewById(R.id.ll_bottom_input).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_float_ball_warp).getVisibility());
    }

    @Test
    public void survivesACancelledSignInWithNoSavedUtterance() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class).setup().get();

        activity.onActivityResult(1003, Activity.RESULT_CANCELED, null);

        assertTrue(activity.findViewById(R.id.voice_ball_iv).isShown());
    }

    @Test
    public void aRecreatedPageKeepsItsOneHomePageAndDialogContent() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        ActivityController<IassistantFsActivity> controller = Robolectric.buildActivity(IassistantFsActivity.class)
            .setup();

        controller.recreate();

        IassistantFsActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
            .filter(fragment -> fragment instanceof OperationFragment).count());
        List<ContentFragment> dialogs = activity.getSupportFragmentManager().getFragments().stream()
            .filter(fragment -> fragment instanceof ContentFragment).map(fragment -> (ContentFragment) fragment)
            .collect(Collectors.toList());
        assertEquals(1, dialogs.size());
        assertSame(dialogs.get(0), activity.getMainPage().getContentView());
    }
}

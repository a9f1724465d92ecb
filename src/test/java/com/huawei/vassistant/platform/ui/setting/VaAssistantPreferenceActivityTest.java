package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.setting.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The assistant's settings page: its rows come from the page's own preference file through the page's
 * code; the user experience switch, tapped (its switch: the row itself takes no taps), is applied (the plan is on) and kept (shown on when the
 * page opens again); "About" opens the about page. Held sideways, the page loads its landscape file: the same
 * rows (its first ones on screen, under the title bar), with the guide video in the page's own layout.
 */
@RunWith(RobolectricTestRunner.class)
public class VaAssistantPreferenceActivityTest {
    @Test
    public void userExperienceSwitchIsAppliedAndKeptAndAboutOpensItsPage() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        boolean wasOn = PrivacyHelper.isUserExperiencePlanOn();

        Activity page = open();
        tap(row(page, "User experience improvement plan").findViewById(android.R.id.switch_widget));
        assertEquals(!wasOn, PrivacyHelper.isUserExperiencePlanOn());

        Activity again = open();
        View switchRow = row(again, "User experience improvement plan");
        assertEquals(!wasOn, checked(switchRow));

        tap(row(again, "About"));
        assertEquals(AboutActivity.class.getName(),
            shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wiredHeadsetSwitchIsKeptAfterReopening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        String title = "Wake up with wired headset button";
        boolean wasOn = checked(row(open(), title));

        tap(row(open(), title).findViewById(android.R.id.switch_widget));

        View again = row(open(), title);
        assertTrue(again.isShown() && again.getWidth() > 0 && again.getHeight() > 0);
        assertEquals(!wasOn, checked(again));
    }

    @Test
    @Config(qualifiers = "+land")
    public void heldSidewaysThePageShowsItsRows() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        Activity page = open();
        assertTrue(page.findViewById(com.huawei.vassistant.platform.ui.R.id.video) != null);
        // Under the title bar the list shows its first rows; the user scrolls on to the next ones.
        RecyclerView list = page.findViewById(androidx.preference.R.id.recycler_view);
        assertTrue(list.isShown() && list.getHeight() > 0);
        list.scrollBy(0, list.getHeight());
        ShadowLooper.idleMainLooper();
        assertTrue(row(page, "Wake up with wired headset button").findViewById(android.R.id.switch_widget) != null);
    }

    private static Activity open() {
        Activity page = Robolectric.buildActivity(VaAssistantPreferenceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The list row whose title is the given text. */
    private static View row(Activity page, String title) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(title, !found.isEmpty());
        View view = found.get(0);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean checked(View view) {
        if (view instanceof Checkable) {
            return ((Checkable) view).isChecked();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (checked(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap, after the half second the page's repeated-click guard wants between taps. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}

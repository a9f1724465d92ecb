package com.huawei.vassistant.ui.globaloneshot;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.globaloneshot.Result.OneShotResultFragment;
import com.huawei.ziri.params.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VAGlobalOneShotActivityTest {
    @Test
    public void oneShotScreenOpensWithItsSoundCircleRecording() {
        // The recording pulse restarts on every end while recording: frames must not advance the clock on their own.
        ShadowChoreographer.setPaused(true);
        try {
            VAGlobalOneShotActivity activity = Robolectric.buildActivity(VAGlobalOneShotActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.os_circle_anim_view).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.os_tips_title).getVisibility());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void contactsWithDifferentNamesAreOfferedAsContactsNotAsOnePersonsNumbers() {
        ShadowChoreographer.setPaused(true);
        try {
            VAGlobalOneShotActivity activity = Robolectric.buildActivity(VAGlobalOneShotActivity.class).setup().get();
            OneShotResultFragment result =
                (OneShotResultFragment) activity.getFragmentManager().findFragmentById(R.id.oneshot_result);

            result.showMultiContacts(Arrays.asList(new Contact("Tom", "111", "mobile"),
                new Contact("Tom", "222", "mobile"), new Contact("Ann", "333", "mobile")), null);

            assertEquals("3 contacts found. Which one?",
                ((TextView) activity.findViewById(R.id.os_multi_result_header)).getText().toString());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}

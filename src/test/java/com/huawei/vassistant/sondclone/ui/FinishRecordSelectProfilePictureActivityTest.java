package com.huawei.vassistant.sondclone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.sondclone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinishRecordSelectProfilePictureActivityTest {
    @Test
    public void chosenAvatarIsReturnedForTheClonedVoice() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        FinishRecordSelectProfilePictureActivity activity =
                Robolectric.buildActivity(FinishRecordSelectProfilePictureActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.check_box1)).isChecked());
        activity.findViewById(R.id.select_image3).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.check_box3)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.check_box1)).isChecked());
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(R.drawable.img_hivoice_avatar3,
                shadowOf(activity).getResultIntent().getIntExtra("imageResource", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenAvatarStaysCheckedWhenTheScreenRotates() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        FinishRecordSelectProfilePictureActivity activity =
                Robolectric.buildActivity(FinishRecordSelectProfilePictureActivity.class).setup().get();
        activity.findViewById(R.id.select_image3).performClick();
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertTrue(((CheckBox) activity.findViewById(R.id.check_box3)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.check_box1)).isChecked());
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals(R.drawable.img_hivoice_avatar3,
                shadowOf(activity).getResultIntent().getIntExtra("imageResource", 0));
    }
}

package com.huawei.hiscenario.va.cp;

import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The smart home app asks the assistant whether the user joined the experience programme: only the signed smart
 * home app gets an answer, and only to that one method.
 */
@RunWith(RobolectricTestRunner.class)
public class VaSmarthomeProviderTest {
    @Test
    public void onlyTheSmartHomeAppAskingForUserExperienceIsAnswered() {
        String authority = "com.huawei.vassistant.hiscenario.provider";
        Robolectric.setupContentProvider(VaSmarthomeProvider.class, authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + authority);
        // This app is not the signed smart home app.
        assertNull(resolver.call(uri, "getUserExperience", null, null));
        assertNull(resolver.call(uri, "getSomethingElse", null, null));
    }
}

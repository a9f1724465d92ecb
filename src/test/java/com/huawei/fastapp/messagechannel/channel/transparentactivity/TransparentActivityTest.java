package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The assistant is a system app on the phone; the transparent screen is opened by a caller whose
 * package cannot be told.
 */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {
    @Test
    public void aLaunchFromAnUnknownCallerFinishesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        own.signatures = new Signature[] {new Signature("3082")};

        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).create().get();

        assertTrue(activity.isFinishing());
    }
}

package com.huawei.ohos.localability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: a form sent through a parcel arrives whole, and the parcel data after it stays in place.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
    @Test
    public void formComesBackWholeFromItsParcel() {
        Form form = new Form(11L);
        form.setFormIndex(3L);
        form.versionUpgrade = true;
        form.remoteViews = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(),
            android.R.layout.simple_list_item_1);
        Parcel parcel = Parcel.obtain();
        try {
            form.writeToParcel(parcel, 0);
            parcel.writeInt(42);
            parcel.setDataPosition(0);

            Form read = Form.CREATOR.createFromParcel(parcel);

            assertEquals(11L, read.getFormId());
            assertEquals(3L, read.getFormIndex());
            assertTrue(read.versionUpgrade);
            assertNotNull(read.getRemoteViews());
            assertEquals(42, parcel.readInt());
        } finally {
            parcel.recycle();
        }
    }
}

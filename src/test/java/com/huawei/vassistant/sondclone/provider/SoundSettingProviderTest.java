package com.huawei.vassistant.sondclone.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingProviderTest {
    @Test
    public void anotherAppReadsTheBaseTonesAndAWriteWithoutATuneIsRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.vassistant.sondclone.provider");
        Bundle tones = resolver.call(uri, "readToneList", null, null);
        assertArrayEquals(new int[] {0, 1, 3, 4}, tones.getIntArray("toneList"));
        Bundle write = resolver.call(uri, "writeCurrentTone", null, null);
        assertFalse(write.getBoolean("writeResult", true));
    }
}

package com.huawei.basicviewreadlater.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.basicviewreadlater.provider.ReadLaterData;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A read-later page is copied for offline reading only when its stored source list has files.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLaterFileHelperTest {
    @Test
    public void aLocalPageWithNoSourceFilesIsNotCopied() throws InterruptedException {
        ReadLaterData data = new ReadLaterData();
        data.setHtmlSourceFileUri("[]");
        data.setHtmlFileParentPath("digest/localhtml");
        data.setHtmlFileName("page");
        ReadLaterFileHelper helper = new ReadLaterFileHelper();

        Pair<Boolean, String> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, continuation) -> helper.copyReadLaterDataToDirectory(
                RuntimeEnvironment.getApplication(), data, continuation));

        assertFalse(result.getFirst());
        assertEquals("", result.getSecond());
    }
}

package com.huawei.vassistant.platform.ui.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the clone and share jobs: a directory is deleted with its content, and a wakeup
 * recording is read as plain bytes when the wakeup engine cannot decrypt it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.initAppContext(context);
    }

    @Test
    public void deletesADirectoryWithItsFilesAndAnEmptyOne() throws Exception {
        File dir = new File(context.getCacheDir(), "share");
        assertTrue(new File(dir, "inner").mkdirs());
        Files.write(new File(dir, "inner/a.png").toPath(), new byte[] {1, 2});
        File empty = new File(context.getCacheDir(), "empty");
        assertTrue(empty.mkdirs());

        assertTrue(FileUtil.deleteRecursively(dir));
        assertFalse(dir.exists());
        assertTrue(FileUtil.deleteRecursively(empty));
        assertFalse(empty.exists());
    }

    @Test
    public void readsARecordingAsPlainBytesWhenTheEngineCannotDecrypt() throws Exception {
        File dir = new File(context.getFilesDir(), "com.huawei.vassistant");
        assertTrue(dir.mkdirs());
        File pcm = new File(dir, "wakeup.pcm");
        byte[] data = "pcm data".getBytes(StandardCharsets.UTF_8);
        Files.write(pcm.toPath(), data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        FileUtil.readFileToStream(context, pcm, out);

        assertArrayEquals(data, out.toByteArray());
    }
}

package com.huawei.vassistant.wakeup.uploader;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The wakeup json is read back unchanged, including a Chinese wake word that crosses the read buffer.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void jsonWithChineseTextIsReadUnchanged() throws Exception {
        StringBuilder json = new StringBuilder("{\"pad\":\"");
        while (json.length() < 1013) {
            json.append('a');
        }
        json.append("\",\"word\":\"小艺小艺\"}");
        File file = folder.newFile("wakeup.json");
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        assertEquals(json.toString(), UploadManager.INSTANCE.readJsonFile(file));
    }
}

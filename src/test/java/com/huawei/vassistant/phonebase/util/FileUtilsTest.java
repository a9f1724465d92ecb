package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Deleting a folder while keeping some entries: a kept folder keeps its files, the rest goes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keptFolderKeepsItsFiles() throws Exception {
        File root = tmp.newFolder("cache");
        File kept = new File(root, "kept");
        assertTrue(kept.mkdir());
        File keptFile = new File(kept, "record.txt");
        assertTrue(keptFile.createNewFile());
        File other = new File(root, "other.txt");
        assertTrue(other.createNewFile());

        FileUtils.deleteDirExcept(root, new File[] {kept});

        assertTrue(keptFile.exists());
        assertFalse(other.exists());
    }
}

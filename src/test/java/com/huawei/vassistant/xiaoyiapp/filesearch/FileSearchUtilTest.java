package com.huawei.vassistant.xiaoyiapp.filesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Searching files: the search service's hits become the entries of the result list, with the
 * fields of a local file or of a cloud file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSearchUtilTest {
    @Test
    public void localHitBecomesAFileEntryNamedByItsPath() {
        IndexData hit = new IndexData();
        hit.put("title", "/sdcard/Documents/plan.docx");
        hit.put("uniqueIdentifier", "u1");
        hit.put("modifiedDate", "1700000000000");
        hit.put("size", "2048");

        FileBean file = FileSearchUtil.convertToFileBeans(Collections.singletonList(hit), false).get(0);
        assertEquals(1, file.getBeanType());
        assertEquals("/sdcard/Documents/plan.docx", file.getFileName());
        assertEquals("/sdcard/Documents/plan.docx", file.getFilePath());
        assertEquals("u1", file.getUniqueIdentifier());
        assertEquals(1700000000000L, file.getModifyTime());
        assertEquals(2048L, file.getFileSize());
    }

    @Test
    public void cloudHitKeepsItsTitleAndTheFirstHundredCharactersOfContent() {
        StringBuilder content = new StringBuilder("  ");
        for (int i = 0; i < 30; i++) {
            content.append("word ");
        }
        IndexData hit = new IndexData();
        hit.put("h_title", "report.pdf");
        hit.put("suggest_text_1", "fallback.pdf");
        hit.put("_data", "/cloud/report.pdf");
        hit.put("suggest_text_2", "4096");
        hit.put("content", content.toString());
        hit.put("suggest_intent_extra_data", "application/pdf");

        List<FileBean> files = FileSearchUtil.convertToFileBeans(Collections.singletonList(hit), true);
        FileBean file = files.get(0);
        assertEquals(0, file.getBeanType());
        assertEquals("report.pdf", file.getFileName());
        assertEquals("/cloud/report.pdf", file.getFilePath());
        assertEquals(4096L, file.getFileSize());
        assertEquals(content.substring(0, 100).trim(), file.getFileContent());
        assertEquals("application/pdf", file.getMimeType());
        assertTrue(FileSearchUtil.convertToFileBeans(null, true).isEmpty());
    }
}

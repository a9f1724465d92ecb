package com.huawei.vassistant.xiaoyiapp.filesearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An Excel workbook is shared and summarised with the workbook MIME type, and that type maps back
 * to its extension.
 */
@RunWith(RobolectricTestRunner.class)
public class MimeTypeUtilTest {
    @Test
    public void xlsxWorkbookHasTheSheetMimeType() {
        String sheet = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        assertEquals(sheet, MimeTypeUtil.getTypeInfo("/sdcard/Documents/budget.xlsx").first);
        assertEquals("XLSX", MimeTypeUtil.getExtensionForMime(sheet));
    }
}

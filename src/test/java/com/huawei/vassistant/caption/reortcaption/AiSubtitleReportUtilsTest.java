package com.huawei.vassistant.caption.reortcaption;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.caption.reortcaption.bean.UseCaseInfo;
import com.huawei.vassistant.phonebase.report.constant.ReportTypeConstants;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiSubtitleReportUtilsTest {
    @Test
    public void exitReportCountsTheSessionsUseCases() {
        // With no session the exit report is held in PENDING_REPORT, where the test can read it.
        ReportTypeConstants.noSessionReportIds.add(66013);
        UseCaseInfo useCase = new UseCaseInfo();
        useCase.setTitle("1");
        useCase.setContent("1");
        AiSubtitleReportUtils.reportUseCase(useCase);
        AiSubtitleReportUtils.reportExit("1");
        Object num = ReportUtils.PENDING_REPORT.remove(66013).get("num");
        ReportTypeConstants.noSessionReportIds.remove(66013);
        assertEquals("1", num);
    }
}

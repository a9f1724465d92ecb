/*
 * Loads two router report lists, each a JSON asset, and passes each parsed config to
 * RouterReport.updateConfig. The app-level list loads first and the voice-level list second.
 * AppServiceAutoInit runs it through AppExecutors, off the startup path.
 */
package com.huawei.vassistant.commonservice;

import com.huawei.vassistant.base.report.RouterReport;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 上报配置文件读取
 */
public class RouterReportInit implements Runnable {
    @Override
    public void run() {
        loadReportList("app_router_service_report_list.json");
        loadReportList("voice_router_service_report_list.json");
    }

    /**
     * Needs AppConfig's app context to be set before it runs. If an asset is missing or
     * unreadable, the IOException is logged and only that file is skipped, so the other list still
     * loads. The stream is closed by try-with-resources either way.
     */
    public static void loadReportList(String configPath) {
        try (InputStream is = AppConfig.getAppContext().getAssets().open(configPath)) {
            String jsonStr = IOUtils.toString(is, StandardCharsets.UTF_8);
            RouterReport.ReportConfig config = GsonUtils.fromJsonSanitized(
                jsonStr, RouterReport.ReportConfig.class);
            VaLog.logWithArgs("RotuerReportInit", "router report list is: {}", config);
            RouterReport.updateConfig(config);
        } catch (IOException ex) {
            VaLog.i("RotuerReportInit", "read router report list error");
        }
    }
}

/*
 * Builds analytics event maps and passes each to ReportUtils.reportWithMap under a fixed event id:
 * 73550 for clicks, 73536 for entering a page and 73537 for leaving one. Each report method calls
 * its matching build method directly. Each WhenReady variant first checks whether the account uid
 * hash is empty and, if it is, runs the same report once after 5000 ms instead of at once. Every
 * map is built fresh per call, so timestamps, account and device values are read when the report
 * actually runs.
 */
package com.huawei.vassistant.articlepolish.util.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.ui.guide.util.GuideUtils;

import java.util.Map;

public class ArticleReport {

    public static void reportClick(int actionElement, int from) {
        buildClickData(actionElement, from);
    }

    public static void reportClickWithSources(int actionElement, int from, int sources) {
        buildClickWithSourcesData(actionElement, from, sources);
    }

    public static void reportPageEnter(int pageName, int startType) {
        buildPageEnterData(pageName, startType);
    }

    public static void reportPageExit(int pageName, int endType) {
        buildPageExitData(pageName, endType);
    }

    /**
     * The uid is read again only when the runnable executes; the delay happens once, and if the
     * hash is still empty then, the click is sent with that value.
     */
    public static void reportClickWhenReady(int actionElement, int from) {
        Runnable runnable = () -> reportClick(actionElement, from);
        // 账号uid哈希尚未就绪时延迟上报
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash())) {
            AppExecutors.executeDelayed(runnable, 5000, "reportClick");
        } else {
            runnable.run();
        }
    }

    /**
     * Same readiness check and single 5000 ms delay as reportClickWhenReady, applied to the
     * variant that carries a sources code.
     */
    public static void reportClickWithSourcesWhenReady(int actionElement, int from, int sources) {
        Runnable runnable = () -> reportClickWithSources(actionElement, from, sources);
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash())) {
            AppExecutors.executeDelayed(runnable, 5000, "reportClick");
        } else {
            runnable.run();
        }
    }

    /**
     * Click event 73550: common device, OS, ROM and app version fields, the current page status,
     * and the caller's element and origin codes as decimal strings.
     */
    public static void buildClickData(int actionElement, int from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", (VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash()));
        map.put("device_model", PropertyUtil.PRODUCT_MODEL);
        // Wall-clock milliseconds at build time, so a delayed report carries the time it was sent,
        // not the time of the click.
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("os_ver", IaUtils.getRomVersionName());
        map.put("rom_ver", PropertyUtil.getBuildVersion());
        map.put("package_name", AppConfig.getAppContext().getPackageName());
        map.put("app_ver", PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        map.put("pageStatus", OperationPageReportUtils.getPageStatus());
        map.put("actionElement", String.valueOf(actionElement));
        map.put("from", String.valueOf(from));
        ReportUtils.reportWithMap(73550, map);
    }

    /**
     * Same fields as buildClickData plus sources, under the same event id 73550, so both click
     * shapes are reported as one event.
     */
    public static void buildClickWithSourcesData(int actionElement, int from, int sources) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", (VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash()));
        map.put("device_model", PropertyUtil.PRODUCT_MODEL);
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("os_ver", IaUtils.getRomVersionName());
        map.put("rom_ver", PropertyUtil.getBuildVersion());
        map.put("package_name", AppConfig.getAppContext().getPackageName());
        map.put("app_ver", PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        map.put("pageStatus", OperationPageReportUtils.getPageStatus());
        map.put("actionElement", String.valueOf(actionElement));
        map.put("from", String.valueOf(from));
        map.put("sources", String.valueOf(sources));
        ReportUtils.reportWithMap(73550, map);
    }

    /**
     * reportPageEnterWhenReady
     *
     * @param pageName pageName
     * @param startType startType
     */
    public static void reportPageEnterWhenReady(int pageName, int startType) {
        // Uses the same empty-uid check and one-time 5000 ms delay as the click variants before
        // building the page enter event.
        Runnable runnable = () -> reportPageEnter(pageName, startType);
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash())) {
            AppExecutors.executeDelayed(runnable, 5000, "reportPageEnter");
        } else {
            runnable.run();
        }
    }

    /**
     * Page enter event 73536: page and start type codes, current time, uid, and three status
     * flags.
     */
    public static void buildPageEnterData(int pageName, int startType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("startType", String.valueOf(startType));
        map.put("startTime", (String.valueOf(System.currentTimeMillis())));
        map.put("uid", (VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash()));
        // Flags are inverted relative to the boolean: logged in gives "0", logged out gives "1";
        // red_flag and net below follow the same rule.
        map.put("UIDLoginflag", (VoiceRouter.createService(HmsService.class)
                .getAccount().isLogin() ? "0" : "1"));
        map.put("red_flag", (GuideUtils.shouldShowGuide() ? "0" : "1"));
        map.put("net", VaNetWorkUtil.queryNetworkAvailable() ? "0" : "1");
        ReportUtils.reportWithMap(73536, map);
    }

    /**
     * reportPageExitWhenReady
     *
     * @param pageName pageName
     * @param endType endType
     */
    public static void reportPageExitWhenReady(int pageName, int endType) {
        // Same empty-uid check and one-time 5000 ms delay, here for the page exit event.
        Runnable runnable = () -> reportPageExit(pageName, endType);
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash())) {
            AppExecutors.executeDelayed(runnable, 5000, "reportPageEnter");
        } else {
            runnable.run();
        }
    }

    /**
     * Page exit event 73537 with the same fields as the enter event, except endType in place of
     * startType.
     */
    public static void buildPageExitData(int pageName, int endType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("endType", String.valueOf(endType));
        // The exit time is stored under the key startTime, the same key the enter event uses.
        map.put("startTime", (String.valueOf(System.currentTimeMillis())));
        map.put("uid", (VoiceRouter.createService(HmsService.class)
                .getAccount().getUidHash()));
        map.put("UIDLoginflag", (VoiceRouter.createService(HmsService.class)
                .getAccount().isLogin() ? "0" : "1"));
        map.put("red_flag", (GuideUtils.shouldShowGuide() ? "0" : "1"));
        map.put("net", VaNetWorkUtil.queryNetworkAvailable() ? "0" : "1");
        ReportUtils.reportWithMap(73537, map);
    }
}

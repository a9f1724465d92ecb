/*
 * Drives the recommended app card: it holds the app list, turns download states into button
 * labels, handles icon and install taps, and sends click and display reports. A RecAdsManager$1
 * listener updates the list and calls postShowAds, which hands the current list to the
 * RecAdService on the AppExecutors handler. clickProcessing links onInstallClick to that listener
 * so an install tap's result is reported once; release drops the display target, clears the list
 * and resets lineNo.
 */
package com.huawei.vassistant.voiceui.ads;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.service.api.agd.AgdService;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecAdsManager  {
    private static final String TAG = "RecAdsPresenter";

    /**
     * Display target; release sets it to null, after which postShowAds shows nothing.
     */
    public RecAdService adService;

    public AgdService agdService;

    /**
     * Within this class these are read only by reportDisplay, and a totalAppNum of 0 suppresses
     * the report.
     */
    public long totalAppNum;

    public long installedNum;

    public long lineNo;

    public String adType;

    /**
     * May be null until set; the listener replaces it wholesale on onUpdateList.
     */
    public List<AgdAppData> appDataList;

    /**
     * Set by onInstallClick and cleared by the listener's next update or failure, or by release;
     * while true, further install taps are ignored.
     */
    public boolean clickProcessing;

    /**
     * These static accessors give RecAdsManager$1 access to the fields; the setters return the
     * value they store.
     */
    public static AgdService getAgdService(RecAdsManager manager) {
        return manager.agdService;
    }

    public static List<AgdAppData> getAppDataList(RecAdsManager manager) {
        return manager.appDataList;
    }

    public static List<AgdAppData> setAppDataList(RecAdsManager manager, List<AgdAppData> dataList) {
        manager.appDataList = dataList;
        return dataList;
    }

    public static void showAdsLater(RecAdsManager manager) {
        manager.postShowAds();
    }

    public static boolean isClickProcessing(RecAdsManager manager) {
        return manager.clickProcessing;
    }

    public static boolean setClickProcessing(RecAdsManager manager, boolean clickProcessing) {
        manager.clickProcessing = clickProcessing;
        return clickProcessing;
    }

    /**
     * Maps an ad SDK download state to a button label; a null status or unlisted state gives the
     * start label. Only DOWNLOADING reads button, formatting its progress as a percent, so 42
     * becomes "42%".
     */
    public static String getAppStatusText(AppStatus status, AppDownloadButton button) {
        if (status != null) {
            switch (status) {
                case DOWNLOAD:
                case DOWNLOADFAILED:
                case INSTALL:
                    return AppConfig.getAppContext().getString(R.string.start_download);
                case INSTALLED:
                    return AppConfig.getAppContext().getString(R.string.open_app);
                case WAITING_FOR_WIFI:
                case WAITING:
                case DOWNLOADED:
                    return AppConfig.getAppContext().getString(R.string.wait_download);
                case RESUME:
                    return AppConfig.getAppContext().getString(R.string.downloading);
                case PAUSE:
                    return AppConfig.getAppContext().getString(R.string.resume_download);
                case DOWNLOADING:
                    return String.format("%s%%", String.valueOf(button.getProgress()));
                case INSTALLING:
                    return AppConfig.getAppContext().getString(R.string.installing);
                default:
                    return AppConfig.getAppContext().getString(R.string.start_download);
            }
        }
        return AppConfig.getAppContext().getString(R.string.start_download);
    }

    /**
     * Same idea for AGD states, but status must not be null, since switching on null throws
     * NullPointerException; DOWNLOADING shows a fixed label here, not a percent.
     */
    public static String getAgdStatusText(AgdAppStatus status) {
        switch (status) {
            case APP_STATUS_DOWNLOAD_PAUSED:
                return AppConfig.getAppContext().getString(R.string.resume_download);
            case APP_STATUS_DOWNLOAD_FAILED:
            case APP_STATUS_INSTALL_FAILED:
            case APP_STATUS_NOT_DOWNLOAD:
                return AppConfig.getAppContext().getString(R.string.start_download);
            case APP_STATUS_DOWNLOADED:
            case APP_STATUS_WAIT_DOWNLOAD:
            case APP_STATUS_WAIT_FOR_WIFI:
            case APP_STATUS_WAIT_INSTALL:
                return AppConfig.getAppContext().getString(R.string.wait_download);
            case APP_STATUS_DOWNLOADING:
                return AppConfig.getAppContext().getString(R.string.downloading);
            case APP_STATUS_INSTALLING:
                return AppConfig.getAppContext().getString(R.string.installing);
            case APP_STATUS_INSTALLED:
                return AppConfig.getAppContext().getString(R.string.open_app);
            default:
                return AppConfig.getAppContext().getString(R.string.start_download);
        }
    }

    /**
     * Does nothing when IaUtils.isDdVersion is true. Otherwise reports a manual icon click with a
     * one-based position, opens the target when a service exists, leaves half screen and reports
     * result "0" at once, without waiting for the download listener.
     */
    public void onIconClick(AgdAppData data, int pos) {
        if (IaUtils.isDdVersion()) {
            return;
        }
        AdvertisementReport.reportClickType("2", "manual");
        reportAgdClick(pos + 1, data);
        AdvertisementReport.reportClickType(data.getClickUrl(), "icon");
        if (agdService != null) {
            agdService.openTarget(data);
        }
        VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        AdvertisementReport.reportResult("0");
    }

    /**
     * Ignored while an earlier install tap is still pending. The flag is set before nextStep so
     * the listener can report the outcome; only an app already installed reports success here
     * directly, and even then the flag stays set until the listener or release clears it.
     */
    public void onInstallClick(AgdAppData data, int pos) {
        if (IaUtils.isDdVersion() || clickProcessing) {
            return;
        }
        clickProcessing = true;
        AdvertisementReport.reportClickType("1", "manual");
        reportAgdClick(pos + 1, data);
        AdvertisementReport.reportClickType(data.getClickUrl(), "install");
        if (agdService != null) {
            agdService.nextStep(data);
        }
        if (data.getAppStatus() == AgdAppStatus.APP_STATUS_INSTALLED) {
            VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            AdvertisementReport.reportResult("0");
        }
    }

    /**
     * pos is one-based, as both click handlers pass pos + 1; five custom fields go out under event
     * 66122.
     */
    public final void reportAgdClick(int pos, AgdAppData data) {
        ReportUtils.reportCustom(66122, "state", getReportStatusCode(data.getAppStatus()));
        ReportUtils.reportCustom(66122, "application", data.getAppName());
        ReportUtils.reportCustom(66122, "adType", "agd");
        ReportUtils.reportCustom(66122, "position", String.valueOf(pos));
        ReportUtils.reportCustom(66122, "type", "2");
    }

    // 按AgdAppStatus的ordinal映射上报状态码
    public final String getReportStatusCode(AgdAppStatus status) {
        String retCode;
        // Relies on the declaration order of AgdAppStatus, so reordering its constants changes the
        // reported codes; unlisted ordinals give "0".
        switch (status.ordinal()) {
            case 0:
            case 9:
                retCode = "1";
                break;
            case 1:
                retCode = "2";
                break;
            case 3:
            case 8:
                retCode = "6";
                break;
            case 7:
                retCode = "5";
                break;
            case 10:
                retCode = "4";
                break;
            default:
                retCode = "0";
        }
        return retCode;
    }

    /**
     * Passes the list by reference, and does nothing once adService is null.
     */
    private void showAgdAds() {
        if (adService != null) {
            adService.showRecAgd(appDataList);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        VaLog.d(TAG, "release");
        if (agdService != null) {
            agdService.release();
        }
        if (adService != null) {
            adService = null;
        }
        lineNo = 0;
        // appDataList may still be unset. A set list is cleared in place, including one handed over by
        // onUpdateList. totalAppNum, installedNum and adType are kept.
        if (appDataList != null) {
            appDataList.clear();
        }
        clickProcessing = false;
    }

    /**
     * Skips everything when totalAppNum is 0. Otherwise sends the display map under event 66167,
     * and for AGD ads reports the show URLs of the apps on visible rows, at 4 columns upright or 5
     * otherwise. Example: lineNo 2 upright gives 8, so a 10-item list reports its first 8 URLs and
     * a 6-item list all 6.
     */
    public void reportDisplay(long viewTime) {
        if (totalAppNum == 0) {
            VaLog.d(TAG, "no data display");
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("appNums", String.valueOf(totalAppNum)); // 此次展示应用数
        map.put("installedNum", String.valueOf(installedNum));
        // 已经安装的个数
        map.put("lineNo", String.valueOf(lineNo)); // 每次滑动行数
        map.put("type", "2"); // 应用推荐类型
        map.put("adType", adType); // 广告类型
        map.put("time", String.valueOf(viewTime));
        ReportUtils.reportWithMap(66167, map);
        if (TextUtils.equals(adType, "agd")) {
            int showCols = VaUtils.isPhoneVertical() ? 4 : 5;
            long showPosi = lineNo * showCols;
            List<String> showUrls = new ArrayList<>();
            if (appDataList.size() > showPosi) {
                appDataList.subList(0, NumberUtil.parseInt(String.valueOf(showPosi)))
                    .forEach(data -> showUrls.add(data.getShowUrl()));
            } else {
                appDataList.forEach(data -> showUrls.add(data.getShowUrl()));
            }
            AdvertisementReport.reportUrls(showUrls, String.valueOf(viewTime));
        }
    }

    /**
     * 通过AppExecutors投递刷新展示
     */
    public final void postShowAds() {
        // Posting defers showAgdAds to the handler, so the list is read when the task runs, not
        // when postShowAds was called.
        AppExecutors.getHandler().post(() -> {
            showAgdAds();
        });
    }
}

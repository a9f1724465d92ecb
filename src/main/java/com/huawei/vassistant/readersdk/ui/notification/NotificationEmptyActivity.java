/*
 * Invisible target of a status-bar notification tap: onCreate reports the click and then finishes
 * right away. reportClickTitle looks up the item currently being read through ReadDataService,
 * using its reading id. When that item exists, reportReadInfo sends one click report and one
 * exposure report for it. If no global app context is held, nothing is reported, but the activity
 * still finishes.
 */
package com.huawei.vassistant.readersdk.ui.notification;

import android.os.Bundle;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.report.ClickReporter;
import com.huawei.vassistant.readersdk.report.ExposureReporter;

import java.util.Optional;

/**
 * 状态栏广播点击
 *
 */
public class NotificationEmptyActivity extends SafeActivity {
    private static final String TAG = "NotificationEmptyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportClickTitle();
        // Reporting runs synchronously before finish, so the activity shows nothing and all of its
        // work is the report.
        finish();
    }

    /**
     * Sends a click event with id "NBC_07". The exposure key is the group id for group data and the
     * info id otherwise.
     */
    public static void reportReadInfo(ReadDataService readDataService, ReadInfo readInfo) {
        // 上报状态栏点击
        String nbc07 = "NBC_07";
        ClickReporter.reportClick(readInfo.getInfoId(), readInfo.getTitle(),
                nbc07);
        // 上报单篇播放曝光
        ExposureReporter.reportExposure(
                readDataService.isGroupData() ? readInfo.getGroupId() : readInfo.getInfoId());
    }

    private void reportClickTitle() {
        AppLog.info(TAG, "reportClickTitle start");

        // This check guards only the reporting. onCreate still calls finish afterwards.
        if (ContextHolder2.getAppContext() == null) {
            AppLog.error(TAG, "getAppContext null");
            return;
        }
        ReadDataService readDataService = ServiceRouter.getService(ReadDataService.class);
        Optional<ReadInfo> readInfoOptional =
                readDataService.getReadInfoById(readDataService.getReadingId());
        // An empty Optional means no item matches the current reading id, and in that case no
        // click or exposure is sent.
        readInfoOptional.ifPresent(readInfo -> reportReadInfo(readDataService, readInfo));
        AppLog.info(TAG, "reportClickTitle end");
    }
}

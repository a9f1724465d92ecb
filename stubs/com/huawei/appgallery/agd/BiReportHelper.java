// Stand-in for the maker's AppGallery download SDK (AGD) BiReportHelper: sends analytics reports to AppGallery.
// No analytics here: the report is dropped.
package com.huawei.appgallery.agd;

import android.content.Context;

import com.huawei.appmarket.service.externalservice.distribution.bireport.request.BiReportRequest;

public class BiReportHelper {
    public static void report(Context context, BiReportRequest request) {
    }
}

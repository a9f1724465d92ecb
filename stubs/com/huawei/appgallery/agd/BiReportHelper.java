// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.BiReportHelper:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class BiReportHelper {
    public static void report(android.content.Context p0, com.huawei.appmarket.service.externalservice.distribution.bireport.request.BiReportRequest p1) {
    }
}

// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.visual.autocollect.instrument.ViewClickInstrumentation:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.visual.autocollect.instrument;

public class ViewClickInstrumentation {
    public static void clickOnView(android.view.View p0) {
    }
}

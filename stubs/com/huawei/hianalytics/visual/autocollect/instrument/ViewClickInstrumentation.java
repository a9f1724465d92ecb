// Stand-in for the maker's analytics SDK ViewClickInstrumentation: auto-collection of view clicks.
// The analytics service is not present, so clicks are not collected.
package com.huawei.hianalytics.visual.autocollect.instrument;

public class ViewClickInstrumentation {
    public static void clickOnView(android.view.View p0) {
    }
}

// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.visual.autocollect.instrument.HAInstrumented:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.visual.autocollect.instrument;

public @interface HAInstrumented {
}

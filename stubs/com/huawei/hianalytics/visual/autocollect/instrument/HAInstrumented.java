// Stand-in for the maker's analytics SDK marker annotation @HAInstrumented (code already instrumented
// for auto-collection).
package com.huawei.hianalytics.visual.autocollect.instrument;

public @interface HAInstrumented {
}

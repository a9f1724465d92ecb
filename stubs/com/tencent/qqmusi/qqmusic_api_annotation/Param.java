// Stand-in for the QQ Music SDK class com.tencent.qqmusi.qqmusic_api_annotation.Param:
// the service is not available here; calls do nothing and report nothing.
package com.tencent.qqmusi.qqmusic_api_annotation;

public @interface Param {
    String value() default "";
}

// Stand-in for the maker's AppGallery download SDK (AGD) IdleText: marks an int as the choice of text a download
// button shows while idle.
package com.huawei.appgallery.agd.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IdleText {
}

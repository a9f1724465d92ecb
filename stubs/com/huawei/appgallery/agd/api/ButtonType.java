// Stand-in for the maker's AppGallery download SDK (AGD) ButtonType: marks an int as a download button style type.
package com.huawei.appgallery.agd.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ButtonType {
}

/* Stand-in for the phone maker's framework extension ViewEx (com.huawei.android.view); no registry serves it. Window blur behind a view is the maker's own: nothing here. */
package com.huawei.android.view;

import android.view.View;

public class ViewEx {
    public static void setBlurEnabled(View view, boolean enabled) {
    }
}

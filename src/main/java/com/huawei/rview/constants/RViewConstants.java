/*
 * Holds shared RView defaults: version name "1.0" and code 1, -1 as the invalid layout id, "RView"
 * as the default bind id, four view tag keys taken from generated resource ids, and an intent
 * action string.
 */
package com.huawei.rview.constants;

import com.huawei.betalog.R;

/**
 * RView constants class
 */
public class RViewConstants {
    public static final String DEFAULT_VERSION_NAME = "1.0";
    public static final int DEFAULT_VERSION_CODE = 1;
    public static final int INVALID_LAYOUT_ID = -1;
    public static final String DEFAULT_BINDID = "RView";
    /**
     * These four come from the generated R class, so their values are set by resource generation
     * rather than written here.
     */
    public static final int TAG_VIEW_ID_STR = R.id.rview_tag_view_id_str;
    public static final int TAG_PROPERTIES = R.id.rview_tag_properties;
    public static final int TAG_RVIEW_PATH = R.id.rview_tag_rview_path;
    public static final int TAG_VIEW_EXTRA = R.id.rview_tag_view_extra;
    public static final String ACTION_SHOW_REMOTE = "com.huawei.imax.remoteview.SHOW_REMOTE";
}

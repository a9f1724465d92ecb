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
     * These are resource ids rather than arbitrary ints, so they are accepted as keys by
     * View.setTag(int, Object).
     */
    public static final int TAG_VIEW_ID_STR = com.rnfs.R.animator.fragment_close_enter;
    public static final int TAG_PROPERTIES = R.animator.design_fab_show_motion_spec;
    public static final int TAG_RVIEW_PATH = R.animator.design_fab_hide_motion_spec;
    public static final int TAG_VIEW_EXTRA = com.rnfs.R.animator.fragment_fade_exit;
    public static final String ACTION_SHOW_REMOTE = "com.huawei.imax.remoteview.SHOW_REMOTE";
}

/*
 * Shared constants with no behavior: a timeout value, indices into a view position array, an int
 * encoding of a three-state flag, text-fetch result codes, size thresholds, integer codes for view
 * kinds, and string keys. The class only holds static final values, and its private constructor
 * keeps it from being instantiated. Code that compares against these numbers or looks values up by
 * these strings depends on them as written, so changing one changes every place that uses it.
 */
package com.huawei.hwviewfetch.constant;

/**
 * The constant class
 *
 */
public class ViewFetchConstant {
    /**
     * A single timeout value; its unit is fixed by the code that reads it, not here.
     */
    public static final int TIME_OUT = 1000;
    /**
     * A position array holds VIEW_POSITION_LENGTH (2) ints: x at index 0 and y at index 1, so a
     * location {120, 640} means x = 120 and y = 640.
     */
    public static final int VIEW_POSITION_INDEX_X = 0;
    public static final int VIEW_POSITION_INDEX_Y = 1;
    public static final int VIEW_POSITION_LENGTH = 2;

    /**
     * A flag stored as an int with three states, so "not yet set" (0) stays distinct from true (1)
     * and false (-1), which a plain boolean cannot express.
     */
    public static final int BOOLEAN_DEFAULT = 0;
    public static final int BOOLEAN_TRUE = 1;
    public static final int BOOLEAN_FALSE = -1;

    /**
     * Outcome codes for fetching text: success, a null component, or a timeout, so callers can
     * tell the two failures apart.
     */
    public static final int GET_TEXT_SUCCESS = 0;
    public static final int GET_TEXT_COMPONENT_NULL = 1;
    public static final int GET_TEXT_TIMEOUT = 2;

    public static final int INDEX_SINGLE_MIN = 200;
    public static final int TV_ICON_MIN = 220;

    /**
     * Two distinct codes, one for setting and one for releasing, plus a string key that goes with
     * them.
     */
    public static final int SET_BCAK_COLOR = 2;
    public static final int RELEASE_BCAK_COLOR = 3;
    public static final String SET_COLOR = "set_color";

    public static final int HORIZON_SCROLL_MAX = 400;
    public static final int PO_DECORVIEW_MAX = 2000;

    public static final String IS_SUPPORT_OCR = "IS_SUPPORT_OCR";

    public static final String VASSISTANTHD_FLOATING_BALL =
            "com.huawei.vassistanthd.ui.floatmic.FloatWindowView";

    /**
     * Integer codes that tag a view's kind, from 0 for a customized view up to 22; code that
     * switches on a kind compares against these exact numbers.
     */
    public static final int TYPE_CUSTOMIZE_VIEW = 0;
    public static final int TYPE_TEXT_VIEW = 1;
    public static final int TYPE_IMAGE_VIEW = 2;
    public static final int TYPE_VIEW_GROUP = 3;
    public static final int TYPE_RECYCLER_VIEW = 4;
    public static final int TYPE_LIST_VIEW = 5;
    public static final int TYPE_TV_GRID_VIEW = 6;
    public static final int TYPE_INDICATOR_VIEW = 7;
    public static final int TYPE_EDIT_TEXT = 8;
    public static final int TYPE_SEEK_BAR = 9;
    public static final int TYPE_PROGRESS_BAR = 10;
    public static final int TYPE_VIDEO_VIEW = 11;
    public static final int TYPE_TEXTURE_VIEW = 12;
    public static final int TYPE_SURFACE_VIEW = 13;
    public static final int TYPE_SCROLL_VIEW = 14;
    public static final int TYPE_WEB_VIEW = 15;
    public static final int TYPE_VIEW = 16;
    public static final int TYPE_FRAME_LAYOUT = 17;
    public static final int TYPE_LINEAR_LAYOUT = 18;
    public static final int TYPE_RELATIVE_LAYOUT = 19;
    public static final int TYPE_CHECK_BOX = 20;
    public static final int TYPE_IMAGE_ICON = 4;
    public static final int TYPE_BUTTON = 21;
    public static final int TYPE_SWITCH = 22;

    /**
     * String keys whose values are m-prefixed field names; any lookup by these strings must match
     * the spelling and capitalization exactly as written.
     */
    public static final String FIELD_LOCAL_RECT = "mLocalVisibleRect";
    public static final String FIELD_VISIBLE_RECT = "mVisibleRect";
    public static final String FIELD_CHILD_LIST = "mChildList";
    public static final String FIELD_PARENT_CLICKABLE = "mIsParentClickable";
    public static final String FIELD_SUPER_CLASS_LIST = "mSuperClassList";
    public static final String FIELD_LOCATION = "mLocationOnScreen";
    public static final String FIELD_TOP = "mTop";
    public static final String FIELD_BOTTOM = "mBottom";
    public static final String FIELD_LEFT = "mLeft";
    public static final String FIELD_RIGHT = "mRight";
    public static final String FIELD_RESOURCE_ID = "mResourceId";
    public static final String FIELD_FOCUSABLE_FLAG = "mFocusableFlag";
    public static final String FIELD_VIEW_ID = "mViewId";
    public static final String FIELD_VIEW_DESC = "mViewDesc";
    public static final String FIELD_VIEW_TYPE = "mViewType";
    public static final String FIELD_VIEW_TEXT = "mViewText";
    public static final String FIELD_PARENT_ID = "mParentId";
    public static final String FIELD_ORDER = "mOrder";
    public static final String FIELD_ALPHA = "mAlpha";
    public static final String FIELD_BACKGROUND_ALPHA = "mBackgroundAlpha";
    public static final String FIELD_IS_PERMISSION_POPUP_WINDOW = "mIsPermissionPopupWIndow";
    public static final String FIELD_IS_SELECTED = "mIsSelected";
    public static final String FIELD_IS_VISIBLE = "mIsVisible";
    public static final String FIELD_HAS_FOCUS = "mHasFocus";
    public static final String FIELD_IS_FOCUSED = "mIsFocused";
    public static final String FIELD_IS_FOCUSABLE = "mIsFocusable";
    public static final String FIELD_IS_CLICKABLE = "mIsClickable";

    /**
     * Default index size of 60, the same value ContentParseConstant uses to seed ContentParseBean.
     */
    public static final int DEFAULT_INDEX_SIZE = 60;

    /**
     * String keys sharing one prefix, one for each piece of call context such as app name, class,
     * method, start times, pid, binder, display id, component and OCR.
     */
    public static final String ESCAPE_TRUNK_APP_NAME = "Escape_trunk_appname";
    public static final String ESCAPE_TRUNK_CLASS_NAME = "Escape_trunk_classname";
    public static final String ESCAPE_TRUNK_METHOD = "Escape_trunk_method";
    public static final String ESCAPE_TRUNK_START_TIME = "Escape_trunk_start_time";
    public static final String ESCAPE_TRUNK_CALLBACK_START_TIME = "Escape_trunk_callback_start_time";
    public static final String ESCAPE_TRUNK_PID = "Escape_trunk_pid";
    public static final String ESCAPE_TRUNK_BINDER = "Escape_trunk_binder";
    public static final String ESCAPE_TRUNK_DISPLAY_ID = "Escape_trunk_display_id";
    public static final String ESCAPE_TRUNK_COMP = "Escape_trunk_component";
    public static final String ESCAPE_TRUNK_OCR = "Escape_trunk_ocr";

    /**
     * The private constructor makes this a holder of constants only.
     */
    private ViewFetchConstant() {
    }
}

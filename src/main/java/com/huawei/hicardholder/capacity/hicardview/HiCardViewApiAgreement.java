/*
 * Shared string keys for the card-view property contract. HICARDVIEW_PROPERTY names the ext key
 * whose value chooses the binder. HICARDVIEW_PROPERTY_COLOR_FILTER is the value the factory maps
 * to BindColorFilter. HICARDVIEW_KEY_COLOR_FILTER_ARRAY is the key BindColorFilter reads its
 * matrix values from.
 */
package com.huawei.hicardholder.capacity.hicardview;

/**
 * HiCardViewApiAgreement
 *
 */
public class HiCardViewApiAgreement {
    /**
     * HICARDVIEW_PROPERTY_COLOR_FILTER
     */
    public static final String HICARDVIEW_PROPERTY_COLOR_FILTER = "hicardview_property_color_filter";

    /**
     * HICARDVIEW_PROPERTY_JS_VIEW
     */
    public static final String HICARDVIEW_PROPERTY_JS_VIEW = "hicardview_property_js_view";

    /**
     * HICARDVIEW_PROPERTY
     */
    public static final String HICARDVIEW_PROPERTY = "hicardview_property";

    /**
     * HICARDVIEW_KEY_COLOR_FILTER_ARRAY
     */
    public static final String HICARDVIEW_KEY_COLOR_FILTER_ARRAY = "color_filter_array";

    /**
     * FAST_VIEW_KEY_WIDGET_INFO_JSON
     */
    public static final String FAST_VIEW_KEY_WIDGET_INFO_JSON = "widgetInfoJson";

    /**
     * FAST_VIEW_KEY_JS_PARAMETER
     */
    public static final String FAST_VIEW_KEY_JS_PARAMETER = "jsParameter";

    /**
     * FAST_VIEW_KEY_JS_DATA
     */
    public static final String FAST_VIEW_KEY_JS_DATA = "jsData";

    /**
     * FAST_VIEW_KEY_WIDGET_NAME
     */
    public static final String FAST_VIEW_KEY_WIDGET_NAME = "widgetName";

    /**
     * FAST_VIEW_KEY_WIDGET_ID
     */
    public static final String FAST_VIEW_KEY_WIDGET_ID = "widgetId";

    /**
     * FAST_VIEW_KEY_USES_PERMISSION
     */
    public static final String FAST_VIEW_KEY_USES_PERMISSION = "usesPermission";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private HiCardViewApiAgreement() {
    }
}

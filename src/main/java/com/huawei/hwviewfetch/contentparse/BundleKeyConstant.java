package com.huawei.hwviewfetch.contentparse;

/**
 * Bundle key constant.
 *
 */
public class BundleKeyConstant {
    /**
     * device type key when bundle.putInt()
     */
    public static final String DEVICE_TYPE_KEY = "device_type_key";

    /**
     * icon size limit value key
     */
    public static final String ICON_NODE_SIZE_KEY = "icon_node_size_key";

    /**
     * index size key
     */
    public static final String INDEX_NODE_SIZE_KEY = "index_node_size_key";

    /**
     * whether need result of icon obtain
     */
    public static final String ICON_RESULT_OBTAIN_KEY = "icon_result_obtain_key";

    /**
     * whether need result of index obtain
     */
    public static final String INDEX_RESULT_OBTAIN_KEY = "index_result_obtain_key";

    /**
     * whether need result of ocr obtain
     */
    public static final String OCR_RESULT_OBTAIN_KEY = "ocr_result_obtain_key";

    /**
     * whether need result of video app control obtain
     */
    public static final String VIDEO_CONTROL_RESULT_OBTAIN_KEY = "video_control_result_obtain_key";

    /**
     * bundle put icon view node
     */
    public static final String ICON_VIEW_NODE = "icon_view_node";

    /**
     * bundle put index view node
     */
    public static final String INDEX_VIEW_NODE = "index_view_node";

    /**
     * bundle put text view node
     */
    public static final String TEXT_VIEW_NODE = "text_view_node";

    /**
     * Private so the class is never instantiated. It only holds the keys read by
     * ContentParseBean.getDataFromBundle, where a key missing from the bundle leaves the bean's
     * default in place.
     */
    private BundleKeyConstant() {
    }
}

// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.constants.HiPlayConstants:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.constants;

public class HiPlayConstants {
    public static final java.util.List<String> WEAR_CHECK_PRODUCT_IDS = java.util.Collections.emptyList();
}

// Stand-in for the maker's HiPlay SDK: the product ids of earphones whose wearing state is checked
// (none are known here).
package com.huawei.hiplaysdk.constants;

public class HiPlayConstants {
    public static final java.util.List<String> WEAR_CHECK_PRODUCT_IDS = java.util.Collections.emptyList();
}

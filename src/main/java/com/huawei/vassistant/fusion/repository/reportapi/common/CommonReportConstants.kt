/*
 * Maps four bottom navigation item names to report codes and to fragment names, with the same keys
 * in both maps.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common

object CommonReportConstants {

    internal val bottomItemCodes = mapOf(
        "HomeBottomItem" to "1",
        "ContentBottomItem" to "2",
        "DiscoveryBottomItem" to "3",
        "UserBottomItem" to "6",
    )

    internal val bottomItemFragments = mapOf(
        "HomeBottomItem" to "HomeFragment",
        "ContentBottomItem" to "ContentFragment",
        "DiscoveryBottomItem" to "DiscoverFragment",
        "UserBottomItem" to "UserFragment",
    )
}

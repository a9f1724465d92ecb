/*
 * Joins BaseBottomItem with the routing and reporting interfaces, so each bottom-bar entry is one
 * type that can be routed and reported.
 */
package com.huawei.vassistant.fusion.viewsentrance.bottom

import com.huawei.bottomfragment.BaseBottomItem
import com.huawei.bottomfragment.report.ReportBottomItem

abstract class BaseRouterBottomItem : BaseBottomItem(), RouterBottomItem, ReportBottomItem

/*
 * Names a mutable ArrayList of FaContent entries that wrap HotAppBean, and adds no members of its
 * own.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

import com.huawei.vassistant.fusion.repository.data.common.FaContent
import java.util.ArrayList

class HotAppCloudList : ArrayList<FaContent<HotAppBean>>()

package com.huawei.vassistant.fusion.views.dora.my

import android.view.View

/**
 * @Package: com.huawei.vassistant.fusion.views.dora.my
 * @ClassName: MyDoraData
 * @Description: 我的场景数据
 */
data class MyDoraData(
    var myDoraListView: View? = null
)

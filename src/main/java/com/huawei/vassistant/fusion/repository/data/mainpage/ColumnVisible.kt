package com.huawei.vassistant.fusion.repository.data.mainpage

object ColumnVisible {
    const val VISIBLE = "VISIBLE" // show name
    const val INVISIBLE = "INVISIBLE" // hide name
}

package com.huawei.vassistant.fusion.views.radio.data

/**
 * [ResponseItem] 列表
 */
internal class ResponseList : ArrayList<ResponseItem>()

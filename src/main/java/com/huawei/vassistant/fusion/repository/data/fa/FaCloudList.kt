package com.huawei.vassistant.fusion.repository.data.fa

import com.huawei.vassistant.fusion.repository.data.common.FaContent

/**
 * FA詳情數據
 *
 */
class FaCloudList : ArrayList<FaContent<FaBean>>()

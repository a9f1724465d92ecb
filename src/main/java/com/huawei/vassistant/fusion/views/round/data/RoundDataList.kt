package com.huawei.vassistant.fusion.views.round.data

import androidx.lifecycle.LiveData
import com.huawei.operationapi.reportapi.ReportDataCreator

/**
 * 泛型列表封装类
 */
data class RoundDataList<T : ReportDataCreator>(
  /**
      * 列表数据
      */
      val roundLiveData: LiveData<List<T>>
)

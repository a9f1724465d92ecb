/*
 * Callback contract for deleting records, where type is DELETE_SINGLE or DELETE_LIST, and for
 * reporting multi-select state changes.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord

interface OptRecordInterface {
    companion object {
        // 删除单条数据
        const val DELETE_SINGLE = 0
        // 批量删除数据
        const val DELETE_LIST = 1
    }

    fun onDelete(recordList: List<OptRecordInfo>, type: Int, finishTask: Runnable)

    fun onMultiStateChange(isSelect: Boolean)
}

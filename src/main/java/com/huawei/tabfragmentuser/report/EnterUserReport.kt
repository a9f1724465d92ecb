package com.huawei.tabfragmentuser.report

/**
 * 进入用户页面上报
 *
 */
interface EnterUserReport {
    /**
     * 上报进入用户页面事件数据
     *
     */
    fun reportEnter()
}

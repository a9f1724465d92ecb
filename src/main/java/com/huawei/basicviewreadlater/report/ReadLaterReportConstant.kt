package com.huawei.basicviewreadlater.report

/**
 * 上报常量
 */
object ReadLaterReportConstant

/*
 * Implemented by types that can turn themselves into a RadioData.
 */
package com.huawei.operationapi.data.radio

/**
 * 公共的数据类的接口
 */
interface RadioDataInterface {
    fun convertToRadioData(): RadioData
}

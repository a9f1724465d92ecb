/*
 * Contract for types that can convert themselves into RadioData.
 */
package com.huawei.vassistant.fusion.repository.data.radio

interface RadioDataInterface {
    /**
     * 将自身转化为RadioData
     */
    fun convertToRadioData(): RadioData
}

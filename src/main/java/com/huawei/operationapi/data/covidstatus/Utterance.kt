/*
 * Holds a single nullable type string; equality compares only that field.
 */
package com.huawei.operationapi.data.covidstatus

data class Utterance(
    val type: String?
)

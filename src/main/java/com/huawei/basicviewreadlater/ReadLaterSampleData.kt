/*
 * A list of strings with no added members or behaviour.
 */
package com.huawei.basicviewreadlater

class ReadLaterSampleData : ArrayList<String>()

/*
 * List type whose elements are FaContent entries wrapping RadioCloudBean payloads.
 */
package com.huawei.vassistant.fusion.repository.data.radio

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class RadioCloudList : ArrayList<FaContent<RadioCloudBean>>()

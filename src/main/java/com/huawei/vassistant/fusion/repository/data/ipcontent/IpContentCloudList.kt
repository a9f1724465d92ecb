/*
 * Gives a concrete type to a list of FaContent values wrapping IpContentBean payloads.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class IpContentCloudList : ArrayList<FaContent<IpContentBean>>()

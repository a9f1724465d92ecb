/*
 * Names a mutable list type whose elements are FaContent values wrapping WeiboCloudBean.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class WeiboCloudList : ArrayList<FaContent<WeiboCloudBean>>()

/*
 * Bundles one EndPoint with a list of BannerReceipt entries, empty by default.
 */
package com.huawei.vassistant.fusion.repository.data.banner

import java.util.ArrayList

class ReceiptPayload {
    var endpoint: EndPoint = EndPoint()
    var receiptList: List<BannerReceipt> = ArrayList()
}

/*
 * Converts a cloud JSON result into H5 detail entries for one page and writes them to the given
 * repository asynchronously. dispatchJsonResult launches a coroutine in the shared work scope,
 * which launches a child that runs the conversion with pageId and the repository update. The
 * returned Job completes only after that child finishes.
 */
package com.huawei.vassistant.fusion.repository.netapi.h5

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailConverter
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class H5DetailDataCloudResultDispatcher(val h5Repository: H5DetailRepository, val pageId: String) {

    fun dispatchJsonResult(jsonObject: JSONObject): Job {
        return Coroutines.getWorkCoroutineScope().launch {
            VaLog.d(TAG, "dispatchJsonResult")

            launch {
                refreshH5DetailData(jsonObject)
            }
        }

    }

    private suspend fun refreshH5DetailData(jsonObject: JSONObject): Boolean {
        VaLog.d(TAG, "refreshH5DetailData")

        VaLog.debug(TAG, "jsonObject: $jsonObject")
        val h5DetailList = H5DetailConverter.getH5DetailInfo(jsonObject, pageId)
        VaLog.d(TAG, "refreshH5DetailData size: " + h5DetailList.size)

        // An empty conversion leaves the repository untouched and yields false.
        if (h5DetailList.isEmpty()) {
            return false
        }

        h5Repository.updateH5DetailList(h5DetailList, pageId)
        return true
    }

    companion object {
        private const val TAG = "H5DetailDataCloudResultDispatcher"
    }
}

/*
 * Receives the DisplayOperationInfo action in the UserInteraction namespace, logs the JSON and
 * hands it to a dispatcher looked up from Koin.
 */
package com.huawei.vassistant.fusion.repository.netapi.mainpage

import com.huawei.hiassistant.platform.base.action.Action
import com.huawei.hiassistant.platform.base.action.BaseActionGroup
import com.huawei.vassistant.base.util.VaLog
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class FullDataActionGroup : BaseActionGroup(), KoinComponent {
    @Action(name = "DisplayOperationInfo", nameSpace = "UserInteraction")
    fun onFullDataResult(jsonObject: JSONObject): Int {
        VaLog.log(TAG, "jsonObject: $jsonObject")
        // The dispatcher is fetched from Koin on each call rather than held in a field.
        getKoin().get<FullDataCloudResultDispatcher>().dispatchJsonResult(jsonObject)
        // Returns 0 on every call, once dispatch has returned.
        return 0
    }

    companion object {
        const val TAG = "FullDataActionGroup"
    }
}

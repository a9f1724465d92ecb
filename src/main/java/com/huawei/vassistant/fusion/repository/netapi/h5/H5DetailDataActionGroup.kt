/*
 * Receives the DisplayOperateH5ListPage action in the UserInteraction namespace and forwards its
 * JSON payload unchanged over the message bus to the fusion unit as a DISPLAY_OPERATE_H5_LISTPAGE
 * event.
 */
package com.huawei.vassistant.fusion.repository.netapi.h5

import com.huawei.hiassistant.platform.base.action.Action
import com.huawei.hiassistant.platform.base.action.BaseActionGroup
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * H5详情数据在线获取
 */
class H5DetailDataActionGroup : BaseActionGroup(), KoinComponent {

    /**
     * 显示语音诉求的H5列表页
     */
    @Action(name = "DisplayOperateH5ListPage", nameSpace = "UserInteraction")
    fun doDisplayOperateH5ListPage(jsonObject: JSONObject):Int {
        VaLog.debug(TAG, "jsonObject: $jsonObject")
        VaMessageBus.post(FusionUnitName.FUSION, VaMessage(FusionEvent.DISPLAY_OPERATE_H5_LISTPAGE, jsonObject))
        // The result is always 0, whatever the receiver later does with the posted event.
        return 0
    }

    companion object {
        private const val TAG = "H5DetailDataActionGroup"
    }
}

/*
 * Acts as the fusion module's message bus unit, mapping event type strings to actions through a
 * SwitchCommand. The init block registers handlers for float view start and removal, which set
 * FusionManager's flag, and for the favorites refresh event, which refreshes VoiceFavoriteProxy
 * with true; process dispatches each non-null message by its event type.
 */
package com.huawei.vassistant.fusion.viewapi.app

import com.huawei.vassistant.base.messagebus.BaseVaUnit
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.router.UnitTag
import com.huawei.vassistant.service.ServiceEvent

/**
 * FusionUnit FusionUnit实现类
 *
 */
@UnitTag
class FusionUnit : BaseVaUnit() {
    private val switchCommand: SwitchCommand = SwitchCommand()

    private val logTag: String = "FusionUnit"

    init {
        switchCommand.register(FusionEvent.START_FLOAT_VIEW_COMPLETE.type(), Runnable {
            FusionManager.setFloatShow(true)
        })
        switchCommand.register(FusionEvent.REMOVE_FLOAT_VIEW.type(), Runnable {
            FusionManager.setFloatShow(false)
        })

        // 刷新常用场景
        switchCommand.register(ServiceEvent.IDS_FAVORITE_REFRESH.type(), Runnable {
            VoiceFavoriteProxy.refresh(true)
        })
    }

    /**
     * Declares main-thread handling of messages to the messaging framework.
     */
    override fun isRunInMainThread(): Boolean {
        return true
    }

    override fun process(message: VaMessage?) {
        if (message == null) {
            VaLog.e(logTag, "process message is null")
            return
        }
        switchCommand.execute(message.event.type())
    }

    /**
     * 获取模块名
     */
    override fun unitName(): VaUnitNameInterface {
        return FusionUnitName.FUSION
    }
}

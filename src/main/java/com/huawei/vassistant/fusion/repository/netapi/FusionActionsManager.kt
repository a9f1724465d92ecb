/*
 * Supplies the platform with a name-to-Method table of callable actions; init() fills it from
 * H5DetailDataActionGroup, so getActionMethods() returns an empty map until init() has run.
 */
package com.huawei.vassistant.fusion.repository.netapi

import android.util.ArrayMap
import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.netapi.h5.H5DetailDataActionGroup
import java.lang.reflect.Method

class FusionActionsManager : ActionsManagerInterface {
    private val actionMethodMap = ArrayMap<String, Method>()

    override fun getActionMethods(): Map<String, Method> {
        // Returns the live map itself, not a copy, so entries added by a later init() are seen by
        // callers.
        return actionMethodMap
    }

    override fun init() {
        VaLog.d(TAG, "init")
        actionMethodMap.putAll(collectActions(H5DetailDataActionGroup::class.java))
    }

    companion object {
        private const val TAG = "FusionActionsManager"
    }
}

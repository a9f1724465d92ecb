/*
 * Keeps cloud voice game items as an ArrayList subclass; its four element-lookup overrides only
 * call the ArrayList versions, so matching still uses each item's equals.
 */
package com.huawei.operationapi.data.game

import java.util.ArrayList

class VoiceGameCloudBean : ArrayList<VoiceGameCloudBeanItem>(){
    override fun contains(element: VoiceGameCloudBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: VoiceGameCloudBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: VoiceGameCloudBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: VoiceGameCloudBeanItem): Boolean {
        return super.remove(element)
    }
}

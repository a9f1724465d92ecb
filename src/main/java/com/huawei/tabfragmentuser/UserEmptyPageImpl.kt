/*
 * Tracks, for each data type key, whether that section of the user tab is showing, and posts an
 * empty-page flag through the base class. Each setShowing call stores the state and then calls
 * checkUpdate. checkUpdate posts hide until all four paths in myViewPaths have reported, and after
 * that posts show only if no stored state is true. The map lives in the companion object, so every
 * instance shares it, and resetShowingCache clears it.
 */
package com.huawei.tabfragmentuser

import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface.UserEmptyInfo

class UserEmptyPageImpl : UserEmptyPageInterface() {
    companion object {
        private const val TAG = "UserEmptyPageImpl"
        /**
         * Shared by every instance and keyed by dataType; a missing key means that path has not
         * reported yet.
         */
        val showingStates = HashMap<String, Boolean>()
        val myViewPaths = listOf(
            "View.Path.BASIC_SKILL_MY_VIEW",
            "View.Path.BASIC_GAME_MY_VIEW",
            "View.Path.BASIC_DORA_MY_VIEW",
            "View.Path.BASIC_READ_LATER_VIEW"
        )
    }

    fun checkUpdate() {
        VaLog.d(TAG, "checkUpdate")
        var hasShowing = false
        // Scans every stored key, including keys outside myViewPaths, so a true value for any key
        // hides the page.
        for ((key, value) in showingStates) {
            VaLog.d(TAG, "check: $key, $value")
            if (value == true) {
                hasShowing = true
            }
        }
        // Incomplete data counts as not empty; for example, if only the skill and game paths have
        // reported false, the page still stays hidden.
        if (!isAllDataTypesSet()) {
            VaLog.d(TAG, "not all set, ignore show or hide")
            hideEmptyPage()
            return
        }
        if (hasShowing) {
            hideEmptyPage()
        } else {
            showEmptyPage()
        }
    }

    fun hideEmptyPage() {
        VaLog.d(TAG, "hideEmptyPage")
        post(UserEmptyInfo(false))
    }

    fun isAllDataTypesSet(): Boolean {
        // A path that reported false counts as set; only a missing entry makes this false.
        return myViewPaths.none { showingStates[it] == null }
    }

    fun showEmptyPage() {
        VaLog.d(TAG, "showEmptyPage")
        post(UserEmptyInfo(true))
    }

    override fun resetShowingCache() {
        VaLog.d(TAG, "resetShowingCache")
        showingStates.clear()
    }

    override fun setShowing(dataType: String, isShowing: Boolean) {
        VaLog.d(TAG, "setShowing: $dataType, $isShowing")
        showingStates[dataType] = isShowing
        checkUpdate()
    }
}

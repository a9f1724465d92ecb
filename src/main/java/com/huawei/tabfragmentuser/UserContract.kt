/*
 * Pairs a fragment-backed view that renders setting items with a presenter that starts and stops
 * supplying them.
 */
package com.huawei.tabfragmentuser

import androidx.fragment.app.Fragment

interface UserContract {

    interface View {
        val fragment: Fragment
        fun showInitView(data: List<UserSettingItem>)
    }

    interface Presenter {
        fun showInitialContent()
        fun destroy()
    }
}

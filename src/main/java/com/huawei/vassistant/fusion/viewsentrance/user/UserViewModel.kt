/*
 * On creation, refreshes the voice favorites proxy, builds one view provider for each fixed path
 * string, and posts the resulting list in path order.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import android.content.Context
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.viewsentrance.BaseViewModel
import java.util.Objects
import org.koin.core.component.KoinComponent

class UserViewModel : BaseViewModel(), KoinComponent {

    /**
     * The order here is kept in the posted list.
     */
    private val dataFetcherPaths: List<String> by lazy {
        listOf(
            "View.Path.BASIC_TOPMENU_VIEW",
            "View.Path.BASIC_EMPTY_VIEW",
            "View.Path.CATEGORY_DORA_MY_VIEW",
            "View.Path.CATEGORY_SKILL_MY_VIEW",
            "View.Path.CATEGORY_GAME_MY_VIEW",
            "View.Path.CATEGORY_READ_LATER_VIEW"
        )
    }

    override fun onCreate(context: Context?, isRecreate: Boolean) {
        super.onCreate(context, isRecreate)
        VaLog.d(TAG, "onCreate:$isRecreate")
        VoiceFavoriteProxy.refresh()

        val userList = dataFetcherPaths.mapNotNull {
            // Objects.hash of the path gives the id, so the same path always maps to the same id;
            // null providers are dropped, which can leave fewer than six.
            createViewProvider(it, Objects.hash(it), mutableListOf())
        }

        postViewProviders(userList)
    }

    companion object {
        private const val TAG = "UserViewModel"
    }
}

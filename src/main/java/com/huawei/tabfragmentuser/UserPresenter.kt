/*
 * Fills the view with setting items by observing the view model's fetcher list under the hosting
 * activity's lifecycle. Each emitted list is mapped one-to-one into items and handed to the view.
 * destroy detaches the same observer instance that showInitialContent registered.
 */
package com.huawei.tabfragmentuser

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewsentrance.user.UserViewModel
import org.koin.core.component.KoinComponent

class UserPresenter(
        private val view: UserContract.View,
        private val userViewModel: UserViewModel
) : UserContract.Presenter, KoinComponent {

    private val activity get() = view.fragment.activity

    /**
     * Kept in a field so destroy can remove exactly the observer that was registered.
     */
    private val fetchersObserver = Observer<List<DataFetcher>> { fetchers ->
        onFetchersChanged(fetchers)
    }

    override fun showInitialContent() {
        val owner = activity
        // When the fragment has no activity, or the activity is not a LifecycleOwner, nothing is
        // observed and the view is never filled.
        if (owner is LifecycleOwner) {
            userViewModel.dataFetchers.observe(owner, fetchersObserver)
        }
    }

    override fun destroy() {
        userViewModel.dataFetchers.removeObserver(fetchersObserver)
    }

    companion object {
        private fun UserPresenter.onFetchersChanged(fetchers: List<DataFetcher>) {
            view.showInitView(fetchers.map { UserSettingItem(it) })
        }
    }
}

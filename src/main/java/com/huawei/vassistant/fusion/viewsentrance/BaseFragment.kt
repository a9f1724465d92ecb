/*
 * Base fragment that links an optional view model to its own lifecycle. At creation it gives the
 * view model the host activity, and it forwards each posted provider list to updateData. On
 * destroy it releases the view model. Hidden-state changes go on to the overridable
 * onHiddenRealChange, and startTime restarts at every onStart.
 */
package com.huawei.vassistant.fusion.viewsentrance

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider

abstract class BaseFragment : Fragment() {
    companion object {
        private const val TAG = "BaseFragment"
    }

    /**
     * Holds the construction time only until the first onStart overwrites it.
     */
    var startTime : Long = System.currentTimeMillis()

    /**
     * Null by default, so onCreate skips all view-model wiring and updateData is never called from
     * here.
     */
    open val viewModel : BaseViewModel?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "onCreate:$this")
        super.onCreate(savedInstanceState)
        viewModel?.run {
            // A non-null savedInstanceState counts as recreation, which makes the view model call
            // recreate on each provider it already holds.
            this.onCreate(this@BaseFragment.activity, savedInstanceState != null)
            if (this@BaseFragment.activity is LifecycleOwner) {
                // Observed with the fragment as owner, so updates follow the fragment's lifecycle,
                // not the activity's.
                this.viewProviders.observe(this@BaseFragment) { list ->
                    VaLog.d(TAG, "updateData")
                    updateData(list)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.onDestroy()
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        VaLog.d(TAG, "onHiddenChanged isHidden: $isHidden")
        super.onHiddenChanged(isHidden)
        onHiddenRealChange(isHidden)
    }

    open fun onHiddenRealChange(isHidden: Boolean) {
        VaLog.debug(TAG, "onHiddenChange:$isHidden")
    }

    override fun onStart() {
        VaLog.d(TAG, "onStart")
        super.onStart()
        startTime = System.currentTimeMillis()
    }

    /**
     * Empty by default. Subclasses override it to receive every list the view model posts.
     */
    open fun updateData(list: List<ViewProvider>) {
    }
}

/*
 * Base view model that holds a screen's live list of view providers, plus the activity and
 * lifecycle owner given to onCreate. onCreate stores those references and, on recreation, calls
 * recreate on each held provider. onDestroy and onCleared both call clearData on every provider,
 * and onDestroy also drops the references. createViewProvider reuses a held provider with a
 * matching hash code before routing to a new one.
 */
package com.huawei.vassistant.fusion.viewsentrance

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.di.navigateWithParams
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import org.koin.core.component.KoinComponent

abstract class BaseViewModel : ViewModel(), KoinComponent {
    companion object {
        private const val TAG = "BaseViewModel"
    }

    val viewProviders = MutableLiveData<List<ViewProvider>>()

    var activity : Activity? = null

    var lifecycleOwner : LifecycleOwner? = null

    open fun onCreate(context: Context?, isRecreate : Boolean) {
        VaLog.d(TAG, "onCreate")
        if (context is LifecycleOwner) {
            lifecycleOwner = context
        }
        if (context is Activity) {
            this.activity = context
        }
        if (isRecreate) {
            viewProviders.value?.forEach {
                it.recreate()
            }
        }
    }

    open fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        viewProviders.value?.forEach {
            it.clearData()
        }
        lifecycleOwner = null
        activity = null
    }

    // Reuses a current provider with the given hash code, otherwise creates a new one for the path.
    fun createViewProvider(path: String, hash: Int, params: List<Any>): ViewProvider? {
        // A null list or no match falls through to routing. For example, hash 42 with no held
        // provider of that hash creates a new instance.
        viewProviders.value?.forEach {
            if (it.hashCode() == hash) {
                return it
            }
        }
        return navigateWithParams(path = path, params = params, clazz = ViewProvider::class.java)
    }

    fun postViewProviders(dataFetcherList: List<ViewProvider>) {
        // postValue works from any thread. If several posts land before the main thread runs,
        // observers see only the last list.
        viewProviders.postValue(dataFetcherList)
    }

    public override fun onCleared() {
        VaLog.d(TAG, "onCleared")
        viewProviders.value?.forEach {
            it.clearData()
        }
    }
}

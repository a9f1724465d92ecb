package com.huawei.userfragmentinterface

import androidx.lifecycle.MutableLiveData
import com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface.UserEmptyData
import com.huawei.vassistant.fusion.viewapi.view.userfragmentinterface.UserEmptyInfo

/**
 * User Empty Page Interface Service, 此接口需要其他对应的注册页面实现，此页面中只提供订阅接口
 *
 */
abstract class UserEmptyPageInterface {
    private val liveData = lazy {
        MutableLiveData<UserEmptyInfo>().apply {
            // Starts as false, so subscribers see a hidden page before any post.
            postValue(UserEmptyInfo(false))
        }
    }
    private val userEmptyData = lazy {
        // Wraps the same LiveData that post writes to, so reading data also creates it.
        UserEmptyData(liveData.value)
    }

    /**
     * 是否显示空页面数据
     *
     */
    val data: UserEmptyData
        get() = userEmptyData.value

    /**
     * 发布空页面数据
     *
     * @param userEmptyInfo user empty info
     */
    fun post(userEmptyInfo: UserEmptyInfo) {
        // postValue works from any thread. If several posts arrive before dispatch, observers
        // receive only the last.
        liveData.value.postValue(userEmptyInfo)
    }

    /**
     * 设置数据类型的显示状态
     * @param dataType 对应各个页面的 View Path
     * @param isShowing 是否显示
     */
    abstract fun setShowing(dataType: String, isShowing: Boolean)

    /**
     * 重置数据缓存
     *
     */
    abstract fun resetShowingCache()
}

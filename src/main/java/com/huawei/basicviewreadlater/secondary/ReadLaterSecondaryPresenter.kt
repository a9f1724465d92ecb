/*
 * Loads read-later items from the content provider into a list and publishes them to the view
 * through LiveData. Each item receives a delete callback that routes back to this presenter by
 * index. A delete removes the item from the provider and from the list, then posts the same list
 * again.
 */
package com.huawei.basicviewreadlater.secondary

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.basicviewreadlater.provider.ReaderLaterContentInterface
import com.huawei.vassistant.base.util.VaLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 稍后阅读二级页面presenter层
 * @param activity 导入的二级页面activity
 * @param view 二级页面controller
 */
class ReadLaterSecondaryPresenter(val activity: FragmentActivity,
    private val view: ReadLaterSecondaryContract.View
) : ReadLaterSecondaryContract.Presenter, KoinComponent {
    /**
     * Replaced by the provider result on every onBindData, so earlier local removals are not kept.
     */
    private var dataList = ArrayList<ReadLaterData>()
    private val dataLiveData = MutableLiveData<List<ReadLaterData>>()
    // 稍后阅读数据加载获取接口
    private val readerLaterContentProvider: ReaderLaterContentInterface by inject {
        parametersOf(activity)
    }

    /**
     * 数据初始化
     */
    override fun onDataInit() {
        VaLog.debug(TAG, "onDataInit")
        view.initView()
    }
    
    /**
     * 数据绑定
     */
    override fun onBindData() {
        VaLog.debug(TAG, "onBindData")
        // 这里读取自己的数据加载接口进行数据加载
        dataList = readerLaterContentProvider.getAllContentFromProvider()
        dataList.forEach {
            // Items call delete with their index, which execute looks up in the current dataList.
            it.delete = ::execute
        }
        // postValue delivers on the main thread later, so observers see the list after this method
        // returns.
        dataLiveData.postValue(dataList)
        view.bindData(dataLiveData)
    }

    /**
     * 数据删除item
     * @param position 指定删除的item当前下标
     */
    private fun execute(position: Int) {
        // Out-of-range indexes are ignored, for example position 3 when the list has size 3.
        if (dataList.size <= position || position < 0) {
            return
        }
        // The provider row is deleted by uniqueId before the local entry is removed, while the
        // index still points at it.
        readerLaterContentProvider.deleteReadLaterData(dataList[position].uniqueId)
        dataList.removeAt(position)
        dataLiveData.postValue(dataList)
    }

    companion object {
        private const val TAG = "SecondaryPresenter"
    }
}

package com.huawei.basicviewreadlater.secondary

import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewreadlater.provider.ReadLaterData

/**
 * 稍后阅读二级页面绑定接口
 */
interface ReadLaterSecondaryContract {
    /**
     * 二级页面view层接口
     * 通过mvp模式与ReadLaterSecondaryActivity耦合
     */
    interface View {
        /**
         * 初始化控制器
         */
        fun initView()
        /**
         * 数据绑定
         * @param voiceSkillList 稍后阅读数据列表
         */
        fun bindData(voiceSkillList: MutableLiveData<List<ReadLaterData>>)
    }

    /**
     * 二级页面逻辑接口
     * 通过mvp模式与ReadLaterSecondaryActivity耦合
     */
    interface Presenter {
        /**
         * 数据初始化
         */
        fun onDataInit()
        /**
         * 数据绑定
         */
        fun onBindData()
    }
}

package com.huawei.basicviewreadlater.report

import com.huawei.basicviewreadlater.provider.ReadLaterData

/**
 * 稍后阅读卡片点击行为上报接口
 */
interface ReadLaterAction {
    /**
     * 卡片点击上报
     * @param readLaterData 当前item对应卡片数据
     * @param position 当前item在列表索引
     */
    fun reportCardClick(readLaterData: ReadLaterData, position: Int)

    /**
     * 卡片长按上报
     * @param readLaterData 当前item对应卡片数据
     * @param position 当前item在列表索引
     */
    fun reportCardLongClick(readLaterData: ReadLaterData, position: Int)

    /**
     * 卡片取消收藏上报
     * @param readLaterData 当前item对应卡片数据
     * @param position 当前item在列表索引
     */
    fun reportCardUnCollect(readLaterData: ReadLaterData, position: Int)

    /**
     * 二级页面点击更多item响应，不区分content
     */
    fun reportClickMore()
}

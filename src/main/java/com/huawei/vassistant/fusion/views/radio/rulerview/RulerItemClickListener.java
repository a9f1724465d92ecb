package com.huawei.vassistant.fusion.views.radio.rulerview;

/**
 * 刻度尺 item 监听
 *
 */
public interface RulerItemClickListener {
    /**
     * item 被点击时，回调监听方法
     *
     * @param position 节目单位置
     */
    void onItemClicked(int position);
}

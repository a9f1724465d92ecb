package com.huawei.vassistant.xiaoyiapp.ui.viewinterface;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;

import java.util.List;

/**
 * 底部fragment功能接口
 *
 */
public interface ButtomFragmentInterface {
    /**
     * 更新展示区分享数据
     *
     * @param data 分享数据
     */
    void updateShareData(List<BaseShareBean> data);
    /**
     * asr回调消稿结果
     *
     * @param result 用户语音识别asr的结果
     */
    void setAsrText(DisplayAsrPayload result);

    /**
     * 清除asr文本
     */
    void clearAsrText();

    /**
     * 隐藏展示控件
     */
    void hideChipsAndAsr();

    /**
     * 启动助手
     *
     * @param assistantStatus 启动参数
     */
    void startAssistant(StartAssistantParam assistantStatus);
}

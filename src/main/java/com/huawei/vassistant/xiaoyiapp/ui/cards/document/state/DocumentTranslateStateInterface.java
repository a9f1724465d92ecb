package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

/**
 * Contract for one state of the translate-and-download flow. T is the card data passed between
 * states.
 */
public interface DocumentTranslateStateInterface<T> {

    /**
     *  翻译状态枚举
     * @return 当前状态
     */
    TransStateEnum getState();

    /**
     *  状态扭转后执行的任务
     * @param viewEntry 业务数据
     */
    void handle(T viewEntry);

    /**
     *  进入当前状态时执行
     */
    void enter();

    /**
     *  离开当前状态时执行
     */
    void exit();

    /**
     *  取消当前状态的执行
     * @param viewEntry 当前业务卡片
     * @return 是否成功取消
     */
    boolean cancel(T viewEntry);
}

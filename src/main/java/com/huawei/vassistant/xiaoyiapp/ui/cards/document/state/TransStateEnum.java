/*
 * Codes of the card's translate and download states; getStateCode is the status sent with each
 * card update and the value restoreState matches against.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

public enum TransStateEnum {

    /**
     *  初始化状态
     */
    TASK_INIT(1),

    /**
     *  翻译中
     */
    TRANSLATING(2),

    /**
     *  翻译异常态
     */
    TRANSLATING_INTERRUPTED(3),

    /**
     *  翻译完成
     */
    TRANSLATE_COMPLETE(4),

    /**
     *  下载检查（网络检查）
     */
    DOWNLOAD_CHECKING(5),

    /**
     *  下载中
     */
    DOWNLOADING(6),

    /**
     *  下载中断
     */
    DOWNLOADING_INTERRUPTED(7),

    /**
     * 任务完成态
     */
    TASK_DONE(100);

    private int index;

    TransStateEnum(int index) {
        this.index = index;
    }

    public int getStateCode() {
        return index;
    }

    @Override
    public String toString() {
        // Prints the name and code, e.g. TASK_DONE(100), as the log lines show.
        return name() + "(" + index + ")";
    }
}

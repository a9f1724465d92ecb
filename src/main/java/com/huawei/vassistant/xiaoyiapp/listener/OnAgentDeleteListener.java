package com.huawei.vassistant.xiaoyiapp.listener;

/**
 * Agent Delete Listener
 */
public interface OnAgentDeleteListener {

    /**
     * 删除智能体
     * @param agentId 智能体Id
     * @param uidHash 用户id
     * @param deleteRows 删除行数
     * @param dirFileExists 文件夹是否存在，true=存在，false=不存在
     */
    void onAgentDelete(String agentId, String uidHash, int deleteRows, boolean dirFileExists);
}

package com.huawei.hiscenario;

/**
 * 任务监听
 *
 */
public interface TaskNotify {
    /**
     * 自定义场景创建成功
     */
    void onSceneCreated();

    /**
     * onSceneAdded，场景添加成功，拿到scenarioId
     *
     * @param scenarioId scenarioId
     */
    void onSceneAdded(String scenarioId);
}

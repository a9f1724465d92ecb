package com.huawei.vassistant.service.api.duola;

import java.util.List;

/**
 * 技能学习服务: 保存、删除、修改、查询自学习的语音技能
 */
public interface SkillLearnService {
    /**
     * 开始学习并保存技能
     *
     * @param skillName 技能名(语音指令)
     * @param learnSimulationCallback 学习结果回调
     */
    void saveSkill(String skillName, LearnSimulationCallback learnSimulationCallback);

    /**
     * 删除技能
     *
     * @param skillName 技能名
     * @return 是否删除成功
     */
    boolean deleteSkill(String skillName);

    /**
     * 修改技能名
     *
     * @param originalSkillName 原技能名
     * @param currentSkillName 新技能名
     * @return 是否修改成功
     */
    boolean modifySkill(String originalSkillName, String currentSkillName);

    /**
     * 查询已学习的技能
     *
     * @return 技能名列表
     */
    List<String> querySkill();

    /**
     * 打开技能学习界面
     */
    void startSkillLearnUi();
}

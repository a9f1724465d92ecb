package com.huawei.hilink.framework.kit.entity.skill;

/**
 * 智能家居数据入参类
 */
public class SkillDataEntity {
}

/*
 * Empty home skill type with one empty nested profile type.
 */
package com.huawei.hilink.framework.kit.entity.skill;

/**
 * 智能家居技能基本信息类
 */
public class HomeSkill {
    public static class SkillProfile {
    }
}

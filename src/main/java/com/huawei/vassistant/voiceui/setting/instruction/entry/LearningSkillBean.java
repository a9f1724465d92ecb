package com.huawei.vassistant.voiceui.setting.instruction.entry;

/**
 * 学习技能：一条指令(command)及其学到的操作(instructions)
 */
public class LearningSkillBean {
    private String id;
    private String command;
    private String instructions;
    private String hiSkillId;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getHiSkillId() {
        return hiSkillId;
    }

    public void setHiSkillId(String hiSkillId) {
        this.hiSkillId = hiSkillId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

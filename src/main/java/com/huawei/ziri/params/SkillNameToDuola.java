package com.huawei.ziri.params;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the skills the user taught, handed from the voice UI to DuoLa (answer to QUERY_SKILL_LEARN).
 */
public class SkillNameToDuola {
    private List<String> skillNames = new ArrayList<>();

    public List<String> getSkillNames() {
        return skillNames;
    }

    public void setSkillNames(List<String> skillNames) {
        this.skillNames = skillNames;
    }
}

/*
 * Parses one rule string of the form "key:value", optionally led by "!" to invert it, into flags
 * and a parameter list. Call initMatch first; until then the getters return only their defaults.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import com.huawei.vassistant.contentsensor.util.TextUtil;

import java.util.List;

/**
 * 此类主要是对规则进行初始化
 */
public class MatchRule {

    static final int CONS_NUMBER_ONE = 2;
    static final int CONS_NUMBER_TWO = -1;
    private String condition;
    private List<String> mParams;
    private boolean isReverse = false;

    private boolean isUserOr = false;
    private boolean isValid = true;

    public MatchRule(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }

    public List<String> getmParams() {
        return mParams;
    }

    public void initMatch() {
        // A rule needs at least two characters and a colon somewhere; CONS_NUMBER_TWO is the
        // not-found result of indexOf. On failure mParams stays null and isValid becomes false.
        if (condition == null || condition.length() < CONS_NUMBER_ONE || condition.indexOf(":") == CONS_NUMBER_TWO) {
            isValid = false;
        } else {
            String text = condition;
            if ("!".equals(String.valueOf(condition.charAt(0)))) {
                isReverse = true;
                text = condition.substring(1);
            }
            // The "|" test runs on the full condition, before any "!" is stripped, so "!Id:a|Id:b"
            // is both reversed and or-ed.
            if (condition.indexOf("|") != -1) {
                isUserOr = true;
            }
            mParams = TextUtil.parseMatch(text);
        }
    }

    public boolean isReverse() {
        return isReverse;
    }

    public boolean isUserOr() {
        return isUserOr;
    }

    public boolean isValid() {
        return isValid;
    }

}

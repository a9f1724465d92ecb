package com.huawei.hag.abilitykit.entities;

/**
 * The card a request intent asks for; abilityDimension is a "rows*columns" string such as "2*2".
 */
public class CardInfo {
    private String abilityDimension;

    public String getAbilityDimension() {
        return abilityDimension;
    }

    public void setAbilityDimension(String abilityDimension) {
        this.abilityDimension = abilityDimension;
    }
}

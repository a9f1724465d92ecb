/*
 * One display row of a character's meanings: either a reading shown as a heading (isSpell true) or
 * one meaning text (false), as built by getCharacterMean.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.beans;

import androidx.annotation.Keep;

@Keep
public class CharacterMean {
    private String mean;
    private boolean isSpell;

    public CharacterMean(String mean, boolean isSpell) {
        this.mean = mean;
        this.isSpell = isSpell;
    }

    public String getMean() {
        return this.mean;
    }

    public boolean isSpell() {
        return this.isSpell;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setSpell(boolean isSpell) {
        this.isSpell = isSpell;
    }
}

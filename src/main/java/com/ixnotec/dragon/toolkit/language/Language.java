package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

/**
 * A language the engines support, with the VoCon language of its models.
 */
public class Language {
    private final VoconLanguage voconLanguage;

    Language(VoconLanguage voconLanguage) {
        this.voconLanguage = voconLanguage;
    }

    public VoconLanguage getVoconLanguage() {
        return voconLanguage;
    }

    @Override
    public String toString() {
        return voconLanguage.toString();
    }
}

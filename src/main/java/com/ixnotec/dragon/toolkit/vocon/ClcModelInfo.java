package com.ixnotec.dragon.toolkit.vocon;

/**
 * A language (CLC) file: its language code and variant.
 */
public class ClcModelInfo extends VoconModelInfo {
    private final String variant;

    public ClcModelInfo(String language, String variant) {
        super(language);
        this.variant = variant;
    }

    public String getLanguage() {
        return getName();
    }

    public String getVariant() {
        return variant;
    }
}

package com.ixnotec.dragon.toolkit.vocon;

import java.util.regex.Matcher;

/**
 * The languages of the VoCon model files and the parts of their file names. Acoustic models are
 * named acmod{n}_{n}_{language}_{variant}_{size}_f{frequency}{suffix}.dat, CLC files
 * clc_{language}_{variant}{suffix}.dat (see NativeVoconImpl).
 */
public class FileNameParser {
    public static final VoconLanguage CHINESE_MANDARIN = new VoconLanguage("mnc", "Chinese Mandarin");

    public static final VoconLanguage UNITED_STATES_ENGLISH = new VoconLanguage("enu", "United States English");

    public static final VoconLanguage JAPANESE = new VoconLanguage("jpj", "Japanese");

    public static final VoconLanguage[] ALL_LANGUAGES = {CHINESE_MANDARIN, UNITED_STATES_ENGLISH, JAPANESE};

    FileNameParser() {
    }

    /**
     * The acoustic model's name: its file name without the ".dat" extension.
     */
    public static String getAcousticModelName(Matcher matcher) {
        String fileName = matcher.group(0);
        return fileName.substring(0, fileName.length() - ".dat".length());
    }

    public static String getAcousticModelFrequency(Matcher matcher) {
        return matcher.group(6);
    }

    public static String getClcLanguage(Matcher matcher) {
        return matcher.group(1);
    }

    public static String getClcVariant(Matcher matcher) {
        return matcher.group(2);
    }
}

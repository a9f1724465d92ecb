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

    public static final VoconLanguage BRITISH_ENGLISH = new VoconLanguage("eng", "British English");
    public static final VoconLanguage AUSTRALIAN_ENGLISH = new VoconLanguage("ena", "Australian English");
    public static final VoconLanguage EUROPEAN_FRENCH = new VoconLanguage("frf", "European French");
    public static final VoconLanguage GERMAN = new VoconLanguage("ged", "German");
    public static final VoconLanguage ITALIAN = new VoconLanguage("iti", "Italian");
    public static final VoconLanguage EUROPEAN_SPANISH = new VoconLanguage("spe", "European Spanish");
    public static final VoconLanguage LATIN_AMERICAN_SPANISH = new VoconLanguage("spm", "Latin American Spanish");
    public static final VoconLanguage EUROPEAN_PORTUGUESE = new VoconLanguage("ptp", "European Portuguese");
    public static final VoconLanguage BRAZILIAN_PORTUGUESE = new VoconLanguage("ptb", "Brazilian Portuguese");
    public static final VoconLanguage RUSSIAN = new VoconLanguage("rur", "Russian");
    public static final VoconLanguage[] ALL_LANGUAGES = {CHINESE_MANDARIN, UNITED_STATES_ENGLISH, JAPANESE,
        BRITISH_ENGLISH, AUSTRALIAN_ENGLISH, EUROPEAN_FRENCH, GERMAN, ITALIAN, EUROPEAN_SPANISH,
        LATIN_AMERICAN_SPANISH, EUROPEAN_PORTUGUESE, BRAZILIAN_PORTUGUESE, RUSSIAN};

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

package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.vocon.FileNameParser;

/**
 * The languages the engines support.
 */
public final class Languages {
    public static final Language CHINESE_MANDARIN = new Language(FileNameParser.CHINESE_MANDARIN);

    public static final Language UNITED_STATES_ENGLISH = new Language(FileNameParser.UNITED_STATES_ENGLISH);

    public static final Language JAPANESE = new Language(FileNameParser.JAPANESE);

    public static final Language BRITISH_ENGLISH = new Language(FileNameParser.BRITISH_ENGLISH);

    public static final Language AUSTRALIAN_ENGLISH = new Language(FileNameParser.AUSTRALIAN_ENGLISH);

    public static final Language EUROPEAN_FRENCH = new Language(FileNameParser.EUROPEAN_FRENCH);

    public static final Language GERMAN = new Language(FileNameParser.GERMAN);

    public static final Language ITALIAN = new Language(FileNameParser.ITALIAN);

    public static final Language EUROPEAN_SPANISH = new Language(FileNameParser.EUROPEAN_SPANISH);

    public static final Language LATIN_AMERICAN_SPANISH = new Language(FileNameParser.LATIN_AMERICAN_SPANISH);

    public static final Language EUROPEAN_PORTUGUESE = new Language(FileNameParser.EUROPEAN_PORTUGUESE);

    public static final Language BRAZILIAN_PORTUGUESE = new Language(FileNameParser.BRAZILIAN_PORTUGUESE);

    public static final Language RUSSIAN = new Language(FileNameParser.RUSSIAN);

    private Languages() {
    }
}

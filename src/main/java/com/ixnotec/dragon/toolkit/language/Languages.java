package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.vocon.FileNameParser;

/**
 * The languages the engines support.
 */
public final class Languages {
    public static final Language CHINESE_MANDARIN = new Language(FileNameParser.CHINESE_MANDARIN);

    public static final Language UNITED_STATES_ENGLISH = new Language(FileNameParser.UNITED_STATES_ENGLISH);

    public static final Language JAPANESE = new Language(FileNameParser.JAPANESE);

    private Languages() {
    }
}

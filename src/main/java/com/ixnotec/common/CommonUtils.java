/*
 * Text and configuration helpers. One helper reformats recognition text by removing whitespace and
 * putting a space after CJK and punctuation characters. One maps a toolkit language to its
 * three-letter code from CommonVariable. One checks whether a wake-up phrase has a matching entry
 * in a configuration folder, using the phrase-to-folder map in CommonVariable. All methods are
 * static and share no state.
 */
package com.ixnotec.common;

import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.Languages;

import java.io.File;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String WHITESPACE_REGEX = "\\s";
    private static final String CJK_PHRASE_SPACED = "你 好";
    private static final String CJK_PHRASE = "你好";

    /**
     * Tests the Unicode block, not the character type, so ASCII punctuation such as ',' does not
     * match, while full-width forms and general punctuation such as '…' do.
     */
    private static boolean isCjkOrPunctuation(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static String addSpaceBetweenChars(String text) {
        // Every whitespace character is removed first, so input made only of whitespace returns an
        // empty string, and a null text throws.
        char[] chars = text.replaceAll(WHITESPACE_REGEX, "").toCharArray();
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            output.append(c);
            // The last character never gets a space, so the loop never leaves a trailing space.
            if (i == chars.length - 1) {
                continue;
            }
            boolean addSpace = isCjkOrPunctuation(c);
            if (addSpace) {
                output.append(" ");
            }
        }
        text = output.toString();
        // Example: "ab你好c" becomes "ab你 好 c" after the loop, and this replacement turns it into
        // "ab你好 c". Only this one character pair is joined again.
        text = text.replace(CJK_PHRASE_SPACED, CJK_PHRASE);
        return text;
    }

    /**
     * Languages are compared by reference; any other language, including null, returns the empty
     * string instead of throwing.
     */
    public static String getLanguageAbbr(Language language) {
        return language == Languages.CHINESE_MANDARIN ? CommonVariable.MNC :
                language == Languages.UNITED_STATES_ENGLISH ? CommonVariable.ENU :
                        language == Languages.JAPANESE ? CommonVariable.JPJ : "";
    }

    /**
     * Returns true only when the phrase is a key in the predefined map and the config folder
     * directly holds an entry with that folder name, compared ignoring case. The entry may be a
     * file or a directory. A null folder or an unknown phrase returns false without touching the
     * file system.
     */
    public static boolean isPreDefinedWakeupPhrase(String configFolder, String wakeupPhrase) {
        boolean isPredefinedPhrase = false;
        String phraseFolder = CommonVariable.PREDEFINED_PHRASE_FOLDER.get(wakeupPhrase);
        boolean popFolderAvailable = (configFolder != null && phraseFolder != null);

        if (popFolderAvailable) {
            final File root = new File(configFolder);
            if (root.isDirectory()) {
                String[] list = root.list();
                // File.list returns null on an I/O error; that case is logged and treated as not
                // found.
                if (list != null) {
                    for (String file : list) {
                        if (phraseFolder.equalsIgnoreCase(file)) {
                            isPredefinedPhrase = true;
                            break;
                        }
                    }
                } else {
                    Logger.e(TAG, "Nuance Config folder list is null");
                }
            }
        }

        return isPredefinedPhrase;
    }
}

/*
 * Groups shared constants under nested holder classes. Only FileSearch defines values: document
 * type codes from PPT 0 to TXT 4, local and cloud source flags, document error codes, a size
 * limit, and string keys for search results and the voice UI flag.
 */
package com.huawei.vassistant.xiaoyiapp.util;

public class Constants {

    public static class Card {
    }

    public static class File {
    }

    public static class Profile {
    }

    public static class ConfigGreetingCard {
    }

    public static class VisionConst {
    }

    public static class MoreId {
    }

    public static class Agent {
    }

    public static class XiaoyiApp {
    }

    public static class Thumbnail {
    }

    public static class MovieConst {
    }

    /**
     * Codes repeat across groups, so a value only has meaning together with its field. PPT,
     * SUPPORT_DOC_ANALYSIS and FILE_TYPE_LOCAL are all 0, and WORD, FILE_TYPE_CLOUD and
     * DOC_TOO_LARGE are all 1.
     */
    public interface FileSearch {
        int TXT = 4;
        int CARD_SIZE = 3;
        int UNKNOWN_FILE = -1;
        int SUPPORT_DOC_ANALYSIS = 0;
        int FILE_TYPE_LOCAL = 0;
        int PPT = 0;
        int WORD = 1;
        int EXCEL = 2;
        int PDF = 3;
        int MAX_CONTENT_LENGTH = 100;
        int FILE_TYPE_CLOUD = 1;
        String LOCAL_SEARCH_RESULT = "local_search_result";
        String CLOUD_SEARCH_RESULT = "cloud_search_result";
        String TOTAL_SIZE = "total_file_size";
        String IS_VOICE_UI = "is_voice_ui";
        int DOC_TOO_LARGE = 1;
        int DOC_TYPE_ERROR = 2;
    }
}

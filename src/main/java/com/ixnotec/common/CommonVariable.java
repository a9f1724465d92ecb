/*
 * Shared constants for file names and suffixes, language codes, silence timeouts and the
 * data-folder layout, plus a map from predefined wake-up phrases to folder names. Paths are built
 * from File.separator when the class is initialized, so they follow the separator of the running
 * system. The map is filled in a static block that runs after the fields above it.
 */
package com.ixnotec.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommonVariable {
    public static final String TXT_FILE_SUFFIX = ".txt";
    public static final String PCM = "pcm";
    public static final String TXT = "txt";
    public static final String NVSL = "nvsl";
    public static final String MXE = "mxe";
    public static final String MNC = "mnc";
    public static final String ENU = "enu";
    public static final String JPJ = "jpj";

    public static final String FCF = "fcf";
    public static final String CTX_FILE_SUFFIX = ".fcf";
    public static final String AUDIO_FILE_SUFFIX = ".pcm";
    public static final String RECOG_AUDIO_LOG = "VOCON_RECOG_";
    public static final String TRIM_AUDIO_LOG = "VOCON_TRIM_";

    public static final String SLASH = File.separator;
    public static final String NUANCE = "nuance";
    /**
     * Root path segment, which starts and ends with a separator; the folder paths below are built
     * on it.
     */
    public static final String NUANCE_DATA_FOLDER = SLASH + NUANCE + SLASH;
    /**
     * Static fields are initialized in text order, so buildDataFolder may only read fields set
     * above this line. ULINE is declared later but is a compile-time constant, so it is already
     * "_". A later non-constant field would still be null here.
     */
    public static final String VOCON_FOLDER = buildDataFolder("vocon");
    public static final String ELVIS = "elvis";
    public static final String ELVIS_FOLDER = buildDataFolder(ELVIS);
    public static final String VOCON = "vocon";
    public static final String NVSL_FOLDER = buildDataFolder(NVSL);
    public static final String GRAMMAR_SLOT_WORD_LIST = "wordlist";
    public static final String CONFIG = "config";
    public static final String CONFIG_FOLDER = buildDataFolder(CONFIG);
    /**
     * Unlike the buildDataFolder paths, this one has no trailing separator and no file-name
     * prefix.
     */
    public static final String NVSL_MODEL_FOLDER = NUANCE_DATA_FOLDER + "nvsl";

    public static final String USER_DEFINED_PHRASE = "User_Defined_Phrase";

    public static final String BLOB_FILE_NAME = "MxE.blob";
    public static final String ENROLL_PHRASE_FILE_NAME = "wakeup_phrase";

    public static final String TIME_FORMAT_FILE = "yyyyMMdd-HHmmssSSS";
    public static final String TIME_FORMAT_PRI = "yy/MM/dd HH:mm:ss ";

    public static final String ULINE = "_";
    public static final String DOT = ".";

    public static final int CMD_TSILENCE_TIMEOUT = 300;
    public static final int ENROLL_TSILENCE_TIMEOUT = 100;
    public static final int GATE_TSILENCE_TIMEOUT = 100;

    public static final String ENROLL_AUDIO_BACKUP = "enroll_audio_backup";
    public static final String ENROLL_AUDIO_BACKUP_FOLDER = NUANCE_DATA_FOLDER + ENROLL_AUDIO_BACKUP;
    public static final String ENROLL_AUDIO_BACKUP_OLD_1 = "EnrollAudioBackup";
    /**
     * This older backup location sits directly under a separator, not under the data root.
     */
    public static final String ENROLL_AUDIO_BACKUP_OLD_1_FOLDER = SLASH + ENROLL_AUDIO_BACKUP_OLD_1;
    public static final String ENROLL_BACKUP_AUDIO_TEMP_PREFIX = "temp_";
    public static final String ENROLL_BACKUP_AUDIO_PREFIX = "enroll_";

    /**
     * Keys must match the wake-up phrase text exactly, including case and spaces, because HashMap
     * lookup is exact. Values are folder names, which CommonUtils.isPreDefinedWakeupPhrase
     * compares without regard to case. The map is public and can be changed at runtime.
     */
    public static final Map<String, String> PREDEFINED_PHRASE_FOLDER = new HashMap();

    static {
        PREDEFINED_PHRASE_FOLDER.put("你好小义", "nihaoxiaoe");
        PREDEFINED_PHRASE_FOLDER.put("我的荣耀", "woderongyao");
        PREDEFINED_PHRASE_FOLDER.put("会話モード", "session_mode");
        PREDEFINED_PHRASE_FOLDER.put("Ok Emy", "Ok_Emy");
        PREDEFINED_PHRASE_FOLDER.put("Dear Honor", "Dear_Honor");
    }

    /**
     * Returns root + name + separator + name + "_". On a '/' system, "elvis" gives
     * "<root>elvis/elvis_", which is a folder followed by a file-name prefix inside it.
     */
    private static String buildDataFolder(final String nvsl) {
        return NUANCE_DATA_FOLDER + nvsl + SLASH + nvsl + ULINE;
    }
}

package com.huawei.vassistant.contentsensor.ids;

/**
 * Ids download error code.
 *
 */
public class IdsDownloadErrorCode {
    /**
     * Codes are compared with equals against the downloader's error code, so each value must stay
     * distinct.
     */
    public static final String SUCCESS = "success";

    public static final String INVALID_FILE = "file_code_not_match";

    public static final String MOVE_FAILED = "migrate_file_failed";

    /**
     * Paused error code.
     */
    public static final String PAUSE = "-400";

    /**
     * Stopped error code.
     */
    public static final String STOP = "-401";

    /**
     * IOException error code.
     */
    public static final String IO_EXCEPTION = "-404";

    /**
     * Holds constants only and is never instantiated.
     */
    private IdsDownloadErrorCode() {}

}

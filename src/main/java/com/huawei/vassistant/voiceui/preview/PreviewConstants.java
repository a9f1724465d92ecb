/*
 * Shared view-state values: TWO_SOURCE marks a two-file preview, and SINGLE_PAGE is the default.
 */
package com.huawei.vassistant.voiceui.preview;

/**
 * DocPreview Constants
 *
 */
public class PreviewConstants {
    public static final int TWO_SOURCE = 1;

    static final int SINGLE_PAGE = 0;

}

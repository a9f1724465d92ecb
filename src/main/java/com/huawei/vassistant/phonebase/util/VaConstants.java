/*
 * Shared constant values: context namespaces and names, intent extra keys, page and processor
 * names, delays, sizes and one typeface. Because they are declared in an interface, each field is
 * implicitly public, static and final.
 */
package com.huawei.vassistant.phonebase.util;

import android.graphics.Typeface;

public interface VaConstants {

    int FLOAT_WINDOW_MOVE_UP = 50;
    String ASR_CONTEXT_NAME = "ASRSettingsParameter";

    String MEDIA_CONTEXT_NAMESPACE = "Media";
    String VIDEO_STATE_CONTEXT_NAME = "VideoPlayerState";
    String VOICE_CONTEXT_NAMESPACE = "System";
    String VOICE_CONTEXT_NAME = "ClientContext";
    String PREFERENCES_CONTEXT_NAMESPACE = "Preferences";
    /**
     * Tolerance for float comparisons, 0.000001.
     */
    float FLOAT_EPSILON = 0.000001f;
    String INTERACTION_ID = "interactionId";
    String SKILL_CONTEXT_NAME = "Skill";
    String KEY_SESSION_ID = "sessionId";
    /**
     * 语音应用交互信息类型
     */
    String DATA_TYPE_AUDIO = "AUDIO";
    String DATA_TYPE_TEXT = "TEXT";
    String TEXT_RECOGNIZE = "TEXT_RECOGNIZE";

    String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    /**
     * Float with the same value, 2, as the int HALF.
     */
    float FLOAT_HALF = 2;

    int BACKGROUND_ALPHA = 204;
    int HALF = 2;

    long DELAY_MILLISECONDS_BIND_SERVICE_ACTIVITY = 400;
    long DELAY_MILLISECONDS_UNBIND_SERVICE_FLOATWINDOW = 550;
    /**
     * This is not a compile-time constant, so it is created when the interface is initialized.
     * That happens on first access to this field; reading the constant fields does not trigger it.
     */
    Typeface TYPEFACE_HWCHINESE_MEDIUM = Typeface.create("HwChinese-medium",
            Typeface.NORMAL);
    String START_CALL = "startCall";
    int DEFAULT_CAPACITY_SIZE = 1024;
    /**
     * Twice DEFAULT_CAPACITY_SIZE, so 2048.
     */
    int DEFAULT_CAPACITY_LARGE_SIZE = 2 * DEFAULT_CAPACITY_SIZE;
    int DEFAULT_CAPACITY_SMALL_SIZE = 10;
    int JS_VIEW_WIDTH = 360;
    int ARRAY_LIST_DEFAULT_LENGTH = 10;
    String FROM_SKILL_CENTER = "isFromSkillCenter";
    String FROM_VIEW_PAGE_SKILL_HOME = "fromSkillHomePage";
    String FROM_VIEW_PAGE_SKILL_MORE = "fromSkillMorePage";
    String INTENT_FROM_PAGE = "from_last_page";
    String INTENT_FROM_SKILL_PAGE = "from_skill_page";
    String INTENT_SKILL_TYPE = "skill_type";
    String INTENT_SKILL_TEXT = "skill_text";
    String GUIDE_SKIP_POWER = "skip_power_guide";
    String GUIDE_ALLOW_BACK = "allow_back";
    String BRAND_HONOR = "HONOR";
    int BUILD_VESION_LOLLIPOP = 21;
    int COLUMNS_IN_SKILL_CENTER_ONE = 1;
    int COLUMNS_IN_SKILL_CENTER_TWO = 2;
    int GUTTER_COUNT = 2;
    String FS_CONTENT_UIMSG_PROCESSOR = "FsContentUiMsgProcessor";
    String DRIVE_CONTENT_UIMSG_PROCESSOR = "DriveContentUiMsgProcessor";
    String FACE_TO_FACE_UIMSG_PROCESSOR = "TranslationUiMsgProcessor";
}

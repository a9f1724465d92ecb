package com.huawei.vassistant.commonservice.api.setting;

import com.huawei.vassistant.commonservice.bean.setting.Setting;

/**
 * Interface for setting Voice Assistant
 *
 */
public interface VaSettingService extends SettingService {
    /**
     * tone intention jump
     */
    String JUMP_INTENT_TONE = "Tone.jump";

    /**
     * jump to response mode setting
     */
    String JUMP_INTENT_RESPONSE = "Response.jump";

    /**
     * Voiceprint on
     */
    String VOICE_PRINT_ON = "Voiceprint.on";

    /**
     * Voiceprint off
     */
    String VOICE_PRINT_OFF = "Voiceprint.off";

    /**
     * The voice print settings
     */
    String VOICE_PRINT_SET = "Voiceprint.set";

    /**
     * Set Change Default Navigation Action Name
     */
    String CHANGE_DEFAULT_NAVIGATION_APP = "CHANGE_DEFAULT_NAVIGATION_APP";

    /**
     * jump to wake setting
     */
    String JUMP_INTENT_WAKEUP_WORD = "WakeupWord.jump";

    /**
     * Jump to voice broadcast mode setting
     */
    String JUMP_INTENT_VOICE_BROADCAST = "VoiceBroadcast.jump";

    /**
     * Voice broadcast opens
     */
    String INTENT_VOICE_BROADCAST_ON = "VoiceBroadcast.on";

    /**
     * Voice broadcast closes
     */
    String INTENT_VOICE_BROADCAST_OFF = "VoiceBroadcast.off";

    /**
     * Continuous dialogue setting
     */
    String CONVERSATION_JUMP = "conversation.jump";

    /**
     * SET_VOICE_ASSISTANT_CONVERSATION
     */
    String SET_VOICE_ASSISTANT_CONVERSATION = "SET_VOICE_ASSISTANT_CONVERSATION";

    /**
     * TURN_ON_VOICE_ASSISTANT_CONVERSATION
     */
    String TURN_ON_VOICE_ASSISTANT_CONVERSATION = "TURN_ON_VOICE_ASSISTANT_CONVERSATION";

    /**
     * TURN_OFF_VOICE_ASSISTANT_CONVERSATION
     */
    String TURN_OFF_VOICE_ASSISTANT_CONVERSATION = "TURN_OFF_VOICE_ASSISTANT_CONVERSATION";

    /**
     * Update the voice print
     *
     * @param setting Setting parameters
     * @return ActionResponse
     */
    ActionResponse updateVoicePrint(Setting setting);

    /**
     * Change default navigation
     *
     * @param setting Setting parameters
     * @return ActionResponse
     */
    ActionResponse changeNavigationApp(Setting setting);

    /**
     * Change VOICE broadcast
     *
     * @param setting Setting parameters
     * @return ActionResponse
     */
    ActionResponse changeVoiceBroadcast(Setting setting);

    /**
     * Modify a customized Setting
     *
     * @param setting Setting parameters
     * @return ActionResponse
     */
    ActionResponse changeCustomSetting(Setting setting);

    /**
     * Modifying dialog continuity Settings
     *
     * @param setting Setting parameters
     * @return ActionResponse
     */
    ActionResponse changeContinueDialog(Setting setting);
}

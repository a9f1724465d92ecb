package com.huawei.vassistant.phoneaction.music;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 音乐常量
 *
 */
public class MusicPlayerConst {
    /**
     * 支持有助手音乐操作action
     */
    public static final List<String> SUPPORTED_MUSIC_ACTIONS =
        Collections.unmodifiableList(Arrays.asList("PLAY_MUSIC",
            "SEARCH_MUSIC", "PLAY_COLLECTION_MUSIC",
            "PLAY_LOCAL_MUSIC", "PLAY_DOWNLOAD_MUSIC",
            "PLAY_HISTORY_MUSIC", "SEARCH_HISTORY_MUSIC",
            "QUERY_CURRENT_MUSIC", "COLLECT_MUSIC",
            "DISCOLLECT_MUSIC", "PREVIOUS_MUSIC",
            "NEXT_MUSIC", "REPLAY_MUSIC",
            "RESUME_MUSIC", "SINGLE_LOOP",
            "SWITCH_MUSIC", "PAUSE_MUSIC",
            "CLOSE_MUSIC", "LIST_LOOP",
            "RANDOM_PLAY", "ORDER_PLAY",
            "LISTEN_VOICE", "SEARCH_VOICE",
            "UPDATE_VOICE_PARAM", "PAUSE_VOICE",
            "RESUME_VOICE", "PREVIOUS_VOICE",
            "NEXT_VOICE", "REPLAY_VOICE",
            "CLOSE_VOICE", "SWITCH_VOICE",
            "SELECT_PLAY", "PLAY_RADIO",
            "SEARCH_RADIO", "SEARCH_LOCAL_MUSIC",
            "SEARCH_COLLECTION_MUSIC"));
}

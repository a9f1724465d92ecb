/*
 * Holds a static table of the command names each media app package accepts, and answers lookups by
 * package name. Four command lists are built as fixed-size lists of strings. A static initializer
 * then maps five package names to them, one of which takes
 * MusicPlayerConst.SUPPORTED_MUSIC_ACTIONS. getCapabilities is the read path. The lists and the
 * map are public, so other code can also read them directly, and the map is filled once when the
 * class loads.
 */
package com.huawei.vassistant.phoneaction.music;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.util.PackageNameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MediaPlayerCapabilityUtil {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, so commands cannot be appended at runtime and the literal
     * must be edited instead. The order of entries is not used by getCapabilities.
     */
    public static final List<String> qqMusicCommands = Arrays.asList(
            "SEARCH_MUSIC",
            "PLAY_MUSIC",
            "QUERY_CURRENT_MUSIC",
            "PLAY_LOCAL_MUSIC",
            "PLAY_COLLECTION_MUSIC",
            "PLAY_DOWNLOAD_MUSIC",
            "SEARCH_HISTORY_MUSIC",
            "PLAY_HISTORY_MUSIC",
            "PREVIOUS_MUSIC",
            "NEXT_MUSIC",
            "COLLECT_MUSIC", 
            "DISCOLLECT_MUSIC", 
            "SWITCH_MUSIC",
            "PAUSE_MUSIC", 
            "CLOSE_MUSIC", 
            "REPLAY_MUSIC",
            "RESUME_MUSIC", 
            "SINGLE_LOOP", 
            "LIST_LOOP", 
            "RANDOM_PLAY", 
            "ORDER_PLAY",
            "PLAY_RADIO",
            "SEARCH_RADIO",
            "SELECT_PLAY",
            "SEARCH_LOCAL_MUSIC",
            "SEARCH_COLLECTION_MUSIC"
    );

    public static final List<String> kugouMusicCommands = Arrays.asList(
            "PLAY_MUSIC", 
            "SEARCH_MUSIC", 
            "PLAY_DOWNLOAD_MUSIC",
            "PLAY_LOCAL_MUSIC", 
            "PLAY_COLLECTION_MUSIC", 
            "PLAY_HISTORY_MUSIC", 
            "SEARCH_HISTORY_MUSIC",
            "COLLECT_MUSIC", 
            "DISCOLLECT_MUSIC", 
            "PAUSE_MUSIC",
            "RESUME_MUSIC", 
            "NEXT_MUSIC", 
            "SWITCH_MUSIC", 
            "REPLAY_MUSIC", 
            "CLOSE_MUSIC",
            "PREVIOUS_MUSIC", 
            "SINGLE_LOOP", 
            "LIST_LOOP", 
            "ORDER_PLAY", 
            "RANDOM_PLAY",
            "SEARCH_LOCAL_MUSIC",
            "SEARCH_COLLECTION_MUSIC"
    );

    /**
     * Uses the *_VOICE command family instead of *_MUSIC, so no music command name appears in this
     * package's list.
     */
    public static final List<String> ximalayaCommands = Arrays.asList(
            "LISTEN_VOICE", 
            "SEARCH_VOICE", 
            "UPDATE_VOICE_PARAM",
            "LISTEN_HISTORY_VOICE", 
            "PAUSE_VOICE",
            "RESUME_VOICE", 
            "PREVIOUS_VOICE", 
            "NEXT_VOICE",
            "REPLAY_VOICE", 
            "CLOSE_VOICE",
            "SWITCH_VOICE"
    );

    public static final List<String> neteaseMusicCommands = Arrays.asList(
            "PLAY_MUSIC", 
            "SEARCH_MUSIC", 
            "PLAY_COLLECTION_MUSIC",
            "PLAY_LOCAL_MUSIC", 
            "PLAY_DOWNLOAD_MUSIC", 
            "PLAY_HISTORY_MUSIC", 
            "SEARCH_HISTORY_MUSIC",
            "COLLECT_MUSIC", 
            "DISCOLLECT_MUSIC", 
            "RESUME_MUSIC", 
            "PAUSE_MUSIC",
            "CLOSE_MUSIC", 
            "PREVIOUS_MUSIC", 
            "NEXT_MUSIC", 
            "SWITCH_MUSIC",
            "REPLAY_MUSIC", 
            "SINGLE_LOOP", 
            "LIST_LOOP",
            "ORDER_PLAY", 
            "RANDOM_PLAY", 
            "PLAY_RADIO", 
            "SEARCH_RADIO",
            "SEARCH_LOCAL_MUSIC",
            "SEARCH_COLLECTION_MUSIC"
    );

    /**
     * ArrayMap is not synchronized. Entries are put only during class initialization, which the
     * JVM finishes before other threads can use the class; later writes from several threads would
     * need outside locking.
     */
    public static final Map<String, List<String>> commandsByPackage = new ArrayMap<>(10);

    static {
        // A later put with the same key would replace the earlier list, so each package maps to
        // exactly one capability list.
        commandsByPackage.put(PackageNameConst.MUSIC_PACKAGE, MusicPlayerConst.SUPPORTED_MUSIC_ACTIONS);
        commandsByPackage.put("com.tencent.qqmusic", qqMusicCommands);
        commandsByPackage.put("com.ximalaya.ting.android", ximalayaCommands);
        commandsByPackage.put("com.netease.cloudmusic", neteaseMusicCommands);
        commandsByPackage.put("com.zaltatro.android", kugouMusicCommands);
    }

    /**
     * For a known package this returns the shared list itself, so callers get the same fixed-size
     * instance; for an unknown package it returns a new empty ArrayList on each call. Example:
     * getCapabilities("com.tencent.qqmusic") returns qqMusicCommands, which has 26 entries.
     */
    public static List<String> getCapabilities(String pkgName) {
        return commandsByPackage.getOrDefault(pkgName, new ArrayList<>());
    }
}

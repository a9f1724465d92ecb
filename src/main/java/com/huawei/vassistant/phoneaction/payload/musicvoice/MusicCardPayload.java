/*
 * Turns a music card's raw JSON parameters into typed beans chosen by templateType, and converts
 * search results into SongItem rows. getAudioVideoList and getAudioVideoPlayIndexList look up the
 * target class in a static template map, parse cardParams, and cache the result only when it has
 * their own type. getSongItemList walks the first group of an AudioVideoList. For each item,
 * convertAudioVideoItemToSongItem copies the link, ids, names and poster, and derives a label from
 * the lowest streaming code among the item's file infos.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.AudioVideoImage;
import com.huawei.vassistant.commonbean.music.AudioVideoItem;
import com.huawei.vassistant.commonbean.music.AudioVideoItems;
import com.huawei.vassistant.commonbean.music.AudioVideoLink;
import com.huawei.vassistant.commonbean.music.AudioVideoList;
import com.huawei.vassistant.commonbean.music.ImageInfo;
import com.huawei.vassistant.commonbean.music.MusicDeepLink;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.bean.audio.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 音乐卡片
 *
 */
public class MusicCardPayload extends Payload {
    /**
     * Streaming codes found in file infos. They are compared as strings, and INVALID is the
     * starting value that stands for no usable file info.
     */
    private static final String HUAWEI_MUSIC_STREAMING_USER = "2";
    private static final String HUAWEI_MUSIC_STREAMING_VIP = "3";
    private static final String HUAWEI_MUSIC_STREAMING_PAY = "4";
    private static final String HUAWEI_MUSIC_STREAMING_INVALID = "5";
    private static final String TAG = "MusicCardPayload";

    private String index;
    private String clickResult;
    /**
     * Raw card JSON, parsed lazily by the two typed getters according to templateType.
     */
    private JsonObject cardParams;
    private String templateType;
    /**
     * Caches for the typed views of cardParams, filled on the first successful getter call.
     * Changing cardParams or templateType afterwards does not reset them.
     */
    private AudioVideoList audioVideoList;
    private AudioVideoPlayIndexList audioVideoPlayIndexList;

    @SerializedName("needUploadResult")
    private boolean isNeedUploadResult;
    /**
     * Starts as an empty list, but setResponses stores whatever list it is given, including null.
     */
    private List<Response> responses = new ArrayList<>();

    private MusicCallParams musicCallParams;
    private String packageName = "";
    private String artist = "";
    private String songName = "";

    /**
     * Returns empty only for a null item. Otherwise it always builds a SongItem, leaving the play
     * param and poster unset when any step of their chains is null.
     */
    private Optional<SongItem> convertAudioVideoItemToSongItem(AudioVideoItem audioVideoItem) {
        if (audioVideoItem == null) {
            return Optional.empty();
        }
        SongItem songItem = new SongItem();
        // The play parameter comes from link, then deep link, then url. A null at any step skips
        // the setter instead of throwing.
        Optional.ofNullable(audioVideoItem.getLink())
            .map(AudioVideoLink::getDeepLink)
            .map(MusicDeepLink::getUrl)
            .ifPresent(songItem::setPlayParam);
        songItem.setSongId(audioVideoItem.getContentId());
        songItem.setSongName(audioVideoItem.getContentName());
        songItem.setSinger(audioVideoItem.getArtistName());
        // The poster uses the small image's url, with the same null-skipping chain.
        Optional.ofNullable(audioVideoItem.getImageInfo())
            .map(AudioVideoImage::getSmall)
            .map(ImageInfo::getUrl)
            .ifPresent(songItem::setPosterUrl);
        // attrFlag is set only when the extended info text is non-empty. A null parse or missing
        // file infos falls back to an empty string, which maps to an empty label. Example: file
        // infos with streaming "4" and "2" give a minimum of "2" and the audition label.
        if (!TextUtils.isEmpty(audioVideoItem.getContentExInfo())) {
            ContentExInfo contentExInfo = GsonUtils.fromJsonSanitized(
                audioVideoItem.getContentExInfo(), ContentExInfo.class);
            VaLog.i(TAG, "contentExInfo: {}", contentExInfo);
            songItem.setAttrFlag(convertStreamingToAttrFlag(Optional.ofNullable(contentExInfo)
                .map(ContentExInfo::getFileInfos)
                .map(this::findMinStreamingFromFileInfos).orElse("")));
        }
        return Optional.of(songItem);
    }

    /**
     * Maps a streaming code to a string resource: "2" gives audition, "3" VIP and "4" pay. Any
     * other value, including "5" and the empty string, gives an empty label. Callers here never
     * pass null, which a Java String switch would throw on.
     */
    private String convertStreamingToAttrFlag(String streaming) {
        switch (streaming) {
            case HUAWEI_MUSIC_STREAMING_USER :
                return AppConfig.getAppContext().getString(R.string.music_audition);
            case HUAWEI_MUSIC_STREAMING_VIP :
                return AppConfig.getAppContext().getString(R.string.music_vip);
            case HUAWEI_MUSIC_STREAMING_PAY :
                return AppConfig.getAppContext().getString(R.string.music_pay);
            default :
                return "";
        }
    }

    /**
     * Starts at "5" and, for each entry, keeps that entry's streaming when it sorts lower ignoring
     * case, skipping null entries and null streaming values. Example: ["4", null, "2", "3"] goes
     * 5, 4, 4, 2, 2. An empty array returns "5", which maps to no label. The comparison is
     * textual, not numeric.
     */
    private String findMinStreamingFromFileInfos(FileInfo[] fileInfos) {
        String minStreaming = HUAWEI_MUSIC_STREAMING_INVALID;
        for (FileInfo fileInfo : fileInfos) {
            // Copied to an effectively final local so the lambda below can read the current
            // minimum.
            String currentMin = minStreaming;
            minStreaming = Optional.ofNullable(fileInfo).map(FileInfo::getStreaming)
                .filter(streaming -> currentMin.compareToIgnoreCase(streaming) > 0)
                .orElse(currentMin);
        }
        VaLog.i(TAG, "streaming: {}", minStreaming);
        return minStreaming;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * 根据不同的 templateType 返回不同的数据类型。
     * 目前支持 AudioVideoList,AudioVideoPlayIndexList
     * 如果使用了未注册的 templateType，或 templateType 类型错误，则返回 null。
     *
     * @return AudioVideoList
     */
    public AudioVideoList getAudioVideoList() {
        // Returns the cached value when present. A failed parse stores null, so later calls parse
        // again.
        if (audioVideoList != null) {
            return audioVideoList;
        }
        // An unknown or null templateType finds no class, and the method returns null without
        // parsing.
        Class cls = jsonToBeanMap.get(templateType);
        if (null == cardParams || null == cls) {
            audioVideoList = null;
            return null;
        }
        Object excuteResultObj = GsonUtils.fromJsonSanitizedWithType(
                cardParams.toString(), cls);
        // If templateType maps to the other bean class, the parsed object fails this check and
        // null is returned, so this getter only yields a value for the audioVideo-audioVideoList
        // template.
        if (excuteResultObj instanceof AudioVideoList) {
            audioVideoList = (AudioVideoList) excuteResultObj;
        } else {
            audioVideoList = null;
        }
        return audioVideoList;
    }

    /**
     * 根据不同的 templateType 返回不同的数据类型。
     * 目前支持 AudioVideoList,AudioVideoPlayIndexList
     * 如果使用了未注册的 templateType，或 templateType 类型错误，则返回 null。
     *
     * @return AudioVideoPlayIndexList
     */
    public AudioVideoPlayIndexList getAudioVideoPlayIndexList() {
        // Same lazy parse and cache as getAudioVideoList, but it accepts only
        // AudioVideoPlayIndexList, which means templateType audioVideo-musicList.
        if (audioVideoPlayIndexList != null) {
            return audioVideoPlayIndexList;
        }
        Class cls = jsonToBeanMap.get(templateType);
        if ((null == cardParams) || (null == cls)) {
            audioVideoPlayIndexList = null;
            return null;
        }
        Object excuteResultObj = GsonUtils.fromJsonSanitizedWithType(
                cardParams.toString(), cls);
        if (excuteResultObj instanceof AudioVideoPlayIndexList) {
            audioVideoPlayIndexList = (AudioVideoPlayIndexList) excuteResultObj;
        } else {
            audioVideoPlayIndexList = null;
        }
        return audioVideoPlayIndexList;
    }

    public JsonObject getCardParams() {
        return cardParams;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getIndex() {
        return index;
    }

    public MusicCallParams getMusicCallParams() {
        return musicCallParams;
    }

    public List<Response> getResponses() {
        return responses;
    }

    /**
     * Works on the list passed in, not the cached field. Only the first group's items are
     * converted and later groups are ignored. A null list, no groups or a null first group give an
     * empty mutable list.
     */
    public List<SongItem> getSongItemList(AudioVideoList audioVideoList) {
        List<SongItem> songItems = new ArrayList<>();
        if (audioVideoList == null) {
            return songItems;
        }
        AudioVideoItems[] audioVideoItems = audioVideoList.getItems();
        if (audioVideoItems.length <= 0 || audioVideoItems[0] == null) {
            return songItems;
        }
        AudioVideoItem[] contentItems = audioVideoItems[0].getItems();
        // A null item makes the converter return empty and is dropped, so the result can be
        // shorter than the group.
        for (AudioVideoItem audioVideoItem : contentItems) {
            convertAudioVideoItemToSongItem(audioVideoItem)
                .ifPresent(item -> songItems.add(item));
        }
        return songItems;
    }

    public String getSongName() {
        return songName;
    }

    public String getTemplateType() {
        return templateType;
    }

    public boolean isNeedUploadResult() {
        return isNeedUploadResult;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCardParams(JsonObject cardParams) {
        this.cardParams = cardParams;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMusicCallParams(MusicCallParams musicCallParams) {
        this.musicCallParams = musicCallParams;
    }

    public void setNeedUploadResult(boolean needUploadResult) {
        isNeedUploadResult = needUploadResult;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * 内部类
     *
     */
    public static class CallParams {
        private String appPackage;

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }
    }
    /**
     * Maps a templateType string to the bean class that both typed getters parse cardParams into.
     * The static block below fills it once when the class loads, before any getter can run.
     */
    private static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        // 支持播放列表
        jsonToBeanMap.put("audioVideo-musicList", AudioVideoPlayIndexList.class);
        // 支持语音搜索音乐
        jsonToBeanMap.put("audioVideo-audioVideoList", AudioVideoList.class);
    }
}

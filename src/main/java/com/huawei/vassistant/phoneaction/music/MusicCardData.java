/*
 * Holds the values parsed from one music payload for MusicCard: command, package, directive URL,
 * intent, song list, responses and call data. String fields start as "" and the lists start empty,
 * so an unparsed card reads as empty. The array fields are copied both when stored and when read,
 * and the TTS and display text lookups go through the stored responses.
 */
package com.huawei.vassistant.phoneaction.music;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.commonbean.music.MusicPlayCallParams;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phonebase.bean.audio.Response;
import com.huawei.vassistant.phonebase.bean.audio.TtsDisplayTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MusicCard Data Class.
 */
public class MusicCardData {
    private static final String TAG = "MusicCardData";

    /**
     * Filled only from a card payload's deep link; it stays "" for every other payload type.
     */
    private String directiveUrl = "";

    private String command = "";

    private String packageName = "";

    /**
     * 音乐资源id列表
     */
    private String[] albumIdList;

    /**
     * 原始问句
     */
    private String originalText = "";

    /**
     * 解析出的意图名称
     */
    private String intentName = "";

    /**
     * 播放索引
     */
    private String playIndex = "";

    /**
     * template name
     */
    private String templateType = "";

    /**
     * Replaced wholesale by setResponses; getTtsText and getDisplayText read whichever list is
     * stored at the moment.
     */
    private List<Response> responses = new ArrayList<>();

    /**
     * Returned live by getMusicList, so MusicCard can replace entries in place, for example the
     * single-song update in updateSongItem.
     */
    private List<SongItem> musicList = new ArrayList<>(10);

    private MusicPlayCallParams musicCallParams;

    /**
     * The serialized name is given so the field maps to "needUploadResult" rather than to the Java
     * field name.
     */
    @SerializedName("needUploadResult")
    private boolean isNeedUploadResult;

    private String[] slotList;

    private String artist = "";

    private String songName = "";

    public String[] getAlbumIdList() {
        // Returns a copy so callers cannot change the stored array; when no list was ever set it
        // returns an empty array instead of null.
        return albumIdList != null ? albumIdList.clone() : new String[0];
    }

    public String getArtist() {
        return artist;
    }

    public String getCommand() {
        return command;
    }

    public String getDirectiveUrl() {
        return directiveUrl;
    }

    /**
     * 获取显示文本
     *
     * @param attrName 变量名
     * @return 返回显示文本
     */
    public String getDisplayText(String attrName) {
        // The display text for attrName is looked up in the current responses, so it depends on
        // which payload was parsed last.
        return TtsDisplayTextUtils.getDisplayText(attrName, responses);
    }

    public String getIntentName() {
        return intentName;
    }

    public MusicPlayCallParams getMusicCallParams() {
        return musicCallParams;
    }

    public List<SongItem> getMusicList() {
        return musicList;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayIndex() {
        return playIndex;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public String[] getSlotList() {
        // Like getAlbumIdList, it returns a copy, or an empty array when the field was never set.
        return slotList != null ? slotList.clone() : new String[0];
    }

    public String getSongName() {
        return songName;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * 获取TTS文本
     *
     * @param attrName 变量名
     * @return 返回TTS文本
     */
    public String getTtsText(String attrName) {
        return TtsDisplayTextUtils.getTtsText(attrName, responses);
    }

    public boolean isNeedUploadResult() {
        return isNeedUploadResult;
    }

    public void setAlbumIdList(String[] albumIdList) {
        // A null argument is ignored and keeps the previous array, so this setter cannot clear the
        // field; a non-null array is copied.
        if (albumIdList != null) {
            this.albumIdList = albumIdList.clone();
        }
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setMusicCallParams(MusicPlayCallParams musicCallParams) {
        this.musicCallParams = musicCallParams;
    }

    public void setMusicList(List<SongItem> musicList) {
        this.musicList = musicList;
    }

    public void setNeedUploadResult(boolean needUploadResult) {
        isNeedUploadResult = needUploadResult;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayIndex(String playIndex) {
        this.playIndex = playIndex;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSlotList(String[] slotList) {
        // A null argument is ignored as in setAlbumIdList, and a non-null array is copied.
        if (slotList != null) {
            this.slotList = slotList.clone();
        }
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        // Prints only the directive URL, command, package and song list.
        return "CloudMusicResult [directiveUrl=" + directiveUrl + ", command=" + command + ", packageName="
                + packageName + ", musicList=" + musicList + "]";
    }
}

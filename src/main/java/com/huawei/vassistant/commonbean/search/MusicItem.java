/*
 * Parses one music search result from a JSON object into its own fields and into the image, link,
 * link action and corner-tag slots of BaseItem. The constructor passes non-null JSON to
 * createMusic, which reads each key once, builds nested ImageInfo and Link objects, and hands
 * array parsing to createArtistId and createCornerTag. After that the item is a mutable bean:
 * setters replace single values, and toString prints everything for logging. Null JSON leaves
 * every field at its default.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务-音乐业务解析(音乐搜索模块)
 */
public class MusicItem extends BaseItem {

    private static final String TAG = "MusicItem";

    /**
     * 音乐
     */
    public static final int SONG_TYPE = 1;

    /**
     * 专辑
     */
    public static final int ALBUM_TYPE = 2;

    /**
     * 音乐列表
     */
    public static final int MUSIC_LIST_TYPE = 4;

    /**
     * 播放列表
     */
    public static final int PLAY_LIST_TYPE = 5;

    /**
     * 广播
     */
    public static final int RADIO_TYPE = 6;

    /**
     * 音乐排行榜
     */
    public static final int CHART_TYPE = 7;

    private static final String ARTIST_ID = "artistId";
    private static final String ARTIST_NAME = "artistName";
    private static final String ALBUM_ID = "albumId";
    private static final String ALBUM_NAME = "albumName";
    private static final String CONTENT_ID = "contentId";
    private static final String CONTENT_TYPE = "contentType";
    private static final String CONTENT_NAME = "contentName";
    private static final String SUB_TITLE = "subTitle";
    private static final String TIMES = "times";
    private static final String QUALITY = "quality";
    private static final String TOTAL_COUNT = "totalCount";
    private static final String IMAGE_INFO = "imageInfo";
    private static final String CORNER_TAGS = "cornerTags";
    private static final String IS_MV = "isMv";
    private static final String LINK = "link";
    private static final String LINK_ACTION = "linkAction";
    private static final String SOURCE = "source";

    private String artistName;
    private long totalCount;
    private String albumId;
    private String albumName;
    private String contentId;
    private String contentType;
    private String contentName;
    private String subTitle;
    private long times;
    private String quality;
    /**
     * Built by createArtistId from the artistId array. It stays null when that lookup gives null,
     * but becomes an empty list when the array holds no usable strings.
     */
    private List<String> artistIdList;
    private String source;
    private boolean isMv;


    public MusicItem(JsonObject jsonObject) {
        super();
        // Returning early skips createMusic, so getImageInfo, getLink and getCornerTags return
        // null rather than empty objects.
        if (jsonObject == null) {
            return;
        }
        createMusic(jsonObject);
    }

    private void createArtistId(JsonArray child) {
        if (child == null) {
            return;
        }
        int length = child.size();
        // The list is presized to the array length; skipped elements make the final list shorter
        // than that.
        List<String> idList = new ArrayList<>(length);
        for (int i = 0; i <length ; i++) {
            String id = null;
            try {
                // Gson's getAsString throws UnsupportedOperationException for an object element.
                // That element is logged and skipped while the rest are still read, so ["a", {},
                // "b"] yields [a, b]. createCornerTag differs here, because it stops at the first
                // bad element.
                id = child.get(i).getAsString();
            } catch (UnsupportedOperationException e) {
                VaLog.error(TAG, "[createArtistId] json error");
            }
            // id is still null when the exception fired, and this null check is what drops the bad
            // element.
            if (id != null) {
                idList.add(id);
            }
        }
        // The field is assigned only once the loop ends, and it replaces any earlier list.
        this.artistIdList = idList;
    }

    private void createMusic(JsonObject jsonObject) {
        contentId = JsonUtil.getString(jsonObject, CONTENT_ID);
        contentType = JsonUtil.getString(jsonObject, CONTENT_TYPE);
        contentName = JsonUtil.getString(jsonObject, CONTENT_NAME);
        subTitle = JsonUtil.getString(jsonObject, SUB_TITLE);
        times = JsonUtil.getLong(jsonObject, TIMES);
        quality = JsonUtil.getString(jsonObject, QUALITY);
        albumId = JsonUtil.getString(jsonObject, ALBUM_ID);
        albumName = JsonUtil.getString(jsonObject, ALBUM_NAME);
        // artistId is read as an array of ids, while artistName is a single string read next; the
        // two are not matched to each other here.
        createArtistId(JsonUtil.getJsonArray(jsonObject, ARTIST_ID));
        artistName = JsonUtil.getString(jsonObject, ARTIST_NAME);
        totalCount = JsonUtil.getLong(jsonObject, TOTAL_COUNT);
        source = JsonUtil.getString(jsonObject, SOURCE);
        // ImageInfo and Link are always constructed, even when their child lookup gives null. So
        // after non-null JSON is parsed, getImageInfo and getLink return objects whose inner
        // fields may be null.
        JsonObject imageChild = JsonUtil.getJsonObject(jsonObject, IMAGE_INFO);
        setImageInfo(new ImageInfo(imageChild));
        isMv = JsonUtil.getBoolean(jsonObject, IS_MV);
        JsonObject linkChild = JsonUtil.getJsonObject(jsonObject, LINK);
        setLink(new Link(linkChild));
        // linkAction is stored as the raw JSON object without any parsing.
        setLinkAction(JsonUtil.getJsonObject(jsonObject, LINK_ACTION));
        // Corner tags go through BaseItem.createCornerTag, which replaces the list only when the
        // array lookup is non-null.
        createCornerTag(JsonUtil.getJsonArray(jsonObject, CORNER_TAGS));
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<String> getArtistIdList() {
        return artistIdList;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getQuality() {
        return quality;
    }

    public String getSource() {
        return source;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getTimes() {
        return times;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public boolean isMv() {
        return isMv;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistIdList(List<String> artistIdList) {
        this.artistIdList = artistIdList;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMv(boolean isMv) {
        this.isMv = isMv;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Prints every field, including nested objects. ImageInfo and Link define no toString, so
        // they print as the default class-and-hash text, and the DeepLink inside a Link is not
        // printed.
        return "MusicItem{" +
                "contentId='" + contentId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", contentName='" + contentName + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", times=" + times +
                ", quality='" + quality + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", artistIdList=" + artistIdList +
                ", artistName='" + artistName + '\'' +
                ", totalCount=" + totalCount +
                ", source='" + source + '\'' +
                ", imageInfo=" + getImageInfo() +
                ", cornerTags=" + getCornerTags() +
                ", isMv=" + isMv +
                ", link=" + getLink() +
                ", linkAction=" + getLinkAction() +
                '}';
    }
}

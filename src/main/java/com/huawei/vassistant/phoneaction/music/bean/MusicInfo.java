package com.huawei.vassistant.phoneaction.music.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.io.UnsupportedEncodingException;

/**
 * Encapsulate music information data, including song name, album name, and cover image.
 *
 */
public class MusicInfo {
    private static final String TAG = "MusicInfo";

    // Song name.
    private String musicName;
    // Album name.
    private String albumName;
    // Album picture resource.
    private Bitmap icon;

    // Album picture url.
    private String iconUrl;

    // Singer.
    private String singer;

    // Storage Paths.
    private String storagePath;

    // Album Key value.
    private String albumKey;

    // unique contentId.
    private String contentId;
    // unique musicId.
    private int musicId;
    // unique Type.
    private String contentType;

    /**
     * Re-reads text whose GBK bytes were decoded as ISO-8859-1. Null or empty input returns null,
     * so the name getters never return an empty string.
     */
    private String getStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String temp = null;
        try {
            // ISO-8859-1 maps each char to one byte, so this recovers the raw bytes and decodes
            // them as GBK. getBytes turns any character above U+00FF into '?'.
            temp = new String(str.getBytes("ISO-8859-1"), "GBK");

            // A '?' means either data was lost or the text already held one, and the original is
            // kept in both cases. For example, "Why?" is returned unchanged.
            if (!temp.contains("?")) {
                str = temp;
            }
        } catch (UnsupportedEncodingException e) {
            VaLog.e(TAG, "getStr ERROR");
            str = temp;
        }

        return str;
    }

    /**
     * Get Albumname.
     *
     * @return albumName.
     */
    public String getAlbumName() {
        // Only albumName, musicName and singer go through getStr. The other string fields are
        // returned as stored.
        return getStr(albumName);
    }

    /**
     * getAlbumkey.
     *
     * @return albumkey.
     */
    public String getAlbumkey() {
        return albumKey;
    }

    /**
     * Get ContentId.
     *
     * @return contentId.
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Get ContentType.
     *
     * @return String
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Get albumIcon.
     *
     * @return icon.
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Get albumIconUrl.
     *
     * @return iconUrl.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * getMusicId.
     *
     * @return int
     */
    public int getMusicId() {
        return musicId;
    }

    /**
     * Get musicName.
     *
     * @return musicName.
     */
    public String getMusicName() {
        return getStr(musicName);
    }

    /**
     * getSinger.
     *
     * @return Singername.
     */
    public String getSinger() {
        return getStr(singer);
    }

    /**
     * getStoragePath.
     *
     * @return storagePath.
     */
    public String getStoragePath() {
        return storagePath;
    }

    /**
     * Set AlbumName.
     *
     * @param name AlbumName.
     */
    public void setAlbumName(String name) {
        this.albumName = name;
    }

    /**
     * setAlbumkey.
     *
     * @param key Albumkey.
     */
    public void setAlbumkey(String key) {
        this.albumKey = key;
    }

    /**
     * setContentId.
     *
     * @param id contentId.
     */
    public void setContentId(String id) {
        this.contentId = id;
    }

    /**
     * setContentType.
     *
     * @param type contentType.
     */
    public void setContentType(String type) {
        this.contentType = type;
    }

    /**
     * Set albumIcon.
     *
     * @param albumIcon the bitmap value of the album icon.
     */
    public void setIcon(Bitmap albumIcon) {
        this.icon = albumIcon;
    }

    /**
     * setIconUrl.
     *
     * @param url iconUrl.
     */
    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    /**
     * setMusicId.
     *
     * @param id musicId.
     */
    public void setMusicId(int id) {
        this.musicId = id;
    }

    /**
     * Set MusicName.
     *
     * @param name MusicName.
     */
    public void setMusicName(String name) {
        this.musicName = name;
    }

    /**
     * Set Singer.
     *
     * @param singername Singername.
     */
    public void setSinger(String singername) {
        this.singer = singername;
    }

    /**
     * Set Storagepath.
     *
     * @param path Storagepath.
     */
    public void setStoragePath(String path) {
        this.storagePath = path;
    }
}

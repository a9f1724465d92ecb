/*
 * Helpers that turn Android MediaMetadata into the assistant's MusicInfo and map Huawei music
 * package names to a single current one. buildMusicInfo reads title, artist and album through
 * chains of fallback keys and uses getArtUri and getArtBitmap for the cover, each taking the first
 * value found in a fixed key order.
 */
package com.huawei.vassistant.phoneaction.music;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.music.bean.MusicInfo;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

/**
 * 音乐模块通用方法类
 *
 */
public class MusicUtil {
    private static final String TAG = "MusicUtil";

    /**
     * 将华为音乐的包名统一转换为当前华为音乐包名
     *
     * @param packageName 包名
     * @return 转换后的包名
     */
    public static String normalizePackageName(String packageName) {
        // Both Huawei music package names map to PackageNameConst.getMusicPackage(); any other
        // name, including null, is returned unchanged.
        if (TextUtils.equals(packageName, "com.android.mediacenter") ||
            TextUtils.equals(packageName, "com.huawei.music")) {
            return PackageNameConst.getMusicPackage();
        }
        return packageName;
    }

    /**
     * 获取专辑封面，依次尝试 ART、ALBUM_ART、DISPLAY_ICON
     *
     * @param mediaMetadata 音频信息
     * @return Bitmap
     */
    public static Bitmap getArtBitmap(MediaMetadata mediaMetadata) {
        // getBitmap returns null for a missing key, so each fallback is tried only while nothing
        // was found; mediaMetadata itself must not be null.
        Bitmap artBitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (artBitmap == null) {
            artBitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        if (artBitmap == null) {
            artBitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
        }
        return artBitmap;
    }

    /**
     * 获取专辑封面uri，依次尝试 ART_URI、DISPLAY_ICON_URI、ALBUM_ART_URI
     *
     * @param mediaMetadata 音频信息
     * @return 封面uri
     */
    public static String getArtUri(MediaMetadata mediaMetadata) {
        // The order differs from getArtBitmap: the display icon URI is tried before the album art
        // URI. An empty string counts as missing, so a blank ART_URI falls through to the next
        // key.
        String artUri = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
        if (TextUtils.isEmpty(artUri)) {
            artUri = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
        }
        if (TextUtils.isEmpty(artUri)) {
            artUri = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
        }

        return artUri;
    }

    /**
     * 根据音频元信息构造音频信息
     *
     * @param mediaMetadata 音频元信息
     * @return 音频信息，包含歌名、歌手、专辑等
     */
    public static MusicInfo buildMusicInfo(MediaMetadata mediaMetadata) {
        // Null metadata gives null, the same result as metadata with no title, artist or album.
        if (mediaMetadata == null) {
            VaLog.i(TAG, "null metadata.");
            return null;
        }
        MusicInfo musicInfo = null;
        String currentSong = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        // DISPLAY_TITLE is used only when TITLE is null or empty.
        if (TextUtils.isEmpty(currentSong)) {
            currentSong = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        }
        // Artist falls back in turn through album artist, author, display subtitle, writer and
        // composer, stopping at the first non-empty value; for example, metadata with only
        // COMPOSER set gets the composer as singer.
        String currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        if (TextUtils.isEmpty(currentArtist)) {
            currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        }
        if (TextUtils.isEmpty(currentArtist)) {
            currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
        }
        if (TextUtils.isEmpty(currentArtist)) {
            currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
        }
        if (TextUtils.isEmpty(currentArtist)) {
            currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_WRITER);
        }
        if (TextUtils.isEmpty(currentArtist)) {
            currentArtist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
        }
        String currentAlbum = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
        // A MusicInfo is built when at least one of song, artist or album is non-empty; for
        // example, metadata with only an album still gives an object whose name and singer are
        // left as read, null or empty.
        if (!TextUtils.isEmpty(currentSong) || !TextUtils.isEmpty(currentArtist)
            || !TextUtils.isEmpty(currentAlbum)) {
            VaLog.debug(TAG, "PLAYING MUSIC INFO:{}, {}", currentSong, currentArtist);
            musicInfo = new MusicInfo();
            musicInfo.setSinger(currentArtist);
            musicInfo.setMusicName(currentSong);
            musicInfo.setAlbumName(currentAlbum);

            musicInfo.setIconUrl(MusicUtil.getArtUri(mediaMetadata));
            musicInfo.setIcon(MusicUtil.getArtBitmap(mediaMetadata));

            // contentType is a custom key, not a MediaMetadata constant; getString gives null when
            // it is absent, and that null is stored.
            musicInfo.setContentType(mediaMetadata.getString("contentType"));
            // This literal is the value of MediaMetadata.METADATA_KEY_MEDIA_ID; the containsKey
            // check leaves contentId unset when the key is absent.
            String mediaId = "android.media.metadata.MEDIA_ID";
            if (mediaMetadata.containsKey(mediaId)) {
                musicInfo.setContentId(mediaMetadata.getString(mediaId));
                VaLog.debug(TAG, "contain media id: {}", musicInfo.getContentId());
            }
        }
        VaLog.debug(TAG, "currentSong = {} , currentArtist = {} , currentAlbum = {}", currentSong,
            currentArtist, currentAlbum);
        // Null when song, artist and album are all empty.
        return musicInfo;
    }
}

/*
 * Groups plain data holders for music: a song list holds songs, and each song points to an album
 * and a singer. Integer constants name the fee types and play modes. All fields are public and
 * mutable, and the toString methods nest, so a song's text includes its album and singer text.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

import java.util.List;

/**
 * 酷狗音乐数据类
 *
 */
public interface KgData {
    /**
     * 歌单信息
     *
     */
    class SongListInfo {
        /**
         * May be null, since the constructor leaves it unset; getSongList returns it as is.
         */
        public List<Song> songList;

        public SongListInfo() {
            // 默认构造函数
        }

        public List<Song> getSongList() {
            return songList;
        }
    }

    /**
     * 歌曲付费类型
     */
    interface FeeType {
        /**
         * 可直接播放
         */
        int FEETYPE_CANPLAY = 0;

        /**
         * 可播放试听
         */
        int FEETYPE_CANAUDITION = 1;

        /**
         * 不可播放
         */
        int FEETYPE_CANNOTPLAY = 2;
    }

    /**
     * 歌单类型
     */
    class SongListType {
        public SongListType() {
            // 默认构造函数
        }
    }

    /**
     * 播放模式
     */
    interface PlayMode {
        /**
         * 列表循环
         */
        int PLAY_MODE_REPEAT_LIST = 0;

        /**
         * 随机播放
         */
        int PLAY_MODE_SHUFFLE = 2;

        /**
         * 单曲循环
         */
        int PLAY_MODE_REPEAT_ONE = 1;
    }

    /**
     * 歌曲数据
     *
     */
    class Song {
        /**
        * song information.
        */
        public String songId; // 音乐ID
        /**
         * A second song identifier, kept beside songId and printed as mid.
         */
        public String songMid;

        public Album album;
        public Singer singer;

        /**
        * song information.
        */
        public String songName; // 歌曲名
        /**
         * Song type code; none of these types define constants for it.
         */
        public int songType; // 音乐类型
        /**
         * Holds a FeeType constant: 0 plays directly, 1 plays a preview only, and 2 cannot play.
         */
        public int feeType; // 资费类型,见FeeType

        public Song() {
            // 默认构造函数
        }

        public String getName() {
            return songName;
        }

        public Singer getSinger() {
            return singer;
        }

        @Override
        public String toString() {
            // The album and singer are printed through their own toString, and a null one prints
            // as null.
            return "Song{" +
                    "id='" + songId + '\'' +
                    ", mid='" + songMid + '\'' +
                    ", album=" + album +
                    ", singer=" + singer +
                    ", name='" + songName + '\'' +
                    ", type=" + songType +
                    ", feeType=" + feeType +
                    '}';
        }
    }

    /**
     * 歌手数据
     *
     */
    class Singer {
        /**
        * singer information.
        */
        public long singerId;
        public String singerName;

        public Singer() {
            // 默认构造函数
        }

        public long getId() {
            return singerId;
        }

        public String getName() {
            return singerName;
        }

        @Override
        public String toString() {
            return "Singer{" + "id=" + singerId + ", name='" + singerName + '\'' + '}';
        }
    }

    /**
     * 专辑数据
     *
     */
    class Album {
        /**
        * album information.
        */
        public long albumId;
        public String albumName;
        public String coverUrl; // 专辑封面url

        public Album() {
            // 默认构造函数
        }

        @Override
        public String toString() {
            // The cover URL is included, so printing a song also prints its cover link.
            return "Album{" +
                    "id=" + albumId +
                    ", name='" + albumName + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    '}';
        }
    }
}

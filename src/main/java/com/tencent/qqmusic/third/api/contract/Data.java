package com.tencent.qqmusic.third.api.contract;

/**
 * Data objects the music app returns as JSON (read with Gson).
 */
public class Data {
    /**
     * A song: mid is its id in the music app.
     */
    public static class Song {
        private String mid;
        private String title;
        private Singer singer;
        private Album album;

        public String getMid() {
            return mid;
        }

        public String getTitle() {
            return title;
        }

        public Singer getSinger() {
            return singer;
        }

        public Album getAlbum() {
            return album;
        }
    }

    public static class Singer {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Album {
        private String coverUri;

        public String getCoverUri() {
            return coverUri;
        }
    }

    /**
     * A song sheet (folder) of the user.
     */
    public static class FolderInfo {
        private String id;
        private String mainTitle;

        public String getId() {
            return id;
        }

        public String getMainTitle() {
            return mainTitle;
        }
    }
}

/*
 * Gson model for a list of recognized segments under the key result. Each segment has begin and
 * end times, text, word segments, speaker entries and a dst text.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadListResult {
    public List<ResultDataItem> getResults() {
        return results;
    }

    @SerializedName("result")
    private List<ResultDataItem> results;
    /**
     * Only the begin time, text, word segments and speaker entries have getters; ed and dst are
     * parsed but not exposed.
     */
    public class ResultDataItem {
        @SerializedName("bg")
        private long beginTime;
        @SerializedName("ed")
        private int endTime;
        @SerializedName("txt")
        private String text;
        @SerializedName("wordsSeg")
        private List<WordSeg> wordSegs;
        @SerializedName("speakerInfo")
        private List<SpeakerInfo> speakerInfos;
        @SerializedName("dst")
        private String dstText;
        public long getBeginTime() {
            return beginTime;
        }

        public List<SpeakerInfo> getSpeakerInfos() {
            return speakerInfos;
        }

        public String getText() {
            return text;
        }

        public List<WordSeg> getWordSegs() {
            return wordSegs;
        }
    }
}

/*
 * One transcript row: a speaker label, a list of timed SentenceInfo entries and their concatenated
 * text. It is serialized with Gson, while display state (final flag, height, styled text, copy
 * hash) stays transient. Rows are built by adding entries, then calling updateFinalContent or
 * setFinalContent. canMergeWith and mergeRecord join adjacent rows of one speaker, and copy
 * produces a deep snapshot whose originHash lets isCopyOf link it back. replaceText keeps the
 * entry list in step with the text, treating each character as one entry.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.util.TimeParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单条转写记录，一条可能包含多个句子
 *
 */
public class TranscriptionRecord implements RangeTime {

    /**
     * Transient fields are skipped by Gson, so a parsed record starts non-final, with no spannable
     * and a height of 0.
     */
    public transient boolean isFinal;

    @SerializedName("finalContent")
    private String finalContent;

    @SerializedName("wordInfo")
    private List<SentenceInfo> sentences = new ArrayList<>();

    @SerializedName("speakerInfo")
    private String speakerInfo;

    @SerializedName("speakerIndex")
    private int speakerIndex;

    @SerializedName("speakingStartTime")
    private String speakingStartTime;

    @SerializedName("isHoldDivider")
    private boolean isHoldDivider = false;

    /**
     * Stays -1 unless this record was made by copy.
     */
    public transient int originHash = -1;

    public void setSpannable(SpannableStringBuilder spannable) {
        this.spannable = spannable;
    }

    public transient int accumulatedHeight = 0;

    public transient SpannableStringBuilder spannable;

    /**
     * Also overwrites speakerInfo with the localized speaker label for this index.
     */
    public void setSpeakerIndex(int speakerIndex) {
        this.speakerIndex = speakerIndex;
        setSpeakerInfo(String.format(Locale.ROOT, AppConfig.getAppContext()
                        .getString(R.string.speaker_info_desc), speakerIndex));
    }

    public void setSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public void setSpeakingStartTime(String speakingStartTime) {
        this.speakingStartTime = speakingStartTime;
    }

    /**
     * Only finalContent is rebuilt here; spannable keeps its old value until setFinalContent,
     * mergeRecord or replaceText.
     */
    public void updateFinalContent() {
        SpannableStringBuilder finalContentBuilder = new SpannableStringBuilder();
        for (int i = 0; i < sentences.size(); i++) {
            String content = sentences.get(i).getContent();
            finalContentBuilder.append(content);
        }
        this.finalContent = finalContentBuilder.toString();
    }

    public void addSentences(List<SentenceInfo> s) {
        this.sentences.addAll(s);
    }

    public void addHeight(int height) {
        this.accumulatedHeight += height;
    }

    /**
     * Transcription record add sentence
     *
     * @param sentence sentence
     */
    public void addSentence(SentenceInfo sentence) {
        this.sentences.add(sentence);
    }

    /**
     * 和另一个transcriptionRecord能否合并
     * 1. speakerInfo相同
     * 2. 合起来文本仍在100字以内
     * 3. next的开始时间戳不早于当前record的结束时间
     * 4. 当前record未保持分隔线
     *
     * @param next 即将被合并的record
     * @return 能否合并
     */
    public boolean canMergeWith(TranscriptionRecord next) {
        // Example: if this record ends at 5000 ms and next starts at 4800, the overlap returns
        // false. With no overlap, 60 + 40 characters passes but 60 + 41 does not. Both records
        // must have finalContent set.
        String nextFinalText = next.getFinalContent();
        int lengthSum = this.finalContent.length() + nextFinalText.length();
        long end = this.getLastSentenceEnd();
        long start = next.getFirstSentenceStart();
        if (end > start) {
            return false;
        }
        return TextUtils.equals(this.speakerInfo, next.getSpeakerInfo())
                && lengthSum <= 100
                && !this.isHoldDivider;
    }

    @NonNull
    public TranscriptionRecord copy() {
        TranscriptionRecord copy = new TranscriptionRecord();
        copy.isFinal = this.isFinal;
        copy.finalContent = this.finalContent;
        // struct copy
        List<SentenceInfo> sentenceInfos = new ArrayList<>();
        // Each SentenceInfo is copied, so later edits to the copy's entries don't reach this
        // record.
        this.sentences.forEach(sentenceInfo -> collectWord(sentenceInfos, sentenceInfo));
        copy.sentences = sentenceInfos;
        copy.speakerInfo = this.speakerInfo;
        copy.speakerIndex = this.speakerIndex;
        copy.speakingStartTime = this.speakingStartTime;
        copy.isHoldDivider = this.isHoldDivider;
        copy.spannable = this.spannable == null ? null : new SpannableStringBuilder(this.spannable);
        // TranscriptionRecord does not override hashCode, so this stores the source's identity
        // hash for isCopyOf.
        copy.originHash = this.hashCode();
        return copy;
    }

    private static void collectWord(List<SentenceInfo> acc, SentenceInfo word) {
        acc.add(word.copy());
    }

    public String getFinalContent() {
        return this.finalContent;
    }

    @Override
    public long getEndTime() {
        return getLastSentenceEnd();
    }

    @Override
    public long getStartTime() {
        return getFirstSentenceStart();
    }

    public int getAccumulatedHeight() {
        return this.accumulatedHeight;
    }

    public long getLastSentenceEnd() {
        // An empty record reports 0 for both start and end, so as the earlier record it never
        // blocks a merge by time.
        if (this.sentences.isEmpty()) {
            return 0;
        }
        long end = this.sentences.get(this.sentences.size() - 1).getEndMillis();
        return end;
    }

    public long getFirstSentenceStart() {
        return this.sentences.isEmpty() ? 0 : this.sentences.get(0).getStartMillis();
    }

    public int getOriginHash() {
        return this.originHash;
    }

    public List<SentenceInfo> getSentences() {
        return sentences;
    }

    public int getSpeakerIndex() {
        return speakerIndex;
    }

    public String getSpeakerInfo() {
        return this.speakerInfo;
    }

    public SpannableStringBuilder getSpannable() {
        return this.spannable;
    }

    /**
     * 从第一个句子恢复并格式化开始的时 分 秒
     *
     * @return 例如 23:53:56
     */
    public String getStartTimeText() {
        if (this.sentences.isEmpty()) {
            // 0秒
            return "00:00";
        }
        long start = this.sentences.get(0).getStartMillis();
        // Drops a leading zero hour: 00:05:12 becomes 05:12, while 01:05:12 is kept.
        return TimeParser.formatUtcTime(start, "HH:mm:ss").replaceFirst("^00:", "");
    }

    public boolean isFinal() {
        return this.isFinal;
    }

    public boolean isHoldDivider() {
        return this.isHoldDivider;
    }

    public boolean isCopyOf(TranscriptionRecord tr) {
        // True only when tr came from calling copy on this same instance, matched by hash.
        return tr.getOriginHash() == this.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "TranscriptionRecord{" +
                "speakerInfo='" + speakerInfo + '\'' +
                ", finalContent='" + finalContent + '\'' +
                ", mSentenceInfo=" + sentences +
                ", isFinal=" + isFinal +
                '}';
    }

    public void mergeRecord(TranscriptionRecord tr) {
        this.sentences.addAll(tr.getSentences());
        this.finalContent = this.finalContent + tr.getFinalContent();
        // The styled text is rebuilt from plain content, so spans on either record are dropped;
        // the divider flag is taken from tr.
        this.spannable = new SpannableStringBuilder(this.finalContent);
        this.isHoldDivider = tr.isHoldDivider;
    }

    /**
     * 替换部分内容
     *
     * @param regex    regex
     * @param newValue newValue
     */
    public void replaceText(String regex, String newValue) {
        // The regex string's length is used as each match's length, so a literal pattern is
        // expected. Match indices in finalContent are also used as indices into sentences, one
        // entry per character.
        int searchLength = regex.length();
        int replacementLengthIncrement = newValue.length() - searchLength;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(finalContent);
        int offset = 0;
        while (matcher.find()) {
            int matchIndex = matcher.start();
            // offset shifts later matches by the size change of earlier ones. For example,
            // replacing "ab" with "xyz" in "cabab" hits 1 then 3, and the second match becomes
            // index 4.
            int oldStart = matchIndex + offset;
            long newStartTime = sentences.get(oldStart).getStartMillis();
            long newEndTime = sentences.get(oldStart + searchLength - 1).getEndMillis();
            for (int i = 0; i < searchLength; i++) {
                this.sentences.remove(oldStart);
            }
            // Inserting backwards at one index leaves newValue's characters in order, each
            // spanning the whole replaced time range.
            for (int j = newValue.length() - 1; j >= 0; j--) {
                this.sentences.add(oldStart, new SentenceInfo(newValue.charAt(j), newStartTime, newEndTime));
            }
            offset += replacementLengthIncrement;
        }
        // Both text and spannable are rebuilt from the replaced string, dropping earlier spans.
        this.finalContent = this.finalContent.replaceAll(regex, newValue);
        this.spannable = new SpannableStringBuilder(this.finalContent);
    }

    public void resetHeight() {
        this.accumulatedHeight = 0;
    }

    /**
     * The sentences are left as they are, so text and entries can diverge after this call.
     */
    public void setFinalContent(String finalContent) {
        this.finalContent = finalContent;
        this.spannable = new SpannableStringBuilder(finalContent);
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public void setHoldDivider(boolean holdDivider) {
        isHoldDivider = holdDivider;
    }

}

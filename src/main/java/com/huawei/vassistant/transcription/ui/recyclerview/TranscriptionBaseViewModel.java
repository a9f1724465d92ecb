/*
 * Keeps the transcript shown on screen and posts it to the UI through LiveData. The transcript is
 * held as a stack of records with at most one partial record, always on top. handlePartialResult,
 * handleFinalResult and loadHistory change the stack, speakerSelection, tagsByTime and the search
 * fields. publishRecords then copies the visible records, adds replace-preview and search
 * highlights, bold emphasis and tag icons, and posts the list, either at once or 500 ms later on
 * the worker thread. searchMatches is first assigned by applyHighlights, so nextMatch,
 * previousMatch and hasMatches need at least one publish before they are called. previewReplace
 * fills backupRecords, which restoreBackupRecords or clearSearchResults later use up.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.ui.DropdownSpeakerInfo;
import com.huawei.vassistant.transcription.ui.RoundedBackgroundSpan;
import com.huawei.vassistant.transcription.util.SplitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 语音摘要基本模型
 *
 */
public class TranscriptionBaseViewModel extends ViewModel {
    private static final String TAG = "TranscriptionBaseViewModel";

    /**
     * Started in the constructor and quit in onCleared; its looper backs workerHandler, which only
     * runs the delayed posts of publishRecords.
     */
    public final HandlerThread workerThread;
    public final Handler workerHandler;

    /**
     * Set when updateEmphasisAt starts a new interval, and cleared by the next call that hits the
     * same indices, which then widens the emphasized range once.
     */
    public boolean pendingEmphasis = false;

    /**
     * Replaced as a whole by loadHistory; it holds the speaker and time hide toggles and the
     * current AI summary result.
     */
    public TranscriptionResult transcriptionResult = new TranscriptionResult();

    /**
     * 说话人筛列表
     */
    public Map<String, Boolean> speakerSelection = new LinkedHashMap<>();

    /**
     * 展示内容
     */
    public Stack<TranscriptionRecord> records = new Stack<>();

    /**
     * Set by setAiSummaryResult for both applying and clearing a summary; it is never reset here.
     */
    public boolean summaryApplied = false;

    /**
     * 按时间排序的标签
     */
    public TreeMap<Long, TagInfo> tagsByTime = new TreeMap<>();

    /**
     * Source list for addHistoryTags, which copies each entry into tagsByTime with a freshly
     * rendered icon.
     */
    public TreeSet<TagInfo> historyTags = new TreeSet<>();

    /**
     * Receives the decorated copies built by publishRecords, posted at once or after a delay.
     */
    public MutableLiveData<List<TranscriptionRecord>> recordsLiveData = new MutableLiveData<>();


    // live data
    public MutableLiveData<Map<String, Boolean>> speakerSelectorLiveData = new MutableLiveData<>();

    /**
     * Mirrors transcriptionResult.isSpeakerHidden, refreshed only by publishToggles.
     */
    public MutableLiveData<Boolean> speakerHiddenLiveData = new MutableLiveData<>(false);

    /**
     * Mirrors transcriptionResult.isTimeStampHidden, refreshed only by publishToggles.
     */
    public MutableLiveData<Boolean> timeHiddenLiveData = new MutableLiveData<>(false);

    /**
     * Posted from the ClickableSpan that attachTags places on each tag placeholder.
     */
    public final MutableLiveData<TagInfo> tagClickLiveData = new MutableLiveData<>();

    /**
     * Starts at -1; updateEmphasisAt posts the record index of each newly emphasized interval
     * here.
     */
    public final MutableLiveData<Integer> emphasizeIndexLiveData = new MutableLiveData<>(-1);

    /**
     * Current emphasized range; decorateRecords bolds it only when its end index equals the size
     * of the list being decorated.
     */
    public EmphasizeInfo emphasizeInfo;

    /**
     * Pairs of (index in the visible non-summary list, ordinal of the match inside that record),
     * rebuilt by every applyHighlights call.
     */
    public List<Pair<Integer, Integer>> searchMatches;

    /**
     * Position in searchMatches counted across all records; -1 means no match is current.
     */
    public int currentMatchIndex = -1;

    /**
     * Copies of the records taken just before a replace preview; while it is non-empty,
     * handleFinalResult and setAiSummaryResult update it in step with records.
     */
    public Stack<TranscriptionRecord> backupRecords = new Stack<>();

    /**
     * An empty value turns off search highlighting in applyHighlights.
     */
    public String searchText = "";

    /**
     * Its length sets how many characters each replace-preview span covers.
     */
    public String replaceText = "";

    /**
     * Pairs of (index in the visible non-summary list, start character of the replaced text),
     * filled by previewReplace.
     */
    public List<Pair<Integer, Integer>> replaceMatches;

    /**
     * applyHighlights reads its colors for every search match and preview span, so it must be set
     * before any search or replace is shown.
     */
    public DiffResources highlightResources;

    public TranscriptionBaseViewModel() {
        workerThread = new HandlerThread("TranscriptionBaseViewModel");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * quitSafely finishes messages that are already due and drops future ones, so a pending
     * delayed publish is discarded when the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        workerThread.quitSafely();
        super.onCleared();
    }

    /**
     * 删除最新的非final记录
     */
    public void discardPartial() {
        // Only the top can be partial, because handlePartialResult always replaces a partial top
        // rather than stacking on it.
        if (records.isEmpty() || records.peek().isFinal()) {
            return;
        }
        // 删除最新的部分记录
        records.pop();
    }

    public DiffResources getHighlightResources() {
        return highlightResources;
    }

    /**
     * 震荡区间更新高光，查找震荡中的重复高光
     * @param offset 时间点
     */
    public void updateEmphasisAt(long offset) {
        // A timestamp that falls in no visible record or sentence leaves the emphasis unchanged.
        EmphasizeInfo matched = findEmphasisInfo(offset);
        if (matched == null) {
            return;
        }

        // 重复区间，延长持续显示时间
        if (matched.matchesIndices(emphasizeInfo)) {
            if (pendingEmphasis) {
                int startOffset = emphasizeInfo.getStartOffset();
                int endOffset = emphasizeInfo.getEndOffset();
                matched.setStartOffset(startOffset);
                matched.setEndOffset(matched.getEndOffset() + endOffset);
                pendingEmphasis = false;
            }

            // 时间区间不同，更新新时间区间
            if (!matched.matchesOffsets(emphasizeInfo)) {
                emphasizeInfo = matched;
                refreshUi(false);
            }
            return;
        }

        // 新的区间
        emphasizeInfo = matched;
        emphasizeIndexLiveData.postValue(matched.getStartIndex());
        pendingEmphasis = true;
    }

    /**
     * Copies of the final records in stack order from bottom to top; summaries count as well if
     * their isFinal is true.
     */
    public List<TranscriptionRecord> getFinalRecords() {
        List<TranscriptionRecord> finalRecords = new ArrayList<>();
        records.forEach(record -> addFinalText(finalRecords, record));
        return finalRecords;
    }

    /**
     * Follows the hide toggles: speaker and time are left out when hidden. Summary, empty and
     * partial records are skipped. Each entry reads, for example, "•Speaker 00:01", a line break,
     * the content and a blank line.
     */
    public String buildFullText(List<TranscriptionRecord> recordList) {
        StringBuilder builder = new StringBuilder();

        for (TranscriptionRecord record : recordList) {
            if (record instanceof AiSummaryRecord || record.getFinalContent().isEmpty() || !record.isFinal()) {
                continue;
            }
            if (!transcriptionResult.isSpeakerHidden()) {
                builder.append("•").append(record.getSpeakerInfo());
            }
            if (!transcriptionResult.isTimeStampHidden()) {
                builder.append(" ").append(record.getStartTimeText());
            }
            builder.append(System.lineSeparator())
                    .append(record.getFinalContent())
                    .append(System.lineSeparator())
                    .append(System.lineSeparator());
        }

        return builder.toString();
    }

    /**
     * 获取显示的全部上屏文字，用于发起总结，会去掉总结内容，会拼上时间信息
     *
     * @return 全部文本
     */
    public String buildAiSummaryText(List<TranscriptionRecord> recordList, boolean isHasTime) {
        // Unlike buildFullText, the speaker is always written and only the time follows the flag.
        if (recordList.isEmpty()) {
            VaLog.d(TAG, "getFullTextForAiSummary text is empty");
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (TranscriptionRecord record : recordList) {
            if (record instanceof AiSummaryRecord || record.getFinalContent().isEmpty() || !record.isFinal()) {
                continue;
            }
            builder.append("•").append(record.getSpeakerInfo());
            if (isHasTime) {
                builder.append(" ").append(record.getStartTimeText());
            }
            builder.append(System.lineSeparator()).append(record.getFinalContent()).append(System.lineSeparator())
                    .append(System.lineSeparator());
        }
        return builder.toString();
    }

    /**
     * Runs over the whole stack, so records of deselected speakers are included.
     */
    public String getFullText(boolean isHasTime) {
        return buildAiSummaryText(records, isHasTime);
    }

    public void clearAiSummary() {
        setAiSummaryResult(null);
    }

    /**
     * A null result clears the summary. A non-null one first stores a time-free snapshot of the
     * transcript as its local summary.
     */
    public void setAiSummaryResult(AiSummaryResult result) {
        if (result != null) {
            result.setLocalSummary(getFullText(false));
        }
        getTranscriptionResult().setAiSummaryResult(result);
        summaryApplied = true;

        // The summary record always sits at index 0, so the old one is removed before the new one
        // goes in; backupRecords holds it at the same place because backupRecord copies summary
        // records.
        if (!records.isEmpty() && records.get(0) instanceof AiSummaryRecord) {
            records.remove(0);
            if (!backupRecords.isEmpty()) {
                // Also remove from backup records
                backupRecords.remove(0);
            }
        }
        // A null or empty summary text leaves no summary record, which is how clearing works; the
        // same instance is inserted into both stacks.
        if (result != null && result.getSummary() != null && !result.getSummary().isEmpty()) {
            AiSummaryRecord aiSummaryRecord = new AiSummaryRecord(result.getSummary());
            records.insertElementAt(aiSummaryRecord, 0);
            if (!backupRecords.isEmpty()) {
                // Add AI Summary first in backup records
                backupRecords.insertElementAt(aiSummaryRecord, 0);
            }
        }
        refreshUi(false);
    }

    /**
     * add new tag line
     *
     * @param offset time offset
     * @param title tag title
     */
    public void addNewTag(long offset, String title) {
        // The icon shows the part of the title before the first ". ", so "3. Meeting" renders "3".
        // A title without ". " makes substring throw. A tag at an offset that is already used
        // replaces the earlier one.
        VaLog.d(TAG, "addNewTag time: " + offset);
        tagsByTime.put(offset, new TagInfo(offset, title, createIcon(title.substring(0, title.indexOf(". ")))));
        publishRecords(false);
    }

    public void finishLastLine() {
        // 在最后一行的结尾添加分隔符
        if (!records.isEmpty()) {
            // The top record keeps holdDivider when replaced, because handlePartialResult and
            // mergeIntoStack carry the flag over to the new record.
            TranscriptionRecord lastPartial = records.get(records.size() - 1);
            VaLog.d(TAG, "addLine: isFinal: {} hasLien:{}", lastPartial.isFinal(), lastPartial.isHoldDivider());
            lastPartial.setHoldDivider(true);
        }
        refreshUi(false);
    }

    public final <T> Bitmap createIcon(T text) {
        // A new IconCreator is created and initialised with the application context for every
        // icon.
        IconCreator iconCreator = new IconCreator();
        iconCreator.initView(AppConfig.getAppContext());
        return iconCreator.renderIcon(text);
    }

    public LiveData<TagInfo> getTagClickEvents() {
        return tagClickLiveData;
    }

    /**
     * setTimeHidden
     *
     * @param timeHidden isTimeHidden
     */
    public void setTimeHidden(boolean timeHidden) {
        // Only the toggle LiveData is posted; the record list is not republished.
        transcriptionResult.setTimeStampHidden(timeHidden);
        publishToggles();
    }

    public LiveData<Boolean> getTimeHiddenLiveData() {
        return timeHiddenLiveData;
    }

    /**
     * setSpeakerHidden
     *
     * @param speakerHidden isSpeakerHidden
     */
    public void setSpeakerHidden(boolean speakerHidden) {
        transcriptionResult.setSpeakerHidden(speakerHidden);
        publishToggles();
    }

    public LiveData<Boolean> getSpeakerHiddenLiveData() {
        return speakerHiddenLiveData;
    }

    public final TranscriptionResult getTranscriptionResult() {
        return transcriptionResult;
    }

    public void setHighlightResources(DiffResources resources) {
        this.highlightResources = resources;
    }

    public void setSearchText(String search) {
        // Resetting the current match means no match is highlighted as current until nextMatch is
        // called; the refresh rebuilds searchMatches for the new text.
        searchText = search;
        currentMatchIndex = -1;
        refreshUi(false);
    }

    public void clearSearchResults() {
        // The backup is dropped without being restored, so text already replaced by previewReplace
        // stays in records.
        backupRecords.clear();
        if (replaceMatches != null) {
            replaceMatches.clear();
        }
        refreshUi(false);
    }

    /**
     * 查询预览替换
     *
     * @param original 查询内容
     * @param replacement 替换内容
     * @return 预览结果
     */
    public boolean previewReplace(String original, String replacement) {
        VaLog.debug(TAG, "previewReplaceContent, contentToBeReplaced: " + original + " replacement: " + replacement);
        // Returns true when at least one final record contained the trimmed text. A null or blank
        // text returns false before the backup is touched. The search is a literal, case-sensitive
        // match.
        List<Pair<Integer, Integer>> replaceResult = new ArrayList<>();
        List<TranscriptionRecord> visibleRecords =
                getVisibleRecords().stream().filter(this::isNotSummaryRecord).collect(Collectors.toList());
        if (original == null || original.trim().isEmpty()) {
            return false;
        }
        String trimmed = original.trim();
        boolean result = false;
        // Any previous backup is overwritten with the current records, including text already
        // changed by an earlier preview.
        backupRecords.clear();

        // 保存原纪录
        records.forEach(this::backupRecord);
        Pattern pattern = Pattern.compile(Pattern.quote(trimmed));

        // 替换原纪录实现预览
        for (int i = 0; i < records.size(); i++) {
            TranscriptionRecord currentRecord = records.get(i);
            if (!currentRecord.isFinal() || !pattern.matcher(currentRecord.getFinalContent()).find()) {
                continue;
            }
            currentRecord.replaceText(trimmed, replacement);
            result = true;
        }

        // 使用可见纪录记录预览替换坐标
        for (int i = 0; i < visibleRecords.size(); i++) {
            Matcher matcher = pattern.matcher(visibleRecords.get(i).getFinalContent());
            int offset = 0;
            while (matcher.find()) {
                replaceResult.add(new Pair<>(i, matcher.start() + offset));
                offset += replacement.length() - trimmed.length();
            }
        }
        // Assigned even when nothing matched, which leaves an empty list.
        replaceMatches = replaceResult;
        if (result) {
            replaceText = replacement;
            refreshUi(false);
        }
        return result;
    }

    private boolean isNotSummaryRecord(TranscriptionRecord record) {
        return !(record instanceof AiSummaryRecord);
    }

    /**
     * The backup was pushed bottom to top, so pushing it back in order rebuilds the same stack;
     * the partial record, which backupRecord skips, is lost.
     */
    public void restoreBackupRecords() {
        if (backupRecords.isEmpty()) {
            return;
        }
        records.clear();
        backupRecords.forEach(this::restoreRecord);
        backupRecords.clear();
        // previewReplace always sets replaceMatches when it fills the backup, so it is not null at
        // this point.
        replaceMatches.clear();
        refreshUi(false);
    }

    /**
     * Literal, case-sensitive check over every final record in the stack, whether or not the
     * speaker is selected.
     */
    public boolean hasSearchMatch(String search) {
        if (search == null || search.trim().equals("")) {
            return false;
        }

        for (TranscriptionRecord record : records) {
            if (!record.isFinal()
                    || !Pattern.compile(Pattern.quote(search.trim())).matcher(record.getFinalContent()).find()) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Stops at the last match instead of wrapping around. The republish draws the new current
     * match in the primary color. The returned pair is (record index, match ordinal in that
     * record).
     */
    public Pair<Integer, Integer> nextMatch() {
        if (searchMatches.isEmpty() || currentMatchIndex + 1 >= searchMatches.size()) {
            return null;
        }
        currentMatchIndex++;
        publishRecords(false);
        return searchMatches.get(currentMatchIndex);
    }

    /**
     * Returns null from index 0 or -1, so it never moves to before the first match.
     */
    public Pair<Integer, Integer> previousMatch() {
        if (searchMatches.isEmpty() || currentMatchIndex - 1 < 0) {
            return null;
        }
        currentMatchIndex--;
        publishRecords(false);
        return searchMatches.get(currentMatchIndex);
    }

    public boolean hasMatches() {
        return !searchMatches.isEmpty();
    }

    public boolean hasAiSummary() {
        // Depends on setAiSummaryResult and loadHistory putting any summary at index 0.
        return !records.isEmpty() && records.get(0) instanceof AiSummaryRecord;
    }

    public boolean isSummaryApplied() {
        return summaryApplied;
    }

    public MutableLiveData<Map<String, Boolean>> getSpeakerSelectorLiveData() {
        return speakerSelectorLiveData;
    }

    /**
     * updateSpeakerInfos
     *
     * @param speakerInfos List<DropdownSpeakerInfo>
     */
    public void updateSpeakerInfos(List<DropdownSpeakerInfo> speakerInfos) {
        // Labels that are not already in speakerSelection are ignored by applySpeakerInfo.
        speakerInfos.forEach(this::applySpeakerInfo);
        refreshUi(false);
    }

    /**
     * 同步说话人选择状态
     *
     * @param speakerInfo 说话人信息
     */
    protected void applySpeakerInfo(DropdownSpeakerInfo speakerInfo) {
        if (speakerSelection.containsKey(speakerInfo.getLabel())) {
            speakerSelection.put(speakerInfo.getLabel(), speakerInfo.isSelected());
        }
    }

    /**
     * 获取未选择的说话人信息
     *
     * @return List<String> 未选择的说话人信息
     */
    public List<String> getUnselectedSpeakers() {
        // Keeps the order in which speakers were first registered, since speakerSelection is a
        // LinkedHashMap.
        List<String> unselectedSpeakers = new ArrayList<>();
        speakerSelection.forEach((label, isSelected) -> addUnselectedSpeaker(unselectedSpeakers, label, isSelected));
        return unselectedSpeakers;
    }

    public void renameSpeaker(TranscriptionRecord targetRecord, String name, boolean isRenameAll) {
        // Rename-all compares against the target's current label; otherwise only records for which
        // isCopyOf returns true are renamed.
        if (isRenameAll) {
            // rename same speaker record in this history
            records.forEach(currentRecord -> renameSameSpeaker(targetRecord, name, currentRecord));
        } else {
            // rename only the matching record
            records.forEach(currentRecord -> renameMatchingSpeaker(targetRecord, name, currentRecord));
        }
        // update to speaker selector
        Map<String, Boolean> newSpeakerMap = new LinkedHashMap<>();
        // The map is rebuilt from the final records so that a label nobody uses any more
        // disappears. A new name takes its old state if that label already exists, and is selected
        // otherwise.
        records.forEach(currentRecord -> copySpeakerState(newSpeakerMap, currentRecord));
        this.speakerSelection = newSpeakerMap;
        refreshUi(false);
    }

    public LiveData<List<TranscriptionRecord>> getRecordsLiveData() {
        return recordsLiveData;
    }

    /**
     * 合并相邻的说话人
     *
     * @param recordsToPublish recordsToPublish
     */
    public final void mergeAdjacentRecords(List<TranscriptionRecord> recordsToPublish) {
        // Works in place: a merged pair keeps the first record and removes the second, and --i
        // compares the grown record with its new neighbour. For A, A, B, records 0 and 1 merge,
        // then the merged A is checked against B.
        for (int i = 0; i < recordsToPublish.size() - 1; i++) {
            TranscriptionRecord current = recordsToPublish.get(i);
            TranscriptionRecord next = recordsToPublish.get(i + 1);
            boolean shouldMerge = current.canMergeWith(next);

            if (shouldMerge) {
                current.mergeRecord(next);
                recordsToPublish.remove(i + 1);
                --i;
            }
        }
    }



    /**
     * 获取可见记录
     *
     * @return List<TranscriptionRecord>
     */
    public final List<TranscriptionRecord> getVisibleRecords() {
        // Summaries and partial records are always shown; a final record is shown only when its
        // speaker is marked selected.
        List<TranscriptionRecord> recordsForDisplay = new ArrayList<>();
        records.forEach(record -> addVisibleText(recordsForDisplay, record));
        return recordsForDisplay;
    }

    /**
     * append image span
     *
     * @param records records
     */
    public final void attachTagsToRecords(List<TranscriptionRecord> records) {
        // Each record owns the tags in [its start, next record's start). The first record after
        // the summary starts at 0 so earlier tags attach to it, and the last record runs to
        // Long.MAX_VALUE. For a summary, r1 at 5000 and r2 at 9000, r1 gets [0, 9000) and r2 gets
        // [9000, MAX).
        VaLog.d(TAG, "tagInfo size: " + tagsByTime.size());

        int aiSummaryOffset = 0;
        int n = records.size();
        for (int i = 0; i < n; i++) {
            TranscriptionRecord record = records.get(i);
            if (record instanceof AiSummaryRecord) {
                aiSummaryOffset = 1;
                continue;
            }
            long startTime = record.getStartTime();
            long endTime = i + 1 < n ? records.get(i + 1).getStartTime() : Long.MAX_VALUE;
            if (i == aiSummaryOffset) {
                attachTags(record, i, 0, endTime);
            } else {
                attachTags(record, i, startTime, endTime);
            }
        }
    }

    /**
     * 查找震荡的区间
     *
     * @param offset 时间点
     * @return 震荡信息
     */
    public final EmphasizeInfo findEmphasisInfo(long offset) {
        // Two binary searches locate first the visible record and then the sentence that contains
        // the offset. Sentences after it with the same end time count toward spanCount. With
        // sentence ends 1000, 2000, 2000, 3000 and offset 1500, index 1 is found and spanCount is
        // 2.
        List<TranscriptionRecord> visibleRecords = getVisibleRecords();
        int recordIndex = findRangeIndex(visibleRecords, offset);
        if (recordIndex < 0) {
            return null;
        }

        TranscriptionRecord target = visibleRecords.get(recordIndex);
        target.getSpeakerInfo();
        List<SentenceInfo> sentences = target.getSentences();
        int sentenceIndex = findRangeIndex(sentences, offset);
        if (sentenceIndex < 0) {
            return null;
        }
        int spanCount = 1;
        while (sentenceIndex + spanCount < sentences.size()
                && sentences.get(sentenceIndex + spanCount).getEndTime() == sentences.get(sentenceIndex).getEndTime()) {
            spanCount++;
        }
        return new EmphasizeInfo(recordIndex, sentenceIndex, spanCount, visibleRecords.size());
    }

    /**
     * Returns the first index whose end time is at or after offset, or the size if there is none.
     * This assumes the ranges are sorted by end time. With ends 1000, 2000, 3000 and offset 2500,
     * it returns 2.
     */
    public final int findLowerBoundIndex(List<? extends RangeTime> ranges, long offset) {
        int low = 0;
        int high = ranges.size();
        while (low < high) {
            int mid = low + ((high - low) >> 1);
            RangeTime midRange = ranges.get(mid);
            if (offset > midRange.getEndTime()) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * Finds the leftmost range with start ≤ offset ≤ end. On a miss it returns -(insertion point)
     * - 1, the same form as Arrays.binarySearch. For ranges 0–1000 and 2000–3000, offset 1500
     * returns -2.
     */
    public final int findRangeIndex(List<? extends RangeTime> ranges, long offset) {
        int low = 0;
        int high = ranges.size();
        int matchIndex = -1;
        while (low < high) {
            int mid = low + ((high - low) >> 1);
            RangeTime midRange = ranges.get(mid);
            if (offset < midRange.getStartTime()) {
                high = mid;
            } else if (offset > midRange.getEndTime()) {
                low = mid + 1;
            } else {
                matchIndex = mid;
                high = mid;
            }
        }
        return matchIndex == -1 ? -low - 1 : matchIndex;
    }

    private void addFinalText(List<TranscriptionRecord> records, TranscriptionRecord record) {
        if (record.isFinal()) {
            records.add(record.copy());
        }
    }

    /**
     * The spannable is reset to the plain content so decorations always start from unstyled text.
     * The speaker is first marked selected, and loadHistory then deselects the stored unselected
     * speakers.
     */
    private void pushHistoryRecord(TranscriptionRecord historyRecord) {
        if (historyRecord.isFinal()) {
            historyRecord.setSpannable(new SpannableStringBuilder(historyRecord.getFinalContent()));
            speakerSelection.put(historyRecord.getSpeakerInfo(), true);
            records.push(historyRecord);
        }
    }

    private static boolean isNotAiSummary(TranscriptionRecord record) {
        return !(record instanceof AiSummaryRecord);
    }

    private void addUnselectedSpeaker(List<String> unselectedSpeakers, String label, Boolean isSelected) {
        if (!isSelected) {
            unselectedSpeakers.add(label);
        }
    }

    /**
     * Speakers are registered first so that the following publish already filters them.
     */
    public final void handleFinalResult(List<TranscriptionRecord> finalRecords) {
        VaLog.d(TAG, "handleFinalResult");

        // register new speakers
        finalRecords.forEach(this::registerSpeaker);
        // An empty stack simply takes the merged batch. Otherwise copies are taken before
        // mergeIntoStack, because merging changes the first record of each merged pair and the
        // backup must stay separate.
        if (records.isEmpty()) {
            // The combination of adjacent same-speaker results in one piece
            mergeAdjacentRecords(finalRecords);
            finalRecords.forEach(this::pushRecord);
            publishRecords(true);
            return;
        }

        List<TranscriptionRecord> backupCopies =
                finalRecords.stream().map(TranscriptionRecord::copy).collect(Collectors.toList());
        mergeIntoStack(records, finalRecords);
        if (!backupRecords.isEmpty()) {
            mergeIntoStack(backupRecords, backupCopies);
        }
        // The delayed publish posts the list 500 ms later from the worker thread.
        publishRecords(true);
    }

    /**
     * 处理局部事件
     *
     * @param transcriptionRecord 待处理的结果
     */
    public final void handlePartialResult(TranscriptionRecord transcriptionRecord) {
        // A partial result replaces the partial on top, or starts a new top when the top is final
        // or the stack is empty.
        VaLog.d(TAG, "handlePartialResult");

        // 底部更新，说明上一个是final
        if (records.isEmpty() || records.peek().isFinal()) {
            records.push(transcriptionRecord);
            refreshUi(false);
            return;
        }

        // 顶部更新，需要保留上一刻的divider状态
        TranscriptionRecord lastPartial = records.pop();
        // Carries over a divider set by finishLastLine, so it is not lost when the next partial
        // arrives.
        transcriptionRecord.setHoldDivider(lastPartial.isHoldDivider());
        records.push(transcriptionRecord);
        refreshUi(false);
    }

    public final void refreshUi(boolean isUseDelay) {
        VaLog.error(TAG, "doUiUpdate");
        publishRecords(isUseDelay);
        publishSpeakerSelector();
    }

    /**
     * Boolean.TRUE.equals also treats a null selection value as not selected.
     */
    private void addVisibleText(List<TranscriptionRecord> recordsForDisplay, TranscriptionRecord record) {
        if (record instanceof AiSummaryRecord || !record.isFinal()) {
            recordsForDisplay.add(record.copy());
            return;
        }
        if (!speakerSelection.containsKey(record.getSpeakerInfo())
                || !Boolean.TRUE.equals(speakerSelection.getOrDefault(record.getSpeakerInfo(), false))) {
            return;
        }
        recordsForDisplay.add(record.copy());
    }

    /**
     * A new speaker starts selected only when no speaker is currently deselected. Once the user
     * has filtered someone out, later speakers start hidden.
     */
    private void registerSpeaker(TranscriptionRecord record) {
        String speaker = record.getSpeakerInfo();
        if (!speakerSelection.containsKey(speaker)) {
            speakerSelection.put(speaker, getUnselectedSpeakers().isEmpty());
        }
    }

    private void pushRecord(TranscriptionRecord record) {
        records.push(record);
    }

    /**
     * Decorating happens at once on the calling thread, so the list shows the state at call time
     * even when it is posted 500 ms later; postValue may be called from any thread.
     */
    public final void publishRecords(boolean isUseDelay) {
        List<TranscriptionRecord> visibleRecords = getVisibleRecords();
        decorateRecords(visibleRecords);
        if (isUseDelay) {
            workerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordsLiveData.postValue(visibleRecords);
                }
            }, 500);
        } else {
            recordsLiveData.postValue(visibleRecords);
        }
    }

    /**
     * Highlights use the list without summaries so their indices match searchMatches and
     * replaceMatches. Bold and tags use the full list. Tags run last, and the characters they
     * insert move the earlier spans along with the text.
     */
    public final void decorateRecords(List<TranscriptionRecord> records) {
        List<TranscriptionRecord> baseRecords =
                records.stream().filter(TranscriptionBaseViewModel::isNotAiSummary).collect(Collectors.toList());
        applyHighlights(baseRecords);

        if (emphasizeInfo != null && !records.isEmpty() && emphasizeInfo.getEndIndex() == records.size()) {
            SpannableStringBuilder builder = records.get(emphasizeInfo.getStartIndex()).getSpannable();
            applyBoldSpan(builder, emphasizeInfo.getStartOffset(), emphasizeInfo.getEndOffset());
        }
        attachTagsToRecords(records);
    }

    public final void applyBoldSpan(SpannableStringBuilder builder, int offset, int length) {
        // The end is clamped to the text length; for example offset 10 with length 8 on a
        // 15-character text ends at 15. INCLUSIVE_INCLUSIVE lets text inserted at either edge
        // become bold as well.
        int end = Math.min(offset + length, builder.toString().length());
        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                offset,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * 备份可恢复的记录
     */
    protected void backupRecord(TranscriptionRecord record) {
        // Only final and summary records are backed up, so a restore drops the current partial.
        if (!record.isFinal() && !(record instanceof AiSummaryRecord)) {
            return;
        }
        backupRecords.push(record.copy());
    }

    protected void restoreRecord(TranscriptionRecord record) {
        records.push(record);
    }

    /**
     * Replace-preview spans come first. Search is case-insensitive under the default locale. A
     * global counter finds the current match: when record 0 has two hits and record 1 has one,
     * currentMatchIndex 2 marks record 1's hit and searchMatches becomes (0,0), (0,1), (1,0).
     */
    public final void applyHighlights(List<TranscriptionRecord> targetRecords) {
        if (replaceMatches != null && !replaceMatches.isEmpty()) {
            replaceMatches.forEach(matchInfo -> applyReplacePreviewSpan(targetRecords, matchInfo));
        }

        List<Pair<Integer, Integer>> matches = new ArrayList<>();
        int matchIndex = -1;

        for (int i = 0; i < targetRecords.size() && !searchText.isEmpty(); i++) {
            SpannableStringBuilder textToSpan = targetRecords.get(i).getSpannable();
            String lowerContent = textToSpan.toString().toLowerCase(Locale.getDefault());
            String lowerSearch = searchText.toLowerCase(Locale.getDefault());
            int subMatchIndex = 0;
            int index = lowerContent.indexOf(lowerSearch);
            while (index >= 0) {
                matches.add(new Pair<>(i, subMatchIndex));
                matchIndex++;
                subMatchIndex++;
                int end = index + searchText.length();
                // The current match gets the primary color behind white text; every other match
                // gets the translucent color.
                if (matchIndex == currentMatchIndex) {
                    textToSpan.setSpan(new RoundedBackgroundSpan(highlightResources.getPrimaryColor(), Color.WHITE,
                                    IaUtils.dpToPx(AppConfig.getAppContext(), 3f)),
                            index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    textToSpan.setSpan(new RoundedBackgroundSpan(highlightResources.getTranslucentColor(),
                                    AppConfig.getAppContext().getColor(R.color.emui_color_primary),
                                    IaUtils.dpToPx(AppConfig.getAppContext(), 3f)),
                            index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = lowerContent.indexOf(lowerSearch, end);
            }
            VaLog.d(TAG, "addHighlightedTextEffect finish, record: ");
        }
        searchMatches = matches;
    }

    private void applyReplacePreviewSpan(List<TranscriptionRecord> recordList, Pair<Integer, Integer> matchInfo) {
        SpannableStringBuilder spanText = recordList.get(matchInfo.first).getSpannable();
        // The stored start already accounts for earlier replacements in the same record, so the
        // span covers exactly the inserted replacement text.
        int start = matchInfo.second;
        int end = start + replaceText.length();
        spanText.setSpan(
                new RoundedBackgroundSpan(highlightResources.getTranslucentColor(),
                        AppConfig.getAppContext().getColor(R.color.emui_color_primary),
                        IaUtils.dpToPx(AppConfig.getAppContext(), 3f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void publishSpeakerSelector() {
        VaLog.debug(TAG, "updateSpeakerSelector");
        // A copy is posted so later changes to speakerSelection do not alter a map the observer
        // already holds.
        Map<String, Boolean> filters = new LinkedHashMap<>(speakerSelection);
        speakerSelectorLiveData.postValue(filters);
    }

    public final LiveData<Integer> getEmphasizeIndexLiveData() {
        return emphasizeIndexLiveData;
    }

    public final void publishToggles() {
        timeHiddenLiveData.postValue(transcriptionResult.isTimeStampHidden());
        speakerHiddenLiveData.postValue(transcriptionResult.isSpeakerHidden());
    }

    /**
     * A null history is logged and ignored. The existing stack is not cleared here, and the
     * summary record is pushed before the history so that it sits at index 0.
     */
    public final void loadHistory(TranscriptionResult historyResult) {
        if (historyResult == null) {
            VaLog.error(TAG, "invalid historyResult");
            return;
        }
        this.transcriptionResult = historyResult;
        if (historyResult.getAiSummaryResult() != null) {
            // show the ai summary
            AiSummaryResult result = historyResult.getAiSummaryResult();
            records.push(new AiSummaryRecord(result.getSummary()));
        }

        //  add speakers and record list
        List<TranscriptionRecord> historyRecords = historyResult.getSpeakingContent();
        if (historyRecords != null && !historyRecords.isEmpty()) {
            // Combine consecutive records from the same speaker
            mergeAdjacentRecords(historyRecords);

            // publish to ui
            historyRecords.forEach(this::pushHistoryRecord);
        }
        List<String> unselectedSpeakers = transcriptionResult.getUnselectedSpeakers();
        // put only changes values of keys that already exist, which is not a structural change, so
        // calling it inside forEach does not throw ConcurrentModificationException.
        speakerSelection.forEach((speaker, isEnabled) -> disableMissingSpeaker(
                unselectedSpeakers,
                speaker,
                isEnabled));
        publishToggles();
        refreshUi(false);
    }

    private void disableMissingSpeaker(
            List<String> unselectedSpeakers,
            String currentSpeaker,
            Boolean wasUnselected) {
        // Only the list argument decides; the passed selection state is not read.
        if (unselectedSpeakers.contains(currentSpeaker)) {
            speakerSelection.put(currentSpeaker, false);
        }
    }

    public final void attachTags(
            TranscriptionRecord targetRecord, int recordNum, long rangeStart, long rangeEnd) {
        // Tags come from tagsByTime.subMap, which is half-open [rangeStart, rangeEnd). resetHeight
        // runs before any addHeight so extra lines are counted again on every decoration. The
        // record must have at least one sentence, because the last sentence's end time is read.
        if (rangeStart > rangeEnd) {
            VaLog.error(TAG, "startTime > endTime");
            return;
        }
        SortedMap<Long, TagInfo> matchingTags = tagsByTime.subMap(rangeStart, rangeEnd);
        if (matchingTags.isEmpty()) {
            return;
        }
        targetRecord.resetHeight();
        List<SentenceInfo> sentences = targetRecord.getSentences();
        long lastSentenceEnd = sentences.get(sentences.size() - 1).getEndTime();
        Map<Integer, List<TagInfo>> tagsBySentence = new HashMap<>();
        int loopIndex = 0;
        for (Long newTagTime : matchingTags.keySet()) {
            // index to set tags in span
            int targetSentenceIndex = findRangeIndex(sentences, newTagTime);
            // A tag inside a sentence, or between sentences up to the last sentence's end, gets an
            // icon placeholder. A later tag is shown as an extra line through addHeight instead.
            if (targetSentenceIndex >= 0 || newTagTime <= lastSentenceEnd || newTagTime >= rangeEnd) {
                // tag falls inside a sentence or before the nearest following one
                boolean isWithTime = true;
                // A tag between sentences uses the lower-bound sentence and is placed without the
                // shift below.
                if (targetSentenceIndex < 0) {
                    targetSentenceIndex = findLowerBoundIndex(sentences, newTagTime);
                    isWithTime = false;
                }
                // group tags by sentence index
                if (tagsBySentence.containsKey(targetSentenceIndex)) {
                    tagsBySentence.get(targetSentenceIndex).add(matchingTags.get(newTagTime));
                } else {
                    tagsBySentence.put(
                            targetSentenceIndex,
                            new ArrayList<TagInfo>() {
                                {
                                    add(matchingTags.get(newTagTime));
                                }
                            });
                }

                int insertIndex = targetSentenceIndex;
                // Moves to the last sentence that shares the end time, and one step further unless
                // that sentence's text matches the SplitUtils punctuation pattern.
                if (isWithTime) {
                    while (insertIndex + 1 < sentences.size()
                            && sentences.get(insertIndex + 1).getEndTime()
                            == sentences.get(targetSentenceIndex).getEndTime()) {
                        insertIndex++;
                    }
                    // move past the sentence unless its text matches the split pattern
                    String sentenceText = sentences.get(insertIndex).getContent();
                    Matcher matcher = SplitUtils.getPunctuationPattern().matcher(sentenceText);
                    if (!matcher.find()) {
                        insertIndex++;
                    }
                }
                SpannableStringBuilder builder = targetRecord.getSpannable();
                TagInfo currentSpan = matchingTags.get(newTagTime);
                // loopIndex counts the placeholders already inserted into this builder and shifts
                // each new position by that count.
                builder.insert(insertIndex + loopIndex, " ");
                String iconText = currentSpan.getText();
                TopAlignedImageSpan iconSpan;
                // When a second tag falls on the same sentence, a "..." icon is used and the texts
                // are joined with "、". For tags "A" and "B" this gives "A、B". The spans found at
                // the insert position are removed, and loopIndex steps back so the new spans land
                // one position earlier.
                if (tagsBySentence.get(targetSentenceIndex).size() > 1) {
                    iconSpan = new TopAlignedImageSpan(AppConfig.getAppContext(), createIcon("..."));
                    iconText = tagsBySentence
                            .get(targetSentenceIndex)
                            .stream()
                            .map(TranscriptionBaseViewModel::tagText)
                            .collect(Collectors.joining("、"));
                    ClickableSpan[] clickableSpans = builder.getSpans(insertIndex + loopIndex, insertIndex + loopIndex + 1, ClickableSpan.class);
                    ImageSpan[] imageSpans = builder.getSpans(insertIndex + loopIndex, insertIndex + loopIndex + 1, ImageSpan.class);
                    builder.removeSpan(clickableSpans[0]);
                    builder.removeSpan(imageSpans[0]);
                    loopIndex--;
                } else {
                    iconSpan = new TopAlignedImageSpan(AppConfig.getAppContext(), currentSpan.getIcon());
                }
                // Copies are needed because the click handler captures values, and loopIndex and
                // iconText keep changing during the loop.
                int finalLoopIndex = loopIndex;
                String finalIconText = iconText;
                ClickableSpan clickableSpan =
                        new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                tagClickLiveData.postValue(new TagInfo(
                                        widget,
                                        recordNum,
                                        finalLoopIndex,
                                        finalIconText));
                            }
                        };
                builder.setSpan(
                        clickableSpan,
                        insertIndex + loopIndex,
                        insertIndex + loopIndex + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(
                        iconSpan,
                        insertIndex + loopIndex,
                        insertIndex + loopIndex + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Counts this placeholder so that the next insert moves past it.
                loopIndex++;
            } else {
                // the tag line is not in the sentences list
                targetRecord.addHeight(1);
            }
        }
    }

    public TreeSet<TagInfo> getHistoryTags() {
        return historyTags;
    }

    public void setHistoryTags(TreeSet<TagInfo> tags) {
        // Replacing the set also adds its tags to tagsByTime, but nothing is republished.
        this.historyTags = tags;
        addHistoryTags();
    }

    public void addHistoryTags() {
        VaLog.d(TAG, "addHistoryTags");
        // Same ". " title rule as addNewTag; a tag at an existing timestamp replaces the one in
        // tagsByTime.
        for (TagInfo tagInfo : historyTags) {
            String title = tagInfo.getText();
            tagsByTime.put(tagInfo.getTimestamp(), new TagInfo(
                    tagInfo.getTimestamp(),
                    title,
                    createIcon(title.substring(0, title.indexOf(". ")))));
        }
    }

    /**
     * The stack must not be empty, since peek throws EmptyStackException. A final top is merged
     * with the new batch. A partial top is dropped, its divider passes to the last new record, and
     * the batch then merges with the final record below it, if there is one.
     */
    public final void mergeIntoStack(Stack<TranscriptionRecord> targetStack, List<TranscriptionRecord> newRecords) {
        List<TranscriptionRecord> mergedRecords = new ArrayList<>();
        if (targetStack.peek().isFinal()) {
            // top is final: merge it with the new records
            mergedRecords.add(targetStack.pop());
            mergedRecords.addAll(newRecords);
            mergeAdjacentRecords(mergedRecords);
            mergedRecords.forEach(targetStack::push);
            return;
        }
        // top is partial: replace it with the new records, keeping its divider state
        TranscriptionRecord lastPartial = targetStack.pop();
        // The merged records are pushed back in order, so the stack order is kept. For [F1, P] and
        // new [F2, F3], P is dropped and F1, F2, F3 are merged as canMergeWith allows.
        if (!newRecords.isEmpty() && lastPartial != null) {
            VaLog.d(TAG, "lastPartial hold divider: {}", lastPartial.isHoldDivider());
            newRecords.get(newRecords.size() - 1).setHoldDivider(lastPartial.isHoldDivider());
        }
        if (targetStack.isEmpty()) {
            mergeAdjacentRecords(newRecords);
            newRecords.forEach(targetStack::push);
            return;
        }


        // merge the last FinalResult and the first new FinalResult
        mergedRecords.add(targetStack.pop());
        mergedRecords.addAll(newRecords);
        mergeAdjacentRecords(mergedRecords);
        mergedRecords.forEach(targetStack::push);
    }

    private void renameSameSpeaker(TranscriptionRecord targetRecord, String name, TranscriptionRecord currentRecord) {
        // Summary records and records without a speaker are never renamed.
        if (currentRecord instanceof AiSummaryRecord) {
            return;
        }
        if (currentRecord.getSpeakerInfo() == null
                || !currentRecord.getSpeakerInfo().equals(targetRecord.getSpeakerInfo())) {
            return;
        }
        currentRecord.setSpeakerInfo(name);
    }

    private void renameMatchingSpeaker(TranscriptionRecord targetRecord, String name, TranscriptionRecord currentRecord) {
        // Used for a single rename: only records for which isCopyOf returns true for the target
        // get the new name.
        if (!currentRecord.isCopyOf(targetRecord)) {
            return;
        }
        currentRecord.setSpeakerInfo(name);
    }

    private void copySpeakerState(Map<String, Boolean> newSpeakers, TranscriptionRecord currentRecord) {
        // Partial records are skipped. Known labels keep their selection, and a label not seen
        // before defaults to selected.
        if (currentRecord.isFinal()) {
            newSpeakers.put(
                    currentRecord.getSpeakerInfo(),
                    speakerSelection.getOrDefault(currentRecord.getSpeakerInfo(), true));
        }
    }

    /**
     * Gives attachTags the tag text for joining grouped tags.
     */
    private static String tagText(TagInfo tagInfo) {
        return tagInfo.getText();
    }
}

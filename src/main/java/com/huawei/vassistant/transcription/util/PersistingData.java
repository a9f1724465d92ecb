/*
 * Turns downloaded batch transcription results into records grouped by speaker, and saves and
 * loads transcription results as encrypted text through content URIs. createRecords parses each
 * result string into a DownloadListResult and walks every result item. For each item,
 * SplitUtils.splitBySpeaker calls appendSpeakerSegment once per speaker segment, which either
 * starts a new record or extends the last one. saveResultToFile and readRecords both get their
 * cipher key from getSecretKey, which decrypts a string resource with the device work key.
 */
package com.huawei.vassistant.transcription.util;

import android.content.Context;
import android.net.Uri;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AesEncrypt;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.DownloadListResult;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.DownloadResponseRectData;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.SpeakerInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.WordSeg;
import com.huawei.vassistant.transcription.ui.recyclerview.SentenceInfo;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionRecord;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PersistingData {
    /**
     * Matches when the text ends in an ASCII or full-width question or exclamation mark, or an
     * ideographic full stop; a long record is split only after such a finished sentence.
     */
    public static final Pattern SENTENCE_END_PATTERN = Pattern.compile("[?？!！。]$");

    /**
     * Records come out in the order of the results, then their items, then the speakers within
     * each item. Consecutive segments from one speaker merge into one record.
     */
    public static List<TranscriptionRecord> createRecords(DownloadResponseRectData data) {
        List<DownloadListResult> downloadListResults = parseData(data);
        List<TranscriptionRecord> records = new ArrayList<>();
        downloadListResults.forEach(downloadListResult -> processResult(records, downloadListResult));
        VaLog.d("PersistingData", "createRecords OK, records length is: " + records.size());
        return records;
    }

    public static String decryptWithWorkKey(String key) {
        Context context = AppConfig.getAppContext();
        String workKey = AesEncrypt.getWorkKey(context);
        // Only the first 32 characters of the work key, as UTF-8 bytes, form the AES key. A work
        // key shorter than 32 characters makes substring throw.
        return AesGcm.decrypt(key, workKey.substring(0, 32).getBytes(StandardCharsets.UTF_8));
    }

    public static String getSecretKey() {
        Context context = AppConfig.getAppContext();
        // The resource holds the key in encrypted form, and it is decrypted again on every call,
        // so each save and each read pays for a work-key lookup and a decryption.
        String key = context.getString(R.string.secret_key);
        return decryptWithWorkKey(key);
    }

    public static void processResult(List<TranscriptionRecord> records, DownloadListResult downloadListResult) {
        downloadListResult.getResults().forEach(resultDataItem -> processResultItem(records, resultDataItem));
    }

    public static void processResultItem(List<TranscriptionRecord> records, DownloadListResult.ResultDataItem resultDataItem) {
        List<SpeakerInfo> speakerInfos = resultDataItem.getSpeakerInfos();
        List<WordSeg> wordSegs = resultDataItem.getWordSegs();
        // An item that lacks either list adds no records, and processing goes on with the next
        // item.
        if (speakerInfos == null || wordSegs == null) {
            VaLog.error("PersistingData", "speakerInfo or wordSeg is null");
            return;
        }
        SplitUtils.splitBySpeaker(speakerInfos, wordSegs, resultDataItem.getBeginTime(), resultDataItem.getText(),
            (sentenceInfos, speakerInfo, chinese) -> appendSpeakerSegment(records, sentenceInfos, speakerInfo, chinese));
    }

    public static void appendSpeakerSegment(List<TranscriptionRecord> records, List<SentenceInfo> sentenceInfos,
        SpeakerInfo speakerInfo, String chinese) {
        // Segments with speaker id -1 are dropped. splitBySpeaker has already consumed their
        // words, so their text appears in no record.
        if (speakerInfo.getSpeakerId() == -1) {
            return;
        }
        // A new record starts when the list is empty, when the speaker changes, or when the merged
        // text would exceed 100 characters and the last record already ends a sentence. Example:
        // the last record has 90 characters ending in "。" and a 20-character segment arrives from
        // the same speaker; 110 > 100, so a new record starts. If the last record ended in "，",
        // the segment is appended instead, so a record can grow past 100 characters.
        if (records.isEmpty()
            || records.get(records.size() - 1).getSpeakerIndex() != speakerInfo.getSpeakerId()
            || (chinese.length() + records.get(records.size() - 1).getFinalContent().length() > 100
            && SENTENCE_END_PATTERN.matcher(records.get(records.size() - 1).getFinalContent()).find())) {
            TranscriptionRecord record = new TranscriptionRecord();
            record.setSpeakerIndex(speakerInfo.getSpeakerId());
            record.setFinal(true);
            record.setFinalContent(chinese);
            record.addSentences(sentenceInfos);
            records.add(record);
        } else {
            // Text and per-character sentence infos are appended together, so the content and its
            // timing list stay in step.
            records.get(records.size() - 1).setFinalContent(records.get(records.size() - 1).getFinalContent() + chinese);
            records.get(records.size() - 1).addSentences(sentenceInfos);
        }
    }

    public static List<DownloadListResult> parseData(DownloadResponseRectData data) {
        VaLog.d("PersistingData", "parseData");
        List<DownloadListResult> downloadListResults = new ArrayList<>();
        data.getResults().forEach(result -> parseAndAddResult(downloadListResults, result));
        VaLog.d("PersistingData", "parseData ok");
        return downloadListResults;
    }

    public static void parseAndAddResult(List<DownloadListResult> downloadListResults, String result) {
        // Each element of data.getResults() is one JSON document for a DownloadListResult, and
        // list order is kept.
        DownloadListResult downloadListResult = GsonUtils.fromJsonSanitized(result, DownloadListResult.class);
        downloadListResults.add(downloadListResult);
    }

    public static void saveResultToFile(String fileName, String result) {
        // fileName is a URI string handed to the ContentResolver, not a file-system path.
        Uri uri = Uri.parse(fileName);
        Context context = AppConfig.getAppContext();
        // "wt" empties the file first; with "w" a shorter result leaves the end of the earlier one behind.
        try (OutputStream bufferedWriter = context.getContentResolver().openOutputStream(uri, "wt")) {
            // The ciphertext string is written as UTF-8 with no trailing newline. readRecords
            // joins lines without separators, so the text it decrypts matches what was written.
            String encrypt = AesGcm.encrypt(result, getSecretKey());
            bufferedWriter.write(encrypt.getBytes(StandardCharsets.UTF_8));
            bufferedWriter.flush();
            VaLog.d("PersistingData", "save result to file successfully: " + fileName);
        } catch (Exception e) {
            // Any failure, including key decryption, is only logged, and the caller is not told.
            VaLog.error("PersistingData", "write file failed");
        }
    }

    public static TranscriptionResult readRecords(String fileName) {
        VaLog.d("PersistingData", "readRecords: " + fileName);
        Uri uri = Uri.parse(fileName);
        try (
            InputStream inputStream = AppConfig.getAppContext().getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader)
        ) {
            StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops line terminators, so the ciphertext is rebuilt with any line breaks
            // removed.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String content = sb.toString();
            String result = AesGcm.decrypt(content, getSecretKey());
            TranscriptionResult transcriptionResult = GsonUtils.fromJsonSanitized(result, TranscriptionResult.class);
            if (transcriptionResult != null) {
                // Every restored record is flagged final, as the records built by
                // appendSpeakerSegment are.
                transcriptionResult.getSpeakingContent().forEach(PersistingData::markRecordAsFinal);
            }
            return transcriptionResult;
        } catch (Exception e) {
            // Any failure (a missing URI, a wrong key, bad JSON) returns null, so callers must
            // check for null.
            VaLog.error("PersistingData", "readRecords error: " + e.getMessage());
            return null;
        }
    }

    public static void markRecordAsFinal(TranscriptionRecord record) {
        record.setFinal(true);
    }
}

/*
 * Splits recognised word segments into pieces, one per speaker. Each piece carries a per-character
 * SentenceInfo list with word times and the speaker's text, and is passed to a DoActionPerLoop
 * callback in speaker order. The word and formatted-text cursors carry over between speakers, so
 * words are consumed strictly in order. A speaker's window stops at the first word outside it.
 * Characters present in formattedText but missing from the word segments are put back with the
 * preceding word's times.
 */
package com.huawei.vassistant.transcription.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.SpeakerInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.WordSeg;
import com.huawei.vassistant.transcription.ui.recyclerview.SentenceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SplitUtils {
    public static final Pattern PUNCTUATION_PATTERN = Pattern.compile("^[\\p{Punct}]$");

    /**
     * Called once per speaker, even when that speaker received no words and the list and text are
     * empty.
     */
    public interface DoActionPerLoop {
        void doAction(List<SentenceInfo> sentenceInfoList, SpeakerInfo speakerInfo, String chinese);
    }

    public static Pattern getPunctuationPattern() {
        return PUNCTUATION_PATTERN;
    }

    public static void splitBySpeaker(
            List<SpeakerInfo> speakerInfos,
            List<WordSeg> wordSegs,
            long beginTime,
            String formattedText,
            DoActionPerLoop action
    ) {
        int wordIndex = 0;
        int formattedIndex = 0;
        for (int i = 0; i < speakerInfos.size(); i++) {
            SpeakerInfo speakerInfo = speakerInfos.get(i);
            JsonObject speakerInfoObject = JsonParser.parseString(speakerInfo.getVadInfo()).getAsJsonObject();
            // VAD times are scaled by 10 with no beginTime added, while word times are scaled by
            // 10 and offset by beginTime. Example: with beginTime 5000 and a word starting at 20,
            // the word time is 5200. That word falls in a window with start_of_speech 500 and
            // end_of_speech 600, since 5000 ≤ 5200 < 6000.
            long vadStartTime = speakerInfoObject.get("start_of_speech").getAsLong() * 10;
            long vadEndTime = speakerInfoObject.get("end_of_speech").getAsLong() * 10;
            List<SentenceInfo> sentenceInfoList = new ArrayList<>();
            String chinese = "";
            // wordIndex is not reset per speaker, so each speaker resumes where the previous one
            // stopped.
            while (wordIndex < wordSegs.size()) {
                WordSeg wordSeg = wordSegs.get(wordIndex);
                String word = wordSeg.getWord();
                char[] wordCharArray = word.toCharArray();
                long wordBeginTime = wordSeg.getBeginTime() * 10L + beginTime;
                long wordEndTime = wordSeg.getEndTime() * 10L + beginTime;
                // A word belongs to a speaker by its begin time alone, so a word that ends after
                // vadEndTime still counts.
                if (wordBeginTime >= vadStartTime && wordBeginTime < vadEndTime) {
                    for (char c : wordCharArray) {
                        sentenceInfoList.add(new SentenceInfo(c, wordBeginTime, wordEndTime));
                    }
                    chinese += word;
                    wordIndex++;
                    formattedIndex += wordCharArray.length;
                    // After the last word, one remaining formatted character (for example a
                    // trailing full stop) is appended. formattedIndex is not advanced, so at most
                    // one such character is added.
                    if (wordIndex >= wordSegs.size() && formattedIndex < formattedText.length()) {
                        char c = formattedText.charAt(formattedIndex);
                        sentenceInfoList.add(new SentenceInfo(c, wordBeginTime, wordEndTime));
                        chinese += c;
                    } else if (wordIndex < wordSegs.size() &&
                            formattedIndex < formattedText.length() &&
                            wordSegs.get(wordIndex).getWord().charAt(0) != formattedText.charAt(formattedIndex)) {
                        char c = formattedText.charAt(formattedIndex);
                        sentenceInfoList.add(new SentenceInfo(c, wordBeginTime, wordEndTime));
                        chinese += c;
                        formattedIndex++;
                    }
                }else {
                    // wordIndex stays on the first word outside this window, ready for the next
                    // speaker.
                    break;
                }
            }
            action.doAction(sentenceInfoList, speakerInfo, chinese);
        }
    }
}

package com.huawei.vassistant.readersdk.player.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a news body into the lines the TTS reads one by one: at the end of each sentence, and
 * within a long sentence every MAX_LENGTH characters.
 */
public class TtsTextSplitter {
    private static final int MAX_LENGTH = 200;

    private static final String SENTENCE_ENDS = "。！？；!?;\n";

    private TtsTextSplitter() {
    }

    public static List<String> split(String text) {
        List<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return lines;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            line.append(ch);
            if (SENTENCE_ENDS.indexOf(ch) >= 0 || line.length() >= MAX_LENGTH) {
                addLine(lines, line);
            }
        }
        addLine(lines, line);
        return lines;
    }

    private static void addLine(List<String> lines, StringBuilder line) {
        String value = line.toString().trim();
        if (!value.isEmpty()) {
            lines.add(value);
        }
        line.setLength(0);
    }
}

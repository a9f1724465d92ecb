/*
 * Gson bean for the JSON in the "blocksData" intent extra, holding the "lineInfos" array and a
 * size. parseOcrList joins the text of every line and hands the joined text to ReadDataProcessUtil
 * for sentence splitting.
 */
package com.huawei.vassistant.reader.data.producer.ocr.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.reader.data.util.ReadDataProcessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ocr content json bean.
 *
 */
public class OcrReaderContent {
    @SerializedName("lineInfos")
    private List<LineInfo> lineInfoList;

    private long size;

    public List<LineInfo> getLineInfoList() {
        return lineInfoList;
    }

    public long getSize() {
        return size;
    }

    /**
     * 把line拼接后，进行分割
     *
     * @return 按段落分割
     */
    public List<String> parseOcrList() {
        List<String> ocrList = new ArrayList<>();
        // A missing or empty "lineInfos" array gives an empty, mutable list, not null.
        if (lineInfoList == null || lineInfoList.isEmpty()) {
            return ocrList;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined with no separator, and null or empty values are skipped, so "Hello" and
        // "world" give "Helloworld". The return inside the lambda only skips that one line.
        lineInfoList.forEach(lineInfo -> {
            if (TextUtils.isEmpty(lineInfo.getValue())) {
                return;
            }
            stringBuilder.append(lineInfo.getValue());
        });
        ocrList.addAll(ReadDataProcessUtil.splitSentences(stringBuilder.toString()));
        return ocrList;
    }
}

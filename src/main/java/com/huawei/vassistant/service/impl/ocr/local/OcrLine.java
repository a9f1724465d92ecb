/*
 * Holds one recognized text line parsed from two tab-separated records: a header carrying the line
 * id, top, left, bottom, type and text, and a position record giving three coordinates per
 * character. The constructor parses at once, so the fields are filled on creation. Character
 * positions are built only for type 0 lines whose position count matches the text length.
 * getTarget then uses those per-character coordinates to turn a case-insensitive substring hit
 * into a rectangle spanning the line's vertical extent.
 */
package com.huawei.vassistant.service.impl.ocr.local;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class OcrLine {

    /**
     * 解析端侧OCR识别结果，每条信息包含了：
     * 行ID，识别结果在图中的位置（top, left, bottom）,column（暂时用不到，不解析），line type，字符串，每个字符的位置（如果支持回调坐标）
     */
    public List<OcrChar> charList;
    public int lineId;
    public int top;
    public int left;
    public int bottom;
    public int type;
    public String ocrString;
    public String originStrLine;
    public String originPosLine;

    public OcrLine(String originStrLine, String originPosLine) {
        this.originStrLine = originStrLine;
        this.originPosLine = originPosLine;
        VaLog.verbose("OcrLine", "originStrLine = {}, originPosLine = {}", originStrLine, originPosLine);
        parseLine();
    }

    /**
     * getter of ocrString
     * @return ocrString
     */
    public String getOcrString() {
        return ocrString;
    }

    /**
     * 前提：line type === 0
     * 在本line内，寻找用户指定的Target位置
     * 不支持关键之间插入的情况，即插入非Target中的字符
     * @param target string to find
     * @return 返回有找到的情况，Rect为具体位置
     */
    public Optional<Rect> getTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            VaLog.i("OcrLine",  "getTarget, target is empty!");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(ocrString) || charList == null || charList.isEmpty()) {
            VaLog.i("OcrLine",  "getTarget, ocrString or charList is empty!");
            return Optional.empty();
        }

        Locale locale = Locale.getDefault();
        // Matching ignores case under the default locale and uses only the first occurrence, so
        // one line yields at most one rectangle.
        if (ocrString.toLowerCase(locale).contains(target.toLowerCase(locale))) {
            int startIndex = ocrString.toLowerCase(locale).indexOf(target.toLowerCase(locale));
            if (startIndex < 0 || startIndex >= charList.size()) {
                VaLog.i("OcrLine",  "getTarget, startIndex is invalid!");
                return Optional.empty();
            }

            OcrChar startChar = charList.get(startIndex);
            if (startChar == null) {
                VaLog.i("OcrLine",  "getTarget, startChar is null!");
                return Optional.empty();
            }

            // Example: ocrString "Hello World" and target "world" give startIndex 6 and endIndex 6
            // + 5 - 1 = 10, so the rectangle runs from character 6's left to character 10's right.
            int endIndex = startIndex + target.length() - 1;
            if (endIndex < 0 || endIndex >= charList.size()) {
                VaLog.i("OcrLine",  "getTarget, endIndex is invalid!");
                return Optional.empty();
            }

            OcrChar endChar = charList.get(endIndex);
            if (endChar == null) {
                VaLog.i("OcrLine",  "getTarget, endChar is null!");
                return Optional.empty();
            }

            VaLog.verbose("OcrLine",  "startChar={}, endChar={}", startChar, endChar);

            // No right edge is parsed for the line, so the horizontal span comes from the matched
            // characters while top and bottom come from the line header.
            Rect rect = new Rect(startChar.getLeft(), top, endChar.getRight(), bottom);
            return Optional.of(rect);
        }

        return Optional.empty();
    }

    public final void parseLine() {
        if (TextUtils.isEmpty(originStrLine)) {
            return;
        }

        String[] strLine = originStrLine.split("\t");
        if (strLine == null) {
            return;
        }

        // Example: "3\t10\t20\t40\t0\tOK" sets lineId 3, top 10, left 20, bottom 40, type 0 and
        // text "OK"; with fewer than five fields the numbers keep their default of 0.
        if (strLine.length >= 5) {
            lineId = NumberUtil.parseInt(strLine[0]);
            top = NumberUtil.parseInt(strLine[1]);
            left = NumberUtil.parseInt(strLine[2]);
            bottom = NumberUtil.parseInt(strLine[3]);
            type = NumberUtil.parseInt(strLine[4]);
        }

        // Text needs a sixth field; lines of any other type keep a null ocrString, which makes
        // getTarget return empty.
        if (type == 0 && strLine.length > 5) {
            ocrString = strLine[5];
            parseCharList();
        }
    }

    public final void parseCharList() {
        VaLog.verbose("OcrLine", "parseCharList, ocrString: {}, originPosLine: {}", ocrString, originPosLine);

        if (TextUtils.isEmpty(ocrString) || TextUtils.isEmpty(originPosLine)) {
            VaLog.i("OcrLine",  "parseCharList, ocrString or originPosLine is empty!");
            return;
        }

        String[] posArray = originPosLine.split("\t");
        int ocrLen = ocrString.length();
        // Each character needs left, center and right values, so text "OK" requires exactly six
        // tab-separated fields; any other count leaves charList null.
        int needPosLen = ocrLen * 3;
        if (posArray.length != needPosLen) {
            VaLog.i("OcrLine",
                    "parseCharList, posArray.length: {} not equal ocrLen: {}", posArray.length, needPosLen);
            return;
        }

        charList = new ArrayList<>();
        for (int i = 0; i < ocrString.length(); i ++) {
            // Characters are taken one UTF-16 unit at a time, which keeps charList indexes aligned
            // with the string indexes getTarget computes.
            String str = ocrString.substring(i, i + 1);
            int left = NumberUtil.parseInt(posArray[i * 3]);
            int center = NumberUtil.parseInt(posArray[i * 3 + 1]);
            int right = NumberUtil.parseInt(posArray[i * 3 + 2]);

            OcrChar ocrChar = new OcrChar(str, left, center, right);
            charList.add(ocrChar);
        }
    }
}

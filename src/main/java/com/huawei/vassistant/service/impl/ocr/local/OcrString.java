/*
 * Splits a raw recognition result into blank-line-separated blocks, builds an OcrLine from each
 * usable block and searches all of them for a target. Each block is split again on single newlines
 * into a text record and an optional position record. With positions supported, the first block
 * carries one extra leading sub-line that is skipped; without them, a block is kept only when it
 * has exactly two sub-lines.
 */
package com.huawei.vassistant.service.impl.ocr.local;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 用于解析OCR识别的结果
 *
 */
public class OcrString {
    public List<OcrLine> lines = new ArrayList<>();

    /**
     * 构造函数：传入Ocr识别的原始结果、此结果是否有支持坐标的字符串
     * @param isSupportPos  原始字符串是否拥有具体位置
     * @param result        ocr识别结果
     */
    public OcrString(boolean isSupportPos, String result) {
        if (!TextUtils.isEmpty(result)) {
            String[] lines = result.split("\n\n");
            parseLineList(lines, isSupportPos);
        }
    }

    /**
     * 返回识别后，target在图中的位置
     * @param target 要寻找的字符串
     * @return 返回结果 {key = 识别的坐标Rect， String =  识别结果} map
     */
    public Map<Rect, String> findTextRects(String target) {
        // Keys are Rects, which compare by coordinates, so two hits at identical coordinates keep
        // only the later line's text; iteration follows line order.
        Map<Rect, String> rects = new LinkedHashMap<>();

        if (lines == null || lines.isEmpty()) {
            VaLog.i("OCRString", "getTarget, lineList is empty!");
            return rects;
        }

        for (int i = 0, size = lines.size(); i < size; i ++) {
            OcrLine ocrLine = lines.get(i);
            if (ocrLine == null) {
                continue;
            }

            Optional<Rect> optional = ocrLine.getTarget(target);
            if (optional.isPresent()) {
                rects.put(optional.get(), ocrLine.getOcrString());
            }
        }

        return rects;
    }

    public final void parseLineList(String[] lineList, boolean isSupportPos) {
        if (lineList == null || lineList.length <= 0) {
            VaLog.i("OCRString", "parseLineList, lines is empty!");
            return;
        }

        VaLog.verbose("OCRString", "parseLineList, lines.length = {}", lineList.length);
        for (int i = 0; i < lineList.length; i++) {
            String[] subLine = lineList[i].split("\n");
            // A block made only of newlines splits to an empty array and stops parsing, so blocks
            // after it are not added.
            if (subLine == null || subLine.length <= 0) {
                VaLog.i("OCRString", "parseLineList, subLines is empty!");
                break;
            }
            addLine(i, subLine, isSupportPos);
        }
    }

    public final void addLine(int pos, String[] subLine, boolean isSupportPos) {
        OcrLine line = null;
        if (isSupportPos) {
            // In position mode the first block skips its index 0, reading text from index 1 and
            // positions from index 2 when there are exactly three sub-lines.
            if (pos == 0) {
                if (subLine.length == 3) {
                    line = new OcrLine(subLine[1], subLine[2]);
                } else {
                    line = new OcrLine(subLine[1], null);
                }
            } else {
                if (subLine.length == 2) {
                    line = new OcrLine(subLine[0], subLine[1]);
                } else {
                    line = new OcrLine(subLine[0], null);
                }
            }
        } else {
            if (subLine.length == 2) {
                line = new OcrLine(subLine[0], subLine[1]);
            }
        }

        if (line != null) {
            lines.add(line);
        }
    }
}

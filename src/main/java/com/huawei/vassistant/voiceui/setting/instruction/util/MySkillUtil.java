/*
 * Static helpers around skill beans and text views. They turn an intent's pattern list into one
 * sentence with the user's slot values filled in, and format a length counter. They deep-copy
 * serializable skill beans through a byte round trip, and pick a text view's gravity once its line
 * count is known. The methods share no state; deepClone reads its copy back through
 * MySecureFilter.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.SecureObjectInputStream;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

/**
 * MySkillUtil
 *
 */
public class MySkillUtil {
    /**
     * 填充槽位信息
     *
     * @param mBean mySkill
     * @return 填充槽位信息
     */
    public static Optional<String> fillPatternWithSlots(MySkillBean.IntentListBean mBean) {
        if (mBean == null || mBean.getPattern() == null || mBean.getPattern().size() <= 0) {
            return Optional.empty();
        }
        // Without any slots there is nothing to fill, so the first pattern is returned unchanged,
        // or empty if that entry is null.
        if (mBean.getSlots() == null || mBean.getSlots().size() == 0) {
            return Optional.ofNullable(mBean.getPattern().get(0));
        }
        Map<String, String> slotsMap = new ArrayMap<>(0);
        // Slot i maps to the one-based placeholder [i+1]. Slots with empty user input get no
        // entry, so their placeholder stays in the text and the bracket check below rejects the
        // pattern.
        for (int i = 0, size = mBean.getSlots().size(); i < size; i++) {
            if (!TextUtils.isEmpty(mBean.getSlots().get(i).getUserInput())) {
                slotsMap.put("[" + (i + 1) + "]", mBean.getSlots().get(i).getUserInput());
            }
        }
        // The label lets the inner loop abandon the whole pattern and move to the next one.
        // Example: pattern "call [1] at [2]" with inputs "Mom" and "9" yields "call Mom at 9".
        // With inputs "Mom" and "" the map holds only [1], the result still contains [2], and the
        // pattern is skipped.
        patternLoop:
        for (String pattern : mBean.getPattern()) {
            String fillPattern = pattern;
            for (Map.Entry<String, String> entry : slotsMap.entrySet()) {
                // a pattern lacking any filled slot placeholder is skipped
                if (!pattern.contains(entry.getKey())) {
                    continue patternLoop;
                }
                fillPattern = fillPattern.replace(entry.getKey(), entry.getValue());
            }
            // Any bracket left, whether from an unfilled placeholder or from user input that
            // itself contains a bracket, rejects this pattern. The first pattern passing both
            // checks wins; if none does, the result is empty.
            if (fillPattern.contains("[") || fillPattern.contains("]")) {
                continue;
            }
            return Optional.of(fillPattern);
        }
        return Optional.empty();
    }

    /**
     * 格式化文本输入框的长度范围
     *
     * @param length 当前长度
     * @param maxCount 最大长度
     * @return String
     */
    public static String formatLengthRange(int length, int maxCount) {
        // Negative values are logged and yield an empty string instead of a counter.
        if (length < 0 || maxCount < 0) {
            VaLog.i("MySkillUtil", "Invalid length or maxCount");
            return "";
        }
        // Only the two-letter language code is checked, case-insensitively, so every Arabic locale
        // takes the reversed order.
        boolean isArabic = "ar".equalsIgnoreCase(LanguageUtil.getLanguage2());
        String lengthStr = DateFormatterUtil.formatNumber(length);
        String maxCountStr = DateFormatterUtil.formatNumber(maxCount);
        // Arabic puts the max count first ("max/length"), other languages use "length/max"
        return (isArabic ? maxCountStr : lengthStr) + "/" + (!isArabic ? maxCountStr : lengthStr);
    }

    /**
     * deepClone
     *
     * @param src src
     * @return object T
     */
    public static <T extends Serializable> T deepClone(T src) {
        // Stays null if writing or reading fails, so callers must handle a null result. A null src
        // also round-trips to null.
        T dest = null;
        try {
            try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    ObjectOutputStream objectOut = new ObjectOutputStream(byteOut)) {
                objectOut.writeObject(src);
                // The copy is rebuilt from the bytes just written, so it shares no object
                // references with src.
                try (ByteArrayInputStream byteIn =
                                new ByteArrayInputStream(byteOut.toByteArray());
                        SecureObjectInputStream objectIn = new SecureObjectInputStream(byteIn)) {
                    // The filter is installed before readObject so that it governs every class
                    // read from these bytes.
                    objectIn.setSecureFilter(new MySecureFilter());
                    dest = (T) objectIn.readObject();
                }
            }
        } catch (IOException e) {
            // Both failures are logged and swallowed; the method then returns null.
            VaLog.error("MainActivity", "objectClone: IOException");
        } catch (ClassNotFoundException e) {
            VaLog.error("MainActivity", "objectClone: ClassNotFoundException");
        }
        return dest;
    }

    /**
     * 自适应文本的对齐方式
     *
     * @param textView textView
     */
    public static void alignTextByLineCount(HwTextView textView) {
        if (textView == null) {
            return;
        }
        // The line count is only meaningful after layout, so the check waits for the next pre-draw
        // pass instead of reading it now.
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the adjustment run once rather than on every
                // frame.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Zero or one line, including empty text, is centred. Wrapped text aligns to the
                // start edge and stays vertically centred.
                if (textView.getLineCount() <= 1) {
                    textView.setGravity(Gravity.CENTER);
                } else {
                    textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }
}

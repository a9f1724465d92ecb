package com.huawei.hwcontentmatch.util;

/**
 * Reads a number out in Chinese, the way speech gives it: 13 is "十三", 105 is "一百零五".
 */
public class NumberUtil {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static final String[] UNITS = {"", "十", "百", "千"};

    private static final String[] SECTIONS = {"", "万", "亿", "万亿", "亿亿"};

    private static final int SECTION_SIZE = 10000;

    private NumberUtil() {
    }

    /**
     * Converts a number to Chinese numerals.
     *
     * @param number the number, negative gets a leading "负"
     * @return the Chinese reading
     */
    public static String cvt(long number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + cvt(-number);
        }
        StringBuilder result = new StringBuilder();
        boolean needZero = false;
        for (int section = 0; number > 0; section++) {
            int part = (int) (number % SECTION_SIZE);
            number /= SECTION_SIZE;
            if (part == 0) {
                needZero = result.length() > 0;
                continue;
            }
            String text = sectionToChinese(part) + SECTIONS[section];
            if (needZero) {
                text = text + DIGITS[0];
            }
            result.insert(0, text);
            needZero = part < SECTION_SIZE / 10 && number > 0;
        }
        String text = result.toString();
        if (text.startsWith("一十")) {
            text = text.substring(1);
        }
        return text;
    }

    private static String sectionToChinese(int part) {
        StringBuilder builder = new StringBuilder();
        boolean zero = false;
        for (int unit = UNITS.length - 1; unit >= 0; unit--) {
            int digit = (part / (int) Math.pow(10, unit)) % 10;
            if (digit == 0) {
                zero = builder.length() > 0;
                continue;
            }
            if (zero) {
                builder.append(DIGITS[0]);
                zero = false;
            }
            builder.append(DIGITS[digit]).append(UNITS[unit]);
        }
        return builder.toString();
    }
}

/*
 * Removes entries from a list of strings according to a package name. Two packages have their own
 * filter, and every other package gets a plain copy. filterForApp picks the rule, and the two
 * filters drop entries whose text contains certain resource strings while keeping the rest in
 * order.
 */
package com.huawei.vassistant.reader.data.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊app的识别过滤
 *
 */
public class SpecialAppDataHandlerUtil {
    /**
     * 特殊应用的过滤
     *
     * @param sourceTexts 源数据
     * @param packageName 包名
     * @return 过滤特殊数据后的数据
     */
    public static List<String> filterForApp(List<String> sourceTexts, String packageName) {
        // A new list is returned on every path, so changing the result never changes sourceTexts.
        List<String> result = new ArrayList<>();
        // A null or empty package name skips filtering, and all entries are copied unchanged.
        if (TextUtils.isEmpty(packageName)) {
            result.addAll(sourceTexts);
        } else {
            switch (packageName) {
                case "com.zhihu.android":
                    result.addAll(filterZhihuEntries(sourceTexts));
                    break;
                case "com.tencent.mm":
                    result.addAll(filterWeChatInvalid(sourceTexts));
                    break;
                default:
                    result.addAll(sourceTexts);
                    break;
            }
        }
        return result;
    }

    /**
     * At most the first ten entries are checked. An entry whose index is below min(size, 10) is
     * dropped if it contains either resource string, and every later entry is kept. With 15
     * entries, indices 0 to 9 are tested and 10 to 14 pass through. A null list gives an empty
     * list.
     */
    public static List<String> filterZhihuEntries(List<String> sourceText) {
        if (sourceText == null) {
            return new ArrayList<>();
        }
        int validCount = Math.min(sourceText.size(), 10);
        List<String> returnText = new ArrayList<>();
        for (int i = 0; i < sourceText.size(); i++) {
            if (i < validCount) {
                String text = sourceText.get(i);
                if (!text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text))
                        && !text.contains(AppConfig.getAppContext().getString(R.string.zhihu_invalid_text3))) {
                    returnText.add(sourceText.get(i));
                }
            } else {
                returnText.add(sourceText.get(i));
            }
        }
        return returnText;
    }

    public static List<String> filterWeChatInvalid(List<String> sourceText) {
        if (sourceText == null) {
            return new ArrayList<>();
        }
        List<String> returnText = new ArrayList<>();
        for (String text : sourceText) {
            // Java binds && tighter than ||, so an entry is dropped when it contains both of the
            // first two strings, or when it contains the third one alone.
            if (text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text))
                    && text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text2))
                    || text.contains(AppConfig.getAppContext().getString(R.string.mm_invalid_text3))) {
                continue;
            }
            returnText.add(text);
        }
        return returnText;
    }
}

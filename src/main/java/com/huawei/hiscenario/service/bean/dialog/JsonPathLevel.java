package com.huawei.hiscenario.service.bean.dialog;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;

/**
 * One level of a dotted JSON path, such as name, name[*] or name[key|value].
 */
class JsonPathLevel {
    public static final String WILDCARD = "*";

    public String mName = FindBugs.nullRef();

    public String mIndexKey = FindBugs.nullRef();

    public String mIndexValue = FindBugs.nullRef();

    @NonNull
    @Override
    public String toString() {
        // A level without a bracket prints as its bare name.
        if (mIndexKey == null) {
            return mName;
        }
        if (mIndexKey.equals(WILDCARD)) {
            return mName + "[" + "*" + "]";
        }
        // A bracket without a key prints with its implied key, so "a[5]" prints as "a[id|5]".
        return String.format(Locale.ROOT, "%s[%s|%s]", mName, mIndexKey, mIndexValue);
    }

    public JsonPathLevel() {}

    /**
     * parse JsonPathLevel from a single level string of the form name, name[*], name[value] or name[key|value].
     * <p>
     * A bracket without a key uses "id" as key, or the wildcard when the value is the wildcard.
     *
     * @param level the level string to parse
     */
    public void parse(String level) {
        // Only the name is set here. Key and value keep what they held before, as they do for a
        // level without brackets.
        if (level.isEmpty()) {
            mName = level;
            return;
        }
        int endPos = level.length() - 1;
        // A '[' without a closing ']' at the very end is not an index, so "a[5" becomes a plain
        // name.
        if (level.charAt(endPos) == ']') {
            int pos = level.indexOf('[', 0);
            if (pos >= 0) {
                mName = SafeString.substring(level,0, pos);
                int offset = level.indexOf('|', pos);
                if (offset >= 0) {
                    // "a[k|v]" gives key "k" and value "v". The value runs up to but not including
                    // the final ']'.
                    mIndexKey = SafeString.substring(level, pos + 1, offset);
                    mIndexValue = SafeString.substring(level, offset + 1, endPos);
                    if (WILDCARD.equals(mIndexValue)) {
                        mIndexValue = WILDCARD;
                    }
                } else {
                    mIndexValue = SafeString.substring(level, pos + 1, endPos);
                    // "a[*]" gives key and value "*". "a[5]" gives key "id" and value "5".
                    mIndexKey = WILDCARD.equals(mIndexValue) ? WILDCARD : "id";
                }
                return;
            }
        }
        mName = level;
    }
}

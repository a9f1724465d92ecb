package com.huawei.hiscenario.common.string;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps an input at a maximum length and tells the callbacks about each edit: whether the text
 * reaches the maximum, whether the typed text holds special characters (then it is dropped), and
 * whether it holds anything but digits and letters.
 */
public class TextLengthFilter implements InputFilter {
    private final int mMaxLength;

    private final OnCharSequenceLengthMeetMaxCallBack mLengthCallBack;

    private OnHasSpecialChar mSpecialCharCallBack;

    private OnNotOnlyHasNumAndCharacters mNumAndCharactersCallBack;

    private OnFilterCallback mFilterCallback;

    public TextLengthFilter(int maxLength, OnCharSequenceLengthMeetMaxCallBack lengthCallBack) {
        mMaxLength = maxLength;
        mLengthCallBack = lengthCallBack;
    }

    public TextLengthFilter(int maxLength, OnCharSequenceLengthMeetMaxCallBack lengthCallBack,
        OnHasSpecialChar specialCharCallBack) {
        this(maxLength, lengthCallBack);
        mSpecialCharCallBack = specialCharCallBack;
    }

    public TextLengthFilter(int maxLength, OnCharSequenceLengthMeetMaxCallBack lengthCallBack,
        OnNotOnlyHasNumAndCharacters numAndCharactersCallBack, OnFilterCallback filterCallback) {
        this(maxLength, lengthCallBack);
        mNumAndCharactersCallBack = numAndCharactersCallBack;
        mFilterCallback = filterCallback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mFilterCallback != null) {
            mFilterCallback.onBeginFilter();
        }
        String input = source.subSequence(start, end).toString();
        if (mSpecialCharCallBack != null && StringUtils.isContainsSpecialCharacters(input)) {
            mSpecialCharCallBack.hasSpecialChar(input);
            return "";
        }
        if (mNumAndCharactersCallBack != null) {
            if (StringUtils.isNotOnlyContainsNumAndCharacters(input)) {
                mNumAndCharactersCallBack.notOnlyHasNumAndCharacters();
            } else {
                mNumAndCharactersCallBack.onlyHasNumAndCharacters();
            }
        }
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // The whole input fits; the text reaches the maximum when it fits exactly.
            notifyLength(keep == end - start);
            return null;
        }
        notifyLength(true);
        if (keep <= 0) {
            return "";
        }
        keep += start;
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }

    private void notifyLength(boolean isMeet) {
        if (mLengthCallBack == null) {
            return;
        }
        if (isMeet) {
            mLengthCallBack.onMeet();
        } else {
            mLengthCallBack.onNotMeet();
        }
    }

    public interface OnCharSequenceLengthMeetMaxCallBack {
        void onMeet();

        void onNotMeet();
    }

    public interface OnHasSpecialChar {
        void hasSpecialChar(String message);
    }

    public interface OnNotOnlyHasNumAndCharacters {
        void onlyHasNumAndCharacters();

        void notOnlyHasNumAndCharacters();
    }

    public interface OnFilterCallback {
        void onBeginFilter();
    }
}

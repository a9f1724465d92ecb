/*
 * Groups five lists of lookup entries: consonant and vowel lists of key/float pairs, matching
 * consonant and vowel lists of named entries with two floats each, and a list of
 * PhoneticSimilarityMapTwoStrBean entries. The class only stores and returns these lists. It does
 * no lookup or checking, so any list can be null until it is set.
 */
package com.huawei.hwcontentmatch.bean;

import java.util.List;

public class PhoneticSimilarityMapBean {
    /**
     * Entries carry a name with two float coordinates, xfloat and yfloat.
     */
    private List<PhoneticSimilarityMapThreeBean> consonantMapTwoDcode;

    /**
     * Entries are key/float pairs; duplicate keys are not detected here.
     */
    private List<PhoneticSimilarityMapTwoBean> consonantMap;

    private List<PhoneticSimilarityMapThreeBean> vowelMapTwoDcode;

    /**
     * Element type is PhoneticSimilarityMapTwoStrBean, unlike the four other lists.
     */
    private List<PhoneticSimilarityMapTwoStrBean> hardcodeMap;

    private List<PhoneticSimilarityMapTwoBean> vowelMap;

    public List<PhoneticSimilarityMapTwoBean> getConsonantMap() {
        return consonantMap;
    }

    public List<PhoneticSimilarityMapThreeBean> getConsonantMapTwoDcode() {
        return consonantMapTwoDcode;
    }

    public List<PhoneticSimilarityMapTwoStrBean> getHardcodeMap() {
        return hardcodeMap;
    }

    public List<PhoneticSimilarityMapTwoBean> getVowelMap() {
        return vowelMap;
    }

    public List<PhoneticSimilarityMapThreeBean> getVowelMapTwoDcode() {
        return vowelMapTwoDcode;
    }

    public void setConsonantMap(List<PhoneticSimilarityMapTwoBean> consonantMap) {
        this.consonantMap = consonantMap;
    }

    public void setConsonantMapTwoDcode(List<PhoneticSimilarityMapThreeBean> consonantMapTwoDcode) {
        this.consonantMapTwoDcode = consonantMapTwoDcode;
    }

    public void setHardcodeMap(List<PhoneticSimilarityMapTwoStrBean> hardcodeMap) {
        this.hardcodeMap = hardcodeMap;
    }

    public void setVowelMap(List<PhoneticSimilarityMapTwoBean> vowelMap) {
        this.vowelMap = vowelMap;
    }

    public void setVowelMapTwoDcode(List<PhoneticSimilarityMapThreeBean> vowelMapTwoDcode) {
        this.vowelMapTwoDcode = vowelMapTwoDcode;
    }

    /**
     * Labels use "TwoDCode" while the fields spell "TwoDcode". Lists appear in a different order
     * from the fields, each printed with its own toString, or "null" if unset.
     */
    @Override
    public String toString() {
        return "PhoneticSimilarityMapBean{"
                + "consonantMap=" + consonantMap
                + ", consonantMapTwoDCode=" + consonantMapTwoDcode
                + ", hardcodeMap=" + hardcodeMap
                + ", vowelMap=" + vowelMap
                + ", vowelMapTwoDCode=" + vowelMapTwoDcode
                + "}";
    }

}

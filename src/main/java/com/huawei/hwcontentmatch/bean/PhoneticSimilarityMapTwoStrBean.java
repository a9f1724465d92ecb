package com.huawei.hwcontentmatch.bean;

/**
 * A pair of pinyin syllables held as similar. It is one entry of the hardcode table.
 */
public class PhoneticSimilarityMapTwoStrBean {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PhoneticSimilarityMapTwoStrBean{"
                + "key='" + key + '\''
                + ", value=" + value
                + '}';
    }
}

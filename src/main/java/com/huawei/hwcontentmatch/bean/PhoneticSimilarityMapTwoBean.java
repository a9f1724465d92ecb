/*
 * Mutable key/float pair; key is null and value 0.0 until the setters run.
 */
package com.huawei.hwcontentmatch.bean;

public class PhoneticSimilarityMapTwoBean {
    private String key;

    private float value;

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The key is shown in single quotes; a null key prints as 'null'.
        return "PhoneticSimilarityMapTwoBean{"
                + "key='" + key + '\''
                + ", value=" + value
                + '}';
    }
}

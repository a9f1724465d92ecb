/* Stand-in for the phone maker's physics animation library class FloatValueHolder (com.huawei.dynamicanimation); no registry serves it. Holds the value an animation starts from. */
package com.huawei.dynamicanimation;

public class FloatValueHolder {
    private float value;

    public FloatValueHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}

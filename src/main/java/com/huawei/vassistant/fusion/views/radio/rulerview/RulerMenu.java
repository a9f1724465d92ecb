/*
 * Value object that pairs an integer code with a label for one ruler entry. Two menus are equal
 * when both code and label match, and the hash uses the same two fields, so equal menus hash
 * alike.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 刻度尺的 item 菜单对象
 *
 */
public class RulerMenu {
    public int code;
    public String label;

    public RulerMenu(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof RulerMenu) {
            // TextUtils.equals treats two null labels as equal.
            return this.code == ((RulerMenu) obj).code
                    && TextUtils.equals(this.label, ((RulerMenu) obj).getLabel());
        } else {
            return this == obj;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, label);
    }
}

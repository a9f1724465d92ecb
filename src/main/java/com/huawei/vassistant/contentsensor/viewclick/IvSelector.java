package com.huawei.vassistant.contentsensor.viewclick;

import android.view.View;

import java.util.LinkedHashMap;

/**
 * Finds views under a root, in order; the number limits how many are acted on.
 */
interface IvSelector {
    LinkedHashMap<View, String> exec(View root);

    void setNumber(int number);

    void setField(String fields);

    int getNumber();

    int getPriority();
}

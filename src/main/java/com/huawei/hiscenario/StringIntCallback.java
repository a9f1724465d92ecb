/*
 * Callback interface whose one method receives a string and an int index.
 */
package com.huawei.hiscenario;

public interface StringIntCallback {

    void onItemResult(String str, int idx);

}

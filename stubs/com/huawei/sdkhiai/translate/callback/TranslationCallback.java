// Stand-in for the maker's translation SDK: receives one result of type T from the translation engine.
package com.huawei.sdkhiai.translate.callback;

public interface TranslationCallback<T> {
    void onResult(T result);
}

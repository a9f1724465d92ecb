// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.callback.TranslationCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.callback;

public class TranslationCallback<T> {
}

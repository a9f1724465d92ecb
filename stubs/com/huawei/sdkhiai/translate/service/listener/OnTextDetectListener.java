// Stand-in for the maker's translation SDK OnTextDetectListener: receives the result of a
// language detection of text (see TextDetectEngine).
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate2.DetectResponse;

public interface OnTextDetectListener {
    void onDetect(DetectResponse response);
}

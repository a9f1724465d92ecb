// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnDeleteDataListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnDeleteDataListener {
    public void onDeleteResult(android.os.Bundle p0) {
    }
}

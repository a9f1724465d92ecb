// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.ICardMessage:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview;

public interface ICardMessage {
    void onCardMessage(com.huawei.fastengine.fastview.FastViewInstance p0, String p1);
}

// Stand-in for the maker's quick app card engine ICardMessage: a message a rendered card sends.
package com.huawei.fastengine.fastview;

public interface ICardMessage {
    void onCardMessage(com.huawei.fastengine.fastview.FastViewInstance p0, String p1);
}

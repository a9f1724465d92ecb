// Stand-in for the maker's ad SDK (openalliance) native ad: the SDK hands these out; here no ad is
// ever produced (AdContentResponseParser reports failure), so nothing implements it.
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import java.util.List;

public interface INativeAd extends IAd {
    String getTitle();

    String getTaskId();

    List<String> getAdCloseKeyWords();

    List<ImageInfo> getImageInfos();

    boolean triggerClick(Context context, android.os.Bundle extras);

    void showAppDetailPage(Context context);
}

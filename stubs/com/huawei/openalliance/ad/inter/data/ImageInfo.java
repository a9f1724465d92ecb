// Stand-in for the maker's ad SDK (openalliance) image of an ad; only handed out with an ad, which never comes here.
package com.huawei.openalliance.ad.inter.data;

public interface ImageInfo {
    String getUrl();
}

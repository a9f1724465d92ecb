// Stand-in for the maker's ad SDK (openalliance) request builder: writes the ad request parameters
// (ad type and the personalized-ad opt-outs) as the JSON string the cloud request carries.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.openalliance.ad.beans.parameter.RequestOptions;

public class AdContentRequestFactory {
    public static String getAdRequestParameters(Context context, int adType, RequestOptions options) {
        JsonObject json = new JsonObject();
        json.addProperty("adType", adType);
        if (options != null) {
            json.addProperty("nonPersonalizedAd", options.getNonPersonalizedAd());
            json.addProperty("hwNonPersonalizedAd", options.getHwNonPersonalizedAd());
            json.addProperty("thirdNonPersonalizedAd", options.getThirdNonPersonalizedAd());
        }
        return json.toString();
    }
}

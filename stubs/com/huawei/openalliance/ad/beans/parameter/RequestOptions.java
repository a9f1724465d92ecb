// Stand-in for the maker's ad SDK (openalliance) ad request options: the three opt-outs of
// personalized ads (1 = opted out).
package com.huawei.openalliance.ad.beans.parameter;

public class RequestOptions {
    private final Integer nonPersonalizedAd;
    private final Integer hwNonPersonalizedAd;
    private final Integer thirdNonPersonalizedAd;

    private RequestOptions(Builder builder) {
        nonPersonalizedAd = builder.nonPersonalizedAd;
        hwNonPersonalizedAd = builder.hwNonPersonalizedAd;
        thirdNonPersonalizedAd = builder.thirdNonPersonalizedAd;
    }

    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    public Integer getHwNonPersonalizedAd() {
        return hwNonPersonalizedAd;
    }

    public Integer getThirdNonPersonalizedAd() {
        return thirdNonPersonalizedAd;
    }

    public static class Builder {
        private Integer nonPersonalizedAd;
        private Integer hwNonPersonalizedAd;
        private Integer thirdNonPersonalizedAd;

        public Builder setNonPersonalizedAd(Integer value) {
            nonPersonalizedAd = value;
            return this;
        }

        public Builder setHwNonPersonalizedAd(Integer value) {
            hwNonPersonalizedAd = value;
            return this;
        }

        public Builder setThirdNonPersonalizedAd(Integer value) {
            thirdNonPersonalizedAd = value;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}

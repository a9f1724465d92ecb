package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean;

import androidx.annotation.Keep;

/**
 * FA link that opens the ticket service, with the url it is started with.
 */
@Keep
public class MovieFaLink {
    private String packageName;

    private String moduleName;

    private String serviceName;

    private FaParams faParams;

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public FaParams getFaParams() {
        return faParams;
    }

    /**
     * Start parameters of the FA link.
     */
    @Keep
    public static class FaParams {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

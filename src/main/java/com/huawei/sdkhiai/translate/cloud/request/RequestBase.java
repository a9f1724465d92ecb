/*
 * Common top of each cloud request: a list of contexts, a session and a version, written as
 * "contexts", "session" and "version". Subclasses add their own "events" list. All three fields
 * start null and must be set before serializing for them to appear.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.bean.SessionBean;

import java.util.List;

public class RequestBase {
    @SerializedName("contexts")
    private List<RequestContext> mContexts;
    @SerializedName("session")
    private SessionBean mSession;
    @SerializedName("version")
    private RequestVersion mVersion;

    public List<RequestContext> getContext() {
        return this.mContexts;
    }

    public SessionBean getSession() {
        return this.mSession;
    }

    public RequestVersion getVersion() {
        return this.mVersion;
    }

    public void setContext(List<RequestContext> context) {
        this.mContexts = context;
    }

    public void setSession(SessionBean session) {
        this.mSession = session;
    }

    public void setVersion(RequestVersion version) {
        this.mVersion = version;
    }
}

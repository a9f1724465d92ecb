package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.porting.cloud.common.SessionBean;

import java.util.List;

/**
 * Common top of every request: "version", "session" and "contexts". Subclasses add their own
 * "events" list.
 */
public class RequestBase {
    @SerializedName("version")
    public RequestVersion mVersion;

    @SerializedName("session")
    public SessionBean mSession;

    /**
     * Gson omits null fields by default, so a request without contexts has no "contexts" key.
     */
    @SerializedName("contexts")
    public List<RequestContext> mContexts;

    /**
     * Get context.
     *
     * @return RequestContext List
     */
    public List<RequestContext> getContext() {
        return mContexts;
    }

    /**
     * Get session.
     *
     * @return session
     */
    public SessionBean getSession() {
        return mSession;
    }

    /**
     * get version from request.
     *
     * @return version
     */
    public RequestVersion getVersion() {
        return mVersion;
    }

    /**
     * Set context from RequestContext List.
     *
     * @param context RequestContext List
     */
    public void setContext(List<RequestContext> context) {
        // Keeps the caller's list, so later changes to that list show up in the serialized
        // request.
        mContexts = context;
    }

    /**
     * Set session.
     *
     * @param session session
     */
    public void setSession(SessionBean session) {
        mSession = session;
    }

    /**
     * Set version to request.
     *
     * @param version version
     */
    public void setVersion(RequestVersion version) {
        mVersion = version;
    }
}

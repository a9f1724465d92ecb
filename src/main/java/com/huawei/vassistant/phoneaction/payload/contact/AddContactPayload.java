/*
 * Pairs a list of matched contacts with a reply text held as an org.json JSONObject; both fields
 * stay null until set, and the getters return the stored objects themselves.
 */
package com.huawei.vassistant.phoneaction.payload.contact;

import java.util.List;

import org.json.JSONObject;

/**
 * AddContactPayload
 *
 */
public class AddContactPayload {
    private List<MatchedCallContact> contactList;

    private JSONObject responseText;

    public List<MatchedCallContact> getContactList() {
        return contactList;
    }

    public JSONObject getResponseText() {
        return responseText;
    }

    public void setContactList(List<MatchedCallContact> contactList) {
        this.contactList = contactList;
    }

    public void setResponseText(JSONObject responseText) {
        this.responseText = responseText;
    }
}

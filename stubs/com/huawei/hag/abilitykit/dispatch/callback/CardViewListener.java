// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.dispatch.callback.CardViewListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class CardViewListener extends Exception {
    public CardViewListener(String message) {
        super(message);
    }

    public void onClick() {
    }
}

// Stand-in for the maker's HAG ability kit CardViewListener: told when the user taps an ability card.
package com.huawei.hag.abilitykit.dispatch.callback;

public interface CardViewListener {
    void onClick();
}

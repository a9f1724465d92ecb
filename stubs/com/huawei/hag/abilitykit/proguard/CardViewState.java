// Stand-in for the maker's HAG ability kit CardViewState: a card view's saved state. Callers only hold a
// field of this type; no member is used.
package com.huawei.hag.abilitykit.proguard;

public class CardViewState {
}

// Stand-in for a class of the maker's HAG ability kit (com.huawei.hag.abilitykit.proguard.CardContainerLayout):
// the frame the ability card view puts its card into.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;
import android.widget.FrameLayout;

public class CardContainerLayout extends FrameLayout {
    /** owner is the ability card view that holds this container. */
    public CardContainerLayout(Context context, Object owner) {
        super(context);
    }
}

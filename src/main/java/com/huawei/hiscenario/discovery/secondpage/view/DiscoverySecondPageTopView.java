/*
 * Lays out three TopRankCardView cards side by side in a LinearLayout and exposes them by slot
 * index 0 to 2 through a map, which the ranking adapter reads to bind the top three entries.
 */
package com.huawei.hiscenario.discovery.secondpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.TopRankCardView;

import java.util.HashMap;
import java.util.Map;

public class DiscoverySecondPageTopView extends LinearLayout {

    public final HashMap<Integer,TopRankCardView> cardMap = new HashMap<>();

    public DiscoverySecondPageTopView(Context context) {
        this(context, null);
    }

    public DiscoverySecondPageTopView(Context context, @Nullable AttributeSet attrs) {
        // Cards are created only on this path, which the one-argument constructor also takes;
        // calling the three-argument constructor directly leaves the map empty and the layout
        // without children.
        this(context, attrs, 0);
        TopRankCardView layoutViewOne = new TopRankCardView(context,0);
        // The middle slot is built with second argument 1, both outer slots with 0.
        TopRankCardView layoutViewTwo = new TopRankCardView(context,1);
        TopRankCardView layoutViewThree = new TopRankCardView(context,0);
        cardMap.put(0,layoutViewOne);
        cardMap.put(1,layoutViewTwo);
        cardMap.put(2,layoutViewThree);
        addView(layoutViewOne);
        addView(layoutViewTwo);
        addView(layoutViewThree);
    }

    public Map<Integer,TopRankCardView> getMap(){
        return cardMap;
    }

    public DiscoverySecondPageTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Base list entry for drive-mode recommendation cards. It carries an optional listener that is
 * told which card type (navigation, music or phone) was clicked and which command string goes with
 * it. Its view type is fixed in the constructor.
 */
package com.huawei.vassistant.drivemode.manager.recommend.entry;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

public class DriveModeRecommendViewEntry extends ViewEntry {
    private OnCardClickListener mCardClickListener;

    public enum DriveModeCardType {
        CARD_NAVI, CARD_MUSIC, CARD_PHONE
    }

    public interface OnCardClickListener {
        void onCardClick(DriveModeCardType cardType, String command);
    }

    public DriveModeRecommendViewEntry(){
        super(101);
    }

    public OnCardClickListener getmCardClickListener() {
        return mCardClickListener;
    }

    public void setmCardClickListener(OnCardClickListener mCardClickListener) {
        this.mCardClickListener = mCardClickListener;
    }
}

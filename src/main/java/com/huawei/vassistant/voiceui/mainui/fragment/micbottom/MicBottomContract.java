package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import android.app.Activity;

/**
 * 全屏页面麦克风底部
 */
public interface MicBottomContract {
    /**
     * 麦克风底部视图
     */
    interface View {
        void delayShowButtons();

        Activity getMainActivity();

        void hideButtons();

        void refreshDriveState(boolean driveState);

        void setBottomPadding();

        void setInputEnabled(boolean enable);

        void setMicClickable(boolean enable);

        void setNotPerformPress();

        void setVolumeLevel(int volume);

        void setMicEnabled(boolean enable);

        void updateMicState(int voiceState);
    }
}

/*
 * Describes a main assistant page built on FsPageInterface. It exposes its content view, its
 * top-bar presenter, and a keyboard-background listener whose setter takes no argument. It also
 * declares Activity-style lifecycle calls, and toDialogContent does nothing unless overridden.
 */
package com.huawei.vassistant.platform.ui.mainui.presenter.mainpages;

import android.content.Intent;

import com.huawei.vassistant.platform.ui.interaction.api.FsPageInterface;
import com.huawei.vassistant.platform.ui.mainui.fragment.ResizeKeyboardBackground;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

public interface IassistantMainPage extends FsPageInterface {
    ContentContract.View getContentView();

    TopContract.Presenter getTopPresenter();

    ResizeKeyboardBackground getmKeyboardBackgroundListener();

    void initView(boolean z, String str);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onResume();

    void onStop();

    void resetPageReadyCondition();

    void setmKeyboardBackgroundListener();

    void updateContentView();

    default void toDialogContent() {
    }
}

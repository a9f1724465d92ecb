/*
 * Contract for the shared UI presenter that reader components fetch through ServiceRouter. It
 * covers the panel and load-more bindings, the notification, the float ball, night mode and the
 * playback operations, and those operations return a Result. ReaderPanelActivity binds its panel
 * here, reads getReaderControl and getNightMode, and calls onPanelHide when the panel collapses.
 * ReaderNotificationService reads getNotification to go foreground.
 */
package com.huawei.vassistant.readersdk.ui.api;

import android.app.Activity;

import com.huawei.vassistant.readersdk.api.ReaderCallBack;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.ui.ReaderPanelView;
import com.huawei.vassistant.readersdk.ui.notification.ReaderNotification2;
import com.huawei.vassistant.readersdk.ui.view.lisenter.LoadMoreListener;

import java.util.List;

public interface ReaderUiPresenter {
    void init();

    void release();

    /**
     * ReaderPanelActivity calls this right after creating the panel, before it adds the panel to
     * the layout and shows it.
     */
    void bindReaderPanelView(ReaderPanelView view);

    void bindReaderLoadMoreView(LoadMoreListener listener);

    void removeReaderLoadMoreView();

    void stop();

    void showNotification();

    void hideNotification();

    ReaderNotification2 getNotification();

    Result resumeRead(String groupId);

    Result pauseRead();

    Result startRead(List<ReadGroupInfo> groupList, ReaderCallBack callBack, Activity activity);

    Result showPanel(Activity activity);

    Result hidePanelOnly();

    Result hidePanelAndShowBall();

    Result showFloatBall(Activity activity);

    Result hideFloatBall();

    Result hideFloatBallByNotification();

    Result playArticle(String infoId);

    void removeView();
    boolean isPanelShowing();
    /**
     * ReaderPanelActivity passes the returned control both to the panel and to its own field, so
     * the panel and the presenter share the same instance.
     */
    ReaderControlPresenter getReaderControl();
    void onLoadMoreDone(List<ReadInfo> readShareData, boolean isCeiling);
    void onPanelHide();

    Result setNightMode(boolean nightMode);

    boolean getNightMode();

    boolean isFloatBallShowing(Activity activity);
}

/*
 * Maps numeric display types to session actions on the content view and presenter. display
 * switches on the type and calls one handler for each case. The router annotation lists the same
 * five types that the switch handles.
 */
package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.UiDisplayParams;

/**
 * 默认内容视图模型类
 *
 */
@ContentViewRouter(displayTypes = {3, 4, 2, 1, 6})
public class DefaultContentViewModel extends AbstactViewModel<UiDisplayParams> {
    private static final String TAG = "DefaultContentViewModel";

    /**
     * 处理中止事件，清除识别文本。
     */
    public final void handleAbortEvent() {
        VaLog.debug(TAG, "handleAbortEvent");
        // Reads the presenter set by init without a null check, so init must run before any abort
        // or display call reaches here.
        mContentPresenter.clearAsrText();
    }

    public final void handleReplaceEvent() {
        mContentPresenter.processReplaceEvent(null);
    }

    public final void handleNewSession() {
        VaLog.debug(TAG, "onNewSession");
        // The fragment may be absent, and then a new-session event is only logged.
        if (mContentFragment != null) {
            mContentFragment.onNewSession();
        }
    }

    public final void handleTtsComplete() {
        // Only logs; a TTS-complete event changes no state.
        VaLog.debug(TAG, "onTtsComplted");
    }

    @Override
    public void display(int displayType, UiDisplayParams uiDisplayParams) {
        // Type 3 starts a new session and 4 forwards a replace event with a null payload. Types 6
        // and 1 both clear the recognition text, with 1 going through the abort handler. Type 2
        // only logs, and any other value is logged and ignored.
        switch (displayType) {
            case 3:
                handleNewSession();
                break;
            case 4:
                handleReplaceEvent();
                break;
            case 6:
                VaLog.debug(TAG, "clear asr text");
                mContentPresenter.clearAsrText();
                break;
            case 2:
                handleTtsComplete();
                break;
            case 1:
                handleAbortEvent();
                break;

            default:
                VaLog.debug(TAG, "cannot handle display type -> {}", displayType);
                break;
        }
    }
}

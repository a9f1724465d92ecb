/*
 * Dispatches messages for a post-list fragment on a handler bound to a lifecycle owner. Post-query
 * results and a post index to remove are passed on to the fragment, codes 400 and 2004 raise
 * toasts, and any other code is logged. The fragment is held in a final field that is set once, at
 * construction.
 */
package com.huawei.wisescenario.ugc;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiscenario.NetworkUtils2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.log.Logger;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;
import com.huawei.wisescenario.ugc.fragment.UgcPostFragment;

/**
 * UGC帖子列表 Handler
 */
public class UgcPostHandler extends SafeHandlerEx {

    /**
     * Used only as the log tag for unmatched message codes.
     */
    public static final String fragmentSimpleName = UgcPostFragment.class.getSimpleName();

    public final UgcPostFragment fragment;

    public UgcPostHandler(UgcPostFragment fragment, LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        this.fragment = fragment;
    }

    @Override
    public void handleMessageSafely(@NonNull Message msg) {
        switch (msg.what) {
            // 帖子列表查询结果
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Codes 0 to 4 share this path; a payload that is not a ScenarioQueryPostListResp,
                // or a null fragment, is dropped without logging.
                if (msg.obj instanceof ScenarioQueryPostListResp && fragment != null) {
                    fragment.onPostsLoaded(FindBugs.cast(msg.obj));
                }
                return;
            case 400:
                // Both toast codes show nothing when NetworkUtils2.canShowToast returns false for
                // the application context.
                if (NetworkUtils2.canShowToast(AppContext.getContext())) {
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                }
                return;
            case 2004:
                if (NetworkUtils2.canShowToast(AppContext.getContext())) {
                    ToastHelper.showToast(R.string.hiscenario_detail_scenario_is_delete);
                }
                return;
            // 删除指定位置的帖子
            case 5:
                // The payload must be a boxed Integer; any other obj, or a null fragment, leaves
                // the list unchanged.
                if (msg.obj instanceof Integer && fragment != null) {
                    fragment.removePost(FindBugs.cast(msg.obj));
                }
                return;
            default:
                Logger.getInstance().error(fragmentSimpleName, "no case matched");
        }
    }
}

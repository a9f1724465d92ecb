/*
 * Runs messages for a UgcPostFragment on a lifecycle-bound SafeHandlerEx, keyed by message.what.
 * Code 5 clears the fragment's post list and hands the response to onPostListLoaded. Code 6 passes
 * the response on without clearing. Code 7 removes one post by id from the list and the adapter.
 * Codes 400 and 2004 show a toast only when the network is connected, and any other code is
 * logged. The handler reads and mutates the fragment's postList, adapter and emptyView fields
 * directly.
 */
package com.huawei.hiscenario.features.ugc;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.ugc.adapter.UgcAdapter;
import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;
import com.huawei.hiscenario.util.ToastHelper;

public class UgcPostHandler extends SafeHandlerEx {
    /**
     * Each branch checks this for null before touching the fragment's list, adapter or views.
     */
    public final UgcPostFragment fragment;

    public UgcPostHandler(UgcPostFragment ugcPostFragment, LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        this.fragment = ugcPostFragment;
    }

    @Override
    public final void handleMessageSafely(@NonNull Message message) {
        int what = message.what;
        // The nested ifs act as a switch on the message code, with the innermost else logging
        // unmatched codes.
        if (what != 400) {
            if (what != 2004) {
                if (what != 5) {
                    if (what != 6) {
                        if (what != 7) {
                            FastLogger.eTag("UgcPostFragment", "no case matched");
                        } else {
                            Object obj = message.obj;
                            // A message whose obj is not a String id is dropped without logging.
                            if (obj instanceof String) {
                                UgcPostFragment ugcPostFragment = this.fragment;
                                if (ugcPostFragment != null) {
                                    String postId = (String) FindBugs.cast(obj);
                                    if (TextUtils.isEmpty(postId)) {
                                        FastLogger.error("ugc target post need removed, postId is empty");
                                        return;
                                    }
                                    // A result of -1 means the id is not in the list; that case is
                                    // logged and nothing changes.
                                    int postPosition = UgcPostFragment.findPostPosition(ugcPostFragment.postList, postId);
                                    if (postPosition == -1) {
                                        FastLogger.error("ugc post need remove, cardPosition error.");
                                    } else if (postPosition < ugcPostFragment.postList.size()) {
                                        ugcPostFragment.postList.remove(postPosition);
                                        ugcPostFragment.adapter.notifyItemRemoved(postPosition);
                                        // Rebinds the items that shifted up. Example: with 5 posts
                                        // and index 2 removed, the size becomes 4, so the range is
                                        // index 2 with a count of 2.
                                        ugcPostFragment.adapter.notifyItemRangeChanged(postPosition, ugcPostFragment.postList.size() - postPosition);
                                        UgcAdapter adapter = ugcPostFragment.adapter;
                                        // The empty view follows the adapter's own list, not the
                                        // fragment's.
                                        ugcPostFragment.emptyView.setVisibility(adapter.postList.size() == 0 ? View.VISIBLE : View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        Object obj2 = message.obj;
                        // A non-matching obj type is ignored, the same as in the other branches.
                        if (obj2 instanceof ScenarioQueryPostListResp) {
                            UgcPostFragment ugcPostFragment2 = this.fragment;
                            if (ugcPostFragment2 != null) {
                                ugcPostFragment2.onPostListLoaded((ScenarioQueryPostListResp) FindBugs.cast(obj2));
                            }
                        }
                    }
                } else {
                    Object obj3 = message.obj;
                    if (obj3 instanceof ScenarioQueryPostListResp) {
                        UgcPostFragment ugcPostFragment3 = this.fragment;
                        if (ugcPostFragment3 != null) {
                            ScenarioQueryPostListResp scenarioQueryPostListResp = (ScenarioQueryPostListResp) FindBugs.cast(obj3);
                            // Clearing first means the response fills an empty list, so the result
                            // replaces the old posts instead of following them.
                            ugcPostFragment3.postList.clear();
                            ugcPostFragment3.onPostListLoaded(scenarioQueryPostListResp);
                        }
                    }
                }
            } else if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                ToastHelper.showToast(R.string.hiscenario_detail_scenario_is_delete_va);
            }
        } else if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
        }
    }
}

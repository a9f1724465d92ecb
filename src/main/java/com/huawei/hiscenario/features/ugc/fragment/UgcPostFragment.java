/*
 * Shows one page of UGC scenario posts in a single-column RecyclerView built on postList, a list
 * that the adapter and the UgcPostHandler-driven callbacks share. onCreateView restores userId and
 * pageType, builds the list and adapter, sends the first query with a null cursor, subscribes to
 * view-count events and attaches a paging scroll listener. onViewCreated then wires
 * pull-to-refresh and load-more. Query results arrive through onPostListLoaded, which appends
 * posts and advances cursor and hasMore. Item clicks are routed by view id to a card lookup, the
 * author's page, delete confirmation or the complaint menu, and several of these log a BI click
 * event keyed on pageType.
 */
package com.huawei.hiscenario.features.ugc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ComplainPopupMenu;
import com.huawei.hiscenario.PostCardQueryCallback;
import com.huawei.hiscenario.PostListScrollListener;
import com.huawei.hiscenario.UgcPostRequests;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.wisescenario.ugc.UgcPostDecoration;
import com.huawei.hiscenario.features.ugc.UgcPostHandler;
import com.huawei.hiscenario.features.ugc.activity.UgcMomentDisplayActivity;
import com.huawei.hiscenario.features.ugc.activity.UgcOriginalSceneActivity;
import com.huawei.hiscenario.features.ugc.activity.UgcReportActivity;
import com.huawei.hiscenario.features.ugc.adapter.UgcAdapter;
import com.huawei.hiscenario.features.ugc.adapter.UgcAdapter.ItemClickListener;
import com.huawei.wisescenario.ugc.bean.ScenarioPostInfo;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.BtnClickListener;
import com.huawei.wisescenario.ugc.bean.CommonResp;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Ugc二级界面
 *
 */
public class UgcPostFragment extends Fragment {
    /**
     * Default pageType used by the no-argument constructor, together with an empty userId.
     */
    @SuppressWarnings("PMD.AvoidStaticFieldChangesRule")
    public static final int DEFAULT_VALUE = 0;
    public ItemClickListener itemClickListener;
    public RecyclerView recyclerView;
    @SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
    public UgcAdapter adapter;
    /**
     * Page kind, 0 to 4 in the switches below; it selects the BI event codes and page name and is
     * passed to the adapter and to every list query.
     */
    public int pageType;
    public String userId;
    public LinearLayout emptyView;
    public PopupWindow popupWindow;
    /**
     * Paging cursor taken from the last non-empty response; null asks for the first page of new
     * data.
     */
    public String cursor;
    public UgcPostHandler handler;
    public OverScrollLayout refreshLayout;
    // 适配器所需的数据
    public final ArrayList postList = new ArrayList();
    public Context context;
    /**
     * Cleared when a response is empty or reports no further pages; while it is false, load-more
     * sends nothing.
     */
    public boolean hasMore = true;

    /**
     * A fragment re-created by the system goes through this constructor, so its real userId and
     * pageType come from the saved state in onCreateView.
     */
    public UgcPostFragment() {
        this("", DEFAULT_VALUE);
    }

    public UgcPostFragment(String userId, int pageType) {
        this.userId = userId;
        this.pageType = pageType;
    }

    /**
     * Saves both constructor arguments so they survive re-creation through the no-argument
     * constructor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putInt("pageType", pageType);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            // When the saved bundle has no userId, the id falls back to the "UID" entry of the
            // shared data.
            if (userId == null) {
                userId = (String) HiScenario.INSTANCE.getSharedData().get("UID");
            }
            pageType = savedInstanceState.getInt("pageType");
        }
        // Must run first: it sets context, recyclerView and emptyView, which every following step
        // uses.
        View rootView = inflateView(inflater, container);

        // 绑定点击事件
        bindItemClickListener();

        // 装饰者设置间距
        RecyclerView.ItemDecoration ItemDecoration =
                new UgcPostDecoration(DensityUtils.dipToPx(context, 12.0F));

        // A grid with span count 1 lays the posts out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(ItemDecoration);
        adapter = new UgcAdapter(context, postList, pageType);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // The handler is created before the first query because the query reports its result to
        // it.
        handler = new UgcPostHandler(UgcPostFragment.this, this);

        // 首次打开，调用查询列表接口，查询条目
        UgcPostRequests.queryPostList(userId, pageType, cursor, hasMore, handler);

        // 订阅上屏变化，更新PostView加1
        subscribePostViewUpdates();

        // 添加滑动事件（因为上拉加载）
        recyclerView.addOnScrollListener(new PostListScrollListener(this));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置监听等
        refreshLayout = view.findViewById(R.id.overScrollLayout);
        refreshLayout.setHeaderViewId(new PullProgressView(requireContext()));
        // Pull-to-refresh queries with a null cursor and hasMore false, ignoring the paging state;
        // the spinner is closed after 500 ms whether or not a request was sent.
        refreshLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh() {
                if (WiFiUtil.isNetworkConnected(getContext())) {
                    UgcPostRequests.queryPostList(userId, pageType, null, false, handler);
                } else {
                    ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
                }
                refreshLayout.postDelayed(() -> refreshLayout.refreshComplete(), 500L);
            }

            @Override
            public void onLoading() {
                // Load-more sends message 6 to the handler only while hasMore is true, so nothing
                // is requested after the last page.
                if (hasMore) {
                    Message.obtain(handler, 6, "").sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the complaint menu if it is still open, so the popup is not left showing after
        // the fragment is destroyed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Caches the fragment's context in the field later used by the adapter, the item decoration
     * and the header animation.
     */
    public View inflateView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // 获取 Context 实例
        context = getContext();

        // 加载布局并获取 RecyclerView 实例
        View rootView = inflater.inflate(R.layout.hiscenario_ugc_post_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rcv_action);
        emptyView = rootView.findViewById(R.id.ugc_empty);
        HwTextView shareScene = rootView.findViewById(R.id.share_scene);
        // The share button opens UgcOriginalSceneActivity for a result with request code 0.
        shareScene.setOnClickListener(v -> {
            // 分享场景按钮
            IntentJumpUtil.jumpForResult(
                    getActivity(), "fromUgc",
                    new Intent(AppContext.getContext(), UgcOriginalSceneActivity.class), 0, false);
        });
        cursor = null; // 设置为null查新数据
        return rootView;
    }

    public void subscribePostViewUpdates() {
        // Each event carries a map holding the published post id; the matching card gets its view
        // count raised by one and only that item is rebound, while an empty id or an id not in the
        // list is logged and ignored.
        LifeCycleBus.getInstance().subscribe(this, "UGC_QUERY_TEMPLATE", (event) -> {
            Map<String, Object> data = FindBugs.cast(event);
            String publishedPostId = (String) data.get("ugc_post_id");
            if (TextUtils.isEmpty(publishedPostId)) {
                FastLogger.error("ugc publishedPostId is empty");
                return;
            }
            int position = findPostPosition(postList, publishedPostId);
            if (position == -1) {
                FastLogger.error("ugc get hot posts cardPosition error.");
                return;
            }
            // The size and id checks confirm the looked-up index still holds the same post before
            // the cast and the increment.
            if (postList.size() > position) {
                if (Objects.equals(
                        publishedPostId, ((ScenarioPostInfo) postList.get(position)).getPostId())) {
                    ((ScenarioPostInfo) postList.get(position))
                            .setPostViews(((ScenarioPostInfo) postList.get(position)).getPostViews() + 1);
                    adapter.notifyItemChanged(position);
                }
            }
            FastLogger.warn("ugc postView position={}, subscribe +1", position);
        });
    }

    /**
     * Stored in a field so onCreateView can hand it to the adapter; it must be set before the
     * adapter is created.
     */
    public void bindItemClickListener() {
        itemClickListener = this::handleItemClick;
    }

    /**
     * A negative position is dropped; there is no upper bound check here, so position must lie
     * within postList.
     */
    public void handleItemClick(View view, int position) {
        // 避免数组越界崩溃
        if (position < 0) {
            return;
        }
        if (view.getId() == R.id.ugc_scenario_layout) {
            // The post author's id is kept in a local, so later refresh and paging queries still
            // read this page's userId field.
            int pageType2 = pageType;
            // 场景卡片点击
            String userId = ((ScenarioPostInfo) postList.get(position)).getUserId();
            String postId = ((ScenarioPostInfo) postList.get(position)).getPostId();
            // The card query for the tapped post runs asynchronously; PostCardQueryCallback
            // receives the post id, position, pageType and handler to act on the result.
            NetworkService.proxy().queryPostCardData(userId, postId)
                    .enqueue(new PostCardQueryCallback(postId, position, pageType2, this, handler));
        } else if (view.getId() == R.id.ugc_post_head_info_layout) {
            // When the host activity is already UgcMomentDisplayActivity, the header tap only
            // plays the author animation instead of opening another page.
            if (getActivity() instanceof UgcMomentDisplayActivity) {
                View findViewById = view.findViewById(R.id.ugc_post_head_info_layout);
                if (findViewById != null) {
                    findViewById.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.hiscenario_author_anim));
                }
            } else {
                // 别人主页点击帖子头后，跳转到别人主页
                String userId = ((ScenarioPostInfo) postList.get(position)).getUserId();
                String toUserNickname =
                        ((ScenarioPostInfo) postList.get(position)).getUserInfo().getAnonymizeName();
                // Opens UgcMomentDisplayActivity with the author's uid and anonymized name, then
                // logs the click.
                Intent intent = new Intent(view.getContext(), UgcMomentDisplayActivity.class);
                intent.putExtra("ugc_uid", userId);
                intent.putExtra("anonymized_name", toUserNickname);
                IntentJumpUtil.jumpForResult(getActivity(), "fromUgc", intent, 0, false);

                // BI extra JSON; for example pageType 1 and position 3 give page_type 1, position
                // 3, template_id set to the post id and template_name set to the card title.
                JsonObject extraJson = new JsonObject();
                extraJson.addProperty("page_type", pageType);
                extraJson.addProperty("position", position);
                extraJson.addProperty("template_id",
                        ((ScenarioPostInfo) postList.get(position)).getPostId());
                extraJson.addProperty("template_name",
                        ((ScenarioPostInfo) postList.get(position)).getCardInfo().getTitle());
                String extra = GsonUtils.toJson(extraJson);

                String eventCodeHeadClick = "";
                // Pages 2 and 4 share one event code; any other pageType leaves the code as the
                // empty string.
                switch (pageType) {
                    case 0:
                        eventCodeHeadClick = "click_trending_ugc_community_profile_photo"; // Bi发帖精彩瞬间头像点击
                        break;
                    case 1:
                        eventCodeHeadClick = "click_latest_ugc_community_profile_photo"; // Bi发帖最新头像点击
                        break;
                    case 2:
                        eventCodeHeadClick = "click_posted_ugc_moment_profile_photo"; // Bi发帖已发布头像点击
                        break;
                    case 3:
                        eventCodeHeadClick = "click_drafts_ugc_moment_profile_photo"; // Bi发帖草稿头像点击
                        break;
                    case 4:
                        eventCodeHeadClick = "click_posted_ugc_moment_profile_photo"; // Bi发帖已发布头像点击
                        break;
                    default:
                        // Do nothing.
                }
                BiUtils.getHiScenarioClick(
                        eventCodeHeadClick,
                        UgcPostRequests.getPageName(pageType),
                        BiUtils.getTraceId(),
                        extra,
                        "succ",
                        "",
                        ((ScenarioPostInfo) postList.get(position)).getCardInfo().getTitle());
            }
        } else if (view.getId() == R.id.ugc_delete_post) {
            // 删除接口
            bindDeleteClick(position, view);
        } else if (view.getId() == R.id.ugc_menu) {
            // 投诉菜单
            showComplainMenu(position, view);
        } else {
            // Do Nothing.
            FindBugs.nop();
        }
    }

    /**
     * Only installs a listener on the delete view, so the confirmation dialog opens on that view's
     * next click rather than on this one.
     */
    public void bindDeleteClick(int position, View view) {
        view.setOnClickListener(v -> showDeleteDialog(position, v));
    }

    public void showDeleteDialog(int position, View view) {
        // Rejects positions past the end of the list and the -1 not-found value; other negative
        // values are not checked here.
        if (position >= postList.size() || position == -1) {
            return;
        }
        String postId = ((ScenarioPostInfo) postList.get(position)).getPostId();
        JsonObject postInfoBean = new JsonObject();
        postInfoBean.addProperty("page_type", pageType);
        postInfoBean.addProperty("position", position);
        postInfoBean.addProperty("template_id", postId);
        postInfoBean.addProperty(
                "template_name",
                ((ScenarioPostInfo) postList.get(position)).getCardInfo().getTitle());
        String dialogDeleteJson = GsonUtils.toJson(postInfoBean);
        String deleteEventCode = "";
        // Only pageType 2 uses the posted event code; 3 and every other value fall through to the
        // drafts event code.
        switch (pageType) {
            case 2:
                deleteEventCode = "click_delete_confirm_ugc_moment_posted_scenario"; // Bi发帖已发布删除确认
                break;
            case 3:
            default:
                deleteEventCode = "click_delete_confirm_ugc_moment_drafts_scenario"; // Bi发帖草稿删除确认
                break;
        }
        // This event is logged when the dialog is shown, before the user confirms or cancels.
        BiUtils.getHiScenarioClick(
                deleteEventCode,
                "page_ugc_moment_edit_scenario",
                BiUtils.getTraceId(),
                dialogDeleteJson,
                "succ",
                "",
                ((ScenarioPostInfo) postList.get(position)).getCardInfo().getTitle());
        // The listener receives the handler and post id directly rather than a reference to the
        // fragment.
        UgcPostHandler confirmHandler = handler;
        String buttonName = getString(R.string.hiscenario_delete);
        String buttonNameNo = getString(R.string.hiscenario_cancel);
        String dialogMsg = getString(R.string.hiscenario_whether_delete_moment);
        TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(dialogMsg, buttonName, null, buttonNameNo));
        twoBtnDlg.setOnBtnClickListener(new DeleteConfirmListener(confirmHandler, postId));
        twoBtnDlg.show(getChildFragmentManager(), twoBtnDlg.getClass().getName());
    }

    public void showComplainMenu(int position, View view) {
        List<String> itemList = Collections.singletonList(getString(R.string.hiscenario_complain));
        // The window returned by show is kept in popupWindow so onDestroy can close it; the menu
        // holds one entry, the complaint label.
        ComplainPopupMenu complainPopupMenu = new ComplainPopupMenu(getContext(), itemList, view);
        // 设置回调监听
        complainPopupMenu.onItemClickListener = (window, pos) ->
            reportPost(view, position, window, pos);
        // 显示PopupMenu
        popupWindow = complainPopupMenu.show();
    }

    /**
     * Dismisses the menu first, then opens UgcReportActivity with the post's ids, position, title,
     * author nickname and pageType, and logs the report click.
     */
    public void reportPost(View view, int position, PopupWindow popupWindow, int complaint) {
        popupWindow.dismiss();
        Intent intent = new Intent(view.getContext(), UgcReportActivity.class);
        String currentPostId = ((ScenarioPostInfo) postList.get(position)).getPostId();
        String currentUserId = ((ScenarioPostInfo) postList.get(position)).getUserId();
        String currentTitle = ((ScenarioPostInfo) postList.get(position)).getCardInfo().getTitle();
        String userNickname = ((ScenarioPostInfo) postList.get(position)).getUserInfo().getNickName();
        intent.putExtra("ugc_uid", currentUserId);
        intent.putExtra("ugc_post_id", currentPostId);
        intent.putExtra("ugc_post_position", position);
        intent.putExtra("ugc_post_title", currentTitle);
        intent.putExtra("ugc_user_nickname", userNickname);
        intent.putExtra("ugc_page_type", pageType);
        JsonObject extraJson = new JsonObject();
        extraJson.addProperty("page_type", pageType);
        extraJson.addProperty("position", position);
        extraJson.addProperty("template_id", currentPostId);
        extraJson.addProperty("template_name", currentTitle);
        String extra = GsonUtils.toJson(extraJson);

        String reportEventCode = "";
        // Only pages 0, 1 and 4 have a report event code; 2, 3 and other values log with the empty
        // string.
        switch (pageType) {
            case 0:
                reportEventCode = "click_trending_ugc_community_post_report"; // Bi发帖精彩瞬间更多
                break;
            case 1:
                reportEventCode = "click_latest_ugc_community_post_report"; // Bi发帖最新更多
                break;
            case 4:
                reportEventCode = "click_user_moment_post_report"; // Bi发帖已发布更多
                break;
            case 2:
            case 3:
            default:
                // Do nothing.
        }
        // Unlike the other click events, the last argument here is the post id rather than the
        // card title.
        BiUtils.getHiScenarioClick(
                reportEventCode,
                UgcPostRequests.getPageName(pageType),
                BiUtils.getTraceId(),
                extra,
                "succ",
                "",
                currentPostId);

        IntentJumpUtil.jumpForResult(getActivity(), "fromUgc", intent, 0, false);
    }

    /**
     * Linear scan returning the first index whose post id equals the given id, or -1; an empty
     * list is only logged. For example, ids a, b, b searched for b give 1, and through
     * Objects.equals a null id matches a post whose id is null.
     */
    public static int findPostPosition(ArrayList postList, String publishedPostId) {
        if (CollectionUtils.isEmpty(postList)) {
            FastLogger.info("ugc post data is empty");
        }
        for (int i = 0; i < postList.size(); i++) {
            ScenarioPostInfo scenarioPostInfo = (ScenarioPostInfo) postList.get(i);
            if (Objects.equals(publishedPostId, scenarioPostInfo.getPostId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A non-empty response is appended to postList rather than replacing it and sets cursor and
     * hasMore; a null response, a missing post list or an empty post list only clears hasMore.
     */
    public void onPostListLoaded(ScenarioQueryPostListResp response) {
        // 设置数据、Cursor等
        boolean responseTest = response == null || response.getPostInfos() == null || response.getPostInfos().size() == 0;
        if (!responseTest) {
            refreshLayout.setVisibility(View.VISIBLE);
            postList.addAll(response.getPostInfos());
            emptyView.setVisibility(adapter.postList.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            cursor = response.getCursor();
            hasMore = response.isHasMore();
        } else {
            hasMore = false;
        }
        // Whenever the list is still empty afterwards, the empty view is shown and the refresh
        // layout hidden.
        if (postList.size() == 0) {
            emptyView.setVisibility(adapter.postList.size() == 0 ? View.VISIBLE : View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming the delete dialog deletes the post in the cloud; the handler then removes it from
     * the list (message 7 with the post id) or shows the network toast (400).
     */
    public static final class DeleteConfirmListener implements BtnClickListener {
        /**
         * As a static nested class, the listener holds only these two values and no implicit
         * reference to the fragment.
         */
        public final UgcPostHandler handler;
        public final String postId;

        public DeleteConfirmListener(UgcPostHandler handler, String postId) {
            this.handler = handler;
            this.postId = postId;
        }

        @Override
        public void onConfirm(Object dialog) {
            ((TwoBtnDlg) dialog).dismiss();
            // The dialog is already dismissed when the delete request is sent; a non-OK response
            // and a transport failure both send 400.
            NetworkService.proxy().deletePosts(postId).enqueue(new NetResultCallback<CommonResp>() {
                @Override
                public void onNetResponse(Response<CommonResp> response) {
                    if (response.isOK()) {
                        handler.sendMessage(Message.obtain(handler, 7, postId));
                    } else {
                        handler.sendEmptyMessage(400);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    handler.sendEmptyMessage(400);
                }
            });
        }

        @Override
        public void onCancel(Object dialog) {
            ((TwoBtnDlg) dialog).dismiss();
        }
    }
}

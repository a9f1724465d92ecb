/*
 * Shows one user's or one page type's UGC posts in a single-column list that grows page by page.
 * onCreateView builds the list and the UgcPostHandler, then sends the first query. onPostsLoaded
 * appends each returned page to postList, keeps the returned cursor and hasMore flag, and switches
 * between the list and the empty placeholder. postList is the list handed to UgcAdapter, so every
 * change to it is followed by an adapter notify call. Item taps are routed by view id to open a
 * scene's detail, open the author's moments, or arm deletion.
 */
package com.huawei.wisescenario.ugc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.PostScrollListener;
import com.huawei.hiscenario.OnItemClickListener3;
import com.huawei.hiscenario.DeleteClickListener;
import com.huawei.hiscenario.CardActionHelper;
import com.huawei.hiscenario.NetworkUtils2;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.fragment.discovery.view.PullProgressView;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.wisescenario.ugc.UgcPostDecoration;
import com.huawei.wisescenario.ugc.UgcPostHandler;
import com.huawei.wisescenario.ugc.activity.UgcMomentDisplayActivity;
import com.huawei.wisescenario.ugc.adapter.UgcAdapter;
import com.huawei.wisescenario.ugc.bean.ScenarioPostInfo;
import com.huawei.wisescenario.ugc.bean.ScenarioQueryPostListResp;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UgcPostFragment
 */
public class UgcPostFragment extends Fragment {
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UgcPostFragment.class);
    /**
     * Set from getContext() in createContentView; the decoration, layout manager, adapter and
     * author animation all use it.
     */
    public Context context;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    /**
     * handleItemClick overwrites this with the tapped post's author, so later refresh and
     * loadPosts queries use that id.
     */
    public String userId;
    /**
     * Null on a new instance; onPostsLoaded stores the response cursor here, so the next query
     * continues from the last page received.
     */
    public String cursor;
    public OnItemClickListener3 itemClickListener;
    public GridLayoutManager layoutManager;
    public RecyclerView.ItemDecoration decoration;
    public UgcPostHandler handler;
    public List<ScenarioPostInfo> postList = new ArrayList<>();
    public OverScrollLayout refreshLayout;

    /**
     * Passed to every query, to the adapter and to the analytics page lookups; restored from saved
     * state.
     */
    public int pageType = 0;
    public UgcAdapter adapter;
    /**
     * Set by onPostsLoaded: false when a response has no posts, otherwise the response's own flag.
     */
    public boolean hasMore = true;

    /**
     * public 无参构造函数
     */
    public UgcPostFragment() {
        // Used when the fragment is recreated; onCreateView then restores userId and pageType from
        // the saved bundle.
        this("", 0);
    }

    /**
     * public 带参构造函数
     *
     * @param userId   用户id
     * @param pageType 页面类型
     */
    public UgcPostFragment(String userId, int pageType) {
        this.userId = userId;
        this.pageType = pageType;
    }

    /**
     * 刷新fragment
     *
     * @param fragment ugc 帖子界面
     */
    public static void refreshFragment(UgcPostFragment fragment) {
        fragment.refreshPosts();
    }

    private void loadPosts(View view) {
        // The view argument is unused; repeats the query with the stored cursor, so a tap on the
        // empty placeholder continues from the last page received.
        CardActionHelper.queryPostList(userId, pageType, cursor, 20, handler);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshLayout is assigned only here, after onCreateView has already sent the first
        // query; onPostsLoaded also changes its visibility.
        refreshLayout = view.findViewById(R.id.overScrollLayout);
        refreshLayout.setHeaderViewId(new PullProgressView(requireContext()));
        refreshLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh() {
                // Online, the list is cleared and queried again with a null cursor, restarting
                // from the first page; offline, the current list is kept and a toast is shown.
                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                    // No adapter notify here; the adapter is only notified when onPostsLoaded
                    // appends the new page.
                    postList.clear();
                    CardActionHelper.queryPostList(userId, pageType, null, 20, handler);
                } else {
                    refreshFragment(UgcPostFragment.this);
                    ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
                }
                // The pull header closes after 500 ms whether or not the response has arrived.
                refreshLayout.postDelayed(refreshLayout::refreshComplete, 500L);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only on recreation; a missing userId falls back to the shared "UID" value.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            if (userId == null) {
                userId = (String) HiScenario.INSTANCE.getSharedData().get("UID");
            }
            pageType = savedInstanceState.getInt("pageType");
        }
        // Must run first: it sets context, recyclerView and emptyLayout, which the steps below
        // use.
        View view = createContentView(inflater, container);
        initItemClickListener();

        // 添加item间距
        decoration = new UgcPostDecoration(DensityUtils.dipToPx(context, 12.0F));
        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        adapter = new UgcAdapter(context, postList, pageType);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Created before the first query, because the query and handleItemClick's detail request
        // both take this handler.
        handler = new UgcPostHandler(this, this);
        // On a new instance cursor is null, so this asks for the first page.
        CardActionHelper.queryPostList(userId, pageType, cursor, 20, handler);
        recyclerView.addOnScrollListener(new PostScrollListener(this));
        return view;
    }

    public final View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
        context = getContext();
        View view = inflater.inflate(R.layout.hiscenario_ugc_post_fragment, container, false);
        recyclerView = view.findViewById(R.id.rcv_action);
        emptyLayout = view.findViewById(R.id.ugc_empty);
        emptyLayout.setOnClickListener(this::loadPosts);
        return view;
    }

    public final void initItemClickListener() {
        // One listener serves every clickable child of an item; handleItemClick tells them apart
        // by view id.
        itemClickListener = this::handleItemClick;
    }

    private void handleItemClick(View item, int position) {
        // Skips negative positions such as RecyclerView.NO_POSITION (-1), which postList.get would
        // reject.
        if (position < 0) {
            return;
        }
        if (item.getId() == R.id.ugc_scenario_layout) {
            // The local copy shadows the field for the detail calls below.
            int pageType = this.pageType;
            userId = postList.get(position).getUserId();
            String postId = postList.get(position).getPostId();
            // A non-empty cached scene JSON stored under the post id opens the detail at once;
            // otherwise the detail is requested through the handler.
            String userSceneJsonString = DataStore.getInstance().getString(postId);
            if (!TextUtils.isEmpty(userSceneJsonString)) {
                CardActionHelper.openScenarioDetail(userSceneJsonString, pageType, getActivity());
                return;
            }
            CardActionHelper.queryPostDetail(pageType, userId, postId, handler, this);
        } else if (item.getId() == R.id.ugc_post_head_info_layout) {
            // When the author's moments page is already showing, tapping the author only plays an
            // animation instead of stacking another copy of that screen.
            if (getActivity() instanceof UgcMomentDisplayActivity) {
                View view = item.findViewById(R.id.ugc_post_head_info_layout);
                if (view != null) {
                    view.startAnimation(
                            AnimationUtils.loadAnimation(context, R.anim.hiscenario_author_anim));
                }
                return;
            }
            userId = postList.get(position).getUserId();
            String anonymizeName = postList.get(position).getUserInfo().getAnonymizeName();
            Intent intent = new Intent(item.getContext(), UgcMomentDisplayActivity.class);
            // The target activity gets the author's uid and anonymized name as extras.
            intent.putExtra("ugc_uid", userId);
            intent.putExtra("anonymized_name", anonymizeName);
            CollectionUtils.startActivity(getActivity(), "fromUgc", intent, 0, false);
            // Reports the move from this page type's source page to its target page, with a "succ"
            // result.
            AnalyticsReporter.report(CardActionHelper.getBiFromPage(pageType), CardActionHelper.getBiToPage(pageType),
                AnalyticsReporter.getCurrentPageId(), "", "succ", "",
                "");

        } else if (item.getId() == R.id.ugc_delete_post) {
            // This tap only installs a DeleteClickListener bound to this fragment and position on
            // the tapped view.
            item.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            // Ids not matched above are ignored.
            FindBugs.nop();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView when the fragment is recreated.
        outState.putString("userId", userId);
        outState.putInt("pageType", pageType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void refreshPosts() {

    }

    /**
     * 删除帖子
     *
     * @param position 帖子在列表中的position
     */
    public void removePost(int position) {
        // position must be a valid index, or ArrayList.remove throws IndexOutOfBoundsException;
        // the list changes before the adapter is told.
        postList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载帖子成功后的展示
     *
     * @param resp 请求返回的帖子实体
     */
    public void onPostsLoaded(ScenarioQueryPostListResp resp) {
        // Null, missing or empty results leave postList unchanged and stop paging by clearing
        // hasMore.
        if (resp == null
            || resp.getPostInfos() == null
            || resp.getPostInfos().size() == 0) {
            hasMore = false;
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            // Appends rather than replaces; a refresh empties the list beforehand.
            postList.addAll(resp.getPostInfos());
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            cursor = resp.getCursor();
            hasMore = resp.isHasMore();
        }
        // Runs after either branch: if the first query returns nothing, the placeholder replaces
        // the list, but an empty later page leaves the posts already shown in place.
        if (postList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

}
